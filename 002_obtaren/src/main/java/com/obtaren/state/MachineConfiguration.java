package com.obtaren.state;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.util.Util;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.xcli.common.XIVUserHomeDir;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps shared client settings as statics: string keys for system limit attributes, byte-unit and
 * hardware-count constants, and a few mutable values. load fills HOST_COMPUTER from getHost and
 * logs who runs the client and where. getHost builds a host label, on Windows from the local
 * address and elsewhere by matching the HOSTNAME variable against the canonical names of network
 * interface addresses. The development helpers read a login.txt file in the folder named by an
 * environment variable. The first line of that file is taken as alternating name and password
 * entries separated by commas, which getUserFromUserPrefix and getPasswordForUser search.
 */
public class MachineConfiguration {
    private final static String DEVELOPMENT_ENV_VAR = "XIV_DATA_DEVELOPMENT";
    private final static String LOGIN_TXT = "login.txt";
    private static final Logger log = Logger.getLogger(MachineConfiguration.class);

    /**
     * This stays null until load runs, and because it is public and non-final any code can
     * overwrite it.
     */
    public static String HOST_COMPUTER;
    // User limitations
    public final static String MAX_USERS_ATT = "MAX_USERS";
    public final static String MAX_LIVE_USERS_ATT = "MAX_LIVE_USER";
    public final static String MAX_USER_GROUPS_ATT = "MAX_USER_GROUPS";
    public final static String MAX_USERS_IN_GROUP_ATT = "MAX_USERS_IN_GROUP";
    public final static String MAX_SUPPORT_CENTERS_ATT = "MAX_SUPPORT_CENTERS";

    // Host limitations
    public final static String MAX_MANAGEMENT_ATT = "MAX_MGMT_NODES"; // host
    public final static String MAX_INTERFACE_ATT = "MAX_IF_NODES"; // host
    public final static String MAX_GATEWAY_ATT = "MAX_GW_NODES"; // host

    // Configuration limitations
    public final static String MAX_CACHE_ATT = "MAX_CACHE_NODES";
    public final static String MAX_DISKS_NODE_ATT = "MAX_DISKS_PER_NODE";

    public final static String MAX_CG_ATT = "MAX_CONS_GROUPS";
    public final static String MAX_VOLS_IN_CG_ATT = "MAX_VOLUMES_IN_CG";
    public final static String MAX_MIRROR_ATT = "MAX_MIRRORED_VOLUMES";
    public final static String MAX_POOL_ATT = "MAX_USER_POOLS"; // pool
    public final static String MAX_VOLUMES_ATT = "MAX_USER_VOLUMES"; // volume
    public final static String MAX_HOST_ATT = "MAX_USER_HOSTS"; // host
    public final static String MAX_CLUSTER_ATT = "MAX_CLUSTERS"; // cluster
    public final static String MAX_LUNS_ATT_P10_0 = "MAX_EXTERNAL_LUNS"; // host
    public final static String MAX_LUNS_ATT_P10_1 = "MAX_EXPOSED_LUNS"; // host
    /**
     * Groups the two LUN limit keys in one array, the external one first and the exposed one
     * second.
     */
    public final static String[] MAX_LUNS_ATT = {MAX_LUNS_ATT_P10_0, MAX_LUNS_ATT_P10_1};


    public final static String MAX_MAPS_ATT = "MAX_MAPS";
    public final static String MAX_LDAP_SERVERS_ATT = "MAX_LDAP_SERVERS";

    public final static String MAX_SLICES_ATT = "NUM_SLICES";

    /**
     * The SMTP and SMS keys hold the same text, so a lookup by either one reads the same
     * attribute.
     */
    public final static String MAX_GATEWAY_SMTP_ATT = "MAX_GATEWAYS"; // SMTP
    public final static String MAX_GATEWAY_SMS_ATT = "MAX_GATEWAYS"; // SMS
    public final static String MAX_DESTINATIONS_ATT = "MAX_EVENT_DESTINATIONS";
    public final static String MAX_DEST_GROUPS_ATT = "MAX_DEST_GROUPS";
    public final static String MAX_DESTS_IN_GROUPS_ATT = "MAX_DESTS_IN_GROUP";

    public final static String MAX_RULES_ATT = "MAX_EVENT_RULES";

    public final static String MAX_TARGETS_ATT = "MAX_REMOTE_TARGETS";
    public final static String MAX_PORTSETS_IN_ATT = "MAX_INTERFACES_IN_TARGET";
    public final static String MAX_PORTS_IN_ATT = "MAX_PORTS_IN_INTERFACE";
    public final static String MAX_PORTS_ATT = "MAX_PORTS";
    public final static String MAX_PORTS_IN_T_ATT = "MAX_PORTS_IN_TARGET";
    public final static String MAX_IP_INTERFACES_ATT = "MAX_IP_INTERFACES";
    public final static String PARTITION_ATT = "PARTITION_SIZE";

    public final static String MANAGER_ID_ATT = "MANAGER_ID";

    // First Node Ids

    public final static String MANAGEMENT_FIRST_ATT = "MGMT_BEG";
    public final static String INTERFACE_FIRST_ATT = "IF_BEG";
    public final static String GATEWAY_FIRST_ATT = "GW_BEG";
    public final static String CACHE_FIRST_ATT = "CACHE_BEG";
    public final static String PERF_CLASS_MAX_IO_RATE_ATT = "PERF_CLASS_MAX_IO_RATE";
    public final static String PERF_CLASS_MAX_BW_RATE_ATT = "PERF_CLASS_MAX_BW_RATE";
    public final static String MAX_PERFORMANCE_CLASSES_ATT = "MAX_PERFORMANCE_CLASSES";



    public static final String MAX_CERTIFICATE_LENGTH = "MAX_CERTIFICATE_LENGTH";
    public static final String MAX_CERTIFICATE_NAME_LENGTH = "MAX_CERTIFICATE_NAME_LENGTH";
    public static final String MAX_CERTIFICATE_SUBJECT_LENGTH = "MAX_CERTIFICATE_SUBJECT_LENGTH";
    public static final String MAX_CERTIFIFICATE_SIGNING_REQUEST_LENGTH = "MAX_CERTIFIFICATE_SIGNING_REQUEST_LENGTH";
    public static final String MAX_SAVED_CERTIFICATES = "MAX_SAVED_CERTIFICATES";
    public static final String MAX_SIGNED_CERTIFICATE_LENGTH = "MAX_SIGNED_CERTIFICATE_LENGTH";
    public static final String MAX_ISCSI_CONNECTIONS_PER_MODULE = "REMOTE_CONNECTIVITY_MAX_ISCSI_PER_GW";
    public static final String MAX_NUMBER_KEYSERVER = "MAX_NUMBER_KEYSERVER";

    public static final String MAX_XCG_OBJECTS = "MAX_XCG_OBJECTS";
    public static final String MAX_CGS_IN_XCG = "MAX_CGS_IN_XCG";
    public static final String MAX_REMOTE_SYSTEMS_IN_XCG = "MAX_REMOTE_SYSTEMS_IN_XCG";

    public static final String MAX_DOMAINS = "MAX_DOMAINS";

    public static final String MAX_REMOTE_VOLUMES = "MAX_REMOTE_VOLUMES";

    public static final String IP_ACCESS_GROUPS_NUMBER = "IP_ACCESS_GROUPS_NUMBER";
    public static final String IP_ACCESS_GROUP_SIZE = "IP_ACCESS_GROUP_SIZE";
    public static final String IP_ACCESS_GROUP_NAME_LENGTH = "IP_ACCESS_GROUP_NAME_LENGTH";

    public static final String NUM_OF_DEFINABLE_MIRRORED_VOLUMES_ATT = "NUM_OF_DEFINABLE_MIRRORED_VOLUMES";

    public static final String MIN_COMPRESSED_VOL_SIZE_IN_BLOCKS = "MIN_COMPRESSED_VOL_SIZE_IN_BLOCKS";
    public static final String MAX_COMPRESSED_VOL_SIZE_IN_PARTITIONS = "MAX_COMPRESSED_VOL_SIZE_IN_PARTITIONS";
    public static final String MAX_COMPRESSED_VOLUMES = "NUM_OF_DEFINABLE_COMPRESSED_VOLUMES";
    public static final String MAX_COMPRESSED_CAPACITY = "MAX_SYSTEM_COMPRESSED_CAPACITY_IN_PARTITIONS";

    public static final String MAX_EVENT_CODES_IN_RULE = "MAX_EVENT_CODES_IN_RULE";


    /**
     * This is mutable and starts as the text 0; nothing in this class updates it.
     */
    public static String GUI_LATEST_VERSION = "0";

    public static final int BLOCK_SIZE = 512;
    /**
     * Plain names hold powers of 1000 and DECIMAL_ names hold powers of 1024. KILO_BYTE is 1000,
     * DECIMAL_KILO_BYTE is 1024.0 as a double, MEGA_BYTE is 1,000,000 and DECIMAL_MEGA_BYTE is
     * 1,048,576.
     */
    public static final long KILO_BYTE = 1000L; // Kilo
    public static final double DECIMAL_KILO_BYTE = 1024.0; // Kibi
    public static final long MEGA_BYTE = (long) 1000 * 1000;
    public static final long KIBI_BYTE = (long) 1024;
    public static final long DECIMAL_MEGA_BYTE = (long) 1024 * 1024;
    public static final long DECIMAL_GIGA_BYTE = (long) 1024 * 1024 * 1024;
    public static final long GIGA_BYTE = (long) 1000 * 1000 * 1000;

    // XIV HW NUMBERS
    public static final int MAX_NO_RACK_IN_SYSTEM = 4;
    public static final int RPS_PER_R_IN_SYSTEM = 1;
    public static final int CHEWBACCA_PER_R_IN_SYSTEM = 1;
    public static final int SWITCH_PER_R_IN_SYSTEM = 2;
    public static final int MANAFACE_PER_R_IN_SYSTEM = 3;
    public static final int MANAGEMENT_PER_R_IN_SYSTEM = 3;
    public static final int INTERFACE_PER_R_IN_SYSTEM = 3;
    public static final int CACHE_PER_R_IN_SYSTEM = 8;
    public static final int UPS_PER_R_IN_SYSTEM = 3;
    public static final int MAX_DISKS_NODE_IN_SYSTEM = 12;
    public static final int MAX_FANS_IN_CACHE = 10;
    public static final int MAX_CARDS_IN_CACHE = 5;
    public static final int MAX_SERVICES_IN_CACHE = 3;
    public static final int MAX_PSU_IN_CACHE = 2;
    public static final int MAX_SYSTEMS = 512;

    public static final int MAX_BATTERIES_IN_UPS = 2;
    public static final int MAX_FANS_IN_MANAFACE = 4;
    public static final int MAX_PS_IN_MANAFACE = 2;

    public static final int MODULE_PER_R_IN_SYSTEM = 15;
    public static final int COMPONENT_PER_R_IN_SYSTEM = 17;

    public static final int MAX_SSD_IN_CACHE = 1;

    public static final int NUM_PRIORITIES = 5;

    /**
     * Starts true, and this class only ever sets it to true; no code here clears it.
     */
    private static boolean reloadNeeded = true;

    public static boolean isReloadNeeded() {
        return reloadNeeded;
    }

    public static void setReloadNeeded() {
        reloadNeeded = true;
    }


    public static void load() {
        // Host detection runs first so that the log line below can include its result.
        HOST_COMPUTER = getHost();
        log.info("GUI is running by " + XIVProperties.getInstance().getProperty("last_user") + " from Computer " + HOST_COMPUTER);
        log.info("User home " + LauncherConstants.USER_HOME + " current dir " + Constants.USER_DIR + " OS " + XIVUserHomeDir.OS_NAME);

    }

    public static String getHost() {
        // This value is returned unchanged if the Windows lookup throws before assigning.
        String host = "Unknown";
        try {
            if (Constants.isWindowsOS) {
                // InetAddress.toString gives the host name and the address joined by a slash, so
                // the Windows label already carries the IP.
                host = InetAddress.getLocalHost().toString();
                return host;
            } else {
                host = XIVProperties.getInstance().getEnvironmentVariable("HOSTNAME");
                if (Util.isEmpty(host)) {
                    // Falls back to localhost when HOSTNAME is unset or empty, so the prefix match
                    // below still has a value to compare.
                    host = "localhost";
                }
                log.debug("Host Name = " + host);
                // Look for an address whose canonical name matches the host name
                for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface ni = (NetworkInterface) en.nextElement();
                    for (Enumeration<InetAddress> addresses = ni.getInetAddresses(); addresses.hasMoreElements(); ) {
                        InetAddress addr = addresses.nextElement();
                        log.debug("Inet Address: " + addr.getCanonicalHostName() + ", " + addr.getHostAddress());
                        // getCanonicalHostName may do a reverse DNS lookup for each address, so
                        // this loop can be slow. The first address whose canonical name starts
                        // with the host name wins; for example, host build and canonical name
                        // build.lab give build, then the delimiter, then that address.
                        if (addr.getCanonicalHostName().startsWith(host)) {
                            log.debug("Found IP: " + addr.getHostAddress());
                            return host + Constants.OS_DELIMITER + addr.getHostAddress();
                        }
                    }
                }

            }
        } catch (UnknownHostException e) {
            log.error("Error getting user IP Address - Windows");
        } catch (SocketException s) {
            log.error("Error getting user IP Address - Linux");
        }

        // Reached when no address matched or an exception was logged. It returns the bare host
        // name, or Unknown if the Windows lookup failed.
        return host;
    }

    public static boolean isDevelopmentTeam() {

        File file = getDevelopmentTeamFile();
        return file.exists();

    }

    private static File getDevelopmentTeamFile() {
        Map<String, String> env = System.getenv();
        // If the variable is unset, devFolder is null and string concatenation turns it into the
        // text null. The path then points at a relative null folder instead of failing, and
        // isDevelopmentTeam checks that path.
        String devFolder = env.get(DEVELOPMENT_ENV_VAR);
        return new File(devFolder + Constants.OS_DELIMITER + LOGIN_TXT);
    }


    public static String findLcp(ArrayList<String> strings) {
        // An empty list throws IndexOutOfBoundsException here. The first pass compares the first
        // string with itself, and each later pass can only shorten the result; for example, dev1,
        // dev2 and dev12 give dev.
        String lcp = strings.get(0);
        for (String str : strings) {
            lcp = LCP(str, lcp);
        }
        return lcp;
    }

    public static String LCP(String s1, String s2) {
        // Compares up to the shorter length. The first mismatch returns the text before it; if
        // there is no mismatch, the shorter string is itself the prefix. So xy and xz give x,
        // while ab and abcd give ab.
        int length = s1.length() < s2.length() ? s1.length() : s2.length();
        if (length == 0)
            return "";
        for (int i = 0; i < length; i++)
            if (s1.charAt(i) != s2.charAt(i))
                return i > 0 ? s1.substring(0, i) : "";
        return s1.length() < s2.length() ? s1 : s2;
    }

    /**
     * Like the password lookup, this passes on FileNotFoundException when the development file is
     * absent.
     */
    public static String getUserFromUserPrefix(String userPrefix) throws FileNotFoundException, IOException {
        File file = getDevelopmentTeamFile();


        String line;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            // Only the first line is read. An empty file makes readLine return null, and the split
            // below then throws NullPointerException.
            line = in.readLine();
        }
        // Regular expression to split the given comma separated value
        // String into Strings
        String[] strArr = null;

// Splitting the string with comma delimiter using split()
        strArr = line.split(",");

        ArrayList<String> match = new ArrayList<String>();
        // Steps by two so that only the name positions are checked, skipping the password after
        // each name.
        for (int i = 0; i < strArr.length; i += 2) {

            if (strArr[i].startsWith(userPrefix)) {
                match.add(strArr[i]);
            }
        }
        if (match.size() == 0) {
            return userPrefix; // we return the prefix. its a user name
        }

        // For the line dev1,a,dev2,b,qa,c and prefix de, the matches are dev1 and dev2 and the
        // result is dev. A single match returns that full name.
        return findLcp(match);

    }

    public static String getPasswordForUser(String user) throws FileNotFoundException, IOException {
        File file = getDevelopmentTeamFile();
        String line;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            line = in.readLine();
        }
        String[] strArr = null;
        strArr = line.split(",");
        String pass = null;
        // Returns the entry right after the first name that equals user exactly, or null when none
        // matches. A name in last place with no entry after it makes strArr[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < strArr.length; i += 2) {
            if (user.equals(strArr[i])) {
                pass = strArr[i + 1];
                break;
            }
        }
        return pass;
    }
}
