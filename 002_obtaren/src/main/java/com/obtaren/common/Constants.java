package com.obtaren.common;

import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.xcli.XcliConstants;
import com.obtaren.xcli.common.XIVUserHomeDir;
import java.io.File;
import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.hardware.actions.ActionConstants;
import static com.obtaren.globalization.Resource.labels;
import static com.obtaren.globalization.Resource.titles;
import static com.obtaren.globalization.Resource.tooltips;
import java.util.HashMap;
import java.util.Map;
import java.awt.Color;
import com.obtaren.globalization.DateHandler;
import java.util.ArrayList;

/**
 * Every field here is implicitly public, static and final. Fields set from literals are
 * compile-time constants and are copied into the classes that use them, so changing one needs
 * those classes rebuilt. Reading any other field, such as a bundle title, initializes the whole
 * interface and runs every BundleManager lookup in it at once, in declaration order. USER_DIR
 * takes the launch.dir property when set and falls back to user.dir.
 */
public interface Constants {

    // -------------------
    // ----- general -----
    // -------------------
    String USER_DIR = System.getProperty("launch.dir") != null ? System.getProperty("launch.dir") : System.getProperty("user.dir");

    String USER_NAME = System.getProperty("user.name");

    String USER_VIEW = "USER_VIEW";

    String GROUP_BY_STATUS_VIEW = "GROUP_BY_STATUS_VIEW";

    String GROUP_BY_VERSION_VIEW = "GROUP_BY_VERSION_VIEW";

    String XIV_HOME = "XIV_HOME";

    String XCLI_FILE = "XCLI_CONFIG_FILE";

    String XCLI_LIST = "cliList";

    String XCLI_SYSTEM_PREFIX = "~~~";

    String COMPUTER_NAME = "HOSTNAME";

    String GUI_PATCH = "XIVGUI_patch_";

    String GUI_PHASE = "phase";


    String PRE_DEFINE_SYSTEM_NAME = "direct connect";

    String PRE_DEFINE_SYSTEM = "203.0.113.250";

    int GUI_VERSION = 12;

    int GUI_SUB_VERSION = 0;

    String OS_DELIMITER = File.separator;

    /**
     * These flags are read from LauncherConstants once, when this interface initializes.
     */
    boolean isMacOS = LauncherConstants.isMacOS;

    boolean isWindowsOS = LauncherConstants.isWindowsOS;

    boolean isWin2003 = LauncherConstants.isWin2003;

    boolean isLinuxOrUnixOS = LauncherConstants.isLinuxOrUnixOS;

    boolean isWindows7 = LauncherConstants.isWin7;

    /**
     * Resources read in JWS mode are addressed with "/" on every platform; otherwise the file
     * separator is used. For example, HARDWARE_DIR becomes "images/Hardware" in JWS mode and
     * "images\Hardware" on Windows outside it. Fields built from this one must be declared after
     * it, or they would see it unset.
     */
    String RESOURCE_DELIMITER = JwsResourcesUtil.isJWSmode() ? "/" : OS_DELIMITER;
    String USER_XIV_HOME = LauncherConstants.USER_XIV_HOME;
    /**
     * A file system path, so it uses OS_DELIMITER even in JWS mode. It only names a subdirectory
     * of USER_XIV_HOME when that value ends with a separator.
     */
    String UPDATE_DIR = USER_XIV_HOME + "updates" + OS_DELIMITER;

    String GEN_3_PATH = RESOURCE_DELIMITER + "Gen3";

    String SDS_PATH = RESOURCE_DELIMITER + "SDS";

    String PROPERTIES_DIR = "properties";

    String WIZARDS_DIR = "wizards";

    String LICENSES_DIR = "licenses";

    String SERVER_LICENSES_DIR = "serverLicenses";

    String WORKSPACE_DIR = "workspace";

    String HARDWARE_DIR = "images" + RESOURCE_DELIMITER + "Hardware";

    String LOGS_DIR = "logs";

    String GUI_LOG_FILE_FULL_NAME = "logFile.fullName";

    String PERFORMANCE_GUI_LOG_FILE_FULL_NAME = "performancelogFile.fullName";

    String MSMS_LOG_FILE_FULL_NAME = "msmsLogFile.fullName";

    String MSMS_STATS_LOG_FILE_FULL_NAME = "msmsStatsLogFile.fullName";
    
    String GUI_LOG_FILE_NAME = "logFileName";

    String MSMS_LOG_FILE_NAME = "msmsLogFileName";

    String COMMANDS_LOG_FILE_NAME = "commandsLogFileName";

    String USER_ACTIONS_LOG_FILE_NAME = "userActionsLogFileName";

    String XRAY_LOGS_DIR = "xray_logs";

    String DEPLOY_SDS_XML_DIR = "deploy_sds_xmls";

    String DEPLOY_SDS_CALL_HOME_DIR = "call_home_xmls";

    String MSMS_EXPORTED_OBJECTS_DIR = "exported_objects";

    String UPDATE_LIST_FILE = "xivgui-auto-updates.properties";

    String DYNAMIC_FILE = "xiv-general.properties";

    String COLUMNS_OLD_FORMAT_FILE = "xiv-columns.properties";
    String COLUMNS_FILE = "xiv-columns-data.properties";

    String XCOLUMNS_FILE = "xiv-xcolumns-data.properties";

    String NEW_NOTION_HINT_FILE = "xiv-new-notion-hint.properties";

    String MESSAGES_FILE = "xiv-msg.properties";

    String TITLES_FILE = "xiv-titles.properties";

    String VERSION_FILE = "xiv-version.properties";

    String CONSTANTS_FILE = "xiv-constants.properties";

    String SYSTEMS_FILE = "xiv-systems";

    String SERVER_SYSTEMS_FILE = "xiv-systems-server";

    String DEMO_SYSTEMS_FILE = "xiv-demo-systems";

    String HELP_CLI_FILE = "xcli-help.txt";

    String LOG_CONF_FILE = "xiv.sm.log4j";

    String DISKS_PARMS_FILE = "xiv-disk-parms.ini";

    String DISKS_PARMS_FILE_NEW_CACHE = "xiv-disk-parms-new-cache.ini";

    String XIVGUI_AUTO_QA_FILE = "xivgui_auto_qa.txt";
    String CREDENTIALS_FILE = "credentials.properties";

    /**
     * Resolved once, when the interface initializes, so a later locale change does not alter this
     * or any other bundle text here. On macOS the key is shown as the Command symbol instead of a
     * translated word.
     */
    String COMMAND_KEY = XIVUserHomeDir.isMacOS ? "\u2318" : BundleManager.getInstance().getMessage(Resource.actions, "CTRL");

    String ALL_SYSTEMS = BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS");

    /**
     * Starts with "~~" but not with XCLI_SYSTEM_PREFIX "~~~", so a startsWith check for one prefix
     * never matches a name carrying the other.
     */
    String GROUP_PREFIX = "~~G~~";

    String TITLE_USERS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_USERS");

    String TITLE_USER_GROUPS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_USER_GROUPS");

    String TITLE_ACCESS_CONTROL = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ACCESS_CONTROL");

    String TITLE_MIRRORING_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_MIRRORING_CONNECTIVITY");

    String TITLE_MIGRATION_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_MIGRATION_CONNECTIVITY");

    String TITLE_MIRRORING = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_MIRRORING");

    String TITLE_DATA_MIGRATION = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DATA_MIGRATION");

    String TITLE_OLVM = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_OLVM");

    String TITLE_ALL_SYSTEMS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ALL_SYSTEMS");

    String TITLE_ALL_ALERTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ALL_ALERTS");

    String TITLE_ALERTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ALERTS");

    String SHORTCUT_DETAILS_SWITCH_SYSTEM = BundleManager.getInstance().getMessage(Resource.messages, "SHORTCUT_DETAILS_SWITCH_SYSTEM");

    String TITLE_STATISTICS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_STATISTICS");

    String TITLE_ALL_EVENTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ALL_EVENTS");

    String TITLE_EVENTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_EVENTS");

    String TITLE_SYSTEM = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SYSTEM");

    String TITLE_GROUP = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_GROUP");

    String TITLE_SYSTEM_SC = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SYSTEM_SC");

    String TITLE_DOMAIN_SOURCE_SC = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMAIN_SOURCE_SC");

    String TITLE_DOMAIN_SECONDARY_SOURCE_SC = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMAIN_SECONDARY_SOURCE_SC");

    String TITLE_DOMAIN_DESTINATION_SC = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMAIN_DESTINATION_SC");

    String TITLE_DOMAIN_SC = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMAIN_SC");

    String TITLE_COMMAND = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_COMMAND");

    String TITLE_STORAGE_POOLS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_STORAGE_POOLS");

    String TITLE_DOMAINS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMIANS");

    String TITLE_VOLUMES_BY_POOLS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_VOLUMES_BY_POOLS");

    String TITLE_SNAPSHOT_GROUP_TREE = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SNAPSHOT_GROUP_TREE");

    String TITLE_CONSISTENCY_GROUPS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_CONSISTENCY_GROUPS");

    String TITLE_CSCG = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_CSCG");

    String TITLE_SNAPSHOT_TREE = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SNAPSHOT_TREE");

    String TITLE_VOLUMES_AND_SNAPSHOTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_VOLUMES_AND_SNAPSHOTS");

    String TITLE_ISCSI_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ISCSI_CONNECTIVITY");

    String TITLE_VOLUMES_BY_HOSTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_VOLUMES_BY_HOSTS");

    String TITLE_MAPPING = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_MAPPING");

    String TITLE_LUNS_MATRIX = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_LUNS_MATRIX");

    String TITLE_LUNS_MAPS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_LUNS_MAPS");

    String TITLE_HOSTS_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_HOSTS_CONNECTIVITY");

    String TITLE_HOSTS_AND_CLUSTERS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_HOSTS_AND_CLUSTERS");

    String TITLE_QOS_PERFORMANCE_CLASS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_QOS_PERFORMANCE_CLASS");

    String TITLE_SEARCH = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SEARCH");

    String TITLE_SERVER_CONFIGURATIONS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SERVER_CONFIGURATIONS");

    String TITLE_SERVER_ADMIN_MANAGEMENT = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SERVER_ADMIN_MANAGEMENT");

    String TITLE_USER_PREFERENCES = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_USER_PREFERENCES");

    String TITLE_FIRST_LAUNCH_DIALOG = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_FIRST_LAUNCH");

    String TITLE_SYSTEMS_LIST = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_SYSTEMS_LIST");

    String TITLE_PUSH_NOTIFICATION_PREFS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_PUSH_NOTIFICATION_PREFS");

    String TITLE_EDIT_PUSH_PREFS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_EDIT_PUSH_PREFS");

    String SELECTOR_SINGLE_SYSTEM_MODE = BundleManager.getInstance().getMessage(Resource.tooltips, "SELECTOR_SINGLE_SYSTEM_MODE");

    String GENERATE_CAPACITY_REPORT = BundleManager.getInstance().getMessage(Resource.titles, "GENERATE_CAPACITY_REPORT");

    String TITLE_DOMAIN_CREATE = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMAIN_CREATE");

    String TITLE_DOMAIN_UPDATE = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_DOMAIN_UPDATE");

    String IBM_XIV_MANAGEMENT_SERVER = BundleManager.getInstance().getMessage(Resource.titles, "IBM_XIV_MANAGEMENT_SERVER");

    String USER_VIEW_SHORT = BundleManager.getInstance().getMessage(Resource.actions, "USER_VIEW_SHORT");

    String GROUP_BY_STATUS = BundleManager.getInstance().getMessage(Resource.actions, "GROUP_BY_STATUS");

    String GROUP_BY_VERSION = BundleManager.getInstance().getMessage(Resource.actions, "GROUP_BY_VERSION");

    String GROUP_BY = BundleManager.getInstance().getMessage(Resource.actions, "GROUP_BY");

    /**
     * Failure is 0 and the two success levels are 1 and 2; the three values must stay distinct.
     */
    int AUTH_FAILED = 0;

    int AUTH_ADMIN = 1;

    int AUTH_USER = 2;

    int XML_JDOM = 1;

    String PARSING_ERROR = "Parsing Error";

    String PARSING_MESSAGE = BundleManager.getInstance().getMessage(Resource.messages, "PARSING_MESSAGE");

    String NEW_UPDATES_SITE = "updatesSite";

    String ATT_NAME = "name";

    String CONNECTIVITY_INTERVAL = "connectivityInterval";

    String SYSTEMS_SUMMARY_INTERVAL = "systemsSummaryInterval";

    String CHANGES_INTERVAL = "changesPoller";

    String TIME_TO_WAIT = "TIME_TO_WAIT";

    String LOGIN = BundleManager.getInstance().getMessage(Resource.buttons, "LOGIN");

    String RELOGIN = BundleManager.getInstance().getMessage(Resource.buttons, "RELOGIN");

    String LOGOFF_URL = "LOGOFF_URL";

    String MANAGER_ADDRESS = "MANAGER_ADDRESS";

    String NODE_ID = "NODE_ID";

    String MACHINE_ID = "MACHINE_ID";

    String NODE_TYPE = "NODE_TYPE";

    String FACILITY = "FACILITY";

    String CLASS_TYPE = "CLASS";

    String MONITOR_FUNC = "MONITOR_FUNCTION";

    String PROPERTY_SERVER_PRIMARY_ADDRESS = "server_primary_address";

    String PROPERTY_SERVER_PRIMARY_PORT = "server_primary_port";

    String PROPERTY_SERVER_SECONDARY_ADDRESS = "server_secondary_address";

    String PROPERTY_SERVER_SECONDARY_PORT = "server_secondary_port";

    String PROPERTY_SERVER_SELECTED_ADDRESS = "server_selected_address";

    String PROPERTY_SERVER_SELECTED_MODE = "server_selected_mode";

    /**
     * Modes are strings, so compare them with equals rather than ==.
     */
    String SERVER_MODE_DIRECT = "1";

    String SERVER_MODE_PRIMARY = "2";

    String SERVER_MODE_SECONDARY = "3";

    String SERVER_MODE_NO_MODE = "4";

    String SESSION_TIMEOUT = "session_timeout";

    String SESSION_TIMEOUT_DEFAULT_VALUE = XcliConstants.SESSION_TIMEOUT_DEFAULT_VALUE;

    String GUI_MODE = "gui_mode";

    String LAST_USER_NAME = "last_user";

    String DYNAMIC_MENUS = "dynamic_menus";

    String VOL_SERIAL_BASE = "vol_serial_base";

    String MAX_ELEMENTS_ON_SCREEN = "max_elements_on_screen";

    String IFC_LANGUAGE = "xiv.locale";

    String MAX_SYSTEMS_IN_DIRECT_MODE = "max_systems_in_direct_mode";

    String SHOW_EXTERNALLY_MANAGED = "show_externally_managed";

    String QS_POS_X = "quickSearchPositionX";

    String QS_POS_Y = "quickSearchPositionY";

    String SELECTOR_WIDTH = "selectorWidth";

    String LAST_TEXT_MODE = "last_text_mode";

    String LAST_BAR_TEXT_MODE = "last_bar_text_mode";

    String LAST_USER_TOP = "last_user_top";

    String SUPPORT_LOGS_LOCAL_PATH = "support_logs_local_path";

    String XRAY_LOGS_LOCAL_PATH = "xray_logs_local_path";

    String DEPLOY_SDS_XML_PATH = "deploy_sds_xmls_path";

    String DEPLOY_SDS_CALL_HOME_PATH = "deploy_sds_call_home_path";

    String SUPPORT_LOG_FTP_ADDRESS = "support_logs_ftp_address";

    String SUPPORT_LOG_FTP_WORKING_DIR = "support_logs_ftp_working_dir";

    String TECHNICIAN_WARNING_MSG = "show_technician_warning";

    String MULTI_RACK_MODE = "with_multi_racks";

    String EMPTY_RACK_MODE = "with_empty_racks";

    int DEFAULT_PAGE_SIZE = 100;

    String CONSOLIDATED_PAGE_SIZE = "consolidated_page_size";

    String CONSOLIDATED_PAGE_BUFFER = "consolidated_page_buffer";

    String OPEN_CONTAINING_FOLDER = "open_containing_folder";

    String OPEN_REPORT_FILE = "open_report_file";

    String XCLI_WELCOME_MSG_FILE_PATH = "xcli_welcome_msg_file_path";

    String WELCOME_MSG_FILE_PATH = "welcome_msg_file_path";

    String XCLI_WELCOME_FILE_NAME = "xcli_welcome";

    /**
     * The default of 10000 lies inside the range of 100 to 100000 set below; keep it inside if
     * either bound changes.
     */
    int MAX_EVENTS_TO_FETCH_DEFAULT = 10000;

    int MAX_EVENTS_TO_FETCH_MIN = 100;

    int MAX_EVENTS_TO_FETCH_MAX = 100000;

    String CME_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "CME_TITLE");

    /**
     * The message receives the allowed range as arguments, here 100 and 100000, so the limits it
     * shows follow these two constants.
     */
    String CME_MAX_EVENTS = BundleManager.getInstance().getMessage(Resource.titles, "CME_MAX_EVENTS",
                                                                   MAX_EVENTS_TO_FETCH_MIN, MAX_EVENTS_TO_FETCH_MAX);

    String WELCOME_FILE_NAME = "welcome";

    String EVENTS_MAX_TO_FETCH = "events_max_to_fetch";

    String ALL_EVENTS_MAX_TO_FETCH = "all_events_max_to_fetch";

    String MACHINE_CONFIGURATION = "systemConfiguration";

    String CURRENT_MACHINE = "machine";

    String LOCAL_MANAGER = "127.0.0.1";

    String NO_MANAGER = "";

    String MANAGER_NODE_ID = "0";

    /**
     * Each default stays within its limit: the 1GE iSCSI default equals its maximum of 4500, and
     * the 10GE default of 9000 is below 9216.
     */
    int MTU_MAX_1GE = 4500;

    int MTU_MAX_10GE = 9216;

    int MTU_DEFAULT_ISCSI_1GE = 4500;

    int MTU_DEFAULT_ISCSI_10GE = 9000;

    int MTU_DEFAULT_VPN_AND_MGMNT = 1536;

    int MTU_MIN = 1;

    /**
     * SDS uses its own range, 1500 to 9000, separate from the 1GE and 10GE limits above.
     */
    int MTU_MIN_SDS = 1500;

    int MTU_MAX_SDS = 9000;

    String USER_GUIDE_FULL_URL = "userGuideFullUrl";

    /**
     * CATEGORY_ values are positions in DOCK_CATEGORIES, numbered 0 to 6 without gaps; a new
     * category needs its name added there at the same index.
     */
    int CATEGORY_SYSTEMS = 0;

    String CATEG_SYSTEMS = "Systems";

    int CATEGORY_MONITOR = 1;

    String CATEG_MONITOR = "Monitor";

    int CATEGORY_POOLS = 2;

    String CATEG_POOLS = "Pools";

    int CATEGORY_VOLUMES = 3;

    String CATEG_VOLUMES = "Volumes";

    int CATEGORY_HOSTS = 4;

    String CATEG_HOSTS_AND_CLUSTER = "Hosts and Clusters";

    int CATEGORY_REMOTE = 5;

    String CATEG_REMOTE = "Remote";

    int CATEGORY_ACCESS = 6;

    String CATEG_ACCESS = "Access";



    /**
     * ITEM_ values are positions inside one category, so the same number recurs across categories
     * and means something only together with a CATEGORY_ value.
     */
    int ITEM_SYSTEMS_ALL = 0;

    int ITEM_MONITOR_SYSTEM = 0;

    int ITEM_MONITOR_EVENTS = 1;

    int ITEM_MONITOR_STATISTICS = 2;

    int ITEM_POOLS_POOLS = 0;

    int ITEM_POOLS_VOLUMES_BY_POOLS = 0;

    int ITEM_VOLUMES_SNAPSHOTS = 0;

    int ITEM_VOLUMES_SNAP_TREE = 1;

    int ITEM_VOLS_HOSTS_MAPPINGS = 3;

    int ITEM_VOLUMES_CG = 2;

    int ITEM_VOLUMES_SG_TREE = 3;

    int ITEM_HOSTS_HOSTS = 0;

    int ITEM_HOSTS_CONNECTIVITY = 1;

    int ITEM_HOSTS_LUNS_MAPS = 2;

    int ITEM_HOSTS_LUNS_MATRIX = 3;

    int ITEM_HOSTS_MAPPING = 4;

    int ITEM_HOSTS_MAPPINGS = 5;

    int ITEM_HOSTS_ISCSI_CONN = 6;

    int ITEM_HOSTS_TARGET_CONN = 7;

    int ITEM_REMOTE_TARGET_CONN = 0;

    int ITEM_REMOTE_MIRROR = 1;

    int ITEM_REMOTE_DM = 2;

    int ITEM_ACCESS_USERS = 0;

    int ITEM_ACCESS_USERS_GROUPS = 1;

    int ITEM_ACCESS_USERS_ACCESS = 2;

    /**
     * Order must match the CATEGORY_ indices: DOCK_CATEGORIES[CATEGORY_HOSTS], index 4, is
     * CATEG_HOSTS_AND_CLUSTER. The final modifier fixes only the array reference, so an entry
     * overwritten by any caller changes it for every user.
     */
    String[] DOCK_CATEGORIES = new String[]{CATEG_SYSTEMS, CATEG_MONITOR, CATEG_POOLS, CATEG_VOLUMES, CATEG_HOSTS_AND_CLUSTER, CATEG_REMOTE, CATEG_ACCESS};

	/**
	 * The titles must be declared above this array. Interface fields initialize in textual order,
	 * and a reference by simple name to a later field does not compile. Each inner array is one
	 * group of titles in the order shown, with row lengths of 3, 4, 2, 4, 9, 4 and 3. All readers
	 * share these array objects, so writing into one changes what every caller sees.
	 */
	public static final String[][] DOCK_ITEMS = {
        {TITLE_ALL_SYSTEMS,TITLE_ALL_ALERTS,TITLE_ALL_EVENTS},
        {TITLE_SYSTEM,TITLE_EVENTS,TITLE_STATISTICS,TITLE_ALERTS},
        {TITLE_STORAGE_POOLS,TITLE_VOLUMES_BY_POOLS},
        {TITLE_VOLUMES_AND_SNAPSHOTS,TITLE_SNAPSHOT_TREE,TITLE_CONSISTENCY_GROUPS,TITLE_SNAPSHOT_GROUP_TREE},
        {TITLE_HOSTS_AND_CLUSTERS,TITLE_HOSTS_CONNECTIVITY,TITLE_LUNS_MAPS,TITLE_LUNS_MATRIX,TITLE_MAPPING,TITLE_VOLUMES_BY_HOSTS,TITLE_ISCSI_CONNECTIVITY,TITLE_VOLUMES_BY_HOSTS,TITLE_QOS_PERFORMANCE_CLASS},
        {TITLE_MIGRATION_CONNECTIVITY, TITLE_MIRRORING, TITLE_DATA_MIGRATION,TITLE_MIRRORING_CONNECTIVITY},
        {TITLE_USERS, TITLE_USER_GROUPS, TITLE_ACCESS_CONTROL}
    };
    /**
     * These plain literals are compile-time constants, and code using them gets the value copied
     * in when it is compiled. After changing one, recompile every user. Reading them never
     * triggers the bundle lookups above.
     */
    public static final String S_UTILIZATION = "utilization";
    public static final String S_DOCK = "dockMagnification";
    public static final String S_TOOLBAR = "iconsWithTexts";
    public static final String S_POOL_USED_PERCENTAGE = "showUsedPercentage";
    public static final String S_SHOW_TIPS = "showTips";
    public static final String S_LOG_FOLDER_SIZE = "logFolderSize";
    //Common
	public static final String REQUIRED_FIELD = BundleManager.getInstance().getMessage(Resource.tooltips, "LABEL_REQUIRED");
	/**
	 * MUST_FIELD is HTML markup, so it shows as a red asterisk only where text is rendered as
	 * HTML. Elsewhere the tags appear literally.
	 */
	public static final String MUST_FIELD = "<font color=red>*</font>";
	public static final String HTML_EMPTY = "&nbsp";
	/**
	 * EMPTY is one space, not a zero-length string; EMPTIER is the zero-length one. Swapping them
	 * changes the output text.
	 */
	public static final String EMPTY = " ";
    public static final String EMPTIER = "";
	public static final String FOOTER = "<em>xiv legal stuff ... <a href=\"javascript:gotoPageTarget('ctrl?action=portal','_top')\">back to Portal </a></em>";
	// xmpns constants
	public static final String XMPNS_KEY_PREFIX = "XMPNS: ";
	/**
	 * XMPNS_KEY_PREFIX above ends in a colon and a space, so "XMPNS: " + "sys_pref" gives "XMPNS:
	 * sys_pref".
	 */
	public static final String XMPNS_SYSTEM_PREFS_KEY = "sys_pref";
	/**
	 * With these delimiters, key/value text reads like "ttl=5;stat=1": ";" between pairs and "="
	 * between a key and its value. A key or value that contains either character would be
	 * ambiguous.
	 */
	public static final String XMPNS_KEY_VAL_PAIRS_DELIM = ";";
	public static final String XMPNS_KEY_VAL_DELIM = "=";
	public static final String XMPNS_KEY_OBFUSCATED = "obf";
	public static final String XMPNS_KEY_MIN_SEVERITY = "min_sev";
	public static final String XMPNS_KEY_TTL = "ttl";
	public static final String XMPNS_KEY_STATUS = "stat";
	public static final String XMPNS_KEY_USERNAME = "username";
	/**
	 * Both script commands end with a space, so one argument can be appended directly:
	 * "./xmlToDB.sh " + "a" gives "./xmlToDB.sh a". The "./" path resolves against the process
	 * working directory, not against this class.
	 */
	public static final String RECORD_HIS_SH = "./xmlToDB.sh ";
	public static final String STOP_RECORD_HIS_SH = "./killIt.sh ";
	/**
	 * A name joined from these reads "monitor_" + "7" + ".xml", which gives "monitor_7.xml".
	 */
	public static final String XML_FILE_PRE = "monitor_";
	public static final String XML_FILE_POST = ".xml";
    //Common
    public static final String DISKS_PRE = "Disks";
    /**
     * Joining with this separator gives paths such as DISKS_PRE + HIERARCHY_SEP + "1", which reads
     * "Disks/1".
     */
    public static final String HIERARCHY_SEP = "/";
	/**
	 * Both openings are needed. "<command>" matches a bare tag and "<command " matches one with
	 * attributes. Neither matches "<commands>", which shares its first eight characters, so the
	 * root tag in COMMANDS_ROOT_START is never taken for a single command.
	 */
	public static final String[] COMMAND_START = {"<command>","<command "};
	/**
	 * This holds only the opening of the tag up to the attribute; the status value follows the
	 * "=".
	 */
	public static final String ASERVER_RESULT = "<aserver status=";
	public static final String COMMAND_END = "</command>";
	public static final String COMMANDS_ROOT_START = "<commands>";
	public static final String COMMANDS_ROOT_END = "</commands>";
	public static final String NEW_ADMIN_ROOT_START = "<administrator>";
	public static final String NEW_ADMIN_ROOT_END = "</administrator>";
	/**
	 * Resolved from the messages bundle at initialization, like the titles. REQUIRED_FIELD above
	 * comes from the tooltips bundle instead.
	 */
	public static final String COMMAND_SUCCEED = BundleManager.getInstance().getMessage(Resource.messages,"COMMAND_SUCCEED");
	public static final String TIME_TAG = "time";
	public static final String DATE_TAG = "date";
	public static final String TIMESTAMP_TAG = "timestamp";
	public static final String DAYLIGHT_SAVING_TAG = "dst";
	public static final String MNGR_ADD_TAG = "manager_address";
	public static final String RETURN_TAG = "return";
	public static final String XCLI_PASSWORD_TAG = "xcli_password";
	public static final String XCLI_NO_PASSWORD_9_0 = "xcliNoPasswordNeededCauseThisIsPhase9System";
	public static final String XCLI_ENV_USER = "XIV_XCLIUSER";
	public static final String XCLI_ENV_PASS = "XIV_XCLIPASSWORD";
	public static final String XCLI_LEGAL_COMMANDS_TAG = "legal-commands";
	public static final String HEADER_TAG = "header";
	public static final String COLUMN_TAG = "column";
	public static final String FIELD_TAG = "field";
	public static final String NAME_TAG = "name";
	public static final String DEF_TAG = "sys_defs";
	public static final String MODULE_TYPE_TAG = "module_type";
	public static final String FC_PORTS_P_MODULE_TAG = "fc_port_count";
	public static final String ISCSI_PORTS_P_MODULE_TAG = "ethernet_port_count";
	public static final String DISKS_P_MODULE_TAG = "disk_bay_count";
	public static final String IO_ALLOWED_TAG = "io_allowed";
	public static final String TEMPERATURE_TAG = "temperature";
	public static final String TARGET_STATUS_TAG = "target_status";
	public static final String CURRENT_FUNCTION_TAG = "currently_functioning";
	public static final String HARDWARE_STATUS_TAG = "hardware_status";
	public static final String PART_NUMBER_TAG = "part_number";
	public static final String STATUS_TAG = "status";
	/**
	 * This has the same value as TEMPERATURE_TAG. Several other tags also share a string:
	 * COUPLING_TAG and MIRROR_TAG are both "mirror", TARGET_PORT_STATUS_TAG and TARGET_PORT_TAG
	 * are both "target_port", SYSTEM_TIME_ZONE_TAG and TIMEZONE_TAG are both "timezone", and
	 * PUSH_NOTIFICATION_PREFERENCE_TAG and NAME_TAG are both "name". Code that compares values
	 * cannot tell such pairs apart, and editing one leaves the other unchanged.
	 */
	public static final String TEMERATURE_TAG = "temperature";
	public static final String NORMALIZED_TEMERATURE_TAG = "normalized_temperature";
	public static final String STATUS_MSG_TAG = "status_str";
	public static final String STATUS_CACHE_TAG = "general_status";
	public static final String STATUS_CACHE_NEW_TAG = "cache_status";
	public static final String STATUS_COMPONENT_TAG = "component_status";
	public static final String EMPTY_TABLE_MSG_TAG = "empty_table_message";
	public static final String STATUS_CODE_TAG = "code";
	public static final String STATE_TAG = "state_string";
	public static final String RC_TAG = "ret_val";
	public static final String MESSAGE_TAG = "string";
	public static final String ERROR_TAG = "error";
	public static final String ADMINISTRATOR_TAG = "administrator";
	public static final String COMMAND_TAG = "command";
	public static final String ARGUMENT_TAG = "argument";
	public static final String VALUES_TAG = "values";
	public static final String VALUE_TAG = "value";
	public static final String MACHINE_TAG = "machine";
	public static final String PATCH_PANEL_OPEN_TAG = "openPP";
	public static final String PATCH_PANEL_CLOSE_TAG = "closePP";
	public static final String PATCH_PANEL_FC_TAG = "portFC";
	public static final String PATCH_PANEL_ISCSI_TAG = "portISCSI";
	public static final String SHUTDOWN_TAG = "shutdown";
	public static final String TARGET_ICON_SWITCH = "Switch with Target";
	public static final String TARGET_ICON_AUTO = "Run Auto Detection";
	public static final String TARGET_ICON_HIDE = "Hide detected connections";
	public static final String TARGET_ICON_APPROVE = "Define detected connections";
	/**
	 * Holds the four labels above in this order. An index always picks the same label, so
	 * reordering the array changes what each index means.
	 */
	public static final String[] TARGET_ICON_TAGS={ TARGET_ICON_SWITCH, TARGET_ICON_AUTO, TARGET_ICON_HIDE, TARGET_ICON_APPROVE };
	public static final String TARGET_ICON = "targetIcon";
	public static final String TARGET_ALERT_ICON = "targetAlertIcon";
    public static final String TARGET_TITLE = "targetTitle";
    public static final String LOCAL_TITLE = "localTitle";
    public static final String TARGET_AD_RUN = "targetADRun";
	public static final String TARGET_AD_APPROVE = "targetADApprove";
    public static final String TARGET_AD_CLEAR = "targetADClear";
    public static final String TARGET_SWITCH = "targetSwitch";
	public static final String UPS_TAG = "ups";
    public static final String UPS_UPPER_TAG = "UPS";
	public static final String ATS_TAG = "ats";
    public static final String WWPN_TAG = "wwpn";
    public static final String TIMEZONE_TAG = "timezone";
    public static final String UTC_TIME_TAG = "utc_time";
    public static final String MIRROR_TAG = "mirror";
    public static final String ZOOM_CACHE_BG_TAG = "zoomCacheBG";
	public static final String ZOOM_CACHE_DISK_TAG = "zoomCacheDisk";
	public static final String ZOOM_CACHE_FAN_TAG = "zoomCacheFan";
	public static final String ZOOM_CACHE_PS_TAG = "zoomCachePS";
	public static final String ZOOM_CACHE_SSD_TAG = "zoomCacheSSD";
	public static final String ZOOM_CACHE_SERVICE_TAG = "zoomCacheCard";
    public static final String ZOOM_CACHE_BV_TAG = "zoomCacheBackview";
	public static final String ZOOM_UPS_BATTERY_TAG = "zoomUPSBattery";
    public static final String ZOOM_MANAFACE_FAN_TAG = "zoomManafaceFan";
    public static final String ZOOM_MANAFACE_PS_TAG = "zoomManafacePS";
    public static final String ZOOM_MANAFACE_BV_TAG = "zoomManafaceBackview";
	public static final String ZOOM_CACHE_THERMOMETER_TAG = "zoomCacheTermometer";
	public static final String SYSTEM_THERMOMETER_TAG = "systemThermometer";
	public static final String CACHE_MENU_ITEM_TAG = "cacheMenuItem";
	public static final String DISK_MENU_ITEM_TAG = "diskMenuItem";
	public static final String SWITCH_MENU_ITEM_TAG = "switchMenuItem";
	public static final String RPS_MENU_ITEM_TAG = "rpsMenuItem";
	public static final String UPS_MENU_ITEM_TAG = "upsMenuItem";
	public static final String PSU_TAG = "psu";
	public static final String FAN_TAG = "fan";
	public static final String RPS_TAG = "rps";
    public static final String CHEWBACCA_TAG = "chewbacca";
    public static final String UPS_NMC_TAG = "ups_nmc";
	public static final String SERVICE_TAG = "service";
	public static final String SWITCH_TAG = "switch";
    public static final String IB_SWITCH_TAG = "ib_switch";
	public static final String SWITCH_COVER_TAG = "switchCover";
	public static final String MULTIRACK_TAG = "multiRack";
	public static final String MULTIRACK_PLATE_TAG = "multiRackPlate";
	public static final String MULTIRACK_BELL_TAG = "multiRackBell";
	public static final String MULTIRACK_CONTROL_TAG = "multiRackControl";
	public static final String MULTIRACK_CONTROL_P_TAG = "multiRackControlProxy";
	public static final String MULTI_SYSTEM_TAG = "multiSystem";
	public static final String NO_RACKS_TAG = "number_of_racks";
	public static final String NO_DISKS_TAG = "number_of_disks";
	public static final String NO_FAILED_DISKS_TAG = "number_of_failed_disks";
	public static final String MANAGER_TAG = "manager";
	public static final String SYSTEM_TAG = "system";
	public static final String MANAFACE_TAG = "manaface";
	public static final String MANAGEMENT_TAG = "management";
	public static final String IN_TAG = "interface";
	public static final String CACHE_TAG = "cache";
	public static final String DISK_TAG = "disk";
	public static final String SSD_TAG = "ssd";
	public static final String MAINTENANCE_URGENCY_TAG = "maintenance_urgency";
    public static final String HYPERVISOR_LOCATION_TAG = "hypervisor_location";
    public static final String IPSEC_TAG = "ipsec_connection";
    public static final String IPSEC_TUNNEL_TAG = "ipsec_tunnel";
	public static final String DISK_INDEX_TAG = "disk_index";
	public static final String NODE_TAG = "node";
	public static final String NODE_ID_TAG = "node_id";
	public static final String MODULE_TAG = "module";
	public static final String MODULE_ID_TAG = "module_id";
	public static final String RULE_TAG = "rule";
	public static final String PKI_TAG = "pki";
	public static final String SMS_GW_TAG = "smsgw";
	public static final String SMTP_GW_TAG = "smtpgw";
	public static final String DESTINATION_TAG = "dest";
	public static final String DESTINATION_GROUP_TAG = "destgroup";
	public static final String PARM_TAG = "prm";
	public static final String STATISTICS_TAG = "stats";
	public static final String USAGE_TAG = "usage_history";
	public static final String VOLUME_TAG = "volume";
	public static final String CG_TAG = "cg";
	public static final String POOL_TAG = "pool";
	public static final String POOL_OR_DOMAIN_TAG = "pool_or_domain";
	public static final String SNAP_GROUP_TAG = "snap_group";
	public static final String USER_TAG = "user";
	public static final String USER_GROUP_TAG = "user_group";
	public static final String COUPLING_TAG = "mirror";
	public static final String SCHEDULE_TAG = "schedule";
	public static final String COUPLING_ASYNC_JOB_TAG = "job";
	public static final String COUPLING_ASYNC_JOB_CREATED_TAG = "created_at";
	public static final String COUPLING_ASYNC_JOB_STARTED_TAG = "started_at";
	public static final String COUPLING_ASYNC_JOB_FINISHED_TAG = "finished_at";
	public static final String COUPLING_ASYNC_JOB_SIZE_TAG = "job_size";
	/**
	 * These end in "=", so a value is appended with no separator: SCHEDULE_INTERVAL_ATT + "v"
	 * gives "interval=v". The matching _TAG constants hold the bare names.
	 */
	public static final String SCHEDULE_ATT = "schedule=";
	public static final String SCHEDULE_INTERVAL_TAG = "interval";
	public static final String SCHEDULE_INTERVAL_ATT = "interval=";
	public static final String SCHEDULE_LAST_TICK_TAG = "last_tick";
	public static final String DM_TAG = "dm";
	public static final String IB_PORT_TAG = "ib_port";
	public static final String PORT_TAG = "port";
	public static final String TARGET_PORT_TAG = "target_port";
    public static final String IP_INTERFACE_TAG = "ipinterface";
    public static final String IP_INTERFACE_NAME_TAG = "ip_interface_name";
    public static final String IP_INTERFACE_ADDRESS_TAG = "ipinterface_address";
    public static final String ISCSI_PORT_TAG = "ethernet_port";
	public static final String FC_PORT_TAG = "fc_port";
	public static final String FC_REMOTE_PORT_TAG = "fc_remote_port";
	public static final String PORT_CONNECTION_TAG = "host_connectivity";
	public static final String HOST_TAG = "host";
	public static final String LDAP_FULL_CONFIG_TAG= "ldap_conf";
	public static final String HOST_CHAP_NAME_TAG = "iscsi_chap_name";
	public static final String HOST_CHAP_SECRET_TAG = "iscsi_chap_secret";
	public static final String FC_PORTS_TAG = "fc_ports";
	public static final String PERFORMANCE_CALSS_TAG = "perf_class";
	public static final String ISCSI_PORTS_TAG = "iscsi_ports";
	public static final String LDAP_SERVER_TAG = "ldap_server";
	public static final String SERVERS_TAG = "servers";
	public static final String CLUSTER_TAG = "cluster";
	public static final String CLUSTER_ID_TAG = "cluster_id";
	public static final String ASSOCIATION_TAG = "association";
	public static final String EVENT_TAG = "event";
	public static final String CONNECTION_TAG = "connections";
	public static final String LUN_MAP_TAG = "map";
	public static final String LUN_MAP_INDEX_ATT = "map_id";
	public static final String VIC_TAG = "vic";
	public static final String LUN_TAG = "lun";
	public static final String TARGET_TAG = "target";
	public static final String TARGET_PORTSET_TAG = "portset";
	public static final String TARGET_CONNECTIVITY_TAG = "target_connectivity";
	public static final String TARGET_PORT_STATUS_TAG = "target_port";
	public static final String GATEWAY_TAG = "local_module";
	public static final String EX_LUN_TAG = "external_lun";
	public static final String MACROS_TAG = "macros";
	public static final String BUILD_TAG = "build_label";
	public static final String VERSION_TAG = "version";
	public static final String SYS_VERSION_TAG = "system_version";
    public static final String SYSTEM_TIME_TAG = "system_time";
    public static final String SYSTEM_TIME_ZONE_TAG = "timezone";
	public static final String CONFIG_TAG = "config";
	public static final String VPD_CONFIG_TAG = "vpd_config";
	public static final String LDAP_CONFIG_TAG = "ldap_config";
	public static final String LDAP_MODE_TAG = "ldap_mode";
	public static final String LDAP_MODE_SUB_TAG = "MODE";
	public static final String LDAP_ACTIVE_TAG = "active";
    public static final String CURRENT_SERVER_TAG = "current_server";
    public static final String XIV_GROUP_ATTRIB_TAG = "xiv_group_attrib";
    public static final String STORAGE_ADMIN_ROLE_TAG = "storage_admin_role";
	public static final String SECURITY_ADMIN_ROLE_TAG = "security_admin_role";
	public static final String STORAGE_INTEGRATION_ADMIN_ROLE_TAG = "storage_integration_admin_role";
	public static final String OPS_ADMIN_ROLE_TAG = "ops_admin_role";
	public static final String READ_ONLY_ROLE_TAG = "read_only_role";
	public static final String STORAGE_ADMIN_ROLES_TAG = "storage_admin_roles";
	public static final String SECURITY_ADMIN_ROLES_TAG = "security_admin_roles";
	public static final String STORAGE_INTEGRATION_ADMIN_ROLES_TAG = "storage_integration_admin_roles";
	public static final String OPS_ADMIN_ROLES_TAG = "ops_admin_roles";
	public static final String READ_ONLY_ROLES_TAG = "read_only_roles";
	public static final String SESSION_CACHE_PERIOD_TAG = "session_cache_period";
	public static final String BIND_TIME_LIMIT_TAG = "bind_time_limit";
	public static final String USER_ID_ATTRIB_TAG = "user_id_attrib";
	public static final String FIRST_EXPIRATION_EVENT_TAG = "first_expiration_event";
	public static final String SECOND_EXPIRATION_EVENT_TAG = "second_expiration_event";
	public static final String THIRD_EXPIRATION_EVENT_TAG = "third_expiration_event";
	public static final String USE_SSL_TAG = "use_ssl";
	public static final String XIV_USER_TAG = "xiv_user";
	public static final String XIV_PASSWORD_TAG = "xiv_password";
	public static final String SERVER_TYPE_TAG = "server_type";
	public static final String USER_NAME_ATTRIB_TAG = "user_name_attrib";
	public static final String ROLES_COUNT_TAG = "roles_count";
	public static final String FULL_ROLE_TAG = "full_role";
	public static final String ROLES_TAG = "roles";
    public static final String OLVM_TAG = "olvm";
    public static final String OLVM_ROLE_TAG = "role";
	/**
	 * These are uppercase marker strings rather than XML names, so they cannot collide with the
	 * lowercase tag values in this interface.
	 */
	public static final String CONFIGURE_SYSTEM_SEPARATOR_TAG = "SEPARATOR_TAG";
	public static final String CONFIGURE_SYSTEM_SPACER_TAG = "SPACER_TAG";
	public static final String KEY_SERVER_TAG = "keyserver";
	public static final String DOMAIN_TAG = "domain";
	public static final String GLOBAL_DOMAIN_TAG = "global_domain";
	public static final String KEY_TAG = "key";
	public static final String PUSH_NOTIFICATION_PREFERENCE_TAG = "name";
	public static final String XMIRROR_TAG = "xmirror";
	/**
	 * Starts with an underscore, so appending it to a name gives a suffixed form: "x" +
	 * THREE_WAY_TAG gives "x_3WAY".
	 */
	public static final String THREE_WAY_TAG = "_3WAY";
	public static final String IP_ACCESS_GROUP_TAG = "ip_access_group";
	public static final String DEFAULT_MAP_TAG = "DEFAULT_MAP_NAME";
	public static final String DEFAULT_POOL_TAG = "DEFAULT_POOL_NAME";
	public static final String FIRST_BOOT_TAG = "first_boot";
	public static final String DEFAULT_REPLY_TO_TAG = "default_reply_to_address";
	public static final String DEFAULT_FROM_ADD_TAG = "default_from_address";
    /**
     * Each of these arrays holds two alternative names for one item. DEFAULT_FROM_TAG[0] equals
     * DEFAULT_FROM_ADD_TAG, and SYSTEM_ID_TAG holds MACHINE_ID_TAG and then SYS_ID_TAG. As with
     * DOCK_ITEMS, the array contents are shared and writable by every caller.
     */
    public static final String[] DEFAULT_FROM_TAG = {"default_from_address", "email_sender_address"};
	public static final String[] SYSTEM_COUNTERS_TAG = {"system_counters", "system_status"};
	public static final String SYS_ID_TAG = "system_id";
	public static final String MACHINE_MODEL_TAG = "machine_model";
	public static final String MACHINE_TYPE_TAG = "machine_type";
	public static final String SYSTEM_NAME_TAG = "system_name";
	public static final String MACHINE_ID_TAG = "machine_id";
	public static final String[] SYSTEM_ID_TAG = {"machine_id", "system_id"};
	public static final String INTERNAL_EMAIL_SUBJECT_FORMAT_TAG = "internal_email_subject_format";
	public static final String USER_CAPACITY_CONSUMED_TAG = "consumed";
	public static final String SUPPORT_CENTER_TAG = "support_center";

	//
	// Tags
	//
	public static final String UPS_CONTROL = "ups_control";
	public static final String FC_PROOF = "fc_proof";
	public static final String MAXIMAL_SNAPSHOT_DELETION_PRIORITY = "maximal_snapshot_deletion_priority";
	public static final String INPUT_L1_TAG = "input_l1";
	public static final String INPUT_L2_TAG = "input_l2";
	public static final String PICKUP_L1_TAG = "pickup_l1";
	public static final String PICKUP_L2_TAG = "pickup_l2";
	public static final String LDAP_USER_PASS_TAG = "XIV_PASSWORD";
	public static final String LDAP_USER_PASS_RETYPE_TAG = "RETYPE_PASSWORD";
	public static final String SYSTEM_IP_1 = "SYSTEM_IP_1";
	public static final String SYSTEM_IP_2 = "SYSTEM_IP_2";
	public static final String SYSTEM_IP_3 = "SYSTEM_IP_3";
	public static final String LAST_CHANGE_TAG = "last_change_index";
	public static final String MACHINE_SESSION_TAG = "changes_session_id";
	public static final String CHANGES_TAG = "changes";
	public static final String CHANGE_TAG = "change_info";
	public static final String DATA_TAG = "data";
	public static final String CACHE_PARMS_TAG = "cache_node_status";
	public static final String DISK_PARMS_TAG = "disks_status";
	public static final String DISK_IOS_STAT = "ios_stat";
	public static final String DISK_IOS_STAT_LOW = "ios_stat_low";
	public static final String DISK_IOS_STAT_HIGH = "ios_stat_high";
	public static final String DISK_IOS_STAT_OTHER = "ios_stat_other";
	public static final String DISK_QUEUES = "queues";
	public static final String DISK_QUEUES_NEW_CACHE = "queues_status";
	public static final String ICP_STATS_NEW_CACHE = "icp_stats";
	public static final String SYSTEM_STATE_TAG = "system_state";
	public static final String SYSTEM_STATUS_TAG = "system_status";
	public static final String SYSTEM_SPARE_M_TAG = "spare_modules";
	public static final String SYSTEM_SPARE_D_TAG = "spare_disks";
	public static final String MAX_POOL_SIZE_TAG = "max_pool_size";
	public static final String FREE_SOFT_TAG = "free_soft";
	public static final String FREE_HARD_TAG = "free_hard";
	public static final String REBUILD_P_TAG = "percent_rebuild_done";
	public static final String IOPS_SUM = "iops";
	public static final String MSM_USER_GET = "designate_msm_user_get";
	public static final String LOCAL_TYPE_TAG = "local_is_master";
	public static final String LOCAL_ID_TAG = "local_volume_id";
	public static final String LOCAL_NAME_TAG = "local_volume_name";
	public static final String REMOTE_NAME_TAG = "remote_volume_name";
	public static final String LOCAL_PEER_ID_TAG = "local_peer_id";
	public static final String LOCAL_PEER_NAME_TAG = "local_peer_name";
	public static final String REMOTE_PEER_NAME_TAG = "remote_peer_name";
	public static final String REMOTE_LUN_TAG = "remote_volume_lun";
	public static final String CURRENT_ROLE_TAG = "current_role";
	public static final String COUPLING_STATUS_TAG = "sync_state";
	public static final String COUPLING_PROGRESS_TAG = "sync_progress";
	public static final String COUPLING_TIME_LEFT_TAG = "estimated_sync_time";
	public static final String COUPLING_SIZE_LEFT_TAG = "size_to_synchronize";
	public static final String COUPLING_TYPE_TAG = "sync_type";
	public static final String COUPLING_OBJECT_TYPE_TAG = "mirror_object";
	public static final String COUPLING_OP_TAG = "operational";
	public static final String COUPLING_ERROR_TAG = "mirror_error";
	public static final String COUPLING_SCHEDULE_TAG = "schedule_name";
	public static final String COUPLING_RPO_TAG = "specified_rpo";
	public static final String COUPLING_LAST_REPLICATED_TIME_TAG = "last_replicated_snapshot_time";
	/**
	 * Each of these prefixes ends with a hyphen, and none of them begins with another. A
	 * startsWith test on one therefore never matches a name built from a different prefix. For
	 * example, "standby-last-replicated-x" does not start with "last-replicated-".
	 */
	public static final String COUPLING_AUTO_REPLICATION_PREFIX = "last-replicated-";
	public static final String OLVM_STATE_TAG = "state";
	public static final String OLVM_PHASE_TAG = "phase";
	public static final String STANDBY_LAST_REPLICATED_PREFIX = "standby-last-replicated-";
	public static final String STANDBY_AUTO_MOST_RECENT_PREFIX = "standby-most-recent-";
	public static final String STANDBY_AUTO_REPLICATION_PREFIX = "standby-replicated-";
	public static final String MGMT_NODES_TAG = "mgmt_nodes";
	public static final String CACHE_NODES_TAG = "cache_nodes";
	public static final String IF_NODES_TAG = "if_nodes";
	public static final String VOLUMES_TAG = "volumes";
	public static final String VICS_TAG = "vics";
	public static final String DISKS_TAG = "disks";
	public static final String DISK_ID_TAG = "disk_id";
	public static final String CAPACITY_TAG = "capacity";
	public static final String USER_CAPACITY_HARD_TAG = "hard";
	public static final String USER_CAPACITY_SOFT_TAG = "soft";
	public static final String RAW_CAPACITY_TAG = "raw_capacity";
	public static final String USED_CAPACITY_TAG = "used_capacity";
	/**
	 * The value ends in "MiB" with mixed case, and lookups must use it exactly as written. The
	 * same applies to the other "_MiB" keys.
	 */
	public static final String USED_CAPACITY_MB_TAG = "used_capacity_MiB";
	public static final String USED_CAPACITY_HARD_TAG = "used_capacity_hard";
	public static final String USED_CAPACITY_SOFT_TAG = "used_capacity_soft";
	public static final String USED_CAPACITY_IN_PARTITIONS_TAG = "used_capacity_in_partitions";
	public static final String CONSUMED_CAPACITY_TAG = "consumed_capacity";
	public static final String MANAGER_ID_TAG = "manager_id";
	public static final String MANAGER_STATUS_TAG = "active_manager_status";
	public static final String LAST_EVENT_TAG = "last_event_index";
	public static final String NUM_FOUND = "num_found";
	//
	// Attributes
	//
	// common
	public static final String ID_ATT = "id";
	public static final String CHANGE_OBJECT_ID = "change_object_id";
	public static final String NODE_TYPE_ATT = "node_type";
	public static final String ADMIN_SERVER_ATT = "aserver";
	public static final String STATUS_ATT = "status";
	// user
	public static final String XMPNS_PERMISSION_ATT = "stat";
	// ups
	public static final String BYPASS_ATT = "ups_bypass";
	public static final String POWER_IN_ATT = "output_off_line";
	public static final String POWER_OUT_ATT = "on_battery";
	public static final String CHARGE_ATT = "battery_charge_level";
	/**
	 * Unlike the other UPS keys, this one holds a space and capitals, and a match needs this exact
	 * text.
	 */
	public static final String UPS_NMC_ATT = "UPS NMC";
	public static final String UNCHARGE_ATT = "battery_uncharge_precent";
	public static final String POWER_ON_ATT = "input_power_on";
	public static final String LAST_TEST_DATE_ATT = "last_self_test_date";
	public static final String LAST_TEST_STATE_ATT = "last_self_test_result";
	// status manager
	public static final String STATUS_MANAGER_ATT = "ms";
	public static final String SIZE_SOFT_MIB_ATT = "soft_size_MiB";
	public static final String SIZE_SNAPSHOT_MIB_ATT = "snapshot_size_MiB";
	public static final String FREE_SIZE_SOFT_MIB_ATT = "empty_space_soft_MiB";
	// domain
	public static final String TYPE_ATT = "type";
	public static final String NON_DOMAIN_ATT = "non-domain";
	public static final String HOSTS_ATT = "hosts";
	// user_group
	public static final String TIMEOUT_ATT = "timeout";
	// pool
	public static final String SIZE_ATT = "size";
	public static final String SIZE_HARD_ATT = "hard_size";
	public static final String SIZE_SOFT_ATT = "soft_size";
	public static final String FREE_SIZE_ATT = "empty_space";
	public static final String FREE_SIZE_HARD_ATT = "empty_space_hard";
	public static final String FREE_SIZE_SOFT_ATT = "empty_space_soft";
	public static final String SNAPSHOTS_SIZE_ATT = "snapshot_size";
	public static final String VOLUMES_USED_ATT = "used_by_volumes";
	public static final String SNAPSHOTS_USED_ATT = "used_by_snapshots";
	public static final String LOCK_BEHAVIOR_ATT = "lock_behavior";
	// partition
	public static final String CAPACITY_ATT = "capacity";
	public static final String USED_ATT = "used";
	// modules
	public static final String PRIMARY_ATT = "num_primaries";
	public static final String SLICES_ATT = "num_slices";
	public static final String SECONDARY_ATT = "num_secondaries";
	public static final String SYNCH_ATT = "num_synching";
	public static final String VOLS_C_ATT = "volume_count";
	public static final String HOSTS_C_ATT = "host_count";
	// user
	public static final String LDAP_ROLE_ATT = "ldap_role";
	public static final String ROLE_ATT = "role";
	public static final String NAME_ATT = "name";
	public static final String NEW_NAME_ATT = "new_name";
	public static final String INDEX_ATT = "index";
	public static final String MAPPING_OWNER_INDEX_ATT = "mapping_owner_index";
	public static final String CATEGORY_ATT = "category";
	public static final String USER_GROUP_ATT = "user_group";
	public static final String AUTHENTICATION_ATT = "user_authentication";
	// user group
	public static final String GROUP_ATT = "group";
	// ETH
	public static final String ADDRESS_ATT = "address";
	public static final String ADDRESS_TYPE_ATT = "address_type";
	public static final String IPINTERFACE_TYPE_ATT = "ipinterface_type";
	public static final String ADDRESS6_ATT = "address6";
	public static final String NETMASK_ATT = "netmask";
	public static final String GATEWAY_ATT = "gateway";
	public static final String MTU_ATT = "mtu";
	public static final String AGGREGATED_ATT = "aggregated";
	// email
	public static final String EMAIL_ADDRESS_ATT = "email_address";
	public static final String EMAIL_FROM_ATT = "from_address";
	public static final String EMAIL_SUBJECT_ATT = "subject_line";
	public static final String EMAIL_BODY_ATT = "email_body";
	// callhome
	public static final String ACCESS_ATT = "access_all";
	public static final String AREA_CODE_ATT = "area_code";
	public static final String OBFUSCATED_ATT = "obf";
	public static final String PHONE_ATT = "number";
	public static final String SNMP_ATT = "snmp_manager";
	public static final String GATEWAYS_ATT = "gateways";
	public static final String HB_DAYS_ATT = "heartbeat_days";
	public static final String HB_HOUR_ATT = "heartbeat_time";
	// remote machines
	public static final String PRIORITY_ATT = "priority";
	// fc port and fc proxy
	public static final String WWNN_ATT = "wwn";
	public static final String PROXY_ATT = "proxy";
	public static final String PORT_NAME_ATT = "port_name";
	public static final String PORT_ATT = "port";
	// config parameters
	public static final String KEY_ATT = "key";
	public static final String VALUE_ATT = "value";
	// event
	public static final String IMPORTANCE_ATT = "importance";
	// statistics
	public static final String ACTIVE_MNGR_ATT = "active_manager";
	// disk
	public static final String DISK_ATT = "disk";
	public static final String DISK_UTILIZATION_ATT = "utilization";
	// volume
	public static final String COPIES_ATT = "copies";
	public static final String VOLUME_ATT = "vol";
	public static final String MASTER_NAME_ATT = "master_name";
	public static final String MASTER_ID_ATT = "master_id";
	public static final String MASTER_ATT = "master";
	public static final String ACCESSIBLE_ATT = "accessible";
	public static final String CG_NAME_ATT = "cg_name";
	public static final String CG_ID_ATT = "cg_id";
	public static final String POOL_NAME_ATT = "pool_name";
	/**
	 * The value "pool" belongs to this constant, while "pool_id" is the value of POOL_INDEX_ATT.
	 * When matching keys, go by the value, not the constant's name.
	 */
	public static final String POOL_ID_ATT = "pool";
	public static final String POOL_INDEX_ATT = "pool_id";
	public static final String CREATOR_ATT = "creator";
	public static final String LOCAL_OBJECT_CREATOR_ATT = "local_object_creator";
	public static final String OBJECT_METADATA_ATT = "metadata";
	public static final String MAP_CREATOR_ATT = "map_creator";
	public static final String CREATOR_CATEGORY_ATT = "creator_category";
	public static final String SSD_CACHE_ATT = "ssd_caching";
	public static final String SSD_CACHE_DEFAULT_ATT = "use_ssd_caching_default";
	// component
	public static final String COMPONENT_ID_ATT = "component_id";
	public static final String PORT_IN_MODULE_ATT = "port_num";
	public static final String AC_POWER_ATT = "ac_power_state";
	public static final String DC_POWER_ATT = "dc_power_state";
	public static final String PS1_ATT = "ps1";
	public static final String PS2_ATT = "ps2";
	public static final String MGMT_STATUS_ATT = "sw_mgmt_status";
	public static final String INTERCONNECT_ATT = "interconnect";
	public static final String HARDWARE_STATUS_ATT = "hardware_status";
	public static final String PORT_FC_STATE_ATT = "port_state";
	public static final String PORT_RATE_CONF_ATT = "configured_rate";
	public static final String PORT_RATE_CURR_ATT = "current_rate";
	public static final String PORT_RATE_MAX_ATT = "max_supported_rate";
	public static final String PORT_ERROR_ATT = "error_count";
	public static final String PORT_LINK_TYPE_ATT = "link_type";
	public static final String PORT_ROLE_ATT = "role";
	public static final String PORT_INTERNAL_ID_ATT = "port_id";
	public static final String PORT_ENABLE_ATT = "user_enabled";
	// snapshot
	public static final String SERIAL_ATT = "serial";
	public static final String SNAP_FROM_ATT = "snapshot_of";
	public static final String SNAP_FROM_UID_ATT = "snapshot_of_uid";
	public static final String SNAP_GROUP_NAME_ATT = "sg_name";
	public static final String SNAP_FORMAT_ATT = "snapshot_format";
	public static final String SG_SNAP_FROM_ATT = "sg_snapshot_of";
	public static final String SNAP_SERIAL_ATT = "snapshot_serial";
	public static final String DELETE_PRIORITY_ATT = "delete_priority";
	public static final String VOLUME_LOCK_ATT = "locked";
	public static final String VOLUME_INFLATED_ATT = "inflated";
	public static final String VOLUME_METADATA_MISMATCH_ATT = "metadata_mismatch";
	public static final String VOLUME_INTERNAL_ATT = "internal";
	public static final String MODIFIED_ATT = "modified";
	public static final String CLONE_DATE_ATT = "date";
	public static final String SNAP_TIME_ATT = "snapshot_time";
	public static final String SNAP_TIME_ON_MASTER_ATT = "snapshot_time_on_master";
	// mapping
	public static final String HOST_ID_ATT = "host_id";
	public static final String LUN_ATT = "external_lun";
	// event
	public static final String SEVERITY_ATT = "severity";
	public static final String MIN_SEVERITY_ATT = "min_severity";
	/**
	 * A separate key from MIN_SEVERITY_ATT ("min_severity"). The shortened form only matches where
	 * "min_sev" itself is used.
	 */
	public static final String XMPNS_MIN_SEVERITY_ATT = "min_sev";
	public static final String TTL_ATT = "ttl";
	public static final String ALERTING_EVENT_ATT = "alerting_events";
	public static final String CODE_ATT = "code";
	public static final String USER_NAME_ATT = "user_name";
	public static final String CODES_ATT = "codes";
	// event definition
	public static final String EVENT_CODE_ATT = "event_def";
	public static final String EVENT_OBJECT_TYPE_ATT = "object_type";
	public static final String EVENT_THRESHOLD_ATT = "thresholds";
	// destination
	public static final String ALERTING_ATT = "alerting";
	public static final String CLEARED_ATT = "cleared";
	public static final String TSHOOT_ATT = "tshooting";
	// hooks
	public static final String DESTINATIONS_ATT = "dests";
	public static final String DESCRIPTION_ATT = "description";
	/**
	 * Same string as LAST_EVENT_TAG, so a tag and an attribute lookup hit the same key.
	 */
	public static final String LAST_EVENT_ATT = "last_event_index";
	public static final String STATISTICS_ATT = "statistics";
	// status manager
	public static final String CHANGE_ID_ATT = "change_index";
	public static final String CHANGE_TYPE_ATT = "change_type";
	public static final String CHANGE_DOMAIN_CHANGE_ATT = "domain_change";
	public static final String OBJECT_ID_ATT = "element_id";
	public static final String OBJECT_TYPE_ATT = "context";
	// lun_map
	public static final String UID_ATT = "uid";
	public static final String LUN_MAP_ID_ATT = "map_uid";
	public static final String LUN_LUN_ID_ATT = "lun";
	/**
	 * "volume_uid" is under LUN_VOLUME_ID_ATT and "volume_id" under LUN_OF_MAP_ID_ATT, so the two
	 * are easily swapped.
	 */
	public static final String LUN_VOLUME_ID_ATT = "volume_uid";
	public static final String LUN_OF_MAP_ID_ATT = "volume_id";
	// FC connectivity
	public static final String CONNECTED_HOST_ATT = "connected_hosts";
	public static final String CONNECTED_HOST_ID_ATT = "host_uid";
	public static final String CONNECTED_PORT_ID_ATT = "port_uid";
	public static final String CONNECTED_HOST_PORT_ATT = "local_port_index";
	// Escalation
	public static final String ESCALATION_RULE_ATT = "escalation_rule";
	public static final String ESCALATION_TIME_ATT = "escalation_time";
	public static final String SNOOZE_TIME_ATT = "snooze_time";
	// OLVM
	public static final String OLVM_RELATED_VOL_ATT = "related_vol_uid";
	public static final String POOL_DEFAULT_COMPRESSION_ATT = "compress";
	// General properties
	public static final String GP_NAME_ATT = "gp_name";
	public static final String GP_TAG = "gp";
	// Domain Managed objects
	public static final String DOMAIN_MANAGED_OBJECT_MANAGED_ATT = "managed";
	public static final String NUM_OF_CGS_ATT = "num_of_cgs";
	public static final String NUM_OF_REMOTE_SYSTEMS_ATT = "num_of_remote_systems";
	/**
	 * Upper case, unlike the other domain keys around it.
	 */
	public static final String CROSS_SYSTEM = "CROSS_SYSTEM";
	// Certificate event
	public static final String CERTIFICATE_ATT = "certificate";
	// Network config ipv6
	public static final String IPV6_ATT = "ipv6";
	public static final String IPV4_ATT = "ipv4";
	// support center
	public static final String SCS_STATE_ATT = "state";
	public static final String SCS_CONNECTED_SESSIONS_ATT = "connected_support_sessions";
	public static final String SCS_TIMEOUT_ATT = "minutes_to_timeout";
	public static final String SCS_MODULE_ATT = "running_from_module";
	public static final String SCS_START_TIME_ATT = "start_time";
	public static final String SCS_STATUS_TAG = "support_center_status";
	// new cache
	public static final String SSD_DEFAULT_GET_COMMAND = "vol_default_ssd_caching_get";
	public static final String SSD_DEFAULT_SET_COMMAND = "vol_default_ssd_caching_set";
	public static final String SSD_SINGLE_VOLUME_SET_COMMAND = "vol_ssd_caching_set";
	public static final String CREATE_TIME_ATT = "create_date";
	public static final String ENCRYPT_RECOVERY_KEY_ATT = "encrypt_recovery_key";
	public static final String MIN_RECOVERY_KEY_ATT = "min_req";
	public static final String TOTAL_RECOVERY_KEY_ATT = "number_of_shares";
	public static final String COMPATIBLE_VERSION_ATT = "compatible";
	// ldap configuration
	public static final String LDAP_FQDN_ATT = "fqdn";
	public static final String LDAP_ADDRESS_ATT = "address";
	public static final String LDAP_TYPE_ATT = "type";
	public static final String LDAP_EXPIRATION_DATE_ATT = "expiration_date";
	public static final String LDAP_LAST_EXPIRATION_EVENT_ATT = "last_expiration_event";
	public static final String LDAP_HAS_CERTIFICATE_ATT = "has_certificate";
	public static final String LDAP_VALID_CERTIFICATE_ATT = "valid_certificate";
	/**
	 * Same key as ACCESSIBLE_ATT. Other constants also share one value, such as "type", "role",
	 * "name", "state", "address", "capacity" and "last_event_index". A map keyed by these strings
	 * cannot tell such entries apart.
	 */
	public static final String LDAP_ACCESSIBLE_ATT = "accessible";
	public static final String LDAP_SECURE_PORT_ATT = "secure_port";
	public static final String LDAP_EMAIL_SUFFIX_MATCH_ATT = "email_suffix_match";
	public static final String LDAP_REMOVE_CERTIFICATE_ATT = "remove_certificate";
	public static final String LDAP_DOMAIN_MATCH_ATT = "domain_match";
	public static final String LDAP_BASE_DN_TAG = "base_dn";
	/**
	 * Attribute keys for one LDAP configuration layout. PORT_ATT is shared with the fc port
	 * section, so both use the key "port".
	 */
	public static final String[] LDAP_ATTS_10_1 = { LDAP_FQDN_ATT, LDAP_TYPE_ATT, LDAP_ADDRESS_ATT,
			LDAP_EXPIRATION_DATE_ATT, LDAP_HAS_CERTIFICATE_ATT, PORT_ATT, LDAP_SECURE_PORT_ATT };
	/**
	 * Same keys as LDAP_ATTS_10_1, with the user name attribute inserted after the address. That
	 * entry comes from the LdapConfigEntry enum's toString(), so building this array initializes
	 * that enum as part of initializing this interface.
	 */
	public static final String[] LDAP_ATTS_10_2 = { LDAP_FQDN_ATT, LDAP_TYPE_ATT, LDAP_ADDRESS_ATT,
			LdapConfigEntry.LdapConfigNames.USER_NAME_ATTRIB.toString(), LDAP_EXPIRATION_DATE_ATT,
			LDAP_HAS_CERTIFICATE_ATT, PORT_ATT, LDAP_SECURE_PORT_ATT };
	/**
	 * Unlike the two arrays above, this list has neither the type key nor the user name key. It
	 * carries the base DN tag in third place instead.
	 */
	public static final String[] LDAP_ATTS_10_2_2 = { LDAP_FQDN_ATT, LDAP_ADDRESS_ATT, LDAP_BASE_DN_TAG,
			LDAP_EXPIRATION_DATE_ATT, LDAP_HAS_CERTIFICATE_ATT, PORT_ATT, LDAP_SECURE_PORT_ATT };
	// IPSEC constants

	public static final String IPSEC_CONNECTION_LIST_CMD = "ipsec_connection_list";
	public static final String IPSEC_TUNNELS_LIST_CMD = "ipsec_list_tunnels";
	public static final String IPSEC_CONNECTION_ADD_CMD = "ipsec_connection_add";
	public static final String IPSEC_CONNECTION_ADD_NAME_ATT = "ipsec_connection";
	/**
	 * Same value as IPSEC_INTERFACE_NAME_ATT; both are the key "left". The same holds for the
	 * right_ip pair, so changing such a key means changing both constants.
	 */
	public static final String IPSEC_CONNECTION_ADD_INTERFACE_ATT = "left";
	public static final String IPSEC_CONNECTION_ADD_RIGHT_IP_ATT = "right_ip";
	public static final String IPSEC_CONNECTION_ADD_PASSKEY_ATT = "passkey";
	public static final String IPSEC_CONNECTION_DELETE_CMD = "ipsec_connection_remove";
	public static final String IPSEC_CONNECTION_UPDATE_CMD = "ipsec_connection_update";
	public static final String IPSEC_CONNECTION_NAME_ATT = "name";
	public static final String IPSEC_INTERFACE_NAME_ATT = "left";
	public static final String IPSEC_TYPE_ATT = "type";
	public static final String IPSEC_RIGHT_IP_ATT = "right_ip";
	public static final String IPSEC_LEFT_IP_ATT = "left_ip";
	/**
	 * Differs from IPSEC_CONNECTION_ADD_PASSKEY_ATT ("passkey") only by the capital K. A
	 * case-sensitive lookup with one will not find the other.
	 */
	public static final String IPSEC_PASSKEY_ATT = "passKey";
	//
	// errors
	//
	public final static String TOO_MANY_ADMINS_TEXT = "status value=\"0x6\"";
	//
	// Types
	//
	public static final String MODULE_TYPE_INTERFACE = "p9hw_interface";
	//
	// yes/no
	//
	public static final String LINK_UP = "UP";
	/**
	 * These link states are upper case, while VALUE_YES, VALUE_NO, VALUE_TRUE and VALUE_FALSE are
	 * lower case. Each is compared in its own case.
	 */
	public static final String LINK_DOWN = "DOWN";
	public static final String VALUE_YES = "yes";
	public static final String VALUE_NO = "no";
	public static final String VALUE_TRUE = "true";
	public static final String VALUE_FALSE = "false";
	/**
	 * Localized display text, fetched once when the interface is initialized and kept for as long
	 * as the class stays loaded. It is not the value sent to the system: SYSTEM_ALL holds the
	 * fixed "all". Comparing the two only matches when the translation happens to be that same
	 * text.
	 */
	public static final String VALUE_ALL = BundleManager.getInstance().getMessage(Resource.events, "ALL");
	/**
	 * Localized like VALUE_ALL. VALUE_NONE_C ("None") and VALUE_NONE ("none") are fixed literals
	 * that differ only in case. String equality is case-sensitive, so none of the three can stand
	 * in for another.
	 */
	public static final String VALUE_NONE_G = BundleManager.getInstance().getMessage(Resource.wizards, "NONE");
	public static final String VALUE_NONE_C = "None";
	public static final String VALUE_NONE = "none";
	public static final String VALUE_PASSED = "Passed";
	public static final String VALUE_OK = "OK";
	public static final String SYSTEM_ALL = "all";
	/**
	 * Role values are matched as given, with a capital first letter; "master" in lower case would
	 * not match.
	 */
	public static final String ROLE_PRIMARY = "Master";
	public static final String ROLE_SECONDARY = "Slave";
	/**
	 * Tooltip texts are looked up once, when this interface is initialized. A later change of
	 * bundle content is not reflected in these fields.
	 */
	public static final String TT_ROLE_PRIMARY = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_PRIMARY");
	public static final String TT_ROLE_SECONDARY = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_SECONDARY");
	public static final String TT_ROLE_DATA_MIGRATION = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_DATA_MIGRATION");
	public static final String TT_ROLE_SOURCE = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_SOURCE");
	public static final String TT_ROLE_DESTINATION = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_DESTINATION");
	public static final String TT_ROLE_V_SOURCE = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_V_SOURCE");
	public static final String TT_ROLE_V_DESTINATION = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_V_DESTINATION");
	public static final String TT_ROLE_V_DESTINATION_M = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_V_DESTINATION_M");
	public static final String TT_ROLE_V_DESTINATION_S = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_V_DESTINATION_S");
	public static final String TT_ROLE_V_DESTINATION_DM = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_V_DESTINATION_DM");
	public static final String TT_ROLE_V_MIRRORING_SOURCE = BundleManager.getInstance().getMessage(Resource.tooltips,
			"TT_ROLE_V_MIRRORING_SOURCE");
	public static final String TT_ROLE_V_MIRRORING_DESTINATION = BundleManager.getInstance()
			.getMessage(Resource.tooltips, "TT_ROLE_V_MIRRORING_DESTINATION");
	/**
	 * The value of the remote counterpart is "target", not "remote". The portset, rack, port and
	 * point keys instead use the words "local" and "remote".
	 */
	public static final String LOCAL_MACHINE = "local";
	public static final String REMOTE_MACHINE = "target";
	public static final String LOCAL_PORTSET = "localPortset";
	public static final String REMOTE_PORTSET = "remotePortset";
	public static final String LOCAL_RACK = "localRack";
	public static final String LOCAL_PORT = "localPort";
	public static final String LOCAL_POINT = "localPoint";
	public static final String LOCAL_AGG_MODULES = "localAggregatedModules";
	public static final String REMOTE_AGG_MODULES = "remoteAggregatedModules";
	public static final String LOCAL_AGG_BAD_POINT = "localAggregatedBadPoint";
	public static final String LOCAL_AGG_GOOD_POINT = "localAggregatedGoodPoint";
	public static final String REMOTE_AGG_BAD_POINT = "remoteAggregatedBadPoint";
	public static final String REMOTE_AGG_GOOD_POINT = "remoteAggregatedGoodPoint";
	public static final String LOCAL_ZOOM_OUT = "localZoomOut";
	public static final String REMOTE_ZOOM_OUT = "remoteZoomOut";
	public static final String LOCAL_IP_INTERFACE = "localIPInterface";
	public static final String LOCAL_PP = "localPP";
	public static final String REMOTE_PP = "remotePP";
	public static final String REMOTE_RACK = "remoteRack";
	public static final String REMOTE_PORT = "remotePort";
	public static final String REMOTE_POINT = "remotePoint";

	// Commands
    public static final String ENCRYPT_RECOVERY_KEY_GET       = "encrypt_recovery_key_get ";
    public static final String ENCRYPT_RECOVERY_KEY_ENTER     = "encrypt_recovery_key_enter ";
    public static final String ENCRYPT_RECOVERY_KEY_VERIFY    = "encrypt_recovery_key_verify ";
    public static final String ENCRYPT_RECOVERY_KEY_STATUS    = "encrypt_recovery_key_status ";
    public static final String ENCRYPT_RECOVERY_KEY_LIST      = "encrypt_recovery_key_list ";
    public static final String ENCRYPT_ENABLE                 = "encrypt_enable ";
    public static final String ENCRYPT_DISABLE                = "encrypt_disable ";
    public static final String LDAP_USER_LIST                 = "ldap_user_list ";
    /**
     * Command names by version, like CLONE_NAME: index 0 is the older command (clone/cloneset
     * vocabulary), index 1 the newer one (snapshot/snap_group). Each ends with one space, so the
     * first argument is appended right after it, e.g. CLONE_CREATE[1] + "vol=" + name.
     */
    public static final String[] CLONE_CREATE             = {"clone_create ", "snapshot_create "};
    public static final String[] CLONE_DELETE             = {"clone_delete ", "snapshot_delete "};
    public static final String[] CLONE_RESTORE            = {"clone_restore ", "snapshot_restore "};
    public static final String[] CLONE_DUPLICATE          = {"clone_duplicate ", "snapshot_duplicate "};
    public static final String[] CLONE_CHANGE_PRIORITY    = {"clone_change_priority ", "snapshot_change_priority "};
    public static final String[] CG_CLONE_SET_CREATE      = {"cg_clones_create ", "cg_snapshots_create "};
    public static final String[] CG_CLONE_SET_DELETE      = {"cloneset_delete ", "snap_group_delete "};
    public static final String[] CG_CLONE_SET_DISBAND     = {"cloneset_disband ", "snap_group_disband "};
    public static final String[] CG_CLONE_SET_LOCK        = {"cloneset_lock ", "snap_group_lock "};
    public static final String[] CG_CLONE_SET_UNLOCK      = {"cloneset_unlock ", "snap_group_unlock "};
    public static final String[] CG_CLONE_SET_PRIORITY    = {"cloneset_change_priority ", "snap_group_change_priority "};
    public static final String[] CG_CLONE_SET_RESTORE     = {"cloneset_restore ", "snap_group_restore "};
    public static final String[] CG_CLONE_SET_DUPLICATE   = {"cloneset_duplicate ", "snap_group_duplicate "};
    public static final String[] CG_CLONE_SET_RENAME      = {"cloneset_rename ", "snap_group_rename "};
    /**
     * The mapping, target port, statistics and port set commands kept their names across
     * versions; the older form differs only in its arguments (e.g. portset= for target ports), so
     * both entries hold the same name.
     */
    public static final String[] OBJECT_MAP_VOLUME        = {"map_vol ", "map_vol "};
    public static final String[] OBJECT_UNMAP_VOLUME      = {"unmap_vol ", "unmap_vol "};
    public static final String[] TARGET_PORT_NEW          = {"target_port_add ", "target_port_add "};
    public static final String[] TARGET_PORT_DELETE       = {"target_port_delete ", "target_port_delete "};
    public static final String[] TARGET_PORT_ACTIVATE     = {"target_port_activate ", "target_port_activate "};
    public static final String[] TARGET_PORT_DEACTIVATE   = {"target_port_deactivate ", "target_port_deactivate "};
    public static final String[] TARGETS_PORTSET_GET      = {"target_portset_list ", "target_portset_list "};
    public static final String[] STATISTICS_GET           = {"statistics_get ", "statistics_get "};
    /**
     * Tags ending in "=" are prefixes that take their value right after them, with no space, so
     * PASSWORD1_TAG + "x" gives "passwd=x".
     */
    public static final String PASSWORD1_TAG = "passwd=";
    public static final String PASSWORD2_TAG = "password=";
    /**
     * This is the bare name without "=", distinct from PASSWORD2_TAG, so the two cannot be swapped
     * when building name=value text.
     */
    public static final String PASSWORD2_TAG_MSMS = "password";
    public static final String PASSWORD3_TAG = "password_verify=";
    ////////////////////  BEGIN XCLI CONSTANTS  ////////////////
    public static final String ACCESS_TAG = "access_all=";
    public static final String OBJECT_NAME = "name=";
    public static final String OBJECT_NEW_NAME = "new_name=";
    public static final String OBJECT_KEY      = "key=";
    public static final String OBJECT_VALUE    = "value=";
    public static final String CATEGORY        = "category=";
    /**
     * final fixes only the array reference, so the elements can still be assigned, and every user
     * shares this one instance. Code that picks an entry by index depends on this order.
     */
    public static final String CLONESET_NEW_NAME[] = {"new_cloneset=", "new_snap_group="};
    public static final String OVERWRITE[] = {"override=", "overwrite="};
    public static final String VOLUME_NAME = "vol=";
    public static final String DOMAIN_NAME_ATT = "domain=";
    public static final String DOMAIN_TYPE_ATT = "type=";
    public static final String SOURCE_VOLUME_NAME = "src_vol=";
    public static final String VOLUME_ID = "vol_id=";
    public static final String SIZE = "size=";
    /**
     * This has the same text as SIZE. Equal strings cannot be told apart in built or parsed text,
     * and editing one leaves the other unchanged. The same holds for "type=" in DOMAIN_TYPE_ATT,
     * LUNS_MAPS_TYPE, HOST_TYPE, MIRROR_TYPE and DESTINATION_TYPE, and for "address=" in
     * IP_INTERFACE_ADDRESS, GATEWAY_ADDRESS and SUPPORT_CENTER_ADDRESS.
     */
    public static final String VOLUME_SIZE = "size=";
    public static final String VOLUME_SIZE_BLOCKS = "size_blocks=";
    public static final String VOLUME_RESIZE_SHRINK = "shrink_volume=";
    public static final String POOL_HARD_SIZE = "hard_size=";
    public static final String POOL_SOFT_SIZE = "soft_size=";
    public static final String POOL_SNAPSHOTS_SIZE = "snapshot_size=";
    public static final String POOL_LOCK_BEHAVIOR = "lock_behavior=";
    public static final String POOL_COMPRESSED = "compress=";
    public static final String TIME_ZONE_NAME = "timezone=";
    public static final String VOL_SRC_NAME = "vol_src=";
 //volume transfer
    public static final String VOL_DST_NAME = "vol_trg=";
 //volume transfer
    public static final String VOL_CREATE_NAME = "create_vol=";
 //volume transfer
    public static final String[] CLONE_NAME = {"clone=", "snapshot="};
    /**
     * The value is already included, so nothing is appended after it.
     */
    public static final String CLONE_ROLLBACK = "rollback=yes";
    public static final String CLONE_TARGET = "target_snapshot=";
    public static final String HOST_ID = "host_id=";
    public static final String LUNS_MAPS_OLD_NAME = "old_map=";
    public static final String LUNS_MAPS_NEW_NAME = "new_map=";
    public static final String LUNS_MAPS_NAME = "map=";
    public static final String LUNS_MAPS_TYPE = "type=";
    /**
     * This is the same text as the first entry of OVERWRITE.
     */
    public static final String LUNS_MAPS_OVERRIDE = "override=";
    public static final String HOST_NAME = "host=";
    public static final String HOST_CHAP_NAME = "iscsi_chap_name=";
    public static final String HOST_CHAP_SECRET = "iscsi_chap_secret=";
    public static final String HOST_PORT_NAME = "port_name=";
    public static final String HOST_TYPE = "type=";
    public static final String GROUP_NAME = "perf_class=";
    public static final String PORT_TYPE = "port_type=";
    public static final String CLUSTER_NAME = "cluster=";
    public static final String LUN_NAME = "lun=";
    public static final String CHANGE_START_INDEX = "index=";
    public static final String CG_NAME = "cg=";
    public static final String CLONE_SET_NAME[] = {"cloneset=", "snap_group="};
    public static final String CLONE_GROUP_SERIAL = "serial=";
    public static final String CLONE_PRIORITY = "delete_priority=";
    public static final String POOL = "pool=";
    public static final String TIMEOUT_TAG = "-t=";
    public static final String STAT_START_TIME[] = {"beg=", "start_in_seconds="};
    public static final String STAT_UNIT[] = {"unit=", "resolution_unit="};
    public static final String STAT_UNIT_SAMPLES = "no_in_unit=";
    public static final String STAT_UNIT_INTERVAL = "interval=";
    public static final String STAT_SAMPLES[] = {"no=", "count="};
    public static final String MODULE_NAME[] = {"interface=", "module="};
    public static final String TARGET_NAME = "target=";
    public static final String TARGET_MAX_INITIALIZATION_RATE = "max_initialization_rate=";
    public static final String TARGET_MAX_SYNCJOB_RATE = "max_syncjob_rate=";
    public static final String TARGET_MAX_RESYNC_RATE = "max_resync_rate=";
    /**
     * These are the same names as the three tags above, without the trailing "=".
     */
    public static final String TARGET_MAX_INITIALIZATION_RATE_TAG = "max_initialization_rate";
    public static final String TARGET_MAX_SYNCJOB_RATE_TAG = "max_syncjob_rate";
    public static final String TARGET_MAX_RESYNC_RATE_TAG = "max_resync_rate";
    public static final String TARGET_PORTSET_NAME = "portset=";
    public static final String TARGET_LOCAL_NAME = "local_module=";
    public static final String TARGET_LOCAL_PORT = "local_port=";
    public static final String TARGET_LOCAL_IP = "local_ipinterface=";
    public static final String FC_PORT = "fc_port=";
    public static final String MODULE_FC_PORT = "local_fc_port=";
    public static final String MODULE_IP_INTERFACE = "ipinterface=";
    public static final String ENABLED = "enabled=";
    public static final String PORT_ROLE = "role=";
    public static final String PORT_RATE = "rate=";
    public static final String HOST_FC_PORT = "host_fc_port=";
    public static final String HOST_ISCSI_PORT = "host_iscsi_name=";
    public static final String TARGET_REMOTE_FC_PORT = "remote_fc_port=";
    public static final String TARGET_REMOTE_ISCSI_PORT = "remote_ipaddress=";
    public static final String TARGET_PROTOCOL = "protocol=";
    public static final String TARGET_ISCSI_NAME = "iscsi_name=";
    public static final String TARGET_FC_PORT = "fcaddress=";
    public static final String TARGET_ISCSI_PORT = "ipaddress=";
    public static final String TARGET_XIV = "xiv_features=";
    public static final String MIRROR_PRIMARY[] = {"local_volume=", "vol="};
    public static final String MIRROR_SECONDARY_VOL = "slave_vol=";
    public static final String MIRROR_SECONDARY_CG = "slave_cg=";
    public static final String MIRROR_TYPE = "type=";
    /**
     * This array has three entries where the other tag arrays have two, so a loop over it must not
     * assume a length of two. The last entry is the same text as MIRROR_SECONDARY_VOL.
     */
    public static final String MIRROR_SECONDARY[] = {"secondary=", "slave=", "slave_vol="};
    public static final String MIRROR_DELETE_FORCE = "force_on_secondary=";
    public static final String MIRROR_SECONDARY_POOL = "remote_pool=";
    public static final String MIRROR_CREATE_SECONDARY[] = {"create_secondary=", "create_slave="};
    public static final String MIRROR_SYNC_TYPE = "sync_type=";
    public static final String MIRROR_INIT_SYNC_RATE = "initial_sync=";
    public static final String MIRROR_RESYNC_RATE = "resync=";
    public static final String MIRROR_NEW_DESIGNATION = "new_designation=";
    public static final String MIRROR_INIT_SLAVE_SNAPSHOT = "slave_init_reference_snapshot=";
    public static final String MIRROR_RPO = "rpo=";
    public static final String MIRROR_REMOTE_RPO = "remote_rpo=";
    public static final String MIRROR_SCHEDULE = "schedule=";
    public static final String MIRROR_REMOTE_SCHEDULE = "remote_schedule=";
    public static final String MIRROR_SLAVE_NAME = "slave_name=";
	public static final String DATA_MIGRATION_UPDATE = "source_updating=";
	public static final String DATA_MIGRATION_START_AUTO = "start_migration_automatically=";
    /**
     * This is the same text as the first entry of STAT_START_TIME.
     */
    public static final String EVENT_START_INDEX = "beg=";
    public static final String EVENT_END_INDEX = "end=";
    public static final String EVENT_MAX_EVENTS = "max_events=";
    public static final String EVENT_MIN_SEVERITY = "min_severity=";
    public static final String EVENT_SEVERITY = "severity=";
    public static final String EVENT_DESCRIPTION = "description=";
    public static final String EVENT_THRESHOLD = "threshold=";
    public static final String EVENT_CODE = "code=";
    ///////////////////// END CONSTANTS XCLI INTERFACE ///////////////////////////

    public static final String OFFLINE = "offline";
    /**
     * Built from OFFLINE, this is still a compile-time constant and reads "init_type=offline".
     */
    public static final String MIRROR_INIT_TYPE_OFFLINE = "init_type=" + OFFLINE;
    public static final String XMIRROR_NAME = "xmirror=";
    public static final String XMIRROR_NEW_ROLE = "new_role=";
    /**
     * Unlike the commands at the top, these have no trailing space. The attributes below carry a
     * leading space instead, so VOLUME_TRANSFER_UPDATE_COMMAND + RETRY_ACTION gives
     * "vol_transform_update action=retry".
     */
    public static final String VOLUME_TRANSFER_CREATE_COMMAND = "vol_transform_create";
    public static final String VOLUME_TRANSFER_DELETE_COMMAND = "vol_transform_delete";
    public static final String VOLUME_TRANSFER_UPDATE_COMMAND = "vol_transform_update";
    public static final String VOLUME_DELETE_SORCE_ATT = " delete_source=";
    public static final String RETRY_ACTION = " action=retry";
    public static final String RESUME_ACTION = " action=resume";
    public static final String VOLUME_COMPRESSION_MODE = " mode=";
    /**
     * These two also end in a space, so a following tag needs no separator of its own.
     * VOLUME_COMPRESSION_MODE has no trailing space, because its value follows it directly.
     */
    public static final String VOLUME_MODE_COMPRESS = " mode=compress ";
    public static final String VOLUME_MODE_DECOMPRESS = " mode=decompress ";
    public static final String MODULE_EQUIP_IP = "module_interconnect_ip=";
    //Events
    public static final String EVENT_CODE_STORAGE_POOL_VOLUME_USAGE_INCREASED = "STORAGE_POOL_VOLUME_USAGE_INCREASED";
    public static final String EVENT_CODE_STORAGE_POOL_SNAPSHOT_USAGE_INCREASED = "STORAGE_POOL_SNAPSHOT_USAGE_INCREASED";
    //Event lists that should be shown in the manager of each user 
    public static final String EVENT_FOR_USER_AUTH_MSMS = "event";
    /**
     * This is derived from the bare name above, so "event" + "=" gives "event=", and renaming
     * EVENT_FOR_USER_AUTH_MSMS changes both.
     */
    public static final String EVENT_FOR_USER_AUTH = EVENT_FOR_USER_AUTH_MSMS+"=";
//"event1,event2,event3...."

    public static final String EVENT_CODES = "codes=";
    public static final String EVENT_ID = "event_id=";
    public static final String EVENT_PRECEDING = "all_preceding=";
    public static final String EVENT_OBJECT_TYPE = "object_type=";
    /**
     * This is the same text as DOMAIN_NAME_ATT.
     */
    public static final String EVENT_DOMAIN = "domain=";
    public static final String EVENT_OBJECT_NAME = "object_name=";
    public static final String EVENT_ALERTING = "alerting=";
    public static final String EVENT_UNCLEARED = "cleared=";
    public static final String EVENT_BEFORE = "before=";
    public static final String EVENT_AFTER = "after=";
    public static final String IP_INTERFACE_ADDRESS = "address=";
    public static final String IP6_INTERFACE_ADDRESS = "address6=";
    public static final String IP_INTERFACE_NETMASK = "netmask=";
    public static final String ACCESS_GROUP = "access_group=";
    public static final String PORT = "port=";
    public static final String PORTS = "ports=";
    public static final String MTU = "mtu=";
    public static final String DISK = "disk=";
	public static final String GATEWAY = "gateway=";
    public static final String GATEWAY_SMTP_NAME = "smtpgw=";
	/**
	 * The first entry equals GATEWAY_SMTP_NAME.
	 */
	public static final String[] GATEWAY_SMTPS_NAME = {"smtpgw=", "smtpgws="};
	public static final String GATEWAY_SMSS_NAME = "smsgws=";
	public static final String GATEWAY_SMS_NAME = "smsgw=";
	public static final String GATEWAY_ADDRESS = "address=";
	public static final String GATEWAY_FROM_ADDRESS = "from_address=";
	public static final String GATEWAY_EMAIL_SUBJECT = "subject_line=";
	public static final String GATEWAY_EMAIL_BODY = "email_body=";
    public static final String GATEWAY_ORDER = "order=";
    public static final String DESTINATION_NAME = "dest=";
    public static final String MANAGEMENT_IP = "management_ip=";
    public static final String[] DESTINATIONS_NAME = {"destinations=", "dests="};
    public static final String DESTINATION_TYPE = "type=";
    public static final String DESTINATION_SNMP = "snmp_manager=";
    public static final String DESTINATION_HEART_DAYS = "heartbeat_test_days=";
    public static final String DESTINATION_HEART_HOUR = "heartbeat_test_hour=";
	public static final String DESTINATION_GROUP = "destgroup=";
    public static final String RULE_NAME = "rule=";
    public static final String RULE_SNOOZE = "snooze_time=";
    public static final String RULE_ESCALATION_RULE = "escalation_rule=";
    public static final String RULE_ESCALATION_TIME = "escalation_time=";
	public static final String USER_ATT = "user=";
	public static final String USERS_ATT = "users=";
	public static final String USERS_PLAIN_ATT = "users";
    public static final String USER_GROUP_NAME_ATT = "user_group=";
    public static final String USER_EMAIL = "email_address=";
    public static final String USER_AREA = "area_code=";
    public static final String USER_PHONE = "number=";
    public static final String INTERNAL = "internal=";
    public static final String INTERNAL_ATT = "internal";
    public static final String COMPONENT = "component=";
    public static final String SERVICE = "service=";
    public static final String SYSTEM_ID = "system_id=";
    public static final String FRAGMENT_TAG = "fragment=";
    public static final String LAST_FRAGMENT_TAG = "last_fragment=";
    public static final String FRAGMENT_OFFSET = "offset=";
    public static final String VERSION_ATT = "version=";
    public static final String MIN_REQ_ATT = "min_req=";
    public static final String COMPONENT_ID              = "component_id=";
    public static final String COMPONENT_TYPE            = "component_type=";
    public static final String COMPONENT_STATE           = "state=";
    public static final String COMPONENT_SERVER_ADDRESS  = "server_address=";
    public static final String COMPONENT_SERVER_USER     = "server_username=";
    public static final String COMPONENT_SERVER_PASSWORD = "server_password=";
    public static final String DEVICE_IDENTIFIER         = "device_identifier=";
    public static final String MANAGEMENT_SERVER_ADDRESS = "management_server_address=";
    public static final String MANAGEMENT_SERVER_USER = "management_server_username=";
    public static final String MANAGEMENT_SERVER_PASSWORD = "management_server_password=";
    public static final String SUPPORT_CENTER_NAME = "support_center=";
    public static final String SUPPORT_CENTER_ADDRESS = "address=";
    public static final String SUPPORT_CENTER_PORT = "port=";
    public static final String SUPPORT_CENTER_PRIORITY = "priority=";
    public static final String SUPPORT_CENTER_TIMEOUT = "timeout=";
    public static final String SUPPORT_CENTER_IDLE_TIMEOUT = "idle_timeout=";
    public static final String SUPPORT_CENTER_MODULE = "module=";
    /**
     * This is the same text as PASSWORD2_TAG, and SUPPORT_CENTER_MODULE above matches the second
     * entry of MODULE_NAME.
     */
    public static final String SUPPORT_CENTER_PASSWORD = "password=";
    /**
     * These values match the positions of FC and iSCSI in HOST_TYPES_GUI and HOST_TYPES_GUI_RAW,
     * so reordering either array breaks that match. In the SDS arrays iSCSI sits at index 0, not
     * at HOST_TYPE_ISCSI.
     */
    public static final int HOST_TYPE_FC = 0;
    public static final int HOST_TYPE_ISCSI = 1;
    /**
     * Fields filled through BundleManager are not compile-time constants. The first read of any of
     * them runs the interface initializer, which fetches every localized text in this file once.
     * The text stays as fetched for the life of the class, so a later locale change does not reach
     * these fields. If any lookup throws, initialization fails with ExceptionInInitializerError,
     * and every later read of these fields fails too.
     */
    public static final String[] HOST_TYPES_GUI = {BundleManager.getInstance().getMessage(Resource.titles,"STATISTICS_FC"), BundleManager.getInstance().getMessage(Resource.titles,"STATISTICS_ISCSI")};
	public static final String[] HOST_TYPES_SDS_GUI = {BundleManager.getInstance().getMessage(Resource.titles,"STATISTICS_ISCSI") };
	public static final String[] HOST_TYPES_GUI_RAW = {"FC", "iSCSI"};
	public static final String[] HOST_TYPES_SDS_GUI_RAW = {"iSCSI"};
	/**
	 * This keeps the same order as HOST_TYPES_GUI, with the FC entry first and the IP interface
	 * entry second. The SDS variant keeps only the second entry, at index 0.
	 */
	public static final String[] TARGET_PORT_TYPES = {BundleManager.getInstance().getMessage(Resource.titles,"STATISTICS_FC"), BundleManager.getInstance().getMessage(Resource.titles,"STATISTICS_IP_IFCS")};
	public static final String[] TARGET_SDS_PORT_TYPES = {BundleManager.getInstance().getMessage(Resource.titles,"STATISTICS_IP_IFCS")};
    public static final int[] HOST_TYPES_INT = {1,2};
	public static final String INTERNAL_HOST_PREFIX = "xiv_internal_statistics_host";
	public static final String LOG_GET_FILTER = "LOG_GET_FILTER ";
	public static final String LOG_SET_FILTER = "LOG_SET_FILTER ";
	public static final String LIST_FUNCS = "LIST_FUNCS ";
	public static final String SUBMIT_FUNC = "SUBMIT_FUNC";
	public static final String CALL_FUNC = "CALL_FUNC ";
	public static final String PRINT = "print ";
	/**
	 * Each entry ends in a space, as PRINT does, so PRINT + PRINT_TYPES[0] gives "print xC " ready
	 * for an argument.
	 */
	public static final String[] PRINT_TYPES = {"xC ", "xf ", "xm ", "xn "};
	public static final String CMD_SEP_PC = "&&";
	/**
	 * The spaces around the comma are part of the separator, so splitting on "," alone would leave
	 * them on the pieces.
	 */
	public static final String CMD_SEP_ADMIN = " , ";
	public static final String FUNC_SEP_ADMIN = "(";
	public static final String SEP_IN_DATA = " ";
	/**
	 * This is the same text as QUOTE.
	 */
	public static final String START_CMD = "\"";
	/**
	 * It ends in a space so arguments can follow directly, as does CREATE_LOG_SH.
	 */
	public static final String ADMIN_MODULE = "administrator.py ";
	public static final String QUOTE = "\"";
	public static final String ADMIN_ALL = "max";
	public static final String ADMIN_SOME = "some";
	public static final String CREATE_LOG_SH = "./create_log.sh ";
	/**
	 * With "-c", sh takes the next argument as one command line, so separators and quotes inside
	 * it are interpreted by the shell, not passed through literally.
	 */
	public static final String BIN_SHELL_CMD = "/bin/sh";
	public static final String BIN_SHELL_CMD_ARG = "-c";
//////////////////////////////////////////////////////////////////

	public static final String LOG_TABLE_PRE = "LOG_";
	public static final String LOG_DB = "Logger_DB";
	/**
	 * This name starts with LOG_TABLE_PRE, so a match on that prefix also catches the template
	 * table.
	 */
	public static final String LOG_TABLE_TEMPLATE = "LOG_template";
	public static final String SERVER = "serverName";
	public static final String DB = "Storage_DB";
	public static final String HISTORY_DB = "Storage_History_DB";
	public static final String USER = "root";
	public static final String PASS = "";
	/**
	 * This is the four-letter text, not a null reference, so compare it with equals.
	 */
	public static final String NULL_REC = "null";
//////////////////////////////////////////////////////////////////
    public static final String P_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"XIV_PORTAL_TITLE");
    /**
     * It ends in ": " so the version text can follow directly.
     */
    public static final String P_ABOUT_BUILD_VER = "Server Build Version: ";
    public static final String TOOLBAR_ADD_SYSTEM = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_SYSTEM");
    public static final String TOOLBAR_ADD_SYSTEM_GROUP = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_SYSTEM_GROUP");
    public static final String TOOLBAR_ADD_HOST = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_HOST");
    public static final String TOOLBAR_ADD_CLUSTER = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_CLUSTER");
    public static final String TOOLBAR_ADD_VOLUME = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_VOLUME");
    public static final String TOOLBAR_ADD_C_G = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_C_G");
    public static final String TOOLBAR_ADD_POOL = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_POOL");
    public static final String TOOLBAR_ADD_USER = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_USER");
    public static final String TOOLBAR_CREATE_MIRROR = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CREATE_MIRROR");
    public static final String TOOLBAR_CREATE_DM = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CREATE_DM");
    public static final String TOOLBAR_EDIT_SYSTEM = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_EDIT_SYSTEM");
    public static final String TOOLBAR_DELETE_SYSTEM = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_DELETE_SYSTEM");
    public static final String TOOLBAR_CONFIGURE_SYSTEM = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CONFIGURE_SYSTEM");
    public static final String TOOLBAR_CONFIGURE_POOL_THRESHOLDS = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CONFIGURE_POOL_THRESHOLDS");
    public static final String TOOLBAR_CONFIGURE_LDAP = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CONFIGURE_LDAP");
    public static final String TOOLBAR_CONFIGURE_EMAIL = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CONFIGURE_EMAIL");
    public static final String TOOLBAR_SHUTDOWN_SYSTEM = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_SHUTDOWN_SYSTEM");
    public static final String TOOLBAR_SHOW_TARGETS = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_SHOW_TARGETS");
    public static final String TOOLBAR_VIEW_ALL_SYSTEMS = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_VIEW_ALL_SYSTEMS");
    public static final String TOOLBAR_VIEW_MIRROR_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_VIEW_MIRROR_CONNECTIVITY");
    public static final String TOOLBAR_ADD_USER_GROUP = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_USER_GROUP");
    public static final String TOOLBAR_XCLI = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_XCLI");
    public static final String TOOLBAR_SELECT_TARGET = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_SELECT_TARGET");
    public static final String TOOLBAR_ADD_TARGET = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_TARGET");
    public static final String TOOLBAR_COLLAPSE = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_COLLAPSE");
    public static final String TOOLBAR_PHASE_IN = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_PHASE_IN");
    public static final String TOOLBAR_PHASE_OUT = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_PHASE_OUT");
    public static final String TOOLBAR_ADD_PORT = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_ADD_PORT");
    public static final String TOOLBAR_LDAP_WIZARD = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_LDAP_WIZARD");
    public static final String TOOLBAR_CREATE_TARGET = BundleManager.getInstance().getMessage(Resource.buttons,"TOOLBAR_CREATE_TARGET");
    // HRL
    public static final String TOOLBAR_ADD_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_ADD_HRL_GROUP");
    public static final String TOOLBAR_RENAME_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_RENAME_HRL_GROUP");
    public static final String TOOLBAR_EDIT_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_EDIT_HRL_GROUP");
    public static final String TOOLBAR_DELETE_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_DELETE_HRL_GROUP");
    public static final String TOOLBAR_REMOVE_HOST_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_REMOVE_HOST_HRL_GROUP");
    public static final String TOOLBAR_ADD_HOST_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_ADD_HOST_HRL_GROUP");
    public static final String TOOLBAR_REMOVE_ALL_HOSTS_HRL_GROUP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_REMOVE_ALL_HOSTS_HRL_GROUP");
    public static final String TOOLBAR_HRL_GROUP_SHOW_STATISTICS = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_HRL_GROUP_SHOW_STATISTICS");
    public static final String TOOLBAR_EXPORT_TOOLTIP = BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_EXPORT_TOOLTIP");
    public static final String MENU_EXPAND = BundleManager.getInstance().getMessage(Resource.buttons, "MENU_EXPAND");
    public static final String MENU_COLLAPSE = BundleManager.getInstance().getMessage(Resource.buttons, "MENU_COLLAPSE");
    /**
     * These two are looked up in Resource.toolbars, unlike the MENU_ entries above, which come
     * from Resource.buttons.
     */
    public static final String MENU_SYSTEMS = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_SYSTEMS");
    public static final String MENU_FILE = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_FILE");

    //
    // --- MENU ---------------------------------------------------
    //
    String MENU_TOOL = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_TOOLS");
    /**
     * Each bundle lookup in this interface runs only during interface initialization, so labels
     * keep the locale in effect at that moment. If any lookup throws, the whole interface fails to
     * initialize: the first access raises ExceptionInInitializerError, and later accesses get
     * NoClassDefFoundError.
     */
    String MENU_ACTIONS = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_ACTIONS");
    String MENU_VIEW = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_VIEW");
    String MENU_HELP = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_HELP");
    //
    // --- TITLE ---------------------------------------------------
    //
    String TITLE_SELECT_TARGET = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_SELECT_TARGET");
    String TITLE_TEST = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_TEST");
    String TITLE_OVERWRITE = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_OVERWRITE");
    String TITLE_DESTINATION = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_OVERWRITE");
    String TITLE_CLONE_RESTORE_VOL = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_CLONE_RESTORE_VOL");
    String TITLE_CLONE_RESTORE_SNAP = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_CLONE_RESTORE_SNAP");
    String TITLE_CLONE_RESTORE_CG = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_CLONE_RESTORE_CG");
    /**
     * This text comes from the messages bundle, not the actions bundle used by the titles above
     * it.
     */
    String CLONE_RESTORE_CG = BundleManager.getInstance().getMessage(Resource.messages, "CLONE_RESTORE_CG");
    //
    // --- BUTTONS -------------------------------------------------
    //
    String EXIT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "EXIT_BUTTON");
    String ADD_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "ADD_BUTTON");
    String MOVE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "MOVE_BUTTON");
    String OK_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "OK_BUTTON");
    String CLOSE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CLOSE_BUTTON");
    String CLEAR_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CLEAR_BUTTON");
    String STOP_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "STOP_BUTTON");
    String SAVE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "SAVE_BUTTON");
    String LOAD_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "LOAD_BUTTON");
    String RUN_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "RUN_BUTTON");
    String CONTINUE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CONTINUE_BUTTON");
    String DETACH_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "DETACH_BUTTON");
    String ATTACH_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "ATTACH_BUTTON");
    String CONFIGURE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CONFIGURE_BUTTON");
    String BACK_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "BACK_BUTTON");
    String NEXT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "NEXT_BUTTON");
    String FINISH_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "FINISH_BUTTON");
    String CANCEL_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CANCEL_BUTTON");
    String DONE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "DONE_BUTTON");
    String CHANGE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CHANGE_BUTTON");
    String UPDATE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "UPDATE_BUTTON");
    String CREATE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CREATE_BUTTON");
    String APPLY_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "APPLY_BUTTON");
    String MAP_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "MAP_BUTTON");
    String UNMAP_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "UNMAP_BUTTON");
    String DUPLICATE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "DUPLICATE_BUTTON");
    String COLLECT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "COLLECT_BUTTON");
    String GET_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "GET_BUTTON");
    String START_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "START_BUTTON");
    String RESTART_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "RESTART_BUTTON");
    String HIDE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "HIDE_BUTTON");
    String ADVANCED_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "ADVANCED_BUTTON");
    String UPGRADE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "UPGRADE_BUTTON");
    String ABORT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "ABORT_BUTTON");
    String CONNECT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "CONNECT_BUTTON");
    String ACTIVATE_RECOVERY_KEY_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "ACTIVATE_RECOVERY_KEY_BUTTON");
    String ACTIVATE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "ACTIVATE_BUTTON");
    String OVERWRITE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "OVERWRITE_BUTTON");
    String LIMIT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "LIMIT_BUTTON");
    String EDIT = BundleManager.getInstance().getMessage(Resource.buttons, "EDIT");
    String DELETE = BundleManager.getInstance().getMessage(Resource.buttons, "DELETE");
    String UPDATE_ACCESS_CONTROL = BundleManager.getInstance().getMessage(Resource.buttons, "UPDATE_ACCESS_CONTROL");
    String ALL = BundleManager.getInstance().getMessage(Resource.buttons, "ALL");
    String PAUSE = BundleManager.getInstance().getMessage(Resource.buttons, "PAUSE");
    String RECORD = BundleManager.getInstance().getMessage(Resource.buttons, "RECORD");
    String PAUSE_OR_RECORD = BundleManager.getInstance().getMessage(Resource.buttons, "PAUSE_OR_RECORD");
    String NO_COMMANDS = BundleManager.getInstance().getMessage(Resource.buttons, "NO_COMMANDS");
    String RESTORE_FACTORY_DEFAULTS = BundleManager.getInstance().getMessage(Resource.buttons, "RESTORE_FACTORY_DEFAULTS");
    String RESTORE_FACTORY_SETTINGS = BundleManager.getInstance().getMessage(Resource.buttons, "RESTORE_FACTORY_SETTINGS");
    String BROWSE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "BROWSE");
    String SIMPLE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "SIMPLE_BUTTON");
    String SHOW_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "SHOW_BUTTON");
    String APPROVE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "APPROVE_BUTTON");
    String AUTO_DETECT = BundleManager.getInstance().getMessage(Resource.buttons, "AUTO_DETECT");
    String AUTO_DETECT_SHORT = BundleManager.getInstance().getMessage(Resource.buttons, "AUTO_DETECT_SHORT");
    String NONE_DETECTED = BundleManager.getInstance().getMessage(Resource.buttons, "NONE_DETECTED");
    String DETECT_IN_PROGRESS = BundleManager.getInstance().getMessage(Resource.buttons, "DETECT_IN_PROGRESS");
    String REVALIDATE_AND_RELOGIN = BundleManager.getInstance().getMessage(Resource.buttons, "REVALIDATE_AND_RELOGIN");
    String DISCOVER_NEW_SYSTEMS = BundleManager.getInstance().getMessage(Resource.buttons, "DISCOVER_NEW_SYSTEMS");
    /**
     * Formatted once with the fixed argument 1. The stored text keeps that value and does not
     * track any later count.
     */
    String DISCOVER_NEW_SYSTEMS_IN_PROGRESS = BundleManager.getInstance().getMessage(Resource.buttons, "DISCOVER_NEW_SYSTEMS_IN_PROGRESS", 1);
    String DIAGNOSE_FIX = BundleManager.getInstance().getMessage(Resource.buttons, "DIAGNOSE_FIX");
    String DIAGNOSE_FIX_AUTO = BundleManager.getInstance().getMessage(Resource.buttons, "DIAGNOSE_FIX_AUTO");
    String SHOW_LOG = BundleManager.getInstance().getMessage(Resource.buttons, "SHOW_LOG");
    String SERVER_UPGRADE = BundleManager.getInstance().getMessage(Resource.buttons, "SERVER_UPGRADE");
    String SERVER_SHOW_LOG = BundleManager.getInstance().getMessage(Resource.buttons, "SERVER_SHOW_LOG");
    String SHOW_EVENTS_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "SHOW_EVENTS_BUTTON");
    String TRUST_ALWAYS_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "TRUST_ALWAYS_BUTTON");
    String TRUST_ONCE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "TRUST_ONCE_BUTTON");
    String IMPORT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "IMPORT_BUTTON");
    String GENERATE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "GENERATE_BUTTON");
    String XCLI = BundleManager.getInstance().getMessage(Resource.buttons, "XCLI");
    String IPSEC = BundleManager.getInstance().getMessage(Resource.buttons, "IPSEC");
    String CIM = BundleManager.getInstance().getMessage(Resource.buttons, "CIM");
    String KMIP = BundleManager.getInstance().getMessage(Resource.buttons, "KMIP");
    String DEPLOY_SDS_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "DEPLOY_SDS_BUTTON");
    String DEPLOY_DIAG_MODE_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "DEPLOY_DIAG_MODE_BUTTON");
    String DEPLOY_NODES_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "DEPLOY_NODES_BUTTON");
    String LICENSING_SDS_GENERATE_REPORT_BUTTON = BundleManager.getInstance().getMessage(Resource.buttons, "LICENSING_SDS_GENERATE_REPORT_BUTTON");
    String EXPORT_CONFIG = BundleManager.getInstance().getMessage(Resource.buttons, "EXPORT_CONFIG");
    //
    // --- TREE ---------------------------------------------------
    //
    String TREE_2_MACHINES = DOCK_ITEMS[0][0];
    /**
     * The DOCK_ITEMS entries are indexed as [row][column]. Reordering rows or columns of
     * DOCK_ITEMS silently changes the label each of these fields holds.
     */
    String TREE_2_SYSTEM = DOCK_ITEMS[1][0];
    /**
     * This takes the category name, not a DOCK_ITEMS entry, so the text is the literal "Volumes"
     * and is not localized.
     */
    String TREE_2_VOLUMES = DOCK_CATEGORIES[3];
    String TREE_2_VOLUMES_TREE = DOCK_ITEMS[3][1];
    String TREE_2_CONSISTENCIES = DOCK_ITEMS[3][2];
    String TREE_2_CG_TREE = DOCK_ITEMS[3][3];
    /**
     * The literal "Pools" from DOCK_CATEGORIES, unlike TREE_2_POOLS on the next line, which comes
     * from DOCK_ITEMS.
     */
    String TREE_2_POOLS_2 = DOCK_CATEGORIES[2];
    String TREE_2_POOLS = DOCK_ITEMS[2][0];
    String TREE_2_VOLUMES_AND_SNAPSHOTS = DOCK_ITEMS[3][0];
    /**
     * This is the DOCK_ITEMS entry after TREE_2_POOLS in the same row, the volumes-by-pools
     * title.
     */
    String TREE_2_VOLUMES_BY_POOLS = DOCK_ITEMS[2][1];
    String TREE_2_MIRROR = DOCK_ITEMS[5][1];
    String TREE_2_DATA_MIGRATION = DOCK_ITEMS[5][2];
    String TREE_2_HOSTS = DOCK_ITEMS[4][0];
    String TREE_2_HOSTS_CONN = DOCK_ITEMS[4][1];
    String TREE_2_VOLUMES_BY_HOSTS = DOCK_ITEMS[4][5];
    String TREE_2_USERS = DOCK_ITEMS[6][0];
    String TREE_2_USERS_GROUPS = DOCK_ITEMS[6][1];
    String TREE_2_UG_ACCESS = DOCK_ITEMS[6][2];
    String TREE_2_IP_INTERFACE = DOCK_ITEMS[4][6];
    String TREE_2_LUNS_MATRIX = DOCK_ITEMS[4][3];
    String TREE_2_LUNS_MAP = DOCK_ITEMS[4][2];
    /**
     * A plain literal that does not go through the bundle, so it reads the same in every locale.
     */
    String TREE_2_MAPPING_VOLS = "Volume within Mapping";
    String TREE_2_TARGETS = DOCK_ITEMS[5][0];
    String TREE_2_EVENTS = DOCK_ITEMS[1][1];
    /**
     * These event titles come from the titles bundle, not DOCK_ITEMS, so reordering the dock does
     * not affect them.
     */
    String TREE_2_EVENTS_RDG = BundleManager.getInstance().getMessage(Resource.titles, "RDG_TITLE");
    String TREE_2_EVENTS_RULE = BundleManager.getInstance().getMessage(Resource.titles, "RULES_TITLE");
    String TREE_2_EVENTS_GATEWAY = BundleManager.getInstance().getMessage(Resource.titles, "GATEWAYS_TITLE");
    String TREE_2_EVENTS_DESTINATION = BundleManager.getInstance().getMessage(Resource.titles, "DESTINATIONS_TITLE");
    String DESTINATION_GROUP_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "DESTINATION_GROUP_TITLE");
    String SHUTDOWN_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "SHUTDOWN_TITLE");
    String SHUTDOWN_TITLE_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles, "SHUTDOWN_TITLE_PASSWORD");
    String TREE_2_STATISTICS = DOCK_ITEMS[1][2];
    /**
     * Plain literals, identical in every locale.
     */
    String TREE_2_MODULE_COMPONENTS = "Module";
    String TREE_2_SYSTEM_GROUPS = "System Groups";
    String TREE_UNGROUPED = BundleManager.getInstance().getMessage(Resource.titles, "UNGROUPED");
    /**
     * A fixed literal, not localized, so text built from it stays the same whatever the locale.
     */
    String AUTO_CREATED_GROUP = "Auto_Group_";
    /**
     * Holds TREE_2_POOLS and TREE_2_VOLUMES_BY_POOLS as separate entries. The trailing comma adds
     * no element.
     */
    String[] TREE_3_VOLUME_TITLES = {
            TREE_2_VOLUMES,
            TREE_2_CONSISTENCIES,
            TREE_2_POOLS,
            TREE_2_VOLUMES_BY_POOLS,
            TREE_2_MIRROR,
            TREE_2_DATA_MIGRATION,
            TREE_2_CG_TREE, TREE_2_VOLUMES_TREE, };
    /**
     * Both entries also appear in TREE_3_VOLUME_TITLES, so a title can match either array.
     */
    String[] TREE_3_XDRP_TITLES = {
            TREE_2_MIRROR,
            TREE_2_DATA_MIGRATION};
    String[] TREE_3_USERS_TITLES = {TREE_2_USERS, TREE_2_USERS_GROUPS, TREE_2_UG_ACCESS};
    /**
     * These arrays are positional. Callers that index them depend on the order shown, for example
     * hosts at 0 and volumes by hosts at 2.
     */
    String[] TREE_3_HOSTS_TITLES = {TREE_2_HOSTS, TREE_2_HOSTS_CONN, TREE_2_VOLUMES_BY_HOSTS};
    String[] TREE_3_EVENTS_TITLES = {TREE_2_EVENTS, TREE_2_EVENTS_DESTINATION, TREE_2_EVENTS_GATEWAY, TREE_2_EVENTS_RULE};
    String TREE_2_TABLE = "";
    String IOPS = BundleManager.getInstance().getMessage(Resource.titles, "IOPS");
    String IOPS_READ_WRITE = "";
    String IOPS_TOTAL = BundleManager.getInstance().getMessage(Resource.titles, "IOPS_TOTAL");
    //
    // --- ENUMS -----------------------------------------
    //
    String NOT_APPLICABLE = ActionConstants.NOT_APPLICABLE;
    /**
     * The untranslated key, kept as a literal so it is stable across locales. Compare stored keys
     * against this, not against NO_VALUE.
     */
    String NO_KEY = "None";
    /**
     * The display text for "none", formatted once from NO_KEY as the argument. It depends on the
     * locale, so it should only be shown, not compared against stored keys.
     */
    String NO_VALUE = BundleManager.getInstance().getMessage(Resource.enums, "NAME_AND_NONE_COMBO", NO_KEY);
    //
    // --- ACTION ------------------------------------------
    //
    String PROPERTIES_TITLE = ActionConstants.PROPERTIES;
    /**
     * Holds the same string as ActionConstants.TARGET_PROPERTIES, so equals() against either
     * constant gives the same result.
     */
    String TARGET_PROPERTIES_TITLE = ActionConstants.TARGET_PROPERTIES;
    /**
     * A fixed literal, not looked up in any bundle.
     */
    String TREE_CONTROL = "Tree Control";
    //
    // --- SERVER DOCKEDPANEL ----------------------------------
    //
    String ADD_MONITORED_SYSTEM = BundleManager.getInstance().getMessage(Resource.labels, "ADD_MONITORED_SYSTEM");
    String MONITORED_ON_SERVER = BundleManager.getInstance().getMessage(Resource.labels, "MONITORED_ON_SERVER");
    String TOP_LEVEL_VIEW = BundleManager.getInstance().getMessage(Resource.labels, "TOP_LEVEL_VIEW");
    //
    // --- ADD SYSTEM DIALOG ----------------------------------
    //
    String CM_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "CM_TITLE");
    String MERGE_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "MERGE_TITLE");
    String CM_TITLE_EDIT = BundleManager.getInstance().getMessage(Resource.titles, "CM_TITLE_EDIT");
    String CM_SELECT = BundleManager.getInstance().getMessage(Resource.titles, "CM_SELECT");
    String POOL_SELECT = BundleManager.getInstance().getMessage(Resource.titles, "POOL_SELECT");
    String CMD_SELECT = BundleManager.getInstance().getMessage(Resource.titles, "CMD_SELECT");
    String CM_NEW_SYSTEM = BundleManager.getInstance().getMessage(Resource.titles, "CM_NEW_SYSTEM");
    String CM_ADD = BundleManager.getInstance().getMessage(Resource.titles, "CM_ADD");
    String CM_IP1 = BundleManager.getInstance().getMessage(Resource.titles, "CM_IP1");
    String CM_IP2 = BundleManager.getInstance().getMessage(Resource.titles, "CM_IP2");
    String CM_IP3 = BundleManager.getInstance().getMessage(Resource.titles, "CM_IP3");
    String CM_PROXY = BundleManager.getInstance().getMessage(Resource.titles, "CM_PROXY");
    String CM_USE_PRE_DEFINE = BundleManager.getInstance().getMessage(Resource.titles, "CM_USE_PRE_DEFINE");
    /**
     * A fixed literal, not localized. It stays "undefined" in every locale, unlike CM_INIT_MSG
     * below.
     */
    String CM_INIT = "undefined";
    String CM_INIT_MSG = BundleManager.getInstance().getMessage(Resource.titles, "CM_INIT_MSG");
    String ADD_SYSTEM_ALL_ADDRESESS_SAME_SYSTEM = BundleManager.getInstance().getMessage(Resource.messages, "ADD_SYSTEM_ALL_ADDRESESS_SAME_SYSTEM");
    String ADD_SYSTEM_FAILURE = BundleManager.getInstance().getMessage(Resource.titles, "ADD_SYSTEM_FAILURE");
    String MODIFY_IP_FAILURE = BundleManager.getInstance().getMessage(Resource.titles, "MODIFY_IP_FAILURE");
    //
    // --- VOLUME SIZE ----------------------------------------
    //
    double VOLUME_ROUND_FACTOR = 0.00001;
    //
    // --- CREATE VOLUME DIALOG ----------------------------------
    //
    String CV_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_VOLUME_TITLE");
    String CV_CREATE = BundleManager.getInstance().getMessage(Resource.titles, "NUMBER_OF_VOLUMES");
    String CV_SIZE = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_SIZE");
    /**
     * Built through EnumHandler with the parameter sizeUnit set to "GB", not through a direct
     * bundle lookup. Like the others, it is formatted once when the interface initializes.
     */
    String CV_GB = new EnumHandler().getFormatedValue(new MessageParameter(Resource.messages, "SIZE_UNITS", "sizeUnit", "GB"));
    String CV_NAME = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_NAME");
    String CV_COMPRESSION = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_COMPRESSION");
    /**
     * Legend of the new (yellow) part of the size dialog's capacity bar, by dialog mode: 0 when
     * volumes are created, 1 when a pool is created, 2 when a volume or pool is resized.
     */
    String[] CV_LEGEND3 = {BundleManager.getInstance().getMessage(Resource.titles, "CV_LEGEND3_NEW_VOLUMES"),
            BundleManager.getInstance().getMessage(Resource.titles, "CV_LEGEND3_NEW_POOL"),
            BundleManager.getInstance().getMessage(Resource.titles, "CV_LEGEND3_NEW_SIZE")};
    //
    // --- CR TITLES ----------------------------------
    //
    String CR_TITLE_VOL = BundleManager.getInstance().getMessage(Resource.actions, "CR_TITLE_VOL");
    String CR_TITLE_SNAP = BundleManager.getInstance().getMessage(Resource.actions, "CR_TITLE_SNAP");
    //
    // --- EVENT RULE PROPERTIES ----------------------------------
    //
    String GATEWAY_PROPERTIES_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "GATEWAY.PROPERTIES");
    /**
     * These keys contain dots, for example "DESTINATION_GROUP.PROPERTIES". Renaming a key here
     * must match the bundle entry exactly.
     */
    String DESTINATION_GROUP_PROPERTIES_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "DESTINATION_GROUP.PROPERTIES");
    String DESTINATION_PROPERTIES_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "DESTINATION.PROPERTIES");
    String RULE_PROPERTIES_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "RULE.PROPERTIES");
    //
    // --- IDENTIFY COMPONENTS ----------------------------------
    //
    String IC_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "IDENTIFY_COMPONENT");
    String IC_COMPONENT_ID = BundleManager.getInstance().getMessage(Resource.titles, "COMPONENT_ID");
    String IC_SERVER_ADDRESS = BundleManager.getInstance().getMessage(Resource.titles, "SERVER_ADDRESS");
    String IC_SERVER_USER = BundleManager.getInstance().getMessage(Resource.titles, "SERVER_USER");
    String IC_SERVER_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles, "IC_SERVER_PASSWORD");
    //
    // --- ATTACH DISK ----------------------------------
    //
    String AD_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "ATTACH_DISK");
    String AD_MODULE = BundleManager.getInstance().getMessage(Resource.titles, "AD_MODULE");
    String AD_COMPONENT_TYPE = BundleManager.getInstance().getMessage(Resource.titles, "COMPONENT_TYPE");

	/*--------------------------------------------------------
	 | Add Dialog Constants
	 |-------------------------------------------------------- */
	public final static String AD_DEVICE_IDENTIFIER = BundleManager.getInstance().getMessage(Resource.titles,"DEVICE_IDENTIFIER");
	public final static String AD_MANAGEMENT_SERVER_ADDRESS = BundleManager.getInstance().getMessage(Resource.titles,"MANAGEMENT_SERVER_ADDRESS");
	public final static String AD_MANAGEMENT_SERVER_USER = BundleManager.getInstance().getMessage(Resource.titles,"MANAGEMENT_SERVER_USER");
	public final static String AD_MANAGEMENT_SERVER_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles,"MANAGEMENT_SERVER_PASSWORD");
    	public static final long SPINNER_LARGE_SPEED_INTERVAL = 100 ;
    	public static final int SPINNER_LARGE_SPEED_SIZE = 10;
    	public static final int SPINNER_HUGE_SPEED_CONTINUES = 15;
    	public static final int SPINNER_HUGE_SPEED_SIZE = 10;
    	/*--------------------------------------------------------
    	 | Trees Table
    	 |-------------------------------------------------------- */ 
	public static final String NAME = "GENERAL_NAME";
	public final static int treeTableColControl = 0;
	/**
	 * Evaluates to 1, the first column after the control column at 0. csNoCols takes this value.
	 */
	public final static int treeColDataToControlPointer = treeTableColControl + 1;
        public final static String[] MODULE_CO_SERVICE             = new String[] {"Data","Interface", "Remote", "Compression"};
        public final static String[] MODULE_CO_SERVICE_TRANSLATED  = new String[] {BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_DATA"),
					                                                               BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_INTERFACE"),
					                                                               BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_REMOTE")};
        /**
         * Names of the rows of a module's component list: 0 the module, 1 to 3 its services (the
         * first three MODULE_CO_SERVICE entries), 4 a PSU and 5 a fan. The PSU and fan names must
         * keep their "PSU" and "Fan" starts, which the component checks test for.
         */
        public final static String[] MODULE_NAMES                  = new String[] {"Module", MODULE_CO_SERVICE[0], MODULE_CO_SERVICE[1], MODULE_CO_SERVICE[2], "PSU", "Fan"};
        /**
         * The four columns of a module's component list (name, ID, status, role), one alignment
         * each, and the filters: 0 all components, 1 services, 2 PSUs, 3 fans.
         */
        public final static String[] MODULE_COLUMNS_FOR_LIST       = new String[] {"Name", "ID", "Status", "Role"};
        public final static int[] MODULE_COLUMNS_ALIGNMENTS        = new int[] {2, 4, 2, 2};
        public final static String[] MODULE_FILTERS                = new String[] {VALUE_ALL, "Services", "PSUs", "Fans"};
	public static final String COMPONENT_TEXT = "component";
        public final static String MODULE_TYPE_ISCSI               = "p10hw_iscsi";
        public final static String MODULE_TYPE_ISCSI_GEN3          = "g3.0_interface";
        public final static String MODULE_TYPE_SDS                 = "sds_vm_p11";
    public final static int hostsColName             = 0;
    public final static int portColName              = 0;
    // 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
    public static final String IP_INTERFACE_COLUMN_WIDTH = "ipi_cw_";
    // 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
    public static final String IP_INTERFACE_COLUMN_SORT = "ipi_s_";
    /**
     * The nine columns of the IP interfaces table, in the order of the interface rows: name,
     * type, address, netmask, gateway, MTU, module, ports and index.
     */
    public static final String[] IP_INTERFACE_COLUMNS_NAMES = new String[] {"Name", "Type", "Address", "Netmask", "Gateway", "MTU",
        "Module", "Ports", "Index"};
    public static final int[] IP_INTERFACE_COLUMNS_INDICES = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static final int[] IP_INTERFACE_EMPTY_COL_IND = new int[] {};
    public static final int[] IP_INTERFACE_VISIBLE_COL_IND = new int[] {0, 8};
    public static final int[] IP_INTERFACE_UNRESIZE_COL_IND = new int[] {8};
    public static final int[] IP_INTERFACE_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2, 2, 2, 4, 2, 2, 4};
    public static final String IP_INTERFACE_NO_GATEWAY = "0.0.0.0";
    public static final String IP_INTERFACE_TYPE_ISCSI      = "iSCSI";
    public static final String IP_INTERFACE_TYPE_MANAGEMENT = "Management";
    public static final String IP_INTERFACE_TYPE_VPN        = "VPN";
    public static final String IP_INTERFACE_TYPE_TECH       = "Laptop";
    public static final String IP_INTERFACE_TYPE_SVC        = "Maintenance";
    /*--------------------------------------------------------
     | Support Center Table
     |-------------------------------------------------------- */ 
	public final static int supportCenterColName = 0;
	/**
	 * The chain gives name 0, address 1, port 2, priority 3 and index 4. This is the same order as
	 * the keys in SUPPORT_CENTER_COLUMNS_NAMES.
	 */
	public final static int supportCenterColAddress = supportCenterColName + 1;
	public final static int supportCenterColPort = supportCenterColAddress + 1;
	public final static int supportCenterColPriority = supportCenterColPort + 1;
	public final static int supportCenterColIndex = supportCenterColPriority + 1;
	/**
	 * These are bundle keys, not resolved text. NAME is the key "GENERAL_NAME".
	 */
	public static final String[] SUPPORT_CENTER_COLUMNS_NAMES = new String[] {NAME,
		"SUPPORT_CENTER.ADDRESS", "SUPPORT_CENTER.PORT", "SUPPORT_CENTER.PRIORITY", "SUPPORT_CENTER.INDEX"};
	/**
	 * The list view puts priority first, so its order differs from the supportCenterCol indexes.
	 * Do not index this array with them.
	 */
	public static final String[] SUPPORT_CENTER_COLUMNS_FOR_LIST = new String[] {"SUPPORT_CENTER.PRIORITY", NAME, "SUPPORT_CENTER.ADDRESS"};
	/**
	 * One alignment per entry of SUPPORT_CENTER_COLUMNS_FOR_LIST, in the same order. The two
	 * arrays must keep the same length.
	 */
	public static final int[] SUPPORT_CENTER_COLUMNS_ALIGNMENTS = new int[] {0, 2, 2};
	public static final String[] SUPPORT_CENTER_FILTERS = new String[] {VALUE_ALL};
 // String constant for "All".

	/*--------------------------------------------------------
	 | HOSTS Table 
	 |-------------------------------------------------------- */
	public static final int treeHostTableNoGroupCols = treeTableColControl + 2;
 // 2= Pos', Name

	// 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
	public static final String HOST_COLUMN_WIDTH = "host_cw_";
	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String HOST_COLUMN_SORT = "host_s_";
	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String HOST_GRP_COLUMN_SORT = "host_gs_";
	public static final String TYPE_HOST    = "Host";
	public static final String TYPE_CLUSTER = "Cluster";
	// Host Interfaces Table Index Names
	public static final String[][] HOST_IF_COLUMNS_NAMES = new String[][] { { "101", "102", "103",
		"104", "105", "106", "107", "108", "109", "110", "111",
		"112" },
		{ "1:1", "1:2", "1:3", "1:1", "1:2", "1:3", "2:1", "2:2",
			"2:3", "2:1", "2:2", "2:3" } };
	/**
	 * The 23 columns of the hosts table rows that HostsCmd builds (cluster, host and port rows
	 * alike): the two control columns, name, type, port, creator, one connection column per
	 * interface module (6 to 17, headed like HOST_IF_COLUMNS_NAMES[0], which the frame swaps per
	 * phase), cluster, map, map index, user group and index. Column 18 is the text TYPE_CLUSTER.
	 */
	public static final String[] HOST_COLUMNS_NAMES = new String[] {"Tree Control", "Data -> Control", "Name", "Type", "Port", "Creator",
		HOST_IF_COLUMNS_NAMES[0][0], HOST_IF_COLUMNS_NAMES[0][1], HOST_IF_COLUMNS_NAMES[0][2], HOST_IF_COLUMNS_NAMES[0][3],
		HOST_IF_COLUMNS_NAMES[0][4], HOST_IF_COLUMNS_NAMES[0][5], HOST_IF_COLUMNS_NAMES[0][6], HOST_IF_COLUMNS_NAMES[0][7],
		HOST_IF_COLUMNS_NAMES[0][8], HOST_IF_COLUMNS_NAMES[0][9], HOST_IF_COLUMNS_NAMES[0][10], HOST_IF_COLUMNS_NAMES[0][11],
		TYPE_CLUSTER, "Map", "Map Index", "User Group", "Index"};
	public static final int[] HOST_COLUMNS_INDICES = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
	/**
	 * Like the other tables' subsets, these hold column indices: the control columns have no
	 * header, and they and the name (and index) columns stay shown and keep their widths.
	 */
	public static final int[] HOST_EMPTY_COL_IND = new int[] {0, 1};
	public static final int[] HOST_VISIBLE_COL_IND = new int[] {0, 1, 2, 22};
	public static final int[] HOST_UNRESIZE_COL_IND = new int[] {0, 1, 22};
	public static final int[] HOST_COLUMNS_ALIGNMENTS = new int[] {0, 4, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 4, 2, 4};
	public static final int mapColIndex = 0;
	public static final int mapColLuns = 1;
	public static final int mapLunsColLunIndex = 0;
	public static final int mapLunsColVolumeIndex = 1;
	// 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
	public static final String MAP_COLUMN_WIDTH = "map_cw_";
	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String MAP_COLUMN_SORT = "map_s_";
	/**
	 * The five columns of the LUN maps table, in the order of LunsMapsTableColumns.
	 */
	public static final String[] MAP_COLUMNS_NAMES = new String[] {LunsMapsTableColumns.NAME.getColumnName(),
		LunsMapsTableColumns.TYPE.getColumnName(), LunsMapsTableColumns.HOST_COUNT.getColumnName(),
		LunsMapsTableColumns.VOLUME_COUNT.getColumnName(), LunsMapsTableColumns.INDEX.getColumnName()};
	public static final int[] MAP_COLUMNS_INDICES = new int[] {0, 1, 2, 3, 4};
	public static final int[] MAP_EMPTY_COL_IND = new int[] {};
	public static final int[] MAP_VISIBLE_COL_IND = new int[] {0, 4};
	public static final int[] MAP_UNRESIZE_COL_IND = new int[] {4};
	public static final int[] MAP_COLUMNS_ALIGNMENTS = new int[] {2, 2, 4, 4, 4};
	// no. of cols, col0=Name, col1=type
	public static final int treeUserTableNoGroupCols = treeTableColControl + 2;
	/**
	 * A key is this prefix plus the column index. For column 2 it is "user_group_cw_2". This
	 * prefix does not begin with "user_cw_", so the two key sets stay apart.
	 */
	public static final String USER_GROUP_COLUMN_WIDTH = "user_group_cw_";
	/**
	 * For column 2 the key is "user_cw_2". Renaming the prefix changes every key built from it.
	 */
	public static final String USER_COLUMN_WIDTH = "user_cw_";
	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String USER_COLUMN_SORT = "user_s_";
	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String USER_GRP_COLUMN_SORT = "user_gs_";
	/**
	 * The ten columns of the users table, in the order of UsersTablesColumns; the subsets hold
	 * column indices (headerless control columns, always shown, fixed width).
	 */
	public static final String[] USER_COLUMNS_NAMES = new String[] {UsersTablesColumns.TREE_CONTROL.getColumnName(),
		UsersTablesColumns.DATA_CONTROL.getColumnName(), UsersTablesColumns.NAME.getColumnName(),
		UsersTablesColumns.CATEGORY.getColumnName(), UsersTablesColumns.GROUP.getColumnName(),
		UsersTablesColumns.PHONE.getColumnName(), UsersTablesColumns.EMAIL.getColumnName(),
		UsersTablesColumns.FULL_ACCESS.getColumnName(), UsersTablesColumns.TYPE.getColumnName(),
		UsersTablesColumns.INDEX.getColumnName()};
	public static final int[] USER_COLUMNS_INDICES = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	public static final int[] USER_EMPTY_COL_IND = new int[] {0, 1};
	public static final int[] USER_VISIBLE_COL_IND = new int[] {0, 1, 2, 8, 9};
	public static final int[] USER_UNRESIZE_COL_IND = new int[] {0, 1, 9};
	public static final int[] USER_COLUMNS_ALIGNMENTS = new int[] {0, 4, 2, 2, 2, 2, 2, 2, 2, 4};
	/*--------------------------------------------------------
	 | All Volumes Table 
	 |-------------------------------------------------------- */
	public static final int volumesColName         = 0;
        /*--------------------------------------------------------
	 | Snapshots Table 
	 |-------------------------------------------------------- */
        public static final int treeSnapshotTableNoGroupCols = treeTableColControl + 4;
        public static final int snapshotsColXDRPBarMin = 28;
        public static final int snapshotsColPoolCapBarMin = 40;
        public static final int snapshotsColPoolSnapBarMin = 35;
        // 0 - Width, Column Index -> key_val, where key = prefix + Column Index + COLUMN_WIDTH.
	public static final String SNAPSHOT_COLUMN_WIDTH = "snapshot_cw_";
        // 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String SNAPSHOT_COLUMN_SORT = "snapshot_s_";
	// 0 - Sort, Column Index -> key_val, where key = prefix + Column Index + COLUMN_SORT.
	public static final String SNAPSHOT_GRP_COLUMN_SORT = "snapshot_gs_";
	/**
	 * The 29 columns of the volumes and snapshots table, in the order of SnapsTablesColumns; the
	 * subsets hold column indices (headerless control columns, always shown, fixed width).
	 */
	public static final String[] SNAPS_COLUMNS_NAMES = new String[] {"Tree Control", "Data -> Control", "Used Capacity", "Elements",
		"Name", "Size", "Used", "Size (Blocks)", "Consumed", "Capacity", "Snapshots", "Type", "Master", "Consistency Group", "Pool",
		"Locked", "Modified", "Deletion Priority", "Created", "Creator", "Serial", "Index", "Role", "Link", "Activated", "Status",
		"Sync Type", "Remote Volume", "Remote System"};
	public static final int[] SNAPS_COLUMNS_INDICES = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
		20, 21, 22, 23, 24, 25, 26, 27, 28};
	public static final int[] SNAPS_EMPTY_COL_IND = new int[] {0, 1};
	public static final int[] SNAPS_VISIBLE_COL_IND = new int[] {0, 1, 4, 21};
	public static final int[] SNAPS_UNRESIZE_COL_IND = new int[] {0, 1, 21};
	public static final int[] SNAPS_COLUMNS_ALIGNMENTS = new int[] {0, 4, 2, 4, 2, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 0, 0, 4, 2, 2, 4, 4,
		2, 0, 0, 2, 2, 2, 2};
        public static final String SURCE_UPDATE = BundleManager.getInstance().getMessage(Resource.titles, "DM_SOURCE_UPDATING");
        /**
         * Literal text, not looked up through BundleManager, so it reads the same in every locale.
         */
        public static final String SNAPSHOT_UNSUPPORTED="The golden Snapshot option is unsupported, please check machine Version and pool type";
        /**
         * The message receives "11.4" as its argument.
         */
        public static final String SNAPSHOT_VERSION_UNSUPPORTED=BundleManager.getInstance().getMessage(Resource.messages,"VERSION_UNSUPPORTED","11.4") ;
        public static final String SNAPSHOT_TYPE_UNSUPPORTED = BundleManager.getInstance().getMessage(Resource.messages, "GOLD_THICK_UNSUPPORTED");
        public static final String XCG_SNAPSHOT_TYPE_UNSUPPORTED = BundleManager.getInstance().getMessage(Resource.messages, "XCG_GOLD_THICK_UNSUPPORTED");
        public static final String SNAPSHOT_GOLD_CHANGE_TO_THICK_UNSUPPORTED=BundleManager.getInstance().getMessage(Resource.messages, "UNSUPPORTED_THICK_CHANGE");
        public static final String SNAPS_COL_REMOTE_LUN =BundleManager.getInstance().getMessage(Resource.titles,"DM_REMOTE_LUN");
        /*--------------------------------------------------------
	 | LUN Maps Table 
	 |-------------------------------------------------------- */
        public static final String[][] VOLUME_MAPPINGS_COLUMNS_FOR_LIST = new String[][]{new String[]{"LUN_MAPPING.LUN", "LUN_MAPPING.LUNMap"},
		new String[]{"LUN_MAPPING.LUN", "LUN_MAPPING.Host", "LUN_MAPPING.Cluster"}};
	/**
	 * Row i holds the alignments for row i of VOLUME_MAPPINGS_COLUMNS_FOR_LIST. Row 0 has two
	 * entries and row 1 has three, and each row's length must match the column row it belongs to.
	 */
	public static final int[][] VOLUME_MAPPINGS_COLUMNS_ALIGNMENTS = new int[][]{new int[]{4, 2},
		new int[]{4, 2, 2}};
        /**
         * Row i is the filter for the view in row i of VOLUME_MAPPINGS_COLUMNS_FOR_LIST. This is
         * literal text, so it reads the same in every locale.
         */
        public static final String[][] VOLUME_MAPPINGS_FILTERS = new String[][] {{"Mapped in LUN Maps"}, {"Mapped in Hosts/Clusters"}};
        /*--------------------------------------------------------
	 | Aliases Table 
	 |-------------------------------------------------------- */
        public static final String[] VOLUME_ALU_BINDINGS_COLUMNS_FOR_LIST = new String[] {"ALU_BINDINGS.VOLUME", "ALU_BINDINGS.ALU", "ALU_BINDINGS.LUN", "ALU_BINDINGS.HOST"};
        /**
         * One alignment per entry of VOLUME_ALU_BINDINGS_COLUMNS_FOR_LIST: volume, ALU, LUN and
         * host.
         */
        public static final int[] VOLUME_ALU_BINDINGS_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2, 2};
	public static final String ALU_TAG = "alu";
        public static final String SLU_LUN_TAG = "slu_lun";
        public static final String VOL_BIND_COMMAND = "vol_bind";
	public final static int ALU_COLUMN_WIDTH = 60;
	public final static int LUN_COLUMN_WIDTH = 60;
	/*--------------------------------------------------------
	 | multi_command
	 |-------------------------------------------------------- */
	public static final int MULTI_COMMAND_GET_CHANGES_COUNT = 50;
	/*--------------------------------------------------------
	 | Tooltips string
	 |-------------------------------------------------------- */
	public static final String TT_LOCKED_TOOLTIP   = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_LOCKED_TOOLTIP");
	public static final String TT_MODIFIED_TOOLTIP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_MODIFIED_TOOLTIP");
	public static final String TT_CONNECTED_INTERFACE  = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_CONNECTED_INTERFACE");
	public static final String TT_CONNECTED_PORTS      = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_CONNECTED_PORTS");
	public static final String TT_SEVERITY_HEADER_TOOLTIP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_SEVERITY_HEADER_TOOLTIP");
	public static final String TT_ALERTING_HEADER_TOOLTIP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_ALERTING_HEADER_TOOLTIP");
	public static final String TT_EVENT_ALERTING = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_EVENT_ALERTING");
	public static final String TT_EVENT_CLEARED =  BundleManager.getInstance().getMessage(Resource.tooltips,"TT_EVENT_CLEARED");
	public static final String TT_CAPS_LOCK_ON = BundleManager.getInstance().getMessage(Resource.messages,"CAPS_LOCK_ON");
	public static final String TT_RENAME_NAMES_EQUALS = BundleManager.getInstance().getMessage(Resource.messages,"RENAME_ERROR");
	public static final String TT_DONT_SHOW_TIP                    = BundleManager.getInstance().getMessage(Resource.titles,"TT_DONT_SHOW_TIP");
	public static final String TT_PRIMARY = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_PRIMARY");
	public static final String TT_SECONDARY = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_SECONDARY");
	public static final String TT_UP = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_UP");
	public static final String TT_DOWN = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_DOWN");
	public static final String TT_ACTIVE = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_ACTIVE");
	public static final String TT_INACTIVE = BundleManager.getInstance().getMessage(Resource.tooltips,"TT_INACTIVE");
	public static final String INACTIVE = BundleManager.getInstance().getMessage(Resource.messages,"INACTIVE");
	public static final String TT_PMR_INVALID = BundleManager.getInstance().getMessage(Resource.messages,"INVALID_PMR");
	public static final String STANDBY = BundleManager.getInstance().getMessage(Resource.messages,"STANDBY");
	// clones post constrants
	public static final String CLONE_POST = ".snapshot_";
	/**
	 * Like CLONE_POST and MIRROR_SNAP_SUFFIX, this starts with "." and ends with "_", so a suffix
	 * and a following value join without another separator.
	 */
	public static final String CLONE_SET_POST = ".snap_group_";
	/**
	 * Display words for messages, by version like the command names: index 0 is the older
	 * clone wording, index 1 the snapshot wording. CLONE_STRING_L is the lower-case form for use
	 * inside a sentence.
	 */
	public static final String[] CLONE_STRING = {"Clone", "Snapshot"};
	public static final String[] CLONE_STRING_L = {"clone", "snapshot"};
	public static final String[] CLONE_SET_STRING = {"Clone Set", "Snapshots Group"};
	public static final String MIRROR_SNAP_SUFFIX = ".mirror_snapshot_";
	// volume mapped to post constraints
	public static final String VOL_MAPPED_TO_HOST_PRE = "VolMappedToHost-";
	/**
	 * "VolMappedToHost-" is not a prefix of this string, because the hyphen falls at a different
	 * position. A startsWith test for the host form does not match the in-cluster form.
	 */
	public static final String VOL_MAPPED_TO_HOST_IN_CLUSTER_PRE = "VolMappedToHostInCluster-";
	public static final String VOL_MAPPED_TO_CLUSTER_PRE = "VolMappedToCluster-";
	/*--------------------------------------------------------
	 | CG Tree
	 |-------------------------------------------------------- */ 
	public static final int cgColName          = 0;
    	/*--------------------------------------------------------
    	 | CG Syncronization
    	 |-------------------------------------------------------- */ 
    	public static final int csNoCols = treeColDataToControlPointer;
    	/**
    	 * The name column shares index 0 with the tree control column, so csNoCols counts only one
    	 * column.
    	 */
    	public static final int csColName = treeTableColControl;
	/**
	 * The same string as TREE_2_CG_TREE, taken from the dock items rather than looked up
	 * separately.
	 */
	public final static String CS_TREE = TREE_2_CG_TREE;
	public final static String CS_TREE_CLONES = BundleManager.getInstance().getMessage(Resource.titles,"CS_TREE_CLONES");
	public final static String CS_TREE_SHARE = BundleManager.getInstance().getMessage(Resource.titles,"CS_TREE_SHARE");
	/**
	 * The same string as TREE_2_VOLUMES_TREE, taken from the dock items rather than looked up
	 * separately.
	 */
	public static final String CL_TREE = TREE_2_VOLUMES_TREE;
	public static final String CL_TREE_SHARE = BundleManager.getInstance().getMessage(Resource.titles, "CL_TREE_SHARE");
	/**
	 * Row 0 names the two columns of the shared-data table of the snapshot trees (a label and its
	 * value), row 1 the single column of the snapshots list beside it.
	 */
	public final static String[][] CS_TREE_COLUMNS_NAMES = new String[][] {{"Name", "Value"}, {CS_TREE_CLONES}};
	/**
	 * Column settings of the shared-data table (row 0 of CS_TREE_COLUMNS_NAMES). Its header is
	 * hidden, so no column needs an empty header; the label column is right aligned (4) and the
	 * value left aligned (2).
	 */
	public static final int[] CL_TREE_COLUMNS_INDICES = new int[] {0, 1};
	public static final int[] CL_TREE_EMPTY_COL_IND = new int[] {};
	public static final int[] CL_TREE_VISIBLE_COL_IND = new int[] {0, 1};
	public static final int[] CL_TREE_UNRESIZE_COL_IND = new int[] {0};
	public static final int[] CL_TREE_COLUMNS_ALIGNMENTS = new int[] {4, 2};
	/*--------------------------------------------------------
	 | Pools Tree
	 |-------------------------------------------------------- */ 
	public static final int poolColName       = 0;
	/*--------------------------------------------------------
	 | Events Table
	 |-------------------------------------------------------- */
	/**
	 * The nine columns of the events table: the alerting and severity images, date, description,
	 * troubleshooting, cleared ("yes"/"no"), user, the event index (an Integer) and code. The
	 * two image columns have no header text.
	 */
	public static final String[] EVENT_COLUMNS_NAMES = new String[] {"Alerting", "Severity", "Date", "Description", "Troubleshooting",
		"Cleared", "User", "Index", "Code"};
	public static final int[] EVENT_COLUMNS_INDICES = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
	public static final int[] EVENT_EMPTY_COL_IND = new int[] {0, 1};
	public static final int[] EVENT_VISIBLE_COL_IND = new int[] {0, 1, 2};
	public static final int[] EVENT_UNRESIZE_COL_IND = new int[] {0, 1};
	public static final int[] EVENT_COLUMNS_ALIGNMENTS = new int[] {0, 0, 2, 2, 2, 0, 2, 4, 4};
	/*--------------------------------------------------------
	 | Rules Table
	 |-------------------------------------------------------- */
	public static final int ruleColName             = 0;
	public static final int ruleColMinSeverity      = ruleColName + 1;
	public static final int ruleColEventCode        = ruleColMinSeverity + 1;
	public static final int ruleColDestinations     = ruleColEventCode + 1;
	public static final int ruleColEscalationRule   = ruleColDestinations + 1;
	public static final int ruleColEscalationTime   = ruleColEscalationRule + 1;
	public static final int ruleColSnoozeTime       = ruleColEscalationTime + 1;
	public static final int ruleColIndex            = ruleColSnoozeTime + 1;
       	public static final int ruleDomains             = ruleColIndex + 1;
	/**
	 * Entry i is the title for ruleCol index i. The chain gives ruleColName 0 through ruleDomains
	 * 8, so the nine titles must stay in this order, and a new rule column needs both an index and
	 * a title.
	 */
	public static final String[] RULE_COLUMNS_NAMES = new String[] {BundleManager.getInstance().getMessage((Resource.columnsNames),NAME)
		,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.MIN_SEVERITY")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.EVENT_CODE")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.DESTINATION")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.ESCALATION_RULE")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.ESCALATION_TIME")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.SNOOZE_TIME")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.INDEX")
        ,BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.DOMAINS")};
	/**
	 * The first entry is the key NAME itself, while the second is text already resolved through
	 * BundleManager. RULE_COLUMNS_ALIGNMENTS gives one alignment to each.
	 */
	public static final String[] RULE_COLUMNS_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.FILTER")};
        	public static final int[] RULE_COLUMNS_ALIGNMENTS = new int[] {2, 2};
        /**
         * Adds the domain title to the two list columns. RULE_COLUMNS_WITH_DOMAIN_ALIGNMENTS must
         * have three entries to match.
         */
        public static final String[] RULE_COLUMNS_WITH_DOMAIN_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(( Resource.columnsNames),"RULES.FILTER"), BundleManager.getInstance().getMessage(( Resource.columnsNames),"DOMAIN_NAME")};
        /**
         * Three alignments for the name, filter and domain columns.
         */
        public static final int[] RULE_COLUMNS_WITH_DOMAIN_ALIGNMENTS = new int[] {2, 2, 2};
        public static final String[] RULE_FILTERS = new String[] {"all", "Alerting"};
	/*--------------------------------------------------------
	 | Gateways Table
	 |-------------------------------------------------------- */ 
	public static final int gatewayColName                = 0;
	/**
	 * Derived from gatewayColName, so address is 1 and priority is 2. These match the first three
	 * entries of GATEWAY_COLUMNS_NAMES.
	 */
	public static final int gatewayColAddress             = gatewayColName + 1;
	public static final int gatewayColPriority            = gatewayColAddress + 1;
    	/**
    	 * Subject, body and gateways are 4, 5 and 6, the positions of GATEWAYS.SUBJECT,
    	 * GATEWAYS.BODY and GATEWAYS.GATEWAY in GATEWAY_COLUMNS_NAMES. Position 3, GATEWAYS.EMAIL,
    	 * has no index constant here.
    	 */
    	public static final int gatewaySMSColSubject          = 4;
    	public static final int gatewaySMSColBody             = 5;
    	public static final int gatewaySMSColGateways         = 6;
        public static final int SMTP_GW                       = 0;
        public static final int SMS_GW                        = 1;
	/**
	 * Follows the two gateway kinds, SMTP_GW 0 and SMS_GW 1.
	 */
	public static final int ALL_GW                        = 2;
	public static final String[] GATEWAY_COLUMNS_NAMES =new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,NAME), BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.ADDRESS"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.PRIORITY"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.EMAIL"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.SUBJECT"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.BODY"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"GATEWAYS.GATEWAY")};
	/**
	 * Built from the first two titles, name and address, so it must stay declared after
	 * GATEWAY_COLUMNS_NAMES.
	 */
	public static final String[] GATEWAY_COLUMNS_FOR_LIST = new String[] {GATEWAY_COLUMNS_NAMES[0], GATEWAY_COLUMNS_NAMES[1]};
	public static final int[]    GATEWAY_COLUMNS_ALIGNMENTS = new int[] {2, 2};
	/**
	 * Position 0 is SMTP_GW and position 1 is SMS_GW. ALL_GW (2) has no entry here.
	 */
	public static final String[] GATEWAY_FILTERS = new String[] {"SMTP", "SMS"};
	public static final String   CONFIRM_GATEWAYS_DELETE_TILTE = BundleManager.getInstance().getMessage(Resource.titles, "CONFIRM_GATEWAYS_DELETE_TILTE");
    /*--------------------------------------------------------
     | LDAP Servers Table
     |-------------------------------------------------------- */
	public static final String[] LDAP_SERVERS_COLUMNS_FOR_LIST = new String[] {"LDAP.FQDN", "LDAP.ADDRESS"};
	/**
	 * One alignment each for the FQDN and address columns.
	 */
	public static final int[] LDAP_SERVERS_COLUMNS_ALIGNMENTS = new int[] {2, 0};
    /*--------------------------------------------------------
     | IPSEC Servers Table
     |-------------------------------------------------------- */
    public static final int[] IPSEC_COLUMNS_ALIGNMENTS = new int[] {2, 0, 0, 0, 0, 0};
	/*--------------------------------------------------------
	 | Destinations table
	 |-------------------------------------------------------- */
	public static final int PRIORITY_COLUMN_WIDTH = 60;
	public static final int destinationColName                   = 0;
	public static final int destinationColType                   = 1;
	/**
	 * Each index adds one to the previous one. Address is 2, phone 3, SNMP 4, area code 5,
	 * gateways 6, user 7 and index 8. Inserting a column in the chain shifts every index after it.
	 */
	public static final int destinationColAddress                = destinationColType + 1;
	public static final int destinationColPhone                  = destinationColAddress + 1;
	public static final int destinationColSNMP                   = destinationColPhone + 1;
	public static final int destinationColAreaCode               = destinationColSNMP + 1;
	public static final int destinationColGateways               = destinationColAreaCode + 1;
	public static final int destinationColUser                   = destinationColGateways + 1;
	public static final int destinationColIndex                  = destinationColUser + 1;
	public static final int SNMP                                 = 1;
	public static final int EMAIL                                = 2;
	public static final int SMS                                  = 3;
	public static final String[] DESTINATION_COLUMNS_NAMES =
			new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,NAME), BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.TYPE"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.ADDRESS"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.NUMBER"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.SNMP"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.AREA_CODE"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.GATEWAYS"),
                         BundleManager.getInstance().getMessage(Resource.columnsNames, "DESTINATIONS.HEARTBEAT"),
                         BundleManager.getInstance().getMessage(Resource.columnsNames, "DESTINATIONS.HEARTBEAT_HOUR"), 
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.INDEX")};
	/**
	 * Same shape as the rule list: the NAME key, then resolved text.
	 * DESTINATION_COLUMNS_ALIGNMENTS has one entry per column.
	 */
	public static final String[] DESTINATION_COLUMNS_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.DESTINATION")};
	public static final int[] DESTINATION_COLUMNS_ALIGNMENTS = new int[] {2, 2};
	public static final String[] DESTINATION_COLUMNS_WITH_DOMAIN_FOR_LIST = new String[] {NAME, BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS.DESTINATION"), BundleManager.getInstance().getMessage(Resource.columnsNames,"DOMAIN_NAME")};
	/**
	 * Three alignments for the name, destination and domain columns.
	 */
	public static final int[] DESTINATION_COLUMNS_WITH_DOMAIN_ALIGNMENTS = new int[] {2, 2, 2};
	/**
	 * The same text as DESTINATION_FILTERS[2], which holds the EMAIL code 2.
	 */
	public static final String EMAIL_STRING = "EMAIL";
	/**
	 * Positions 1 to 3 match the SNMP, EMAIL and SMS codes (1, 2 and 3), and position 0 covers all
	 * three. Keep this order if the codes change, or add a code for any new entry.
	 */
	public static final String[] DESTINATION_FILTERS = new String[] {"All (SNMP,EMAIL,SMS)", "SNMP", "EMAIL", "SMS"};
	/*--------------------------------------------------------
	 | Destination Group table
	 |-------------------------------------------------------- */
	public static final int destinationGrpColName                   = 0;
	public static final int destinationGrpColDestinations           = destinationGrpColName + 1;
	/**
	 * The third title is DESTINATION_COLUMNS_NAMES[9], the DESTINATIONS.INDEX title. Adding or
	 * removing a title in that array moves which text appears here. The first two titles line up
	 * with destinationGrpColName 0 and destinationGrpColDestinations 1.
	 */
	public static final String[] DESTINATION_GROUPS_COLUMNS_NAMES =
			new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,NAME), DESTINATION_COLUMNS_FOR_LIST[1], 
			DESTINATION_COLUMNS_NAMES[9] };
	public static final String[] GROUPS_COLUMNS_FOR_LIST = new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS_GROUP.NAME")};
	public static final int[] GROUPS_COLUMNS_ALIGNMENTS  = new int[] {2};
        public static final String[] GROUPS_COLUMNS_WITH_DOMAIN_FOR_LIST = new String[] {BundleManager.getInstance().getMessage(Resource.columnsNames,"DESTINATIONS_GROUP.NAME"), BundleManager.getInstance().getMessage(Resource.columnsNames,"DOMAIN_NAME")};
	/**
	 * Two alignments for the group name and domain columns.
	 */
	public static final int[] GROUPS_COLUMNS_WITH_DOMAIN_ALIGNMENTS  = new int[] {2, 2};
    	public static final String MAPPING_LUN_MODE         = "mapping_mode";
    	public static final String LM_VOLUMES               = "Volumes";
	public static final String LM_LUNS                  = BundleManager.getInstance().getMessage(Resource.labels,"LUNS");
	public static final String[] MAP_PROPERTIES_COLUMNS_FOR_LIST = new String[] {BundleManager.getInstance().getMessage(Resource.titles, "LUNS.LUN"), BundleManager.getInstance().getMessage(Resource.titles, "LUNS.VOLUME")};
	/**
	 * One alignment each for the LUN and volume columns of MAP_PROPERTIES_COLUMNS_FOR_LIST.
	 */
	public static final int[] MAP_PROPERTIES_COLUMNS_ALIGNMENTS = new int[] {4, 2};
	public static final String[] MAP_PROPERTIES_FILTERS = new String[] {BundleManager.getInstance().getMessage(Resource.titles, "LUNS.MAPPED_VOLS")};
	/*--------------------------------------------------------
	 | Targets Table
	 |-------------------------------------------------------- */
	public static final int targetColName                         = 1;
	public static final int targetColProtocol                     = 3;
	public static final int targetColType                         = 4;
	public static final String[] TARGET_TYPES =
			new String[] {"Mirroring", "Data Migration"};
	/**
	 * Entry i is the display text for TARGET_TYPES[i], which is passed to the lookup as its
	 * argument. Both arrays must keep the same order and length.
	 */
	public static final String[] DISPLAY_TARGET_TYPES =
    			new String[] {BundleManager.getInstance().getMessage(Resource.enums,"TARGET_TYPE_COMBO", TARGET_TYPES[0]),
					      BundleManager.getInstance().getMessage(Resource.enums,"TARGET_TYPE_COMBO", TARGET_TYPES[1])};
	/*--------------------------------------------------------
	 | Target Ports Table
	 |-------------------------------------------------------- */
	public static final int targetPortColFCAddr                   = 2;
	public static final int targetPortColSCSIAddr                 = 3;
	/*--------------------------------------------------------
	 | Initiator Ports Table
	 |-------------------------------------------------------- */
	public final static String CS_ISCSI_NAME = BundleManager.getInstance().getMessage(Resource.titles, "ISCSI_NAME");
	/*--------------------------------------------------------
	 | KSMs Table
	 |-------------------------------------------------------- */
	public static final String[] KSM_COLUMNS_FOR_LIST = new String[] {NAME,
		 BundleManager.getInstance().getMessage(Resource.columnsNames,"SECURITY.KSM.ADDRESS"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"SECURITY.KSM.MASTER"),
			 BundleManager.getInstance().getMessage(Resource.columnsNames,"SECURITY.KSM.ACCESSIBLE")};
	/**
	 * One alignment per entry of KSM_COLUMNS_FOR_LIST, so both arrays keep four entries.
	 */
	public static final int[] KSM_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2, 2};
	/*--------------------------------------------------------
	 | IP Access Groups Table
	 |-------------------------------------------------------- */
	public static final String[] IP_ACCESS_GROUP_COLUMNS_FOR_LIST = new String[] {NAME, 
		BundleManager.getInstance().getMessage(Resource.columnsNames,
					BundleManager.getInstance().getMessage(Resource.columnsNames,"IP_ACCESS_GROUP_ADRESSES")
					), 
					BundleManager.getInstance().getMessage(Resource.columnsNames,
							BundleManager.getInstance().getMessage(Resource.columnsNames,"IP_INTERFACES")
							)};
	/**
	 * One alignment per entry of IP_ACCESS_GROUP_COLUMNS_FOR_LIST, so both arrays keep three
	 * entries.
	 */
	public static final int[] IP_ACCESS_GROUP_COLUMNS_ALIGNMENTS = new int[] {2, 2, 2};
	/*--------------------------------------------------------
	 | Wizards
	 |-------------------------------------------------------- */
	  public static final int WIZARD_EVENT_CONF_STEPS             = 5;
	    public static final int WIZARD_RULE_NO_STEPS                = 10;
		public static final int WIZARD_DESTINATION_NO_STEPS         = 13;
		public static final int WIZARD_GATEWAY_NO_STEPS             = 11;
		public static final int WIZARD_LDAP_NO_STEPS                = 10;
	/*--------------------------------------------------------
	 | Customize Columns Dialog
	 |-------------------------------------------------------- */
	public static final String CC_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "CUSTOMIZE_COLUMNS");
	/**
	 * Together with maxVisibleColumnWidth, this bounds a visible column width to the range 15 to
	 * 2000.
	 */
	public static final int minVisibleColumnWidth = 15;
	public static final int maxVisibleColumnWidth = 2000;
        public static final int TREE_CONTROL_COLUMN_FIXED_WIDTH     = 37;
        public static final int TABLE_ICON_COLUMN_FIXED_WIDTH     = 33;
	public static final int minComponentWidth = 10;
	public static final int maxComponentWidth = 32767;
 // Short.MAX_VALUE
	public static final int preferedVisibleHostConnColWidth = 133;
	/*--------------------------------------------------------
	 | Dock
	 |-------------------------------------------------------- */
	public final static String C_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "MANAGEMENT");
    	public static final String C_DOCK                = BundleManager.getInstance().getMessage(Resource.titles, "DOCK_MAGNIFICATION");

    ///////////////////////////////////////////////////////////////////////////////////
    // Config
    public static final String[] C_DOCK_VALUES = {"None", "Small", "Medium", "Large"};
    /**
     * Like the other *_VALUES literal arrays, these are fixed strings, not BundleManager lookups.
     * They read the same in every interface language, unlike C_TOOLBAR_VALUES.
     */
    public static final String[] C_GUI_MODE_VALUES = {"Low", "High"};
    /**
     * C_UTILIZATION_VALUES below is a fixed literal pair, so the title is localized but its
     * choices are not.
     */
    public static final String C_UTILIZATION = BundleManager.getInstance().getMessage(Resource.titles, "CAPACITY_UTILIZATION");
    public static final String[] C_UTILIZATION_VALUES = {"Hard Capacity", "Soft Capacity"};
    public static final String C_TOOLBAR = BundleManager.getInstance().getMessage(Resource.titles, "TOOLBARS");
    /**
     * Every entry uses the same TOOLBAR_COMBO key and differs only in the extra argument. The
     * array order is Auto, then Icons with Text, then Icons only.
     */
    public static final String[] C_TOOLBAR_VALUES = {
            BundleManager.getInstance().getMessage(Resource.enums, "TOOLBAR_COMBO", "Auto"),
            BundleManager.getInstance().getMessage(Resource.enums, "TOOLBAR_COMBO", "Icons with Text"),
            BundleManager.getInstance().getMessage(Resource.enums, "TOOLBAR_COMBO", "Icons only")};
    // Pool Percentage / Usage
    public static final String C_POOL_USED = BundleManager.getInstance().getMessage(Resource.titles, "POOL_USAGE");
    /**
     * This has two entries, "Percentage" at index 0 and "Size (GB)" at index 1. They are fixed
     * literals, unlike the C_POOL_USED title above.
     */
    public static final String[] C_POOL_USED_VALUES = {"Percentage", "Size (GB)"};
    public static final String C_SHOW_TIPS = BundleManager.getInstance().getMessage(Resource.titles, "SHOW_TIPS");
    /**
     * Index 0 is "Yes" and index 1 is "No". C_SHOW_EXTERNALLY_MANAGED_VALUES uses the same order.
     */
    public static final String[] C_SHOW_TIPS_VALUES = {"Yes", "No"};
    public static final String C_SHOW_EXTERNALLY_MANAGED = BundleManager.getInstance().getMessage(Resource.titles, "SHOW_EXTERNALLY_MANAGED");
    public static final String[] C_SHOW_EXTERNALLY_MANAGED_VALUES = {"Yes", "No"};
    public static final String C_SHOW_EMPTY_RACKS = BundleManager.getInstance().getMessage(Resource.titles, "FULL_RACK_VIEW");
    public static final String C_LOG_FOLDER_SIZE = BundleManager.getInstance().getMessage(Resource.titles, "LOG_FOLDER_SIZE");
    public static final String C_GUI_MODE = BundleManager.getInstance().getMessage(Resource.titles, "GUI_MODE");
    public static final String C_DYNAMIC_POPUPS = BundleManager.getInstance().getMessage(Resource.titles, "DYNAMIC_MENUS");
    public static final String C_PINNED_ITEMS = BundleManager.getInstance().getMessage(Resource.titles, "PINNED_MENU_ITEMS");
    public static final String C_VOL_SERIAL_BASE = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_SERIAL");
    public static final String SESSION_TIMEOUT_LABEL = BundleManager.getInstance().getMessage(Resource.titles, "SESSION_TIMEOUT_LABEL");
    public static final String C_ELEMENTS_ON_SCREEN = BundleManager.getInstance().getMessage(Resource.titles, "MAXIMUM_ELEMENTS_IN_VIEW");
    public static final String C_IFC_LANGUAGE = BundleManager.getInstance().getMessage(Resource.titles, "LANGUAGE");
    public static final String C_TIMEZONE = BundleManager.getInstance().getMessage(Resource.titles, "TIMEZONE_TITLE");
    public static final String C_TIME_FORMAT = BundleManager.getInstance().getMessage(Resource.titles, "C_TIME_FORMAT");
    // Security
    // User Details Dialog
    public static final String US_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "US_TITLE");
    public static final String US_NAME = BundleManager.getInstance().getMessage(Resource.titles, "US_NAME");
    public static final String US_DOMAIN = BundleManager.getInstance().getMessage(Resource.titles, "US_DOMAIN");
    public static final String US_CATEGORY = BundleManager.getInstance().getMessage(Resource.titles, "US_CATEGORY");
    public static final String US_UG = BundleManager.getInstance().getMessage(Resource.titles, "US_UG");
    public static final String US_EMAIL = BundleManager.getInstance().getMessage(Resource.titles, "US_EMAIL");
    public static final String US_PHONE = BundleManager.getInstance().getMessage(Resource.titles, "US_PHONE");
    // User Group Details Dialog
    public static final String UG_NAME = BundleManager.getInstance().getMessage(Resource.titles, "UG_NAME");
    public static final String UG_ROLE = BundleManager.getInstance().getMessage(Resource.titles, "UG_ROLE");
    public static final String UG_TITLE_ADD = BundleManager.getInstance().getMessage(Resource.titles, "UG_TITLE_ADD");
    public static final String UG_TITLE_EDIT = BundleManager.getInstance().getMessage(Resource.titles, "UG_TITLE_EDIT");
    // User Details Dialog
    public static final String USE_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "USE_TITLE");
    public static final String USE_ACCESS = BundleManager.getInstance().getMessage(Resource.titles, "USE_ACCESS");
    // IpInterface Dialog
    public static final String IE_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_UPDATE");
    public static final String II_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_DEFINE");
    /**
     * This uses the same "HOSTS.NAME" key as CI_NAME, so editing that resource entry changes both
     * dialogs.
     */
    public static final String II_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.NAME");
    public static final String II_ADDRESS = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_ADDRESS");
    public static final String II_NETMASK = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_NETMASK");
    public static final String II_GATEWAY = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_GATEWAY");
    public static final String II_MTU = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_MTU");
    public static final String II_IP_ACCESS_GROUP = BundleManager.getInstance().getMessage(Resource.titles, "IP_ACCESS_GROUP");
    public static final String II_MODULE = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_MODULE");
    public static final String II_NODE = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_NODE");
    public static final String II_PORTS = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_PORT_NUMBER");
    // FCP port settings dialog
    public static final String CFCP_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "PORT_SETTINGS.TITLE");
    public static final String CFCP_PORT = BundleManager.getInstance().getMessage(Resource.titles, "PORT_SETTINGS.PORT");
    public static final String CFCP_ENABLED = BundleManager.getInstance().getMessage(Resource.titles, "PORT_SETTINGS.ENABLED");
    public static final String CFCP_ROLE = BundleManager.getInstance().getMessage(Resource.titles, "PORT_SETTINGS.ROLE");
    public static final String CFCP_RATE = BundleManager.getInstance().getMessage(Resource.titles, "PORT_SETTINGS.RATE");
    // Management and VPN interface update dialog
    public static final String ME_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.TITLE_MANAGEMENT");
    public static final String VP_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.TITLE_VPN");
    /**
     * This is read from Resource.labels, while the neighbouring dialog titles come from
     * Resource.titles.
     */
    public static final String ALL_MODULES_CONFIG_WARN = BundleManager.getInstance().getMessage(Resource.labels, "UPDATE_IP.ALL_MODULES_CONFIG_WARN");
    /**
     * Each entry formats the same key with a 1-based argument, so array index i is built with i +
     * 1. For example, ME_ADDRESS[0] uses 1 and ME_ADDRESS[2] uses 3.
     */
    public static final String[] ME_ADDRESS = {
            BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.ADDRESS", 1),
            BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.ADDRESS", 2),
            BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.ADDRESS", 3)
    };
    /**
     * This follows the same indexing as ME_ADDRESS: index 0 is built with argument 1, up to index
     * 2 with argument 3.
     */
    public static final String[] ME_ADDRESS6 = {
            BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.ADDRESS6", 1),
            BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.ADDRESS6", 2),
            BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.ADDRESS6", 3)
    };
    /**
     * These four reuse the IP interface dialog texts, so changing II_NETMASK, II_GATEWAY, II_MTU
     * or II_IP_ACCESS_GROUP also changes the management and VPN dialog labels. The II_* fields
     * must stay declared above.
     */
    public static final String ME_NETMASK = II_NETMASK;
    public static final String ME_GATEWAY = II_GATEWAY;
    public static final String ME_MTU = II_MTU;
    public static final String ME_IP_ACCESS_GROUP = II_IP_ACCESS_GROUP;
    // Manage Host Screen
    // Create Host Dialog
    public static final String CI_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_HOST");
    /**
     * This shares its key with II_NAME. EI_NAME uses a different key, "HOSTS.HOST_NAME".
     */
    public static final String CI_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.NAME");
    public static final String CI_TYPE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.HOST_TYPE");
    /**
     * This aliases CS_ISCSI_NAME, so the create-host and add-port dialogs show the same iSCSI
     * label.
     */
    public static final String CI_ISCSI_NAME = CS_ISCSI_NAME;
    public static final String CI_PORT = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.PORT_NAME");
    public static final String CL_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_CLUSTER");
    public static final String CL_EDIT_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.EDIT_CLUSTER");
    public static final String CI_CHAP_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.CHAP_NAME");
    public static final String CI_CHAP_SECRET = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.CHAP_SECRET");
    //Consistency Group Screen
    // New CSCG Dialog
    public static final String CREATE_CSCG = BundleManager.getInstance().getMessage(Resource.titles, "XCG.CREATE_CSCG");
    public static final String ADD_TO_CSCG = BundleManager.getInstance().getMessage(Resource.titles, "XCG.ADD_TO_CSCG");
    public static final String REMOVE_CG_FROM_CSCG = BundleManager.getInstance().getMessage(Resource.titles, "XCG.REMOVE_CG_FROM_CSCG");
    public static final String MOVE_CG_TO_CSCG = BundleManager.getInstance().getMessage(Resource.titles, "XCG.MOVE_CG_TO_CSCG");
    /**
     * This is read from Resource.labels, unlike the other consistency group texts, which come from
     * Resource.titles.
     */
    public static final String CSCG_NAME = BundleManager.getInstance().getMessage(Resource.labels, "CSCG_NAME");
    // Restore regular XCG from snapshot dialog
    public static final String TITLE_RESTORE_XCG = BundleManager.getInstance().getMessage(Resource.actions, "TITLE_RESTORE_XCG");
    /**
     * This and TITLE_RESTORE_XCG are read from Resource.actions, not Resource.titles.
     */
    public static final String XCG_SNAPSHOT_GROUP = BundleManager.getInstance().getMessage(Resource.actions, "XCG_SNAPSHOT_GROUP");
    /**
     * This is a plain identifier string, not a BundleManager lookup, so it does not vary with the
     * interface language.
     */
    public static final String XCG_COL_XCG = "XCG_COL_XCG";
    // Edit Host Dialog
    public static final String EI_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.EDIT_HOST");
    public static final String EI_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.HOST_NAME");
    public static final String EI_SYSTEM_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.SYSTEM_NAME");
    // Hosts Dialog

    public static final String ATC_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_HOSTS_TO_CLUSTER");
    public static final String MTC_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.MOVE_HOSTS_TO_CLUSTER");
    public static final String ATNC_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_TO_NEW_CLUSTER");
    public static final String ATC_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.CLUSTER_NAME");
    // Add Port
    public static final String AP_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_PORT");
    /**
     * The add-port dialog reuses the edit-host and create-host texts here. A change to EI_NAME,
     * EI_SYSTEM_NAME or CI_PORT shows up in this dialog too.
     */
    public static final String AP_HOST = EI_NAME;
    public static final String AP_TYPE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.PORT_TYPE");
    public static final String AP_SYSTEM = EI_SYSTEM_NAME;
    public static final String AP_ISCSI_NAME = CI_ISCSI_NAME;
    public static final String AP_PORT = CI_PORT;
    public static final String MOVE_TO_PERF_CLASS_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.MOVE_HOSTS_TO_PERFCLASS");
    public static final String SELECT_PERF_CLASS_NAME = BundleManager.getInstance().getMessage(Resource.titles, "SELECT_PERFORMANCE_CLASS");
    public static final String PERF_CLASS_ADD_HOST_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "PERF_CLASS.ADD_HOST");
    public static final String PERF_CLASS_ADD_POOL_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "PERF_CLASS.ADD_POOL");
    public static final String PERF_CLASS_ADD_DOMAIN_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "PERF_CLASS.ADD_DOMAIN");
    public static final String ADD_HOSTS_TO_PERF_CLASS_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_HOSTS_TO_PERFCLASS");
    public static final String ADD_POOLS_TO_PERF_CLASS_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "POOLS.ADD_POOLS_TO_PERFCLASS");
    public static final String ADD_DOMAINS_TO_PERF_CLASS_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "DOMAINS.ADD_DOMAINS_TO_PERFCLASS");
    public static final String CREATE_PERF_CLASS_AND_ADD_HOSTS_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "HOSTS.CREATE_PERFCLASS_AND_ADD_HOSTS");
    public static final String CREATE_PERF_CLASS_AND_ADD_POOLS_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "POOLS.CREATE_PERFCLASS_AND_ADD_POOLS");
    public static final String CREATE_PERF_CLASS_AND_ADD_DOMAINS_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "DOMAINS.CREATE_PERFCLASS_AND_ADD_DOMAINS");
    public static final String MOVE_OBJECTS_TO_PERF_CLASS_TITLE = BundleManager.getInstance().getMessage(Resource.titles,
            "PERF_CLASS_OBJECTS.MOVE_OBJECTS_TO_PERFCLASS");
    public static final String REMOVE_OBJECTS_FROM_PERF_CLASS_ACTION = BundleManager.getInstance().getMessage(Resource.titles,
            "PERF_CLASS_OBJECTS.REMOVE_OBJECTS_FROM_PERFCLASS");
    public static final String SHOW_PERF_CLASS_HOSTS_ACTION = BundleManager.getInstance().getMessage(Resource.titles,
            "HOSTS.SHOW_PERF_CLASS_HOSTS");
    public static final String SHOW_PERF_CLASS_POOLS_ACTION = BundleManager.getInstance().getMessage(Resource.titles,
            "POOLS.SHOW_PERF_CLASS_POOLS");
    public static final String SHOW_PERF_CLASS_DOMAINS_ACTION = BundleManager.getInstance().getMessage(Resource.titles,
            "DOMAINS.SHOW_PERF_CLASS_DOMAINS");
    // Performance Class Operation - Progress Messages //
    public static final String ADDING_HOSTS_TO_PERFCLASS = BundleManager.getInstance().getMessage(Resource.messages,
            "ADDING_HOSTS_TO_PERFCLASS");
    public static final String ADDING_POOLS_TO_PERFCLASS = BundleManager.getInstance().getMessage(Resource.messages,
            "ADDING_POOLS_TO_PERFCLASS");
    public static final String ADDING_DOMAINS_TO_PERFCLASS = BundleManager.getInstance().getMessage(Resource.messages,
            "ADDING_DOMAINS_TO_PERFCLASS");
    public static final String MOVING_OBJECTS_TO_PERFCLASS = BundleManager.getInstance().getMessage(Resource.messages,
            "MOVING_OBJECTS_TO_PERFCLASS");
    public static final String REMOVING_OBJECTS_FROM_PERFCLASS = BundleManager.getInstance().getMessage(Resource.messages,
            "REMOVING_OBJECTS_FROM_PERFCLASS");
    // Clone Dialog
    public static final String CL_CLONE_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "CL_CLONE_TITLE");
    public static final String CL_CLONE_SET_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "CL_CLONE_SET_TITLE");
    public static final String CL_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CL_NAME");
    public static final String CLS_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CLS_NAME");
    public static final String CL_PRIORITY = BundleManager.getInstance().getMessage(Resource.actions, "CL_PRIORITY");
    public static final String S_C_CHANGE_PRIORITY = BundleManager.getInstance().getMessage(Resource.actions, "S_C_CHANGE_PRIORITY");
    // Lun Dialog
    public static final String PL_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PL_TITLE");
    public static final String PL_SELECT = BundleManager.getInstance().getMessage(Resource.actions, "PL_SELECT");
    public static final String PL_TYPE = BundleManager.getInstance().getMessage(Resource.actions, "PL_TYPE");
    public static final String PL_NAME = BundleManager.getInstance().getMessage(Resource.actions, "PL_NAME");
    public static final String PL_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "PL_SIZE");
    // Lun Resize Dialog
    public static final String PLR_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PLR_TITLE");
    public static final String PL_HARD_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "PL_HARD_SIZE");
    public static final String PL_SOFT_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "PL_SOFT_SIZE");
    public static final String PL_SNAPSHOTS_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "PL_SNAPSHOTS_SIZE");
    public static final String PL_LOCK_BEHAVIOR = BundleManager.getInstance().getMessage(Resource.actions, "PL_LOCK_BEHAVIOR");
    public static final String NEW_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "NEW_SIZE");
    public static final String TOTAL_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "TOTAL_SIZE");
    // Domain Dialog
    public static final String DOMAIN_NAME1 = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_NAME");
    public static final String DOMAIN_HARD_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_HARD_SIZE");
    public static final String DOMAIN_SOFT_SIZE = BundleManager.getInstance().getMessage(Resource.actions, "DOMAIN_SOFT_SIZE");
    // Create CG Dialog
    public static final String CO_G_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_CG");
    public static final String CO_G_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CO_G_NAME");
    public static final String CO_G_POOL = BundleManager.getInstance().getMessage(Resource.actions, "CO_G_POOL");
    public static final String DEFINE_IPINTERFACE_ISCSI = BundleManager.getInstance().getMessage(Resource.actions, "DEFINE_IPINTERFACE_ISCSI");
    //	Volume and SnapShots (Combo)
    public static final String[] VL_SHOW_MODE = {
            TITLE_VOLUMES_AND_SNAPSHOTS,
            TREE_2_VOLUMES_BY_POOLS,
            TREE_2_VOLUMES_TREE
    };
    public static final String MULTIPLE_VOLUMES = BundleManager.getInstance().getMessage(Resource.titles, "MULTIPLE_VOLUMES");
    //	Object ID (Names)
    public static final String OBJECT_ID_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "OBJECT_ID_TITLE");
    public static final String OBJECT_ID_TITLE_SC = BundleManager.getInstance().getMessage(Resource.titles, "OBJECT_ID_TITLE_SC");
    //	Enable / Disabled
    public static final String ENABLED_TEXT = "Enabled";
    /**
     * ENABLED_TEXT and DISABLED_TEXT are fixed English literals. ENABLED_STR and DISABLED_STR are
     * the looked-up counterparts.
     */
    public static final String DISABLED_TEXT = "Disabled";
    /**
     * This is read from Resource.globalEnam, not Resource.enums.
     */
    public static final String DEFAULT_STR = BundleManager.getInstance().getMessage(Resource.globalEnam, "DEFAULT_STRING");
    /**
     * This is the localized text. It equals ENABLED_TEXT only where the resource text happens to
     * match the literal, so comparing the two kinds is language dependent.
     */
    public static final String ENABLED_STR = BundleManager.getInstance().getMessage(Resource.enums, "ENABLE_COMBO", "Enabled");
    public static final String DISABLED_STR = BundleManager.getInstance().getMessage(Resource.enums, "ENABLE_COMBO", "Disabled");
    public static final String GUI_TIME = BundleManager.getInstance().getMessage(Resource.enums, "GUI_TIME");
    public static final String SYSTEM_TIME = BundleManager.getInstance().getMessage(Resource.enums, "SYSTEM_TIME");
    /**
     * Index 0 is the show-all text and index 1 is the show-unmapped text.
     */
    public static final String[] MP_HIDE_MAPPED_VOL_MODE = {
            BundleManager.getInstance().getMessage(Resource.buttons, "SHOW_ALL_VOLUMES"),
            BundleManager.getInstance().getMessage(Resource.buttons, "SHOW_UNMAPPED_VOLUMES")};
    /**
     * Index 0 is expand and index 1 is collapse. The entries are the same strings as MENU_EXPAND
     * and MENU_COLLAPSE.
     */
    public static final String[] MP_SHOW_LUN_MODE = {MENU_EXPAND, MENU_COLLAPSE};
    /**
     * MP_SHOW_VOL_MODE and MP_SHOW_VOL_TT look up the same keys in the same order but are separate
     * array objects. An element written into one does not appear in the other.
     */
    public static final String[] MP_SHOW_VOL_MODE = {
            BundleManager.getInstance().getMessage(Resource.buttons, "ENABLE_MAPPED_VOLUMES"),
            BundleManager.getInstance().getMessage(Resource.buttons, "DISABLE_MAPPED_VOLUMES")};
    /**
     * Same keys and order as MP_SHOW_VOL_MODE: index 0 is enable and index 1 is disable.
     */
    public static final String[] MP_SHOW_VOL_TT = {
            BundleManager.getInstance().getMessage(Resource.buttons, "ENABLE_MAPPED_VOLUMES"),
            BundleManager.getInstance().getMessage(Resource.buttons, "DISABLE_MAPPED_VOLUMES")};
    public static final String DEPLOY_SDS_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "DEPLOY_SDS_TITLE");
    /**
     * The four DEPLOY_XML texts come from Resource.labels, while DEPLOY_SDS_TITLE comes from
     * Resource.titles.
     */
    public static final String DEPLOY_XML_IMPORT_CONFIG = BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_XML_IMPORT_CONFIG");
    public static final String DEPLOY_XML_EXPORT_CONFIG = BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_XML_EXPORT_CONFIG");
    public static final String DEPLOY_XML_IMPORT_CONFIG_DESC = BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_XML_IMPORT_CONFIG_DESC");
    public static final String DEPLOY_XML_EXPORT_CONFIG_DESC = BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_XML_EXPORT_CONFIG_DESC");

    public static final String DEPLOY_XML_CLUSTER_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_CLUSTER_NAME");
    public static final String DEPLOY_XML_MTU = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MTU");
    public static final String DEPLOY_XML_CLUSTER_GATEWAY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_CLUSTER_GATEWAY");
    public static final String DEPLOY_XML_CLUSTER_NETMASK = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_CLUSTER_NETMASK");
    public static final String DEPLOY_XML_GATEWAY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_GATEWAY");
    public static final String DEPLOY_XML_NETMASK = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_NETMASK");
    public static final String DEPLOY_XML_OFF_PREMISE = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_OFF_PREMISE");
    public static final String DEPLOY_XML_RUN_DIAGNOSTICS = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_RUN_DIAGNOSTICS");
    public static final String DEPLOY_XML_ICN = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_ICN");
    public static final String DEPLOY_XML_DATA_CENTER_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_DATA_CENTER_NAME");
    public static final String DEPLOY_XML_VCENTER_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_ENABLE");
    public static final String DEPLOY_XML_VCENTER_HOST_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_HOST_NAME");
    public static final String DEPLOY_XML_VCENTER_USERNAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_USERNAME");
    public static final String DEPLOY_XML_VCENTER_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_PASSWORD");
    public static final String DEPLOY_XML_VCENTER_CONFIRM_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_VCENTER_CONFIRM_PASSWORD");
    public static final String DEPLOY_SDS_CALL_HOME_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_ENABLE");
    public static final String DEPLOY_SDS_CALL_HOME_SMTP = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_SMTP");
    public static final String DEPLOY_SDS_CALL_HOME_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_NAME");
    public static final String DEPLOY_SDS_CALL_HOME_EMAIL = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_EMAIL");
    public static final String DEPLOY_SDS_CALL_HOME_OFFICE_PHONE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_OFFICE_PHONE");
    public static final String DEPLOY_XML_MODULE_USE_VIRTUAL_DISKS = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MODULE_USE_VIRTUAL_DISKS");
    public static final String DEPLOY_XML_MODULE_VIRTUAL_DISKS_CAPACITY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MODULE_VIRTUAL_DISKS_CAPACITY");
    public static final String DEPLOY_XML_MODULE_VIRTUAL_SSD_DISKS_CAPACITY = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_MODULE_VIRTUAL_SSD_DISKS_CAPACITY");
    public static final String DEPLOY_SDS_MODULE_NUMBER = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_NUMBER");
    public static final String DEPLOY_SDS_MODULE_DATASTORE_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_DATASTORE_NAME");
    public static final String DEPLOY_SDS_MODULE_HOST_NAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_HOST_NAME");
    public static final String DEPLOY_SDS_MODULE_IP = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_IP");
    public static final String DEPLOY_SDS_MODULE_INTERCONNECT = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_INTERCONNECT");
    public static final String DEPLOY_SDS_MODULE_ISCSI = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_ISCSI");
    public static final String DEPLOY_SDS_MODULE_ISCSI_2 = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_ISCSI_2");
    public static final String DEPLOY_SDS_MODULE_MANAGEMENT = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_MANAGEMENT");
    public static final String DEPLOY_SDS_MODULE_USERNAME = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_USERNAME");
    public static final String DEPLOY_SDS_MODULE_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_PASSWORD");
    public static final String DEPLOY_SDS_MODULE_CONFIRM_PASSWORD = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_CONFIRM_PASSWORD");
    public static final String DEPLOY_SDS_MODULE_INTERCONNECT_IP = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_INTERCONNECT_IP");
    public static final String DEPLOY_SDS_MODULE_VD_PATTERN = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_VD_PATTERN");
    /**
     * The bundle key adds MODULE_ to the field name. Renaming the field must not change the key
     * string, or the lookup target moves.
     */
    public static final String DEPLOY_SDS_DISK_NAME_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_DISK_NAME_ENABLE");
    /**
     * The key differs from the field name in the same way as the disk-name field above.
     */
    public static final String DEPLOY_SDS_SSD_NAME_ENABLE = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_MODULE_SSD_NAME_ENABLE");
    public static final String DEPLOY_XML_IMPORT_BUTTON = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_IMPORT_BUTTON");
    public static final String DEPLOY_XML_EXPORT_BUTTON = BundleManager.getInstance().getMessage(labels, "DEPLOY_XML_EXPORT_BUTTON");
    /**
     * The title and the two export and import entries come from the titles bundle. The two tab
     * labels between them come from labels, so moving a key means moving it in the matching
     * bundle.
     */
    public static final String LICENSING_SDS_TITLE = BundleManager.getInstance().getMessage(titles, "LICENSING_SDS_TITLE");
    public static final String LICENSING_SDS_SUMMARY_TAB = BundleManager.getInstance().getMessage(labels, "LICENSING_SDS_SUMMARY_TAB");
    public static final String LICENSING_SDS_REPORT_TAB = BundleManager.getInstance().getMessage(labels, "LICENSING_SDS_REPORT_TAB");
    public static final String LICENSING_SDS_EXPORT_ALL = BundleManager.getInstance().getMessage(titles, "LICENSING_SDS_EXPORT_ALL");
    public static final String LICENSING_SDS_IMPORT = BundleManager.getInstance().getMessage(titles, "LICENSING_SDS_IMPORT");
    public static final String TOTAL_USABLE_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_USABLE_CAPACITY");
    public static final String TOTAL_AVAILABLE_LICENSED_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_AVAILABLE_LICENSED_CAPACITY");
    public static final String TOTAL_PERPETUAL_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_PERPETUAL_CAPACITY");
    public static final String TOTAL_FIXED_LEASE_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_FIXED_LEASE_CAPACITY");
    public static final String TOTAL_LEASED_PER_USE_CAPACITY = BundleManager.getInstance().getMessage(labels, "TOTAL_LEASED_PER_USE_CAPACITY");
    /**
     * The positive and negative texts are separate keys. Picking one is left to the code that
     * reads them.
     */
    public static final String TOTAL_FREE_LICENSED_CAPACITY_POSITIVE = BundleManager.getInstance().getMessage(labels, "TOTAL_FREE_LICENSED_CAPACITY_POSITIVE");
    public static final String TOTAL_FREE_LICENSED_CAPACITY_NEGATIVE = BundleManager.getInstance().getMessage(labels, "TOTAL_FREE_LICENSED_CAPACITY_NEGATIVE");
    public static final String ADD_EDIT_LABEL_TYPE = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_TYPE");
    public static final String ADD_EDIT_LABEL_CAPACITY = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_CAPACITY");
    public static final String ADD_EDIT_LABEL_MIN_CAPACITY = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_MIN_CAPACITY");
    public static final String ADD_EDIT_LABEL_START_DATE = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_START_DATE");
    public static final String ADD_EDIT_LABEL_EXPIRATION_DATE = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_EXPIRATION_DATE");
    public static final String ADD_EDIT_LABEL_LEASE_LENGTH = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_LEASE_LENGTH");
    public static final String ADD_EDIT_LABEL_DESCRIPTION = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_DESCRIPTION");
    public static final String ADD_EDIT_LABEL_MONTHS = BundleManager.getInstance().getMessage(labels, "ADD_EDIT_LABEL_MONTHS");
    public static final String LICENSE_PROPERTIES_TITLE = BundleManager.getInstance().getMessage(titles, "LICENSE_PROPERTIES_TITLE");
    public static final String DEPLOY_SDS_MODULE_DELETE_TITLE = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_MODULE_DELETE_TITLE");
    public static final String DEPLOY_SDS_XML_IMPORT = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_XML_IMPORT");
    public static final String DEPLOY_SDS_XML_EXPORT = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_XML_EXPORT");
    public static final String DEPLOY_SDS_XML_MANAGE = BundleManager.getInstance().getMessage(titles, "DEPLOY_SDS_XML_MANAGE");
    public static final String DEPLOY_SDS_DEPLOYMENT_PATH = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_DEPLOYMENT_PATH");
    public static final String DEPLOY_SDS_CLUSTER_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CLUSTER_SETTINGS");
    public static final String DEPLOY_SDS_VCENTER_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_VCENTER_SETTINGS");
    public static final String DEPLOY_SDS_CALL_HOME_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_SETTINGS");
    public static final String DEPLOY_SDS_CALL_HOME_CONTACT = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_CALL_HOME_CONTACT");
    public static final String DEPLOY_SDS_GENERAL_NODE_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_GENERAL_NODE_SETTINGS");
    public static final String DEPLOY_SDS_NODE_NETWORK_NAMES = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_NODE_NETWORK_NAMES");
    public static final String DEPLOY_SDS_NODE_INTERCONNECT_SETTINGS = BundleManager.getInstance().getMessage(labels, "DEPLOY_SDS_NODE_INTERCONNECT_SETTINGS");
    /**
     * Texts of the add-remote menu items of the volumes frame, compared with the chosen item's
     * text: 0 creates a mirror, 1 defines a data migration.
     */
    public static final String[] MI_CREATE_XDRP_MODE = {"Create Mirror", "Define Data Migration"};
    //MI add sync
    public static final String MI_ASYNC_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_ASYNC_MIRROR");
    public static final String MI_SYNC_NOW_TITLE = BundleManager.getInstance().getMessage(titles, "SNAP_AND_SYNC");
    public static final String MI_NAME = BundleManager.getInstance().getMessage(titles, "MIRROR_NAME");
    public static final String MI_SLAVE_NAME = BundleManager.getInstance().getMessage(titles, "SLAVE_NAME");
    public static final String MI_BUTTON_SYNC = BundleManager.getInstance().getMessage(titles, "SYNC");
    public static final String MI_PRIMARY_NAME = BundleManager.getInstance().getMessage(titles, "MASTER_VOLUME");
    /**
     * The same key, SLAVE_VOLUME, is read from labels for the XMirror secondary volume. The two
     * bundles can hold different text for it.
     */
    public static final String MI_SECONDARY_NAME = BundleManager.getInstance().getMessage(titles, "SLAVE_VOLUME");
    public static final String MI_SCHEDULING = BundleManager.getInstance().getMessage(titles, "SCHEDULING");
  //schedule management
    public static final String MI_NEW_RPO = BundleManager.getInstance().getMessage(titles, "NEW_RPO");
    /**
     * The key spelling ADJAST is kept as written, since it must match the bundle entry exactly.
     */
    public static final String MI_NEW_RPO_ADJAST_INTERVAL = BundleManager.getInstance().getMessage(titles, "NEW_RPO_ADJAST_INTERVAL");
    public static final String MI_INIT_SECONDARY = BundleManager.getInstance().getMessage(titles, "SLAVE_INITIALIZATION");
    public static final String MI_CHANGE_SYNC_TYPE_TITLE = BundleManager.getInstance().getMessage(titles, "CHANGE_MIRROR_SYNC_TYPE");
    public static final String MI_CHANGE_INTERVAL_TITLE = BundleManager.getInstance().getMessage(titles, "CHANGE_MIRROR_INTERVAL");
    public static final String MI_CHANGE_RPO_TITLE = BundleManager.getInstance().getMessage(titles, "CHANGE_MIRROR_RPO");
    /**
     * The text comes from the tooltips bundle, and the key names a selected target while the field
     * name does not.
     */
    public static final String NO_CONNECTION_TO_TARGET = BundleManager.getInstance().getMessage(tooltips, "NO_CONNECTION_TO_SELECTED_TARGET");
    public static final String NO_CONNECTION_AUTHORIZED_TO_TARGET = BundleManager.getInstance().getMessage(tooltips, "NO_CONNECTION_AUTHORIZED_TO_TARGET");
    public static final String MI_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_MIRROR");
    public static final String MI_MASTER_SYSTEM_SC = BundleManager.getInstance().getMessage(labels, "MIRROR_MASTER_SYSTEM_SC");
    public static final String MI_SYNC_TYPE = BundleManager.getInstance().getMessage(labels, "SYNC_TYPE");
    /**
     * The labels counterpart of the titles-based primary name above uses a different key, so the
     * two can show different text.
     */
    public static final String MI_PRIMARY_NAME2 = BundleManager.getInstance().getMessage(labels, "MASTER_CG_VOLUME");
    public static final String MI_TARGET_NAME = BundleManager.getInstance().getMessage(labels, "TARGET_SYSTEM");
    /**
     * This reads the same labels key as the XMirror create-slave field, so both always show
     * identical text.
     */
    public static final String MI_CREATE_SECONDARY = BundleManager.getInstance().getMessage(labels, "CREATE_SLAVE");
    public static final String MI_SECONDARY_NAME2 = BundleManager.getInstance().getMessage(labels, "SLAVE_CG_VOLUME");
    /**
     * This shares the SLAVE_POOL labels key with the XMirror secondary pool field.
     */
    public static final String MI_SECONDARY_POOL = BundleManager.getInstance().getMessage(labels, "SLAVE_POOL");
    public static final String MI_ACTIVATE_MIRROR = BundleManager.getInstance().getMessage(labels, "ACTIVATE_MIRROR");
    public static final String MI_RPO = BundleManager.getInstance().getMessage(labels, "RPO");
    /**
     * The key is SCHEDULE_MANAGEMENT, not INTERVAL. This field is the label for choosing between
     * the interval values defined further down.
     */
    public static final String MI_INTERVAL = BundleManager.getInstance().getMessage(labels, "SCHEDULE_MANAGEMENT");
 //schedule_management
    public static final String MI_OFFLINE_INIT = BundleManager.getInstance().getMessage(labels, "OFFLINE_INIT");
    //--- XMirror

    public static final String XMI_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_XMIRROR");
    /**
     * The XMirror fields with an SM suffix use the SMASTER keys and those with an SL suffix use
     * the SLAVE keys. The N_A fields are separate entries for a system that is not available.
     */
    public static final String XMI_PRIMARY_NAME = BundleManager.getInstance().getMessage(labels, "PRIMARY_VOLUME");
    public static final String XMI_MASTER_SYSTEM_SC = BundleManager.getInstance().getMessage(labels, "PRIMARY_SYSTEM");
    /**
     * This is a separate key from PRIMARY_SYSTEM, so the unavailable case can show its own text.
     */
    public static final String XMI_MASTER_SYSTEM_N_A = BundleManager.getInstance().getMessage(labels, "PRIMARY_SYSTEM_N_A");
    public static final String XMI_CREATE_SECONDARY_SM = BundleManager.getInstance().getMessage(labels, "CREATE_SMASTER");
    public static final String XMI_SECONDARY_NAME_SM = BundleManager.getInstance().getMessage(labels, "SMASTER_VOLUME");
    public static final String XMI_SECONDARY_POOL_SM = BundleManager.getInstance().getMessage(labels, "SMASTER_POOL");
    public static final String XMI_TARGET_NAME_SM = BundleManager.getInstance().getMessage(labels, "SMASTER_SYSTEM");
    public static final String XMI_CREATE_SECONDARY_SL = BundleManager.getInstance().getMessage(labels, "CREATE_SLAVE");
    public static final String XMI_SECONDARY_NAME_SL = BundleManager.getInstance().getMessage(labels, "SLAVE_VOLUME");
    public static final String XMI_SECONDARY_POOL_SL = BundleManager.getInstance().getMessage(labels, "SLAVE_POOL");
    public static final String XMI_TARGET_NAME_SL = BundleManager.getInstance().getMessage(labels, "SLAVE_SYSTEM");
    public static final String XMI_TARGET_NAME_N_A = BundleManager.getInstance().getMessage(labels, "SLAVE_SYSTEM_N_A");
    public static final String XMI_ACTIVATE_MIRROR = BundleManager.getInstance().getMessage(labels, "ACTIVATE_XMIRROR");
    public static final String XMI_CREATE_STANDBY_MIRROR = BundleManager.getInstance().getMessage(labels, "CREATE_STANDBY_MIRROR");
    public static final String XMI_ADD_STANDBY_MIRROR = BundleManager.getInstance().getMessage(labels, "ADD_STANDBY_MIRROR");
    public static final String XMI_PRIMARY_MIRROR = BundleManager.getInstance().getMessage(labels, "PRIMARY_MIRROR");
    /**
     * The three role names come from labels and match the master, smaster and slave wording used
     * in the XMirror keys.
     */
    public static final String ROLE_MASTER = BundleManager.getInstance().getMessage(labels, "ROLE_MASTER");
    public static final String ROLE_SMASTER = BundleManager.getInstance().getMessage(labels, "ROLE_SMASTER");
    public static final String ROLE_SLAVE = BundleManager.getInstance().getMessage(labels, "ROLE_SLAVE");
    //schedule_management
    public static final String INTERVAL_EXTERNAL = "External";
    /**
     * These two literals are not localized and are compile-time constants. The compiler copies
     * them into every class that reads them, so a change here needs those classes rebuilt. Reading
     * them does not trigger the bundle lookups.
     */
    public static final String INTERVAL_INTERNAL = "XIV_Internal";
    /**
     * The internal value is listed first, so index 0 is the internal interval and index 1 the
     * external one. The array itself is not a compile-time constant, so reading it initializes the
     * interface.
     */
    public static final String[] MI_INTERVAL_LIST = {INTERVAL_INTERNAL, INTERVAL_EXTERNAL};
    public static final String OLVM_TITLE = BundleManager.getInstance().getMessage(titles, "CREATE_OLVM");
    public static final String OLVM_ACTIVATE_AFTER_CREATION = BundleManager.getInstance().getMessage(labels, "OLVM_ACTIVATE_AFTER_CREATION");
    /**
     * The keys carry SERVER_ or USER_ prefixes that the TAB_ field names drop.
     */
    public static final String TAB_GENERAL = BundleManager.getInstance().getMessage(labels, "SERVER_GENERAL_TAB");
    public static final String TAB_SYSTEMS_ADMIN = BundleManager.getInstance().getMessage(labels, "SERVER_SYSTEMS_TAB");
    public static final String TAB_SYSTEMS_USER = BundleManager.getInstance().getMessage(labels, "USER_SYSTEMS_TAB");
    public static final String TAB_ROBOT = BundleManager.getInstance().getMessage(labels, "SERVER_ROBOT_TAB");
    public static final String TAB_OPERATIONS = BundleManager.getInstance().getMessage(labels, "SERVER_OPERATIONS_TAB");
    public static final String TAB_EMAILS = BundleManager.getInstance().getMessage(labels, "SERVER_EMAILS_TAB");
    public static final String TAB_ABOUT = BundleManager.getInstance().getMessage(labels, "SERVER_ABOUT_TAB");
    /**
     * This key is separate from the plain certificate tab key below, so the two tabs can be
     * labelled differently.
     */
    public static final String TAB_CERTIFICATE_MANAGE_XIV = BundleManager.getInstance().getMessage(labels, "TAB_CERTIFICATE_MANAGE_XIV");
    //--- certificate tab
    public static final String TAB_CERTIFICATE_MANAGE = BundleManager.getInstance().getMessage(labels, "TAB_CERTIFICATE_MANAGE");
    /**
     * The numeric suffixes map to the primary and secondary address keys, in that order.
     */
    public static final String LABEL_SERVER_ADDRESS_1 = BundleManager.getInstance().getMessage(labels, "SERVER_ADDRESS_PRIMARY");
    public static final String LABEL_SERVER_ADDRESS_2 = BundleManager.getInstance().getMessage(labels, "SERVER_ADDRESS_SECONDARY");
    public static final String LABEL_USE_DIRECT_MODE = BundleManager.getInstance().getMessage(labels, "USE_DIRECT_MODE");
    public static final String LABEL_SERVER_STATUS = BundleManager.getInstance().getMessage(labels, "SERVER_STATUS");
    public static final String LABEL_SERVER_VERSION = BundleManager.getInstance().getMessage(labels, "SERVER_VERSION");
    /**
     * The key carries a SERVER_STATUS_ prefix that the field name leaves out.
     */
    public static final String STATUS_CONNECTED = BundleManager.getInstance().getMessage(labels, "SERVER_STATUS_CONNECTED");

	/**
	 * These are compile-time constants, so callers hold their own copy of the value and must be
	 * recompiled after a change. The default equals the minimum, so a fresh value starts on the
	 * lower bound of the 30 to 86400 second range.
	 */
	public static final int MI_RPO_DEFAULT_VALUE_SECONDS = 30;
	public static final int MI_RPO_MIN_VALUE_SECONDS = 30;
	/**
	 * 24 * 60 * 60 = 86400 seconds, one day. The product is folded at compile time and fits well
	 * within int.
	 */
	public static final int MI_RPO_MAX_VALUE_SECONDS = 24 * 60 * 60;
	/**
	 * This is a compile-time String constant, so it is inlined into callers just like the int
	 * values and needs them recompiled if it changes.
	 */
	public static final String MI_SCHEDULE_GUI_PREFIX = "xiv_gui_schedule_";
	public static final String MI_PREDEFINED_SCHEDULE_NEVER = "never";
	/**
	 * Zero seconds goes with the "never" name above it. Keep the name and its seconds value in
	 * step if either changes.
	 */
	public static final int MI_PREDEFINED_SCHEDULE_NEVER_SECONDS = 0;
	public static final String MI_PREDEFINED_SCHEDULE_MIN = "min_interval";
	/**
	 * This is 20 seconds, which is below MI_RPO_MIN_VALUE_SECONDS (30). The two values are
	 * declared independently and neither constrains the other here.
	 */
	public static final int MI_PREDEFINED_SCHEDULE_MIN_SECONDS = 20;
    /**
     * Every bundle lookup below runs once, when the interface is first initialized, so each string
     * keeps the text resolved at that moment for the rest of the run. Reading only the
     * compile-time int and String constants above does not trigger that initialization. If a
     * lookup throws, initialization fails with ExceptionInInitializerError and later uses of these
     * fields get NoClassDefFoundError.
     */
    public static final String STATUS_DISCONNECTED         = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_DISCONNECTED");
    public static final String STATUS_CONNECTING           = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_CONNECTING");
    public static final String STATUS_FAILED_TO_CONNECT    = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_FAILED_TO_CONNECT");
    public static final String LABEL_SYSTEMS_MANAGEMENT    = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_MANAGEMENT");
    public static final String SUSPEND_MONITOR             = BundleManager.getInstance().getMessage(Resource.actions, "SUSPEND_MONITOR");
    public static final String ENABLE_MONITOR              = BundleManager.getInstance().getMessage(Resource.actions, "ENABLE_MONITOR");
    public static final String UPDATE_ROBOT                = BundleManager.getInstance().getMessage(Resource.actions, "UPDATE_ROBOT");
    public static final String SYSTEM_GROUP                = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEM_GROUP");
    public static final String SERVER_USER                 = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_USER");
    public static final String SERVER_USER_UPN             = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_USER_UPN");
    public static final String SERVER_USER_ST              = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_USER_ST");
    /**
     * The access-code text and its hint come from the messages bundle while the title comes from
     * labels. Moving a key to another bundle means changing the Resource argument as well.
     */
    public static final String MANAGER_ACCESS_CODE         = BundleManager.getInstance().getMessage(Resource.messages, "MANAGER_ACCESS_CODE");
    public static final String MANAGER_ACCESS_CODE_ST      = BundleManager.getInstance().getMessage(Resource.messages, "MANAGER_ACCESS_CODE_ST");
    public static final String MANAGER_ACCESS_CODE_TITLE   = BundleManager.getInstance().getMessage(Resource.labels, "MANAGER_ACCESS_CODE_TITLE");
    public static final String UNDO_CHANGES                = BundleManager.getInstance().getMessage(Resource.labels, "UNDO_CHANGES");
    /**
     * The bundle key, SYSTEMS_NOT_AUTHENTICATED_WARNING, is not the field name. Search by the key
     * when editing the bundle, and keep the field name as it is, because callers refer to it.
     */
    public static final String SYSTEMS_NOT_AUTHENITCATED   = BundleManager.getInstance().getMessage(Resource.messages, "SYSTEMS_NOT_AUTHENTICATED_WARNING");
    public static final String MANAGER_SMTP_CONFIG         = BundleManager.getInstance().getMessage(Resource.labels, "MANAGER_SMTP_CONFIG");
    public static final String CERTIFICATE_MANAGE          = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_MANAGE");
    public static final String CERTIFICATE_SHOW            = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_SHOW");
    public static final String MSR_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "MSR_TITLE");
    public static final String MSR_TITLE_SHORT             = BundleManager.getInstance().getMessage(Resource.titles, "MSR_TITLE_SHORT");
    public static final String MSR_INIT_SYNC_RATE          = BundleManager.getInstance().getMessage(Resource.titles, "MSR_INIT_SYNC_RATE");
    public static final String MSR_RESYNC_RATE             = BundleManager.getInstance().getMessage(Resource.titles, "MSR_RESYNC_RATE");
    public static final String MSR_SYNC_RATE_UNITS         = BundleManager.getInstance().getMessage(Resource.titles, "MSR_SYNC_RATE_UNITS");
    /**
     * These are fixed literals rather than bundle lookups, so they read the same in every locale.
     * CG and CG_LONG are the short and long forms of one type.
     */
    public static final String MIRROR_SYNC_OBJECT_TYPE_CG        = "CG";
    public static final String MIRROR_SYNC_OBJECT_TYPE_CG_LONG   = "Consistency Group";
    public static final String MIRROR_SYNC_OBJECT_TYPE_VOL       = "Volume";
    public static final String DM_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "DM_TITLE");
    public static final String DM_DEST_SYSTEM              = BundleManager.getInstance().getMessage(Resource.labels, "DM_DEST_SYSTEM");
    /**
     * The key here is DM_CREATE_DESTINATION, not the field name.
     */
    public static final String DM_CREATE_DEST              = BundleManager.getInstance().getMessage(Resource.labels, "DM_CREATE_DESTINATION");
    public static final String DM_POOL_NAME                = BundleManager.getInstance().getMessage(Resource.labels, "DM_POOL_NAME");
    public static final String DM_PRIMARY_NAME             = BundleManager.getInstance().getMessage(Resource.labels, "DM_PRIMARY_NAME");
    public static final String DM_SOURCE_NAME              = BundleManager.getInstance().getMessage(Resource.labels, "DM_SOURCE_NAME");
    public static final String DM_SECONDARY_LUN            = BundleManager.getInstance().getMessage(Resource.labels, "DM_SECONDARY_LUN");
    public static final String DM_UPDATE_SOURCE            = BundleManager.getInstance().getMessage(Resource.labels, "DM_UPDATE_SOURCE");
    public static final String CT_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "CT_TITLE");
    public static final String CT_TYPE                     = BundleManager.getInstance().getMessage(Resource.titles, "CT_TYPE");
    public static final String CT_NAME                     = BundleManager.getInstance().getMessage(Resource.titles, "CT_NAME");
    public static final String CT_PROTOCOL                 = BundleManager.getInstance().getMessage(Resource.titles, "CT_PROTOCOL");
    public static final String CT_ISCSI_NAME               = BundleManager.getInstance().getMessage(Resource.titles, "CT_ISCSI_NAME");
    public static final String CT_XIV                      = BundleManager.getInstance().getMessage(Resource.titles, "CT_XIV");
    public static final String CT_TARGET_DOMAIN            = BundleManager.getInstance().getMessage(Resource.titles, "CT_TARGET_DOMAIN");
    public static final String MAX_RESYNC_RATE             = BundleManager.getInstance().getMessage(Resource.titles, "MAX_RESYNC_RATE");
    public static final String MAX_INITIALIZATION_RATE     = BundleManager.getInstance().getMessage(Resource.titles, "MAX_INITIALIZATION_RATE");
    public static final String MAX_SYNCJOB_RATE            = BundleManager.getInstance().getMessage(Resource.titles, "MAX_SYNCJOB_RATE");
    public static final String MAX_RESYNC_RATE_PROP        = BundleManager.getInstance().getMessage(Resource.titles, "MAX_RESYNC_RATE_PROP");
    public static final String MAX_INITIALIZATION_RATE_PROP= BundleManager.getInstance().getMessage(Resource.titles, "MAX_INITIALIZATION_RATE_PROP");
    public static final String MAX_SYNCJOB_RATE_PROP       = BundleManager.getInstance().getMessage(Resource.titles, "MAX_SYNCJOB_RATE_PROP");
    public static final String CTI_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "CTI_TITLE");
    public static final String CTI_NAME                    = BundleManager.getInstance().getMessage(Resource.titles, "CTI_NAME");
    public static final String CTI_TARGET_NAME             = BundleManager.getInstance().getMessage(Resource.titles, "CTI_TARGET_NAME");
    public static final String CTP_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "CTP_TITLE");
    public static final String CTP_ADDRESS_FC              = BundleManager.getInstance().getMessage(Resource.titles, "CTP_ADDRESS_FC");
    public static final String CTP_ADDRESS_ISCSI           = BundleManager.getInstance().getMessage(Resource.titles, "CTP_ADDRESS_ISCSI");
    public static final String CTP_PORT                    = BundleManager.getInstance().getMessage(Resource.titles, "CTP_PORT");
    public static final String CTP_PORTSET_NAME            = BundleManager.getInstance().getMessage(Resource.titles, "CTP_PORTSET_NAME");
    public static final String CTP_TARGET_NAME             = BundleManager.getInstance().getMessage(Resource.titles, "CTP_TARGET_NAME");
    public static final String ETP_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "ETP_TITLE");
    public static final String ETP_ADDRESS_FC              = BundleManager.getInstance().getMessage(Resource.titles, "ETP_ADDRESS_FC");
    public static final String ETP_PORT_ID                 = BundleManager.getInstance().getMessage(Resource.titles, "ETP_PORT_ID");
    public static final String ETP_PORT_ENABLE             = BundleManager.getInstance().getMessage(Resource.titles, "ETP_PORT_ENABLE");
    public static final String ETP_ROLE                    = BundleManager.getInstance().getMessage(Resource.titles, "ETP_ROLE");
    public static final String ETP_RATE                    = BundleManager.getInstance().getMessage(Resource.titles, "ETP_RATE");
    public static final String CSMTPG_TITLE                = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_TITLE");
    public static final String ESMTPG_TITLE                = BundleManager.getInstance().getMessage(Resource.wizards, "ESMTPG_TITLE");
    public static final String CSMTPG_NAME                 = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_NAME");
    public static final String CSMTPG_ADDRESS              = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_ADDRESS");
    public static final String CG_SELECT_GATEWAYS_TITLE    = BundleManager.getInstance().getMessage(Resource.wizards, "CG_SELECT_GATEWAYS_TITLE");
    public static final String CG_TYPE                     = BundleManager.getInstance().getMessage(Resource.wizards, "CG_TYPE");
    public static final String CSMTPG_USE_DEFAULT          = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_USE_DEFAULT");
    public static final String CSMTPG_USE_SENDER           = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_USE_SENDER");
    public static final String CSMTPG_DEFAULT              = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_DEFAULT");
    public static final String CSMTPG_SENDER               = BundleManager.getInstance().getMessage(Resource.wizards, "CSMTPG_SENDER");
    public static final String CSMSG_TITLE                 = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_TITLE");
    public static final String ESMSG_TITLE                 = BundleManager.getInstance().getMessage(Resource.wizards, "ESMSG_TITLE");
    public static final String CSMSG_NAME                  = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_NAME");
    public static final String CSMSG_ADDRESS               = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_ADDRESS");
    public static final String CSMSG_SUBJECT               = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_SUBJECT");
    public static final String CSMSG_BODY                  = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_BODY");
    public static final String CSMSG_SMTP_GATEWAYS         = BundleManager.getInstance().getMessage(Resource.wizards, "CSMSG_SMTP_GATEWAYS");
    public static final String CD_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "CD_TITLE");
    public static final String ED_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "ED_TITLE");
    public static final String CD_TYPE                     = BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE");
    public static final String CD_NAME                     = BundleManager.getInstance().getMessage(Resource.wizards, "CD_NAME");
    public static final String CD_USER_AS_DEST             = BundleManager.getInstance().getMessage(Resource.wizards, "CD_USER_AS_DEST");
    /**
     * These are fixed, untranslated type names in the order SNMP, EMAIL, SMS. CD_TYPES_PII and
     * CD_DEST below follow the same order, so one index selects matching entries in all three. Add
     * or reorder a type in all three arrays together. final fixes only the array reference, and
     * every reader shares the same array, so treat the elements as read-only.
     */
    public static final String[] CD_TYPES                   = {"SNMP", "EMAIL", "SMS"};
    /**
     * These are the translated counterparts of CD_TYPES, index for index: SNMP, EMAIL, SMS.
     */
    public static final String[] CD_TYPES_PII               = {BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE_SNMP"),                                                        BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE_EMAIL"),                                                       BundleManager.getInstance().getMessage(Resource.wizards, "CD_TYPE_SMS")};
    /**
     * These are the per-type destination texts, in the same SNMP, EMAIL, SMS order as CD_TYPES.
     */
    public static final String[] CD_DEST                    = {BundleManager.getInstance().getMessage(Resource.wizards, "CD_DEST_SNMP"), 
                                                               BundleManager.getInstance().getMessage(Resource.wizards, "CD_DEST_EMAIL"), 
                                                               BundleManager.getInstance().getMessage(Resource.wizards, "CD_DEST_SMS")};
    public static final String CD_GATEWAYS                 = BundleManager.getInstance().getMessage(Resource.wizards, "CD_GATEWAYS");
    public static final String CD_HEARTBEAT               = BundleManager.getInstance().getMessage(Resource.wizards, "CD_HEARTBEAT");
    public static final String CD_SELECT_DESTINATIONS_TITLE  = BundleManager.getInstance().getMessage(Resource.wizards, "CD_SELECT_DESTINATIONS_TITLE");
    public static final String CD_GROUP                    = BundleManager.getInstance().getMessage(Resource.wizards, "CD_GROUP");
    public static final String CD_ALL_GATEWAYS             = BundleManager.getInstance().getMessage(Resource.wizards, "CD_ALL_GATEWAYS");
    public static final String CD_ADD_GATEWAY              = BundleManager.getInstance().getMessage(Resource.wizards, "CD_ADD_GATEWAY");
    public static final String SC_TITLE_NEW                = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TITLE_NEW");
    public static final String SC_TITLE_UPDATE             = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TITLE_UPDATE");
    public static final String SC_TITLE_CONNECT            = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TITLE_CONNECT");
    public static final String SC_NAME                     = BundleManager.getInstance().getMessage(Resource.wizards, "SC_NAME");
    public static final String SC_ADDRESS                  = BundleManager.getInstance().getMessage(Resource.wizards, "SC_ADDRESS");
    public static final String SC_PORT                     = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PORT");
    public static final String SC_PRIORITY                 = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PRIORITY");
    public static final String SC_PORT_TYPE                = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PORT_TYPE");
    public static final String SC_TIMEOUT                  = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TIMEOUT");
    public static final String SC_IDLE                     = BundleManager.getInstance().getMessage(Resource.wizards, "SC_IDLE");
    public static final String SC_TIMEOUT_MIN              = BundleManager.getInstance().getMessage(Resource.wizards, "SC_TIMEOUT_MIN");
    public static final String SC_IDLE_MIN                 = BundleManager.getInstance().getMessage(Resource.wizards, "SC_IDLE_MIN");
    public static final String SC_PASSWORD                 = BundleManager.getInstance().getMessage(Resource.wizards, "SC_PASSWORD");
    public static final String CDG_TITLE                   = BundleManager.getInstance().getMessage(Resource.wizards, "CDG_TITLE");
    public static final String EDG_TITLE                   = BundleManager.getInstance().getMessage(Resource.wizards, "EDG_TITLE");
    public static final String CDG_NAME                    = BundleManager.getInstance().getMessage(Resource.wizards, "CDG_NAME");
    public static final String CDG_DESTINATIONS            = BundleManager.getInstance().getMessage(Resource.wizards, "CDG_DESTINATIONS");
    public static final String CDH_TITLE                   = BundleManager.getInstance().getMessage(Resource.wizards, "CDH_TITLE");
    public static final String CDH_FULL_TITLE              = BundleManager.getInstance().getMessage(Resource.wizards, "CDH_FULL_TITLE");
    public static final String CDH_EVERY_DAY               = BundleManager.getInstance().getMessage(Resource.wizards, "CDH_EVERY_DAY");
    public static final String DR_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TITLE");
    public static final String ER_TITLE                    = BundleManager.getInstance().getMessage(Resource.wizards, "ER_TITLE");
    public static final String DR_NAME                     = BundleManager.getInstance().getMessage(Resource.wizards, "DR_NAME");
    public static final String DR_SEVERITY                 = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SEVERITY");
    public static final String DR_CODE                     = BundleManager.getInstance().getMessage(Resource.wizards, "DR_CODE");
    public static final String DR_DESTINATIONS             = BundleManager.getInstance().getMessage(Resource.wizards, "DR_DESTINATIONS");
    public static final String DR_ADD_DESTINATION          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ADD_DESTINATION");
    public static final String DR_SNOOZE                   = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SNOOZE");
    public static final String DR_ESCALATION_RULE          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ESCALATION_RULE");
    public static final String DR_ESCALATION_TIME          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ESCALATION_TIME");
    public static final String DR_TRIGGER_SEVERITY         = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TRIGGER_SEVERITY");
    public static final String DR_TRIGGER_EVENT            = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TRIGGER_EVENT");
    public static final String DR_TRIGGER_BOTH             = BundleManager.getInstance().getMessage(Resource.wizards, "DR_TRIGGER_BOTH");
    public static final String DR_SNOOZE_USE               = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SNOOZE_USE");
    public static final String DR_ESCALATION_USE           = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ESCALATION_USE");
    public static final String DR_ADD_ESCALATION_RULE      = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ADD_ESCALATION_RULE");
    public static final String DR_ADD_RULE                 = BundleManager.getInstance().getMessage(Resource.wizards, "DR_ADD_RULE");
    public static final String DR_RULES                    = BundleManager.getInstance().getMessage(Resource.wizards, "DR_RULES");
    public static final String DR_SELECTED_DEST            = BundleManager.getInstance().getMessage(Resource.wizards, "DR_SELECTED_DEST");
    public static final String DR_UNSELECTED_DEST          = BundleManager.getInstance().getMessage(Resource.wizards, "DR_UNSELECTED_DEST");
    public static final String SELECTED_GATEWAYS           = BundleManager.getInstance().getMessage(Resource.wizards, "SELECTED_GATEWAYS");
    public static final String UNSELECTED_GATEWAYS         = BundleManager.getInstance().getMessage(Resource.wizards, "UNSELECTED_GATEWAYS");
    /**
     * This holds two translated entries, SMTP at index 0 and SMS at index 1. Like the arrays
     * above, it is a single shared array whose elements should not be overwritten.
     */
    public static final String[] GATEWAYS                  = {BundleManager.getInstance().getMessage(Resource.wizards, "GATEWAYS_SMTP"),
                                                               BundleManager.getInstance().getMessage(Resource.wizards, "GATEWAYS_SMS") };
    public static final String CHOOSE_SERVER_MODE          = BundleManager.getInstance().getMessage(Resource.labels, "CHOOSE_SERVER_MODE");
    public static final String SERVER_SMTP_STATUS          = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_STATUS");
    public static final String SERVER_SMTP_ADDRESS         = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_ADDRESS");
    public static final String SERVER_SMTP_SENDER          = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_SENDER");
    public static final String SERVER_SMTP_DESTINATIONS    = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_DESTINATIONS");
    public static final String SERVER_SMTP_PORT            = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_PORT");
    public static final String SERVER_SMTP_USER            = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_USER");
    public static final String SERVER_TEST_EMAIL           = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_TEST_EMAIL");
    public static final String NEW_USER_NAME               = BundleManager.getInstance().getMessage(Resource.titles, "NEW_USER_NAME");
    public static final String CLDAP_SERVER_TYPE           = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SERVER_TYPE");
    public static final String CLDAP_SERVICE_USER_DN       = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SERVICE_USER_DN");
    public static final String CLDAP_PASSWORD              = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_PASSWORD");
    public static final String CLDAP_CONFIRM_PASSWORD      = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_CONFIRM_PASSWORD");
    public static final String CLDAP_USER_ID_ATTR          = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USER_ID_ATTR");
    public static final String CLDAP_USER_NAME_ATTR        = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USER_NAME_ATTR");
    public static final String CLDAP_USER_GROUP_ATTR       = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USER_GROUP_ATTR");
    public static final String CLDAP_STORAGE_ADMIN_ROLE              = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_STORAGE_ADMIN_ROLE");
    public static final String CLDAP_SECURITY_ADMIN_ROLE             = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SECURITY_ADMIN_ROLE");
    public static final String CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE  = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE");
    public static final String CLDAP_OPS_ADMIN_ROLE                  = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_OPS_ADMIN_ROLE");
    public static final String CLDAP_READ_ONLY_ROLE                  = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_READ_ONLY_ROLE");
    public static final String CLDAP_USE_SSL               = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USE_SSL");
    public static final String CLDAP_FIRST_WARN            = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_FIRST_WARN");
    public static final String CLDAP_SECOND_WARN           = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SECOND_WARN");
    public static final String CLDAP_THIRD_WARN            = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_THIRD_WARN");
    public static final String CLDAP_SERVER_BIND           = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SERVER_BIND");
    public static final String CLDAP_SESSION_CACHE         = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_SESSION_CACHE");
    public static final String CLDAP_USE_LDAP              = BundleManager.getInstance().getMessage(Resource.titles, "CLDAP_USE_LDAP");

	//the field label used in the center ldap window
	public final static String CLDAP_CURR_IP = BundleManager.getInstance().getMessage(Resource.titles,"CLDAP_CURR_IP");
	public final static String CLDAP_USER_NAME = BundleManager.getInstance().getMessage(Resource.titles,"CLDAP_USER_NAME");
	public final static String CLDAP_TEST_LDAP = BundleManager.getInstance().getMessage(Resource.titles,"CLDAP_TEST_LDAP");
	public final static String CLDAP_SUCCEED = BundleManager.getInstance().getMessage(Resource.titles,"CLDAP_SUCCEED");
	public final static String CLDAP_SUCCEED_TEST = BundleManager.getInstance().getMessage(Resource.titles,"CLDAP_SUCCEED_TEST");
	// Login dialog
	public final static String LG_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"LOGIN");
	public final static String LG_USER = BundleManager.getInstance().getMessage(Resource.titles,"USER");
	public final static String LG_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles,"PASSWORD");
	public final static String LG_MODE = BundleManager.getInstance().getMessage(Resource.titles,"MODE");
	public final static String DEMO_MODE = BundleManager.getInstance().getMessage(Resource.titles,"DEMO_MODE");
	/**
	 * Both values are character counts for a password, and MIN must not exceed MAX. At 6 and 12
	 * there are seven allowed lengths if both ends count.
	 */
	public final static int LG_MIN_PASS_LENGTH = 6;
	public final static int LG_MAX_PASS_LENGTH = 12;
	// Shortcuts dialog
	public final static String SHORTCUTS_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_SHORTCUTS");
	// Change password dialog
	public final static String CP_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"CP_TITLE");
	public final static String CP_MATCH_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"CP_MATCH_TITLE");
	public final static String CP_OLD = BundleManager.getInstance().getMessage(Resource.titles,"CP_OLD");
	public final static String CP_CURRENT = BundleManager.getInstance().getMessage(Resource.titles,"CP_CURRENT");
	public final static String CP_NEW = BundleManager.getInstance().getMessage(Resource.titles,"CP_NEW");
	public final static String CP_CONFIRM = BundleManager.getInstance().getMessage(Resource.titles,"CP_CONFIRM");
	public final static String CP_LOGIN = BundleManager.getInstance().getMessage(Resource.titles,"CP_LOGIN");
	/**
	 * The order is fixed: index 0 holds CP_CURRENT_PASSWORD_CURRENT and index 1 holds
	 * CP_CURRENT_PASSWORD_PASSWORD. final fixes only the array reference, so a write to an element
	 * is seen by every user of the constant.
	 */
	public final static String[] CP_CURRENT_PASSWORD =
		{BundleManager.getInstance().getMessage(Resource.titles,"CP_CURRENT_PASSWORD_CURRENT"),
		 BundleManager.getInstance().getMessage(Resource.titles,"CP_CURRENT_PASSWORD_PASSWORD")};
	public final static String CP_LOGIN_CONFIRM = BundleManager.getInstance().getMessage(Resource.titles,"CP_LOGIN_CONFIRM");
	public final static char[] CP_CONSTANT =
		{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E',
		 'R', '_', 'S', 'E', 'C', 'R', 'E', 'T', '_', 'X'};
	//Server password wizard
	public final static String SERVER_PASS_NEW = BundleManager.getInstance().getMessage(Resource.titles,"SERVER_PASS_NEW");
	public final static String SERVER_PASS_REMEMBER = BundleManager.getInstance().getMessage(Resource.titles,"SERVER_PASS_REMEMBER");
	public final static String SERVER_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles,"SERVER_PASSWORD");
	public final static String SERVER_CONFIRM_PASSWORD = BundleManager.getInstance().getMessage(Resource.titles,"SERVER_CONFIRM_PASSWORD");
	// Define LDAP Server title
	public final static String DEFINE_LDAP_SERVER_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"DEFINE_LDAP_SERVER_TITLE");
	public final static String ADD_LDAP_SERVER = BundleManager.getInstance().getMessage(Resource.titles,"ADD_LDAP_SERVER");
	public final static String DELETE_LDAP_SERVER = BundleManager.getInstance().getMessage(Resource.titles,"DELETE_LDAP_SERVER");
	// Configure LDAP Server title
	public final static String CONFIGURE_LDAP_SERVER_TITLE = BundleManager.getInstance().getMessage(Resource.titles,"CONFIGURE_LDAP_SERVER");
	public final static String LDAP_LABEL_NAME = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_NAME");
	public final static String LDAP_LABEL_ADDRESS = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_ADDRESS");
	public final static String LDAP_USER_NAME_ATTRIB = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_USER_NAME_ATTRIB");
	public final static String LDAP_LABEL_CERT_FILENAME = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_CERT_FILENAME");
	public final static String LDAP_LABEL_TYPE = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_TYPE");
	public final static String LDAP_LABEL_SEACH_DN = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_SEACH_DN");
	public final static String LDAP_LABEL_REMOVE_CERT = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_REMOVE_CERT");
	public final static String LDAP_LABEL_PORT = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_PORT");
	public final static String LDAP_LABEL_SECURE_PORT = BundleManager.getInstance().getMessage(Resource.titles,"LDAP_LABEL_SECURE_PORT");
	// Add & Configure IPsec connection titles
	public final static String ADD_IPSEC_CONN = BundleManager.getInstance().getMessage(Resource.titles,"ADD_IPSEC_CONN");
	public final static String CONFIGURE_IPSEC_CONN = BundleManager.getInstance().getMessage(Resource.titles,"CONFIGURE_IPSEC_CONN");
	public final static String REMOVE_IPSEC_CONN = BundleManager.getInstance().getMessage(Resource.titles,"REMOVE_IPSEC_CONN");
	// Add LUN mapping
	public final static String ADD_LUN_MAP = BundleManager.getInstance().getMessage(Resource.titles,"ADD_LUN_MAP");
	// Map Volumes
	public final static String MAP_VOLUMES = BundleManager.getInstance().getMessage(Resource.titles,"MAP_VOLUMES");
	public final static String MAP_VOLUMES_TO_LUN = BundleManager.getInstance().getMessage(Resource.titles,"MAP_VOLUMES_TO_LUN");
	/**
	 * The icon kinds are the contiguous values 0 to 3. Each one overlaps a MODE value of the same
	 * number.
	 */
	public final static int ICON_WARNING = 0;
	public final static int ICON_ERROR = 1;
	public final static int ICON_INFO = 2;
	public final static int ICON_TIP = 3;
	//Warning: Do not change even a single value!!
	public final static int MODE_INFO = 0;
	/**
	 * Because these values are compiled into every caller, a change here without a full rebuild
	 * leaves old and new numbers in use side by side. The values share the int type with the ICON
	 * values above, so MODE_INFO and ICON_WARNING are both 0 and the compiler cannot catch one
	 * passed for the other.
	 */
	public final static int MODE_TIP = 1;
	public final static int MODE_CHECKBOX = 2;
	public final static int MODE_TEXT = 3;
	public final static int MODE_PASSWORD = 4;
	public final static int MODE_COMBO = 5;
	/**
	 * Value 6 is not used by any mode, and the numbering jumps from 5 to 7 here.
	 */
	public final static int MODE_COMBO_EDITABLE = 7;
	public final static int MODE_LIST = 8;
	public final static int MODE_CONFIRM1 = 9;
	public final static int MODE_CONFIRM2 = 10;
	/**
	 * This is listed with the other confirm modes but holds the highest value, 18. A new mode must
	 * avoid all values from 0 to 18 except 6 to stay distinct.
	 */
	public final static int MODE_CONFIRM3 = 18;
	public final static int MODE_SHUTDOWN_PASSWORD = 11;
	public final static int MODE_UPLOAD_PROCESS = 12;
	public final static int MODE_PMR = 13;
	public final static int MODE_COMBO_HIERARCHY = 14;
	public final static int MODE_EMAIL = 15;
	public final static int MODE_TEXT_GENERAL = 16;
	public final static int MODE_CHECKBOX2 = 17;
	/**
	 * HH is the 24-hour hour, MM the month and mm the minute. Formatted output is always 19
	 * characters, with a two-digit hour from 00 to 23.
	 */
	public final static String DATE_TIME_FORMAT  = "yyyy-MM-dd HH:mm:ss";
	/**
	 * This pattern has no time part and formats to 10 characters, with month before day.
	 */
	public final static String DATE_TIME_FORMAT_1 = "MM/dd/yyyy";
	/**
	 * This is the first pattern without the seconds, formatting to 16 characters.
	 */
	public final static String DATE_TIME_FORMAT_2 = "yyyy-MM-dd HH:mm";
	/**
	 * The array holds the three patterns above in order: full date-time at index 0, date only at
	 * 1, and minutes precision at 2. It is a mutable array behind a final reference.
	 */
	public final static String[] SYSTEM_DATE_TIME_FORMAT = {DATE_TIME_FORMAT, DATE_TIME_FORMAT_1, DATE_TIME_FORMAT_2};
	// Format for server logs dates
	public final static String DATE_TIME_FORMAT_LOG  = "yyyy-MM-dd.HH-mm-ss";
	// Format for filenames
	public final static String DATE_TIME_FORMAT_FILE = "yyyy-MM-dd_HHmm";
	//Formats for statistics
	public final static String DATE_TIME_FORMAT_STATS = "dd MMM yyyy HH:mm:ss";
	/**
	 * hh with a gives a 12-hour clock from 01 to 12 plus an AM/PM marker. Without a, the same
	 * digits would not say which half of the day they mean.
	 */
	public final static String DATE_TIME_FORMAT_CLOCK = "dd MMM yyyy hh:mm a";
	/**
	 * MMM gives a month name rather than a number, so the text follows the locale of the formatter
	 * built from it.
	 */
	public final static String DATE_TIME_FORMAT_MONTH = "MMM";
	public final static String DATE_TIME_FORMAT_MONTH_AND_YEAR = "MMM yyyy";
	/**
	 * 1080 is the well-known SOCKS port, matching the SOCKS4 user tag below.
	 */
	public final static int PROXY_PORT = 1080;
	/**
	 * Both elements are 7778, so either index yields the same port.
	 */
	public final static int[] REMOTE_SOCKET_PORT = {7778, 7778};
	public final static int SOCKET_PORT_OLD_VERSION 		= 1432;
	public final static String TIMEOUT_SOCKET_TAG = "connect";
	public final static String TIMEOUT_COMMAND_TAG = "command";
	public final static String TIMEOUT_GUI_COMMAND_TAG = "gui_command";
	public final static String TIMEOUT_GUI_STATISTICS_COMMAND_TAG = "stats_command";
	public final static String TIMEOUT_GUI_UPGRADE_COMMAND_TAG = "upgrade_command";
	public final static String SOCKS4_USER_TAG = "proxyUser";
	/**
	 * The units are mixed, so values must be converted before comparing them. MAX_EXECUTION_TIME
	 * is 60 s, which is 60000 ms, or 30 checks at SOCKET_CHECK_INTERVAL of 2000 ms.
	 */
	public final static long MAX_EXECUTION_TIME = 60;
  // in seconds
	public final static long SOCKET_CHECK_INTERVAL = 2000;
 // in miliseconds
	/**
	 * MCL_TIMEOUT is an int in seconds, while the millisecond intervals are longs.
	 */
	public final static int MCL_TIMEOUT = 15;
 // in seconds
	/**
	 * WAIT_TIMEOUT is in seconds, so 2 here is the same span as SOCKET_CHECK_INTERVAL's 2000 ms.
	 * Mixing the two without multiplying by 1000 is off by a factor of a thousand.
	 */
	public final static int WAIT_TIMEOUT = 2;
 // for periodic check (in SEC)
	/**
	 * 5000 ms is 5 s, or 50 LIGHTS_UPDATE_INTERVAL periods of 100 ms.
	 */
	public final static long STATE_UPDATE_INTERVAL = 5000;
 // in miliseconds
	public final static long LIGHTS_UPDATE_INTERVAL = 100;
 // in miliseconds
	public final static long TYPING_INTERVAL = 200;
 // in miliseconds
	public final static int MAX_TEXT_LENGTH_IN_BALLOON = 150;
	//Status Indicators
	public final static String IB_SWITCH 	= BundleManager.getInstance().getMessage(Resource.titles,"IB_SWITCH");
	public final static String IB_PORT 	    = BundleManager.getInstance().getMessage(Resource.titles,"IB_PORT");
	// Manager/Interface
	public final static String M_SHUTDOWN = BundleManager.getInstance().getMessage(Resource.titles,"M_SHUTDOWN");
	public final static String M_LEGEND = BundleManager.getInstance().getMessage(Resource.titles,"M_LEGEND");
	public final static String M_PATCH_PANEL = BundleManager.getInstance().getMessage(Resource.titles,"M_PATCH_PANEL");
	public final static String M_COMP_STATUS = BundleManager.getInstance().getMessage(Resource.titles,"M_COMP_STATUS");
	public final static String M_INDICATORS = BundleManager.getInstance().getMessage(Resource.titles,"M_INDICATORS");
	public final static String T_PORTS = BundleManager.getInstance().getMessage(Resource.titles,"T_PORTS");
	public final static String T_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles,"T_CONNECTIVITY");
	public final static String T_INDICATORS = BundleManager.getInstance().getMessage(Resource.titles,"T_INDICATORS");
	// Dialog titles
	public final static String[] M_MANAFACE = {  BundleManager.getInstance().getMessage(Resource.titles,"M_MANAFACE_1"),
											BundleManager.getInstance().getMessage(Resource.titles,"M_MANAFACE_2")};
	public final static String M_MANAGEMENT = BundleManager.getInstance().getMessage(Resource.titles,"M_MANAGEMENT");
	public final static String M_MANAGER = BundleManager.getInstance().getMessage(Resource.titles,"M_MANAGER");
	public final static String M_INTERFACE = BundleManager.getInstance().getMessage(Resource.titles,"M_INTERFACE");
	public final static String M_CACHE = BundleManager.getInstance().getMessage(Resource.titles,"M_CACHE");
	public final static String M_CHUBAKA = BundleManager.getInstance().getMessage(Resource.titles,"M_CHUBAKA");
	public final static String M_DISK = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK");
	public final static String M_DISK_SIZE = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_SIZE");
	public final static String M_DISK_TEMPERATURE = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_TEMPERATURE");
	public final static String M_DISK_USED = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_USED");
	public final static String M_DISK_SLICES = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_SLICES");
	public final static String M_DISK_SLICES_PR = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_SLICES_PR");
	public final static String M_DISK_SLICES_SE = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_SLICES_SE");
	public final static String M_DISK_SLICES_SY = BundleManager.getInstance().getMessage(Resource.titles,"M_DISK_SLICES_SY");
	public final static String M_UPS = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS");
	public final static String M_UPS_ONLINE = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS_ONLINE");
	public final static String M_UPS_BATTERY = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS_BATTERY");
	public final static String M_UPS_BYPASS = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS_BYPASS");
	public final static String M_UPS_POWER_ON = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS_POWER_ON");
	public final static String M_UPS_LAST_TEST = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS_LAST_TEST");
	public final static String M_UPS_CHARGE = BundleManager.getInstance().getMessage(Resource.titles,"M_UPS_CHARGE");
	public final static String M_TARGET_STATUS = BundleManager.getInstance().getMessage(Resource.titles,"M_TARGET_STATUS");
	public final static String M_TEMPERATURE = BundleManager.getInstance().getMessage(Resource.titles,"M_TEMPERATURE");
	public final static String M_FUNCTIONING = BundleManager.getInstance().getMessage(Resource.titles,"M_FUNCTIONING");
	public final static String M_RPS = BundleManager.getInstance().getMessage(Resource.titles,"M_RPS");
	public final static String M_CHEWBACCA = BundleManager.getInstance().getMessage(Resource.titles,"M_CHEWBACCA");
	public final static String M_FC_PORT = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_PORT");
	public final static String M_FC_WWPN = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_WWPN");
	public final static String M_FC_ROLE = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_ROLE");
	public final static String M_FC_RATE_CURRENT = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_RATE_CURRENT");
	public final static String M_FC_RATE_CONFIGURED = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_RATE_CONFIGURED");
	public final static String M_FC_RATE_UNIT = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_RATE_UNIT");
	public final static String M_FC_ENABLED = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_ENABLED");
	public final static String M_FC_STATE = BundleManager.getInstance().getMessage(Resource.titles,"M_FC_STATE");
	public final static String M_IP_INTERFACE = BundleManager.getInstance().getMessage(Resource.titles,"M_IP_INTERFACE");
	public final static String M_IP_INTERFACE_SHORT = BundleManager.getInstance().getMessage(Resource.titles,"M_IP_INTERFACE_SHORT");
	public final static String M_IP_ADDRESS = BundleManager.getInstance().getMessage(Resource.titles,"M_IP_ADDRESS");
	public final static String M_IP_MTU = BundleManager.getInstance().getMessage(Resource.titles,"M_IP_MTU");
	public final static String M_IP_PORTS = BundleManager.getInstance().getMessage(Resource.titles,"M_IP_PORTS");
	public final static String M_SWITCH_AC = BundleManager.getInstance().getMessage(Resource.titles,"M_SWITCH_AC");
	public final static String M_SWITCH_DC = BundleManager.getInstance().getMessage(Resource.titles,"M_SWITCH_DC");
	public final static String M_SWITCH_PS1 = BundleManager.getInstance().getMessage(Resource.titles,"M_SWITCH_PS1");
	public final static String M_SWITCH_PS2 = BundleManager.getInstance().getMessage(Resource.titles,"M_SWITCH_PS2");
	public final static String M_SERVICES = BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES");
	public final static String M_SERVICE = BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICE");
	/**
	 * Index 0 holds M_SERVICES_NAMES_1 and index 3 holds M_SERVICES_NAMES_4, so the array always
	 * has four entries. Adding a name means adding a key and an element here.
	 */
	public final static String[] M_SERVICES_NAMES = {BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_1"),
												BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_2"),
												BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_3"),
												BundleManager.getInstance().getMessage(Resource.titles,"M_SERVICES_NAMES_4")
											};
	public final static String M_PSUS = BundleManager.getInstance().getMessage(Resource.titles,"M_PSUS");
	public final static String M_PSU = BundleManager.getInstance().getMessage(Resource.titles,"M_PSU");
	public final static String M_HE_PSU = BundleManager.getInstance().getMessage(Resource.titles,"M_HE_PSU");
	public final static String M_SSD = BundleManager.getInstance().getMessage(Resource.titles,"M_SSD");
	public final static String M_FANS = BundleManager.getInstance().getMessage(Resource.titles,"M_FANS");
	public final static String M_FAN = BundleManager.getInstance().getMessage(Resource.titles,"M_FAN");
	public final static String M_NMC = BundleManager.getInstance().getMessage(Resource.titles,"M_NMC");
	public final static String M_ATS = BundleManager.getInstance().getMessage(Resource.titles,"M_ATS");
	public final static String M_ATS_STATUS = BundleManager.getInstance().getMessage(Resource.titles,"M_ATS_STATUS");
	public final static String M_ISCSI_IS_LINK_UP = BundleManager.getInstance().getMessage(Resource.titles,"M_ISCSI_IS_LINK_UP");
	public final static String M_ISCSI_IS_FULL_DUPLEX = BundleManager.getInstance().getMessage(Resource.titles,"M_ISCSI_IS_FULL_DUPLEX");
	public final static String M_ISCSI_SPEED = BundleManager.getInstance().getMessage(Resource.titles,"M_ISCSI_SPEED");
	/**
	 * These five look up the same INTERFACE_TYPE key and differ only in the extra argument. That
	 * argument is an untranslated literal passed as is.
	 */
	public final static String M_ISCSI_PORT = BundleManager.getInstance().getMessage(Resource.titles, "INTERFACE_TYPE", "iSCSI");
	public final static String M_MGMT_PORT = BundleManager.getInstance().getMessage(Resource.titles, "INTERFACE_TYPE", "Management");
	public final static String M_VPN_PORT = BundleManager.getInstance().getMessage(Resource.titles, "INTERFACE_TYPE", "VPN");
	public final static String M_TECH_PORT = BundleManager.getInstance().getMessage(Resource.titles, "INTERFACE_TYPE", "Laptop");
	public final static String M_SVC_PORT = BundleManager.getInstance().getMessage(Resource.titles, "INTERFACE_TYPE", "Maintenance");
	public final static String M_STATUS = BundleManager.getInstance().getMessage(Resource.titles,"M_STATUS");
	public final static String M_UNAVAILABLE = BundleManager.getInstance().getMessage(Resource.titles,"M_UNAVAILABLE");
	public final static String N_A = BundleManager.getInstance().getMessage(Resource.titles,"N_A");
	public final static String VERIFIED = BundleManager.getInstance().getMessage(Resource.titles,"VERIFIED");
	public final static String NONE = BundleManager.getInstance().getMessage(Resource.titles,"NONE");
	/**
	 * This is the only lookup in Resource.labels rather than Resource.titles, so its key must
	 * exist in that bundle.
	 */
	public final static String NONE_OBJECT = BundleManager.getInstance().getMessage(Resource.labels,"NONE_OBJECT");
	public final static String M_LAUNCH_XCLI_SESSION = BundleManager.getInstance().getMessage(Resource.titles,"M_LAUNCH_XCLI_SESSION");
	public final static String LAUNCH_XIVTOP = BundleManager.getInstance().getMessage(Resource.titles,"LAUNCH_XIVTOP");
	public final static String M_ATS_L1 = BundleManager.getInstance().getMessage(Resource.titles,"M_ATS_L1");
	public final static String M_ATS_L2 = BundleManager.getInstance().getMessage(Resource.titles,"M_ATS_L2");
	// Status bar
	public final static String BAR_S_DATA_LOST = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_DATA_LOST");
	public final static String BAR_S_REBUILD =  BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_REBUILD");
	public final static String BAR_S_REDISTRIBUTE = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_REDISTRIBUTE");
	public final static String BAR_S_NO_SPARE = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_SPARE");
	public final static String BAR_S_RUNNING = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_RUNNING");
	public final static String BAR_S_CHARGING = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_CHARGING");
	public final static String BAR_S_DATA_NOT_P = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_DATA_NOT_P");
	public final static String BAR_S_MAINTENANCE = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_MAINTENANCE");
	public final static String BAR_S_BOOTING = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_BOOTING");
	public final static String BAR_S_SHUTDOWN = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_SHUTDOWN");
	public final static String BAR_S_NO_COMM = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM");
	public final static String BAR_S_LDAP_UNREACHABLE = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_LDAP_UNREACHABLE");
	public final static String BAR_S_NO_COMM_TRY = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM_TRY");
	public final static String BAR_S_NO_COMM_INIT = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM_INIT");
	public final static String BAR_S_NO_COMM_DNS = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM_DNS");
	public final static String BAR_S_INCOMPATIBLE_VER = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_INCOMPATIBLE_VER");
	public final static String BAR_S_NO_COMM_HOST = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM_HOST");
	public final static String BAR_S_NO_COMM_BAD_IP = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM_BAD_IP");
	public final static String BAR_S_NO_COMM_ERROR = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_COMM_ERROR");
	public final static String BAR_S_SSL_ERROR = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_SSL_ERROR");
	public final static String BAR_S_COMM_LOSS = BundleManager.getInstance().getMessage(Resource.titles, "BAR_S_COMM_LOSS");
	public final static String BAR_S_LOADING = BundleManager.getInstance().getMessage(Resource.titles, "BAR_S_LOADING");
	public final static String BAR_S_FETCHING = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_FETCHING");
	public final static String BAR_S_LOADING_2 = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_LOADING_2");
	public final static String BAR_S_NO_CONNECTION = BundleManager.getInstance().getMessage(Resource.titles,"BAR_S_NO_CONNECTION");

    String BAR_S_CONNECTION_REJECTED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_CONNECTION_REJECTED");
    String BAR_S_CONNECTION_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_CONNECTION_ERROR");
    String BAR_S_AUTHENTICATION = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_AUTHENTICATION");
    String BAR_S_ROBOT_AUTHENTICATION = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_ROBOT_AUTHENTICATION");
    String BAR_S_BAD_PASSWORD = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_BAD_PASSWORD");
    String BAR_S_NO_USER = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_USER");
    String BAR_S_GENERAL_USER_PASS = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_GENERAL_USER_PASS");
    String BAR_S_NO_RESOURCES = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_NO_RESOURCES");
    String ALL_UNAVAILABLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "ALL_UNAVAILABLE");
    String NOT_AVAILABLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "NOT_AVAILABLE");
    /**
     * The localized form varies with the bundle. Only BAR_S_CERT_ERROR_RAW below is the same in
     * every locale.
     */
    String BAR_S_CERT_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_CERT_ERROR");
    /*the client uses this string to detect certificate error*/
    String BAR_S_CERT_ERROR_RAW = "Certificate Error";
    String BAR_S_DNS_ERROR = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_DNS_ERROR");
    String ACCESS_DENIED_MSMS = "access_denied";
    /**
     * ACCESS_DENIED_MSMS above is the fixed literal. This is the localized message shown for
     * access denied.
     */
    String BAR_S_ACCESS_DENIED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_S_ACCESS_DENIED");
    // errors and status
    String[] CONNECTION_ERRORS = { BAR_S_NO_COMM_TRY, BAR_S_NO_COMM_DNS,
        BAR_S_NO_COMM_HOST, BAR_S_NO_COMM_BAD_IP, BAR_S_NO_COMM_ERROR, BAR_S_NO_COMM };
    /**
     * Holds localized texts, not keys. Its contents are whatever the bundle returned at
     * initialization. The same holds for the connection errors above, whose last entry is the
     * plain no-communication text.
     */
    String[] AUTHENTICATION_ERRORS = new String[] { BAR_S_AUTHENTICATION,
        BAR_S_BAD_PASSWORD, BAR_S_NO_USER };
    // client titles
    String RECONNECT_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "TITLE_RECONNECTING");
    String TITLE_NO_COMPATIBILITY = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "TITLE_NO_COMPATIBILITY");
    /*"system not authenticated" dialog title for robot authentication*/
    String ROBOT_NOT_AUTH_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "ROBOT_NOT_AUTH_DIALOG_TITLE");
    /*"system not authenticated" dialog title for user login*/
    String USER_NOT_AUTH_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "USER_NOT_AUTH_DIALOG_TITLE");
    String SYSTEMS_NOT_IN_WORKSPACE_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "SYSTEMS_NOT_IN_WORKSPACE_TITLE");
    // client texts & buttons
    String SYSTEM_RECONNECT_DIALOG_TEXT = com.obtaren.globalization.BundleManager.getInstance().
     getMessage(com.obtaren.globalization.Resource.messages, "SYSTEM_RECONNECTING_TEXT");
    // To be displayed when connecting a broker which is in server mode
    String SYSTEM_RECONNECT_DIALOG_TEXT_SERVER_MODE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SYSTEM_RECONNECTING_TEXT_SERVER_MODE");
    String SERVER_CONNECTING_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_CONNECTING_TEXT");
    String SERVER_FAILED_TO_CONNECT_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_FAILED_TO_CONNECT_TEXT");
    /*the comm connection cannot be established*/
    String SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILER = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILER");
    /*cannot check compatibility*/
    String SERVER_CANT_CHECK_COMPATIBILITY_CHECK = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_CANT_CHECK_COMPATIBILITY_CHECK");
    /*the comm connection to broker cannot be established in direct mode*/
    String SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILURE_DIRECT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILURE_DIRECT");
    /*cannot check compatibility in direct mode*/
    String SERVER_CANT_CHECK_COMPATIBILITY_CHECK_DIRECT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "SERVER_CANT_CHECK_COMPATIBILITY_CHECK_DIRECT");
    /*incompatible broker*/
    String INCOMPATIBLE_SERVER_DIALOG_TITLE = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "INCOMPATIBLE_SERVER_DIALOG_TITLE");
    /**
     * Declared ahead of the choices texts below because they pass this label and the next one as
     * message arguments.
     */
    String SERVER_ROBOT_FIX_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "SERVER_ROBOT_BUTTON_FIX");
    String SERVER_ROBOT_DIAGNOSE_FIX = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "SERVER_ROBOT_DIAGNOSE_FIX");
    String ROBOT_IS_NOT_SET_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_IS_NOT_SET_TEXT");
    String ROBOT_NOT_AUTHENTICATED_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_NOT_AUTHENTICATED_TEXT");
    /**
     * The two button labels fill this message's arguments in this order, fix first and diagnose
     * second. Both must be declared above, because Java rejects a simple-name forward reference in
     * a field initializer.
     */
    String ROBOT_NOT_AUTHENTICATED_CHOICES_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_NOT_AUTHENTICATED_CHOICES_TEXT",
        SERVER_ROBOT_FIX_TEXT, SERVER_ROBOT_DIAGNOSE_FIX);
    String ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_TEXT =
    com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.messages, "ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_TEXT");
    /**
     * Takes only the diagnose label as its argument. The next text does the same.
     */
    String ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_CHOICES_TEXT =
    com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.messages,
            "ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_CHOICES_TEXT", SERVER_ROBOT_DIAGNOSE_FIX);
    String ROBOT_PARTIALLY_NOT_AUTH_AND_USER_HAS_SYSTEMS_TEXT =
    com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.messages,
            "ROBOT_PARTIALLY_NOT_AUTH_AND_USER_HAS_SYSTEMS_TEXT", SERVER_ROBOT_DIAGNOSE_FIX);
    /*user not authenticated (login)*/
    String USER_NOT_AUTHENTICATED_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.messages, "USER_NOT_AUTHENTICATED_TEXT");
    String SYSTEM_RECONNECT_BUTTON_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_RECONNECT_BUTTON");
    String SERVER_RECONNECT_BUTTON_TEXT = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "SERVER_RECONNECT_BUTTON");
    String AUTOM_GROUP_SYSTEMS_BUTTON = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "AUTOM_GROUP_SYSTEMS");
    String SERVER_ROBOT_FIX_NOT_NOW = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "NOT_NOW");
    /**
     * These are fixed literals, not bundle lookups. They are the same in every locale, and text
     * compared against them must match exactly, including case, spaces and the trailing ": " on
     * the LDAP failure prefix.
     */
    String SYSTEM_NO_CONNECTION = "no connection";
    String BAR_S_NO_P10 = "Unauthorized";
    String SYSTEM_NO_USER = "USER_NAME_DOES_NOT_EXIST";
    String SYSTEM_NO_USER_2 = "User name does not exist";
    String SYSTEM_BAD_PASSWORD = "INCORRECT_PASSWORD";
    String SYSTEM_NO_RESOURCES = "Remote machine did not have enough resources to handle the request";
    String LDAP_AUTHENTICATION_FAILURE = "LDAP authentication failure: ";
    String LOGIN_FAILURE_USER_FAILED_TO_LOGIN = "LOGIN_FAILURE_USER_FAILED_TO_LOGIN";
    String USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "USER_NOT_AUTHENTICATED_BY_LDAP_SERVER";
 /* user/pw error */
    String LDAP_SERVER_UNREACHABLE = "LDAP_SERVER_UNREACHABLE";
 /* connection error */
    String USER_HAS_NO_RECOGNIZED_ROLE = "USER_HAS_NO_RECOGNIZED_ROLE";
 /* role error */
    String USER_MISSING_GROUP_ATTRIBUTE = "USER_MISSING_GROUP_ATTRIBUTE";
 /* role error */

    String LOGIN_FAILURE_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "LOGIN_FAILURE_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER";
    String LDAP_GENERAL_AUTHENTICATION_ERROR = "LDAP_GENERAL_AUTHENTICATION_ERROR";
    String LOGIN_FAILURE_LDAP_SERVER_UNREACHABLE = "LOGIN_FAILURE_LDAP_SERVER_UNREACHABLE";
 /* connection error */
    String LOGIN_FAILURE_XIV_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "LOGIN_FAILURE_XIV_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER";
    String LOGIN_FAILURE_USER_NOT_FOUND_IN_LDAP_SERVERS = "LOGIN_FAILURE_USER_NOT_FOUND_IN_LDAP_SERVERS";
    String LOGIN_FAILURE_USER_HAS_NO_RECOGNIZED_ROLE = "LOGIN_FAILURE_USER_HAS_NO_RECOGNIZED_ROLE";
 /* role error */
    String LDAP_USER_CONFIG_ERROR = "LDAP_USER_CONFIG_ERROR";
    // system status
    String SYSTEM_INVALID_CONF_RAW = "Invalid configuration";
    /**
     * The localized form of SYSTEM_INVALID_CONF_RAW above. Only the raw literal is the same in
     * every locale.
     */
    String SYSTEM_INVALID_CONF = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_INVALID_CONF");
    String SYSTEM_BAD_DELIVERY = "BAD_RC_FROM_ASERVER";
    String BAR_S_PAUSED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "MONITORING_SUSPENDED");
    String BAR_S_SUSPENEDED = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_SUSPENDED");
    /**
     * A literal, unlike the localized statuses around it. It stays the same in every locale.
     */
    String SYSTEM_STATUS_PAUSED = "Suspended";
    String SYSTEM_STATUS_HIDDEN = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_HIDDEN");
    String SYSTEM_STATUS_VISIBLE = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_VISIBLE");
    String SYSTEM_STATUS_NEW = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_NEW");
    String SYSTEM_STATUS_UPDATING = com.obtaren.globalization.BundleManager.getInstance().
            getMessage(com.obtaren.globalization.Resource.labels, "SYSTEM_STATUS_UPDATING");
    /**
     * Mixes two localized labels with the fixed "Suspended" literal, so a lookup covers a status
     * in either form. If a bundle returns "Suspended", the array holds that text twice.
     */
    String[] SUSPENEDED_STATUS = new String[] {
        BAR_S_PAUSED, BAR_S_SUSPENEDED, SYSTEM_STATUS_PAUSED  };
    /*the key of non displayed message, the value of displayed message*/
    Map <String, String> userDisplayedMessagesMap = new HashMap<String, String>();
    /**
     * Both maps start empty here, and every user of Constants shares the same instances. HashMap
     * has no locking of its own, so concurrent updates need outside synchronization.
     */
    Map <String, String> ldapDisplayedMessagesMap = new HashMap<String, String>();
    String BAR_U_UNKNOWN = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_UNKNOWN");
    String BAR_U_REMAIN = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_REMAIN");
    String BAR_U_UT = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_UT");
    String BAR_U_UT_OVER_100 = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_UT_OVER_100");
    String BAR_U_FS = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_FS");
    String BAR_U_SPARE = com.obtaren.globalization.BundleManager.getInstance().
        getMessage(com.obtaren.globalization.Resource.titles, "BAR_U_SPARE");
    /**
     * Fixed literals, not looked up in a bundle.
     */
    String BAR_U_HARD = "Hard";
    String BAR_U_SOFT = "Soft";
    int NONE_DETECTED_ACTIVE_TIME = 3;
    String OFF_STATUS = "Off";
    int TOOLTIP_INITIAL_DELAY = 500;
    int STATUS_CHARGED_LEVEL_LOW = 0;
    /**
     * LOW starts at 0. Values up to 70 are MEDIUM, and anything above 70 is HIGH.
     */
    int STATUS_CHARGED_LEVEL_MEDIUM = 70;
 /*above this value is HIGH*/

    /*client modes, named in MODES*/
    int MODE_READ = 1;
    int MODE_FULL = 2;
    int MODE_DEMO = 3;
    int MODE_XIV = 4;
    /**
     * MODE_* values start at 1, so a mode's name is MODES[mode - 1]. For example, MODE_DEMO (3)
     * gives MODES[2], "P10DemoMode". Adding a mode means appending both an int and a name, keeping
     * them in step.
     */
    String [] MODES = new String[]{ "Read", "Full", "P10DemoMode", "XIV" };
    // utilization string codes
    int UTIL_WITH_SPARE = 1;
    int UTIL_WITHOUT_SPARE = 2;
    String LUNS_TABLE_FULL = "FULL";
    /*constants associated with volumes tab*/
    /*show all volumes*/
    int VOLUMES_TABLE_FULL = 1;
    /*show only rows that represent unmapped master and CG volumes*/
    int VOLUMES_TABLE_ONLY_UNMAPPED = 2;
    /*show only rows that represent unmapped master volumes*/
    int VOLUMES_TABLE_MASTERS_ONLY = 1;
    /*show all volumes - master and not*/
    int VOLUMES_TABLE_ALL_VOLS = 2;
    /*this segment indicates that the system is a rack module */
    String multiRackComponentIDPre = "998" ;
    /*margins inside the system avatar*/
    int SYSTEMS_MARGIN_TOP = 100;
    int SYSTEMS_MARGIN_BOTTOM = 98;
    int SYSTEMS_MARGIN_LEFT = 142;
    int SYSTEMS_MARGIN_RIGHT = 138;
    /*the default value for width and height of system avatar in overview tab*/
    int SYSTEM_HEIGHT = 120;
    int SYSTEM_WIDTH = 180;
    /*the limit of system name width before it starts to appear in 2 lines*/
    int SYSTEM_NAME_MAX_WIDTH = 200;
    int SYSTEM_BAR_WIDTH_REF = 1000;
    int SYSTEM_IOPS_BAR_WIDTH = 40;
    /*the str that represent short name of volume and pools 'category' */
    String ST_VOLUME_AND_DOMAINS_LABEL = com.obtaren.globalization.BundleManager.getInstance().
    getMessage(com.obtaren.globalization.Resource.buttons, "STATISTICS_VOLUME_AND_DOMAINS_LABEL");
    /*common array number for both top chart and stacked chart*/
    int CHART_ICONS_NO = 8;
    /*number of icons on top chart*/
    int TOP_CHART_ICONS_NO = 4;
    int STATISTICS_ICONS_NO = 4;
    long SECONDS_IN_HOUR = 60 * 60;
    /**
     * 24 * 3,600 = 86,400 seconds. The 32-day limit below is 32 * 86,400 = 2,764,800 seconds.
     */
    long SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR;
    /*maximum value that we can ask for range = 32 days*/
     long SECONDS_IN_32_DAYS = 32 * SECONDS_IN_DAY;
    String END_MS = "end=";
    /*the range of time in duration bar is shown in ms*/
    long MILLISECONDS_IN_SECOND = 1 * 1000;
    /**
     * Each step multiplies a long, so no product in this chain is computed in int. A day comes to
     * 86,400,000 ms and a week to 604,800,000 ms.
     */
    long MILLISECONDS_IN_MINUTE = 60 * MILLISECONDS_IN_SECOND;
    long MILLISECONDS_IN_HOUR   = 60 * MILLISECONDS_IN_MINUTE;
    long MILLISECONDS_IN_DAY    = 24 * MILLISECONDS_IN_HOUR;
    long MILLISECONDS_IN_WEEK   = 7 * MILLISECONDS_IN_DAY;
    /**
     * A month is fixed at 31 days and a year at 365, with no leap days. 31 days is 2,678,400,000
     * ms, which exceeds int's 2,147,483,647. The products stay in long arithmetic because
     * MILLISECONDS_IN_DAY is long. A year is 31,536,000,000 ms.
     */
    long MILLISECONDS_IN_MONTH  = 31 * MILLISECONDS_IN_DAY;
    long MILLISECONDS_IN_YEAR   = 365 * MILLISECONDS_IN_DAY;
    /*the following constants represent index of each object type*/
    /*for statistics dialog*/
    int ST_NO_OBJECTS = 13;
    /**
     * ST_NO_OBJECTS is the highest index plus one, 12 + 1 = 13. ST_ALL, ST_PARM, ST_NAME, ST_TITLE
     * and ST_COL_NAMES each hold 13 entries in this index order, so a new object type needs an
     * index here and an entry in every one of those arrays. ST_PARM[0] is MODULE_NAME[1],
     * "module=", copied when the interface initializes.
     */
    int ST_MODULE_INDEX = 0;
    int ST_VOLUME_INDEX = 1;
    int ST_HOST_INDEX = 2;
    int ST_TARGET_INDEX = 3;
    int ST_MODULE_FC_INDEX = 4;
    int ST_MODULE_ISCSI_INDEX = 5;
    int ST_HOST_FC_INDEX = 6;
    int ST_HOST_ISCSI_INDEX = 7;
    int ST_TARGET_FC_INDEX = 8;
    int ST_TARGET_ISCSI_INDEX = 9;
    int ST_POOL_INDEX = 10;
    int ST_HOST_GROUP_INDEX = 11;
    /**
     * Last index, so it is ST_NO_OBJECTS - 1. ST_NAME and ST_TITLE both use the same key for the
     * group entry at index 11.
     */
    int ST_DOMAINS_INDEX = 12;
    /**
     * Holds pool then volume, that is indexes 10 and 1, in that order.
     */
    int[] ST_USAGE_INDICES = new int[] {ST_POOL_INDEX, ST_VOLUME_INDEX};
     /*This array presents subtitle for this attributes*/
    String ST_ALL[] =new String[]{
      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_VOLUMES"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HOSTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_TARGETS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_LOCAL_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_LOCAL_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HOST_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HOST_ISCSI_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_REMOTE_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_REMOTE_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_POOLS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_HRL_GROUPS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_ALL_DOMAINS")
    };
   /*Must be used in order of expected usage*/
    String [] ST_PARM = new String[]{
         MODULE_NAME[1], "vol=", "host=", "target=", "local_fc_port=", "ipinterface=", "host_fc_port=",
        "host_iscsi_name=", "remote_fc_port=", "remote_ipaddress=",
        "pool=", "perf_class=", "domain="};
     /*This array presents subtitle for this attributes*/
    String ST_NAME[] =new String[]{
      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_INTERFACE"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_VOLUME"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_TARGET"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_FC_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_IP_IFC"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_FC_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_ISCSI_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_FC_PORT"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_IP_IFC"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_POOL"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_GROUP"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_DOMAINS")
    };
      /*This array presents subtitle for this attributes - the plurals*/
    String ST_TITLE[] =new String[]{
      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_INTERFACES"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_VOLUMES"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOSTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_TARGETS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_LOCAL_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_HOST_ISCSI_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_FC_PORTS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_REMOTE_IP_IFCS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_POOLS"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_GROUP"),

      com.obtaren.globalization.BundleManager.getInstance().getMessage(
      com.obtaren.globalization.Resource.buttons, "STATISTICS_DOMAINS")
    };
    String COMPARE_INTERFACES_TITLE = com.obtaren.globalization.BundleManager.getInstance().getMessage
    ( com.obtaren.globalization.Resource.titles, "STATISTICS_COMPARE_IFCS");
    String UNLIMITED_GROUP_NAME = com.obtaren.globalization.BundleManager.getInstance().getMessage(
    com.obtaren.globalization.Resource.titles, "HRL_UNLIMITED_GROUP");
    /*one entry per statistics object type, in ST_*_INDEX order*/
    int ST_COL_NAMES[] =new int[] {-1, 0,  0,  1,  -1, -1,  0,  0, 2, 3, 0, -1,   0};
    /**
     * Equals the count of the category indexes below, 0 through 3.
     */
    int ST_NO_CATEGORIES = 4;
    int ST_STAT_INDEX = 0;
    int ST_USAGE_INDEX = 1;
    int ST_DISK_INDEX = 2;
    int ST_DISK_P9_INDEX = 3;

    /**
     * Position of "Top" in ST_CATEGORIES; the index and the array must be changed together.
     */
    int                ST_TOP_INDEX                         = 3;
    /**
     * Element 0 is the empty string, so the named categories sit at indexes 1 to 3. Every reader
     * shares this one array instance, so a change to an element is seen everywhere.
     */
    String[]           ST_CATEGORIES                        = new String[] { "", "Usage", "Disk", "Top" };
    String             ST_DOCK_ICON                         = "DOCK_ICON";
    String             ST_DOCK_POPUP                        = "DOCK_POPUP";
    String             ST_DOCK_POPUP_ITEM                   = "DOCK_POPUP_ITEM";
    String             ST_CATEGORY                          = "CATEGORY";
    String             ST_OBJECT                            = "OBJECT";
    String             ST_PORT                              = "PORT";
    String             ST_REFRESH                           = "REFRESH";
    //Zoom Factors
    double             ZOOM1                                = .5;
    /**
     * Ascending scale factors. ZOOM2 at 1 is the unscaled size, ZOOM1 halves it and ZOOM4 triples
     * it.
     */
    double             ZOOM2                                = 1;
    double             ZOOM3                                = 2;
    double             ZOOM4                                = 3;
    String             LOG_DEFAULT_SYSTEM                   = "Main";
    String             LOG_XCLI_SYSTEM                      = "Xcli";
    String             LOG_XIVTOP_SYSTEM                    = "XIVTop";
    String             LOG_MPIO_SYSTEM                      = "MPIO";
    String             LOG_DEFAULT_FILE_PREFIX              = "xivGUI";
    String             LOG_COMMANDS_DEFAULT_FILE_PREFIX     = "guiCommands_";
    String             LOG_USER_ACTIONS_PREFIX              = "guiUserActions_";
    String             MSMS_LOG_FILE_PREFIX                 = "msms";
    /**
     * Date pattern with no colons or spaces, so the formatted result can go into a file name.
     * Fields run from year down to second, zero-padded, with HH as the 24-hour clock. Names built
     * from it therefore sort lexically in time order; a 12-hour field would break that ordering.
     */
    String             LOG_DEFAULT_DATE_FORMAT              = "yyyy-MM-dd_HH-mm-ss";
    int                LOG_MIN_DIR_SIZE_MB                  = 100;
    /**
     * The five entities predefined by XML. When escaping text with them, replace & first.
     * Otherwise the & of an entity already inserted is escaped again, and "<" ends up as
     * "&amp;lt;" instead of "&lt;".
     */
    String             XML_QUOTATION_MARK                   = "&quot;";
    String             XML_AMPERSANT                        = "&amp;";
    String             XML_APOS                             = "&apos;";
    String             XML_LT                               = "&lt;";
    String             XML_GT                               = "&gt;";
    String             CELSIUS_SIGN                         = "\u00baC";
    String             FARENHIET_SIGN                       = "\u00baF";
    /**
     * Separator between the parts of a global CG id. A part that itself contains "~" cannot be
     * split back out unambiguously.
     */
    String             GLOBAL_CG_ID_DELIMITER               = "~";
    int                DEFAULT_INIT_RATE                    = 100;
    int                DEFAULT_RESYNC_RATE                  = 300;
    int                DEFAULT_SYNC_RATE                    = 300;
    String             IS_CELSIUS                           = "is_celsius";
    String             HAS_VALIDATE_LISTENER                = "has_validate_listener";
    String             IS_SMALL                             = "is_small";
    String             IS_ERROR                             = "is_error";
    String             IS_FILTER                            = "is_filter";
    String             IS_SEARCH                            = "is_search";
    String             IS_QUICK_SEARCH                      = "is_quick_search";
    String             IS_IPATH_FILTER                      = "is_ipath_filter";
    String             HAS_X_ICON                           = "has_x_icon";
    String             HINT_TEXT                            = "hint_text";
    String             HINT_COLOR                           = "hint_color";
    String             HINT_HIDE_ON_FOCUS                   = "hint_hide_on_focus";
    String             LOADING_STATE                        = "loading_state";
    String             NOTIFICATION_COL_OBFUSCATED          = "NOTIFICATION_OBFUSCATED";
    String             NOTIFICATION_COL_MIN_SEVERITY        = "NOTIFICATION_COL_MIN_SEVERITY";
    String             NOTIFICATION_COL_PERMISSION          = "NOTIFICATION_COL_PERMISSION";
    String             NOTIFICATION_COL_USER_STATUS         = "NOTIFICATION_COL_USER_STATUS";
    String             NOTIFICATION_COL_LAST_LOGIN          = "NOTIFICATION_COL_LAST_LOGIN";
    String             DOMAIN_NAME                          = "DOMAIN_NAME";
    String             VOLUME_COL_NAME                      = "VOLUME_COL_NAME";
    String             VOLUME_COL_SIZE_GB                   = "VOLUME_COL_SIZE_GB";
    String             VOLUME_COL_USED_GB                   = "VOLUME_COL_USED_GB";
    String             VOLUME_COL_SIZE_BLOCKS               = "VOLUME_COL_SIZE_BLOCKS";
    String             VOLUME_COL_SIZE_DISK                 = "VOLUME_COL_SIZE_DISK";
    String             VOLUME_COL_USED_CAPACITY             = "VOLUME_COL_USED_CAPACITY";
    String             VOLUME_COL_MASTER                    = "VOLUME_COL_MASTER";
    String             VOLUME_COL_CG                        = "VOLUME_COL_CG";
    String             VOLUME_COL_POOL                      = "VOLUME_COL_POOL";
    String             VOLUME_COL_LOCKED                    = "VOLUME_COL_LOCKED";
    String             VOLUME_COL_MODIFIED                  = "VOLUME_COL_MODIFIED";
    String             VOLUME_COL_COUPLING                  = "VOLUME_COL_COUPLING";
    String             VOLUME_COL_FORMATTED                 = "VOLUME_COL_FORMATTED";
    String             VOLUME_COL_DELETE_PRIORITY           = "VOLUME_COL_DELETE_PRIORITY";
    String             VOLUME_COL_CREATED_GUI_TIME          = "VOLUME_COL_CREATED_GUI_TIME";
    String             VOLUME_COL_CREATED_SYSTEM_TIME       = "VOLUME_COL_CREATED_SYSTEM_TIME";
    String             VOLUME_COL_CREATED_ON_MASTER_GUI_TIME         = "VOLUME_COL_CREATED_ON_MASTER_GUI_TIME";
    String             VOLUME_COL_CREATED_ON_MASTER_SYSTEM_TIME      = "VOLUME_COL_CREATED_ON_MASTER_SYSTEM_TIME";
    String             VOLUME_COL_CREATOR                   = "VOLUME_COL_CREATOR";
    String             VOLUME_COL_SERIAL_NO                 = "VOLUME_COL_SERIAL_NO";
    String             VOLUME_COL_SSD_CACHE                 = "VOLUME_COL_SSD_CACHE";
    String             VOLUME_COL_WWN                       = "VOLUME_COL_WWN";
    String             VOLUME_COL_INDEX                     = "VOLUME_COL_INDEX";
    /**
     * Unlike the VOLUME_COL_ keys around it, this holds localized text from the systemMessages
     * bundle, not a key.
     */
    String             DEFERRED                             = BundleManager.getInstance().getMessage(Resource.systemMessages, "DEFERRED");
    String             VOLUME_COL_TOTAL_SNAPSHOT_SIZE       = "VOLUME_COL_TOTAL_SNAPSHOT_SIZE_GB";
    String             SSD_CACHING_STATE_TITLE              = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SSD");
    String             COL_EXTERNALLY_MANAGED               = "COL_EXTERNALLY_MANAGED";
    String             EXTERNALLY_MANAGED_SC                = BundleManager.getInstance().getMessage(Resource.titles, "EXTERNALLY_MANAGED_SC");
    String             PSU_NO_POWER                         = "No Input Power";
    String             PSU_POWER_LOSS                       = "Power Loss";
    String IPSEC_STATUS_PROPERTY               = "ipsec_state";
    /**
     * Literal property values, not localized. IPV6_STATUS_ENABLED and IPV6_STATUS_DISABLED hold
     * the same strings as these two.
     */
    String IPSEC_STATUS_ENABLED                = "enabled";
    String IPSEC_STATUS_DISABLED               = "disabled";
    String IPV6_STATUS_PROPERTY                = "ipv6_state";
    String IPV6_STATUS_ENABLED                 = "enabled";
    String IPV6_STATUS_DISABLED                = "disabled";
    String IPSEC_TUNNELS_PROPERTY              = "ipsec_track_tunnels";
    /**
     * This property takes "yes"/"no", not the "enabled"/"disabled" used by ipsec_state and
     * ipv6_state. Its values must be checked against these two constants, not the ones above.
     */
    String IPSEC_TUNNELS_STATUS_DISABLED       = "no";
    String IPSEC_TUNNELS_STATUS_ENABLED        = "yes";
    /**
     * Dialogs titles
     */
    String             FAILED_TITLE                         = BundleManager.getInstance().getMessage(Resource.titles, "FAILED_TITLE");
    String             DESTINATION_DELETE_TITLE             = BundleManager.getInstance().getMessage(Resource.titles, "DESTINATION_DELETE_TITLE");
    String             DESTINATION_GROUP_DELETE_TITLE       = BundleManager.getInstance().getMessage(Resource.titles, "DESTINATION_GROUP_DELETE_TITLE");
    String             DELETE_RULE_TITLE                    = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_RULE_TITLE");
    String             DELETE_IP_ACCESS_GROUP               = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_IP_ACCESS_GROUP");
    String  IMPORT_SYSTEM_FILE_TITLE             = BundleManager.getInstance().getMessage(Resource.titles, "IMPORT_SYSTEM_FILE_TITLE");
    String  EXPORT_SYSTEM_FILE_TITLE             = BundleManager.getInstance().getMessage(Resource.titles, "EXPORT_SYSTEM_FILE_TITLE");
    /**
     * Same key as IMPORT_SYSTEM_FILE_FAILED on the next line, but read from the titles bundle
     * rather than messages, so the two texts can differ.
     */
    String  IMPORT_SYSTEM_FILE_FAILED_TITLE      = BundleManager.getInstance().getMessage(Resource.titles, "IMPORT_SYSTEM_FILE_FAILED");
    String  IMPORT_SYSTEM_FILE_FAILED            = BundleManager.getInstance().getMessage(Resource.messages, "IMPORT_SYSTEM_FILE_FAILED");
    String  XML_FORMAT                           = BundleManager.getInstance().getMessage(Resource.titles, "XML_FORMAT");
    String  PEM_FORMAT                           = BundleManager.getInstance().getMessage(Resource.titles, "PEM_FORMAT");
    String  EXPORT_SYSTEM_FILE_EXIST_TITLE       = BundleManager.getInstance().getMessage(Resource.titles, "EXPORT_SYSTEM_FILE_EXIST_TITLE");
    /**
     * Localized display text. The yes/no values of IPSEC_TUNNELS_PROPERTY are the plain literals
     * above, so property values must not be compared against these two.
     */
    String YES   = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", "yes");
    String NO    = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", "no");
    String             COMMANDS_LOG_TITLE                   = BundleManager.getInstance().getMessage(Resource.titles, "COMMANDS_LOG_TITLE");
    String             COMMAND_LOG_SAVE                     = BundleManager.getInstance().getMessage(Resource.titles, "COMMAND_LOG_SAVE");
    String             XIV_CLI_SCRIPT                       = BundleManager.getInstance().getMessage(Resource.titles, "XIV_CLI_SCRIPT");
    String             BACKVIEW                             = BundleManager.getInstance().getMessage(Resource.titles, "BACKVIEW");
    String             BACK_TOOLBAR_ITEM                    = BundleManager.getInstance().getMessage(Resource.toolbars, "BACK_TOOLBAR_ITEM");
    String             FORWARD_TOOLBAR_ITEM                 = BundleManager.getInstance().getMessage(Resource.toolbars, "FORWARD_TOOLBAR_ITEM");
    String             HOME_TOOLBAR_ITEM                    = BundleManager.getInstance().getMessage(Resource.toolbars, "HOME_TOOLBAR_ITEM");
    /**
     * Same key as ADD_NEW_GROUP_LABEL, read from the titles bundle instead of labels.
     */
    String             ADD_NEW_GROUP_TITLE                  = BundleManager.getInstance().getMessage(Resource.titles, "ADD_NEW_GROUP");
    String             ADD_NEW_GROUP_LABEL                  = BundleManager.getInstance().getMessage(Resource.labels, "ADD_NEW_GROUP");
    String             TARGET_CREATION_FAILED               = BundleManager.getInstance().getMessage(Resource.titles, "TARGET_CREATION_FAILED");
    String             GET_OBJECTS_TITLE                    = BundleManager.getInstance().getMessage(Resource.messages, "GET_OBJECTS");
    String             PASSWORD_TITLE                       = BundleManager.getInstance().getMessage(Resource.titles, "PASSWORD");
    String             SEE_SERVER_OPTIONS                   = BundleManager.getInstance().getMessage(Resource.titles, "SEE_SERVER_OPTIONS");
    String             MC_PROPAGATING_TITLE_RULES           = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_RULES");
    String             MC_PROPAGATING_TITLE_CALL_HOME       = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_CALL_HOME");
    String             MC_PROPAGATING_TITLE_VPD             = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_VPD");
    String             MC_PROPAGATING_TITLE_LDAP            = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_LDAP");
    String             MC_PROPAGATING_TITLE_THRESHOLDS      = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_THRESHOLDS");
    String             MC_PROPAGATING_TITLE_KEY_SERVER      = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_KEY_SERVER");
    /**
     * Looks up the same titles key as MC_PROPAGATING_TITLE_THRESHOLDS, so the two fields always
     * hold the same text.
     */
    String             MC_PROPAGATING_TITLE_POOL_THRESHOLDS = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_TITLE_THRESHOLDS");
    String             DELETE_PKI_TITLE                     = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_PKI_TITLE");
    String             PKI_SELECT_SERVICES                  = BundleManager.getInstance().getMessage(Resource.titles, "PKI_SELECT_SERVICES");
    String             PKI_SERVICES_LABEL                   = BundleManager.getInstance().getMessage(Resource.labels, "PKI_SERVICES_LABEL");
    /**
     * Charset name as accepted by Charset.forName and String.getBytes(String).
     */
    String             UTF_8                                = "UTF-8";
    /**
     * RGB components, each in 0 to 255; alpha defaults to 255, fully opaque.
     */
    Color              EXTRA_TEXT_ORANGE                    = new Color(245, 158, 53);
    //Toolbar tooltips
    String             TOOLTIP_HOME                         = "Home";
    /**
     * These tooltips are plain English literals, not bundle lookups. They are not localized and do
     * not depend on BundleManager being usable.
     */
    String             TOOLTIP_BACK                         = "Back";
    String             TOOLTIP_FORWARD                      = "Forward";
    String             TOOLTIP_CHANGE_USER                  = "Change user";
    String             TOOLTIP_CHANGE_MODE                  = "Change mode";
    String             TOOLTIP_ADD                          = "Add";
    String             TOOLTIP_ADD_G                        = "Add group";
    String             TOOLTIP_ADD_P                        = "Add p";
    String             TOOLTIP_ADD_M                        = "Add Machine";
    String             TOOLTIP_ADD_DM                       = "Add DM";
    String             TOOLTIP_ADD_C                        = "Add c";
    String             TOOLTIP_ADD_HRL                      = "Add HLR";
    String             TOOLTIP_EDIT_HRL                     = "Rdit HLR";
    String             TOOLTIP_RENAME_HRL                   = "Rename HLR";
    String             TOOLTIP_DELETE                       = "Delete HLR";
    String             TOOLTIP_RENAME                       = "Rename";
    String             TOOLTIP_CONFIGURE                    = "Configure";
    String             TOOLTIP_DUPLICATE                    = "Duplicate";
    String             TOOLTIP_LINK                         = "Link";
    String             TOOLTIP_MAPPING                      = "Mapping";
    String             TOOLTIP_ACTIVATE                     = "Activate";
    String             TOOLTIP_DEACTIVATE                   = "Deactivate";
    String             TOOLTIP_CONNECT                      = "Connect";
    String             TOOLTIP_SHOW_VOL_IN_TREE             = "Show volume in tree";
    String             TOOLTIP_SHOW_VOL_BY_POOL             = "Show volume by pool";
    String             TOOLTIP_SHOW_VOL_NO_MAP              = "Show vol no map";
    String             TOOLTIP_SHOW_CG_IN_TREE              = "Show CG in tree";
    String             TOOLTIP_SHOW_TARGETS                 = "Show Targets";
    String             TOOLTIP_MOVE_UP                      = "Move Up";
    String             TOOLTIP_MOVE_DOWN                    = "Move down";
    String             TOOLTIP_TEST                         = "Test";
    String             TOOLTIP_GATEWAY                      = "Gateway";
    String             TOOLTIP_DEST                         = "Dest";
    String             TOOLTIP_RULE                         = "Rule";
    String             TOOLTIP_SWITCH                       = "Switch";
    String             TOOLTIP_WIZARD                       = "Wizard";
    String             TOOLTIP_SHUTDOWN                     = "Shutdown";
    String             TOOLTIP_PHASE_IN                     = "Phase in";
    String             TOOLTIP_PHASE_OUT                    = "Phase out";
    String             TOOLTIP_CONFIGURE_LDAP               = "Configure LDAP";
    String             TOOLTIP_XCLI                         = "Launch XCLI";
    String             TOOLTIP_GOTO_ALL_SYSTEMS             = "Goto All Systems";
    String             TOOLTIP_EXPORT                       = "Export";
    String             TOOLTIP_GOTO_MIRROR_CONNECTIVITY     = "Goto Mirror Connectivity";
    String             TOOLTIP_SAVE                         = "Save";
    String             TOOLTIP_LOAD                         = "Load";
    String             TOOLTIP_CLEAR                        = "Clear";
    String             TOOLTIP_LDAP_WIZARD                  = "LDAP Wizard";
    String             TOOLTIP_DISCONNECT                   = "Disconnect";
    String             TOOLTIP_PAUSE_RECORD                 = "Pause Record";
    String             TOOLTIP_ADD_SYSTEM_GROUP             = "Add System Group";
    String             TOOLTIP_XIV_TOP                      = "XIV TOP";
    String             COORDINATES                          = "Coordinates";
    String             AUTOMATION_SIZE                      = "size";
    /**
     * These three are set by method calls, so they are not compile-time constants. Reading any of
     * them initializes the interface, which runs every bundle lookup declared here.
     */
    Object             IS_SHOWING                           = begin$IS_SHOWING();
    Object             IS_ENABLED                           = begin$IS_ENABLED();
    Object             VALUE                                = begin$VALUE();
    /* Manage Encryption window texts*/
    String MKS_TITLE                             = BundleManager.getInstance().getMessage(Resource.titles, "MANAGE_KEY_SERVERS");
    String GRK_TITLE_1                           = BundleManager.getInstance().getMessage(Resource.titles, "GENERATE_RECOVERY_KEY");
    String GRK_TITLE_2                           = BundleManager.getInstance().getMessage(Resource.titles, "REGENERATE_RECOVERY_KEY");
    String ARK_TITLE                             = BundleManager.getInstance().getMessage(Resource.titles, "ACQUIRE_RECOVERY_KEY");
    String REKEY_KS_TITLE                        = BundleManager.getInstance().getMessage(Resource.titles, "REKEY_KEY_SERVER");
    String SET_KS_AS_MASTER_TITLE                = BundleManager.getInstance().getMessage(Resource.titles, "SET_KS_AS_MASTER");
    String ENABLE_ENCRYPTION_TITLE               = BundleManager.getInstance().getMessage(Resource.titles, "ENABLE_ENCRYPTION");
    String DISABLE_ENCRYPTION_TITLE              = BundleManager.getInstance().getMessage(Resource.titles, "DISABLE_ENCRYPTION");
    String ALL_KEYS_ACQUIRED                     = BundleManager.getInstance().getMessage(Resource.titles, "ALL_KEYS_ACQUIRED");
    String IP_ACCESS_GROUP_TITLE                 = BundleManager.getInstance().getMessage(Resource.titles, "MANAGE_IP_ACCESS_GROUPS");
    String DELETE_KS_TITLE                       = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_KEY_SERVER");
    String ADD_KS_TITLE                          = BundleManager.getInstance().getMessage(Resource.titles, "ADD_KEY_SERVER");
    String EDIT_KS_TITLE                         = BundleManager.getInstance().getMessage(Resource.titles, "EDIT_KEY_SERVER");
    String KS_NAME_LABEL                         = BundleManager.getInstance().getMessage(Resource.labels, "KS_NAME");
    /**
     * Reuses the LDAP address label text. The reference by simple name compiles only because
     * LDAP_LABEL_ADDRESS is declared earlier in this interface; moving it below this line breaks
     * compilation.
     */
    String KS_ADDRESS_LABEL                      = LDAP_LABEL_ADDRESS;
    String KS_CERTIFICATE_LABEL                  = BundleManager.getInstance().getMessage(Resource.labels, "KS_CERTIFICATE");
    String KS_MASTER_LABEL                       = BundleManager.getInstance().getMessage(Resource.labels, "KS_MASTER");
    String GRK_GROUP_LEFT                        = BundleManager.getInstance().getMessage(Resource.labels, "GRK_GROUP_LABEL_LEFT");
    String GRK_GROUP_RIGHT                       = BundleManager.getInstance().getMessage(Resource.labels, "GRK_GROUP_LABEL_RIGHT");
    String GRK_MIN_RECOVERY_USERS                = BundleManager.getInstance().getMessage(Resource.labels, "GRK_MIN_RECOVERY_USERS");
    String ARK_DISPLAY_KEY                       = BundleManager.getInstance().getMessage(Resource.labels, "ARK_DISPLAY_KEY");
    String ARK_VERIFY_KEY                        = BundleManager.getInstance().getMessage(Resource.labels, "ARK_VERIFY_KEY");
    String ARK_DISPLAY_NEW_KEY_INFO_MESSAGE      = BundleManager.getInstance().getMessage(Resource.messages, "ARK_DISPLAY_NEW_KEY_INFO");
    String ARK_DISPLAY_RE_KEY_INFO_MESSAGE       = BundleManager.getInstance().getMessage(Resource.messages, "ARK_DISPLAY_RE_KEY_INFO");
    String SUMMARY_LABEL                         = BundleManager.getInstance().getMessage(Resource.labels, "SUMMARY_LABEL");
    String HINT_LDAP_FQDN                        = BundleManager.getInstance().getMessage(Resource.tooltips, "HINT_LDAP_FQDN");
    String HINT_LDAP_DN                          = BundleManager.getInstance().getMessage(Resource.tooltips, "HINT_LDAP_DN");
    String HINT_XIVCERTIFICATES_GENERATE_CSR     = BundleManager.getInstance().getMessage(Resource.tooltips, "HINT_XIVCERTIFICATES_GENERATE_CSR");
    String SEC_ADMIN_NOT_PERMITTED               = BundleManager.getInstance().getMessage(Resource.tooltips, "SECURITY_ADMIN_USER");
    String OPS_ADMIN_NOT_PERMITTED               = BundleManager.getInstance().getMessage(Resource.tooltips, "OPS_ADMIN_USER");
    long TIMEOUT_EVENT_MASK = 0x00020038;
    /**
     * Domain details tabs text
     */
    String TAB_DOMAIN_CAPACITY                  = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_CAPACITY");
    String TAB_DOMAIN_LIMITS                    = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_LIMITS");
    String TAB_DOMAIN_PROPERTIES                = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_PROPERTIES");
    String TAB_DOMAIN_USERS                     = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_USERS");
    String TAB_DOMAIN_USER_GROUPS               = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_USER_GROUPS");
    String TAB_DOMAIN_HOSTS                     = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_HOSTS");
    String TAB_DOMAIN_CLUSTERS                  = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_CLUSTERS");
    String TAB_DOMAIN_TARGETS                   = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_TARGETS");
    String TAB_DOMAIN_POOLS                     = BundleManager.getInstance().getMessage(Resource.labels, "TAB_DOMAIN_POOLS");
    /**
     * Edit domain window texts
     */
    String MAX_POOLS                            = BundleManager.getInstance().getMessage(Resource.labels, "MAX_POOLS");
    String MAX_VOLUMES                          = BundleManager.getInstance().getMessage(Resource.labels, "MAX_VOLUMES");
    String MAX_CGS                              = BundleManager.getInstance().getMessage(Resource.labels, "MAX_CGS");
    String MAX_MIRRORS                          = BundleManager.getInstance().getMessage(Resource.labels, "MAX_MIRRORS");
    String MAX_DMS                              = BundleManager.getInstance().getMessage(Resource.labels, "MAX_DMS");
    String DN                                   = BundleManager.getInstance().getMessage(Resource.labels, "DN");
    String ALLOW_SSD_CACHING                    = BundleManager.getInstance().getMessage(Resource.labels, "ALLOW_SSD_CACHING");
    String PERFORMANCE_CLASS                    = BundleManager.getInstance().getMessage(Resource.labels, "PERFORMANCE_CLASS");

	/**
	 * Each of these returns a fixed literal rather than a bundle lookup, so the value does not
	 * depend on the locale.
	 */
	public static Object begin$IS_SHOWING(){return "Showing";}
	public static Object begin$IS_ENABLED(){return "Enabled";}
	public static Object begin$VALUE(){return "Value";}
	public static final String DOMAIN_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"POOL_DIALOG.DOMAIN");
	public static final String SYSTEM_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"POOL_DIALOG.SYSTEM");
	public static final String ACCESS_POLICY = "ACCESS";
	public static final String HOST_MANAGEMENT_POLICY = "HOST_MANAGEMENT";
	/**
	 * Ends with a space so an argument can be appended directly. APPADMIN_CAPABILITIES_SET_COMMAND
	 * does the same, but the compression enable and disable commands do not.
	 */
	public static final String DOMAIN_ACCESS_PROPERTY_COMMAND = "domain_policy_set ";
	public static final String OPEN = BundleManager.getInstance().
			getMessage(Resource.enums,"OPEN");
	public static final String CLOSED = BundleManager.getInstance().
			getMessage(Resource.enums,"CLOSED");
	public static final String BASIC = BundleManager.getInstance().
			getMessage(Resource.enums,"BASIC");
	public static final String EXTENDED = BundleManager.getInstance().
			getMessage(Resource.enums,"EXTENDED");
	/**
	 * These RAW strings never change with the locale. The fields above with matching names hold
	 * localized display text instead, so comparisons against fixed values use these forms.
	 */
	public static final String EXTENDED_RAW = "EXTENDED";
	public static final String BASIC_RAW = "BASIC";
	public static final String CLOSED_RAW = "CLOSED";
	public static final String OPEN_RAW = "OPEN";
	public static final String APPADMIN_CAPABILITIES = "APPADMIN_CAPABILITIES";
	public static final String APPADMIN_CAPABILITIES_SET_COMMAND = "appadmin_capabilities_set ";
	public static final String COMPRESSION_CAPABILITIES = "COMPRESSION_CAPABILITIES";
	public static final String COMPRESSION_CAPABILITIES_ENABLE_COMMAND = "system_compression_enable";
	public static final String COMPRESSION_CAPABILITIES_DISABLE_COMMAND = "system_compression_disable";
	public static final String ADVANCED = BundleManager.getInstance().
			getMessage(Resource.enums,"ADVANCED");
	public static final String ADVANCED_RAW = "ADVANCED";
	public static final String DOMAIN_SELECT = BundleManager.getInstance().
			getMessage(Resource.labels,"DOMAIN_SELECT");
	public static final String EXCLUSIVE_SELECT = BundleManager.getInstance().
			getMessage(Resource.labels,"EXCLUSIVE_SELECT");
    public static final String MANAGE_USER_ADD_TO_DOMAIN_TITLE = 
            BundleManager.getInstance().
            getMessage(Resource.actions, "ASSOCIATE_USER_ACTION");
    public static final String MANAGE_USER_REMOVE_FROM_DOMAIN_TITLE = 
            BundleManager.getInstance().
            getMessage(Resource.actions, "USER_REMOVE_FROM_DOMAIN");
	public static final String BY_CLUSTER = BundleManager.getInstance().
			getMessage(Resource.enums,"BY_CLUSTER");
    public static final String NO_DOMAIN = "no-domain";
    /**
     * This is a string, not a number, so compare it with equals(). NOT_ASSOCIATED_TO_DOMAIN holds
     * the same "-1".
     */
    public static final String NO_DOMAIN_ID = "-1";
    public static final String ALL_DOMAINS_FOR_COMMAND = "*";
    public static final String MANAGE_USER_GIVE_GLOBAL =
    		BundleManager.getInstance().
            getMessage(Resource.actions, "MANAGE_USER_GIVE_GLOBAL");
    public static final String MANAGE_USER_TAKE_GLOBAL =
    		BundleManager.getInstance().
            getMessage(Resource.actions, "MANAGE_USER_TAKE_GLOBAL");
    /**
     * Ends with "=" so a value can be appended directly, as COMPRESS_XCLI_MODE also does.
     * POOL_RESTORE_THRESHOLDS instead holds a complete pair.
     */
    public static final String EXCLUSIVE_COMMAND = "exclusive=";
	public static final String DOMAIN_PROPERTIES_TITLE =
			BundleManager.getInstance().
			getMessage(Resource.titles,"DOMAIN.PROPERTIES");
    public static final String GB_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"GB_UNITS");
    public static final String MS_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"MS_UNITS");
    public static final String MBPS_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"MBPS_UNITS");
    public static final String MEGABITS_PER_SECOND_UNITS = 
    		BundleManager.getInstance().
			getMessage(Resource.labels,"MEGABITS_PER_SECOND_UNITS");
    public static final String IOPS_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"IOPS_UNITS");
    public static final String SNMP_V2C = BundleManager.getInstance().
			getMessage(Resource.labels,"SNMP_V2C");
    public static final String SNMP_V3 = BundleManager.getInstance().
			getMessage(Resource.labels,"SNMP_V3");
    public static final String SNMP_V2C_RAW = "V2C";
    public static final String SNMP_V3_RAW = "V3";
    public static final String COMBO_BOX_FIRST_ITEM_FLAG = "{!00!}";
    public static final String IP_AG_ADD_ADDRESS_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"IP_AG_ADD_ADDRESS_TITLE");
;
    
    public static final String NOT_ASSOCIATED_TO_DOMAIN = "-1";
    public static final String POOL_RESTORE_THRESHOLDS = "restore_thresholds=yes";
    public static final String CREATE_DOMAIN_FROM_POOLS_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"CREATE_DOMAIN_FROM_POOLS_TITLE");
    public static final String CREATE_DOMAIN_ASSOCIATE_POOLS_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"CREATE_DOMAIN_ASSOCIATE_POOLS_TITLE");
    /**
     * Compression
     */
    public static final String VOLUME_COMPRESSED_ATTR = "compressed";
    public static final String VOLUME_CAPACITY_SAVING_ATTR = "saving";
    public static final String VOLUME_COMPRESSION_RATIO_ATTR = "ratio";
    public static final String VOLUME_COL_COMPRESSION_STATUS = "VOLUME_COL_COMPRESSION_STATUS";
    public static final String VOLUME_COL_COMPRESSION_SAVING = "VOLUME_COL_COMPRESSION_SAVING";
    public static final String VOLUME_COL_COMPRESSION_SAVING_GB = "VOLUME_COL_COMPRESSION_SAVING_GB";
    public static final String VOLUME_BY_POOL_SIZE_TEXT = "VOLUME_BY_POOL_SIZE_TEXT";
    public static final String SPARCE_ERROR_CODE = "insufficient data";
    public static final String COMPRESSTIMATOR_ERROR_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.tooltips,"SPARCE_VOLUME");
    public static final String COMPRESSION_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"COMPRESSION_TITLE");
    public static final String DECOMPRESSION_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"DECOMPRESSION_TITLE");
    public static final String CANCEL_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"CANCEL_TITLE");
    public static final String COMPRESSION_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"COMPRESSION");
    public static final String DECOMPRESSION_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"DECOMPRESSION");
    public static final String CANCEL_COMPRESSION_MESSAGE_1 = BundleManager.getInstance().
			getMessage(Resource.messages,"CANCEL_COMPRESSION_MESSAGE_1");
    public static final String CANCEL_COMPRESSION_MESSAGE_N = BundleManager.getInstance().
			getMessage(Resource.messages,"CANCEL_COMPRESSION_MESSAGE_N");
    public static final String CANCEL_DECOMPRESSION_MESSAGE_1 = BundleManager.getInstance().
 			getMessage(Resource.messages,"CANCEL_DECOMPRESSION_MESSAGE_1");
    public static final String CANCEL_DECOMPRESSION_MESSAGE_N = BundleManager.getInstance().
			getMessage(Resource.messages,"CANCEL_DECOMPRESSION_MESSAGE_N");
    public static final String CANCEL_MIXED_COMPRESSION = BundleManager.getInstance().
 			getMessage(Resource.messages,"CANCEL_MIXED_COMPRESSION");
    public static final String ENABLE_COMPRESSION_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"ENABLE_COMPRESSION_MESSAGE");
    public static final String ENABLE_COMPRESSION_MESSAGE_SHORT = BundleManager.getInstance().
			getMessage(Resource.messages,"ENABLE_COMPRESSION_MESSAGE_SHORT");
    public static final String COMPRESSION_KEEP_ORIGINAL_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"COMPRESSION_KEEP_ORIGINAL");
    public static final String COMPRESS_XCLI_MODE = "compressed=";
    public static final String COMPRESSED_STATUS = BundleManager.getInstance().
			getMessage(Resource.enums,"COMPRESS_STATUS_COMBO","COMPRESSED");
    public static final String DECOMPRESSED_STATUS = BundleManager.getInstance().
			getMessage(Resource.enums,"COMPRESS_STATUS_COMBO","UNCOMPRESSED");
    public static final String ON_STATUS = "On";
    public static final String STOP_TRANSFORM_VOLUMES_MESSAGE = BundleManager.getInstance().
 			getMessage(Resource.messages,"STOP_TRANSFORM_VOLUMES_MESSAGE");
    public static final String COMPRESSING_VOLUMES_MESSAGE = BundleManager.getInstance().
 			getMessage(Resource.messages,"COMPRESSING_VOLUMES_MESSAGE");
    public static final String DECOMPRESSING_VOLUMES_MESSAGE = BundleManager.getInstance().
 			getMessage(Resource.messages,"DECOMPRESSING_VOLUMES_MESSAGE");
    public static final String COMPRESSION_CANT_DELETE_SNAPSHOTS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_CANT_DELETE_SNAPSHOTS");
    public static final String DECOMPRESSION_CANT_DELETE_SNAPSHOTS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"DECOMPRESSION_CANT_DELETE_SNAPSHOTS");
    public static final String REAL_TIME_COMPRESSION_NOT_SUPPORTED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"REAL_TIME_COMPRESSION_NOT_SUPPORTED");
    public static final String COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL");
    public static final String COMPRESSION_KEEP_SOURCE_TOOLTIP = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_KEEP_SOURCE");
    public static final String DECOMPRESSION_KEEP_SOURCE_TOOLTIP = BundleManager.getInstance().
 			getMessage(Resource.tooltips,	"DECOMPRESSION_KEEP_SOURCE");
    public static final String REAL_TIME_COMPRESSION_NOT_ENABLED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"REAL_TIME_COMPRESSION_NOT_ENABLED");
    public static final String REAL_TIME_COMPRESSION_NOT_AVAILABLE = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"REAL_TIME_COMPRESSION_NOT_AVAILABLE");
    public static final String COMPRESSION_NOT_SUPPORTED_THICK_POOL = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_NOT_SUPPORTED_THICK_POOL");
    public static final String COMPRESSION_NOT_SUPPORTED_THICK_POOL_WHEN_THIN = 
    		BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_NOT_SUPPORTED_THICK_POOL_WHEN_THIN");
    public static final String COMPRESSED_VOLUME_EMPTY = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSED_VOLUME_EMPTY");
    public static final String COMPRESSION_INITIATING = BundleManager.getInstance().
 			getMessage(Resource.messages,"COMPRESSION_INITIATING");
    public static final String DECOMPRESSION_INITIATING = BundleManager.getInstance().
 			getMessage(Resource.messages,"DECOMPRESSION_INITIATING");
    public static final String PENDING_VOL_REASON_COMPRESS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"PENDING_VOL_REASON_COMPRESS");
    public static final String PENDING_VOL_REASON_DECOMPRESS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"PENDING_VOL_REASON_DECOMPRESS");
    public static final String PENDING_VOL_REASON_SUSPENDED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"PENDING_VOL_REASON_SUSPENDED");
    public static final String POOL_DEFAULT_COMPRESSED_LABEL_TEXT = BundleManager.getInstance().
 			getMessage(Resource.labels,"POOL_DEFAULT_COMPRESSED_LABEL_TEXT");
    public static final String POOL_DEFAULT_COMPRESSED_LABEL_TEXT_WITH_DOUBLE_DOTS = 
    		BundleManager.getInstance().getMessage(Resource.labels,
    				"POOL_DEFAULT_COMPRESSED_LABEL_TEXT_WITH_DOUBLE_DOTS");
    public static final String RESIZE_CANNOT_CHANGE_COMPRESSION = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"RESIZE_CANNOT_CHANGE_COMPRESSION");
    public static final String TRANSFORM_TAG = "vol_transform";
    public static final String COMPRESSTIMATE_TAG = "vol_comprestimate";
    public static final String COMPRESTIMATE_ENUM_PREFIX = "COMPRESTIMATION_";
    public static final String TRANSFORM_STATUS_TEMPORARY_COMPRESSION = 
    		BundleManager.getInstance().getMessage(Resource.tooltips, 
    				"TRANSFORM_STATUS_TEMPORARY_COMPRESSION");
    public static final String TRANSFORM_STATUS_TEMPORARY_DECOMPRESSION = 
    		BundleManager.getInstance().getMessage(Resource.tooltips,
    				"TRANSFORM_STATUS_TEMPORARY_DECOMPRESSION");
    public static final String TITLE_ENABLE_COMPRESSION = BundleManager.getInstance().
 			getMessage(Resource.titles,"TITLE_ENABLE_COMPRESSION");
    /**
     * These aggregate names reuse the volume column keys as they stand. POOL_AGGREGATED_SAVED_GB
     * instead holds the text looked up for VOLUME_COL_COMPRESSION_SAVING_GB in the column-name
     * bundle.
     */
    public static final String POOL_AGGREGATED_SAVED = VOLUME_COL_COMPRESSION_SAVING;
    public static final String POOL_AGGREGATED_SAVED_GB = BundleManager.getInstance().
    		getMessage(Resource.columnsNames, "VOLUME_COL_COMPRESSION_SAVING_GB");
    public static final String DOMAIN_AGGREGATED_SAVED = VOLUME_COL_COMPRESSION_STATUS;
    public static final String SYSTEM_AGGREGATED_SAVED = VOLUME_COL_COMPRESSION_SAVING;
    public static final String SYSTEM_AGGREGATED_RATIO = "SYSTEM_COL_COMPRESSION_RATIO";
    public static final String POOL_AGGREGATED_ESTIMATED_NO_SAVING =
    		BundleManager.getInstance().
 			getMessage(Resource.columnsNames,"POOL_AGGREGATED_ESTIMATED_NO_SAVING");
    public static final String TOTAL_SNAPSHOT_NOT_SUPPORTED = 
    		BundleManager.getInstance().
    				getMessage(Resource.tooltips,"TOTAL_SNAPSHOT_NOT_SUPPORTED");
    public static final String COMPRESSION_NAME_INDICATION = "#";
    public static final String RTC_COLUMN_ENABLED = "rtc_column_enabled";
    public static final String MACHINE_IS_SDS = "IS_SDS";
    /**
     * End Compression
     */
    
    public static final String VERSION_POSTFIX_G3 = " G3";
    /**
     * Like VERSION_POSTFIX_G3, this starts with a space so it can be appended straight onto
     * another string.
     */
    public static final String VERSION_POSTFIX_SDS = " SDS";
    public static final String  CALL_HOME_DESTINATION_EMAIL_OVERRIDE_PROPERTY = "call_home_dest_email";
    public static final String EAST_MAIL = "support-a@notify.example";
    public static final String WEST_MAIL = "support-b@notify.example";
    /**
     * Entries appear in the order of the two constants above.
     */
    public static final String [] CALL_HOME_EMAILS = {EAST_MAIL, WEST_MAIL};
    public static final String CALL_HOME_ENABLED = "CALL_HOME.ENABLED";
    public static final String CALL_HOME_SMTP_GATEWAY  = "CALL_HOME.SMTP_GATEWAY";
    public static final String CALL_HOME_DEFAUL_SMTP_GATEWAY_NAME = "CALLHOME_GATEWAY";
    public static final String CALL_HOME_DEFAUL_RULE_NAME = "CALLHOME_RULE";
    public static final String CALL_HOME_DEFAULT_DESTINATION_NAME =  "CALLHOME_DESTINATION";
    /**
     * Index 0 is "false" and index 1 is "true", so a boolean b maps to FALSE_TRUE[b ? 1 : 0].
     */
    public final static String [] FALSE_TRUE = {Boolean.FALSE.toString(), Boolean.TRUE.toString() };
    public static final int LICENSE_NOT_RECOMENDED_TO_DELETE = 12;
    public static final String TT_LICENSE_CALL_HOME_ENABLED =  BundleManager.getInstance().
 			getMessage(Resource.tooltips,"CALL_HOME_ENABLED");
    public static final String TT_LICENSE_CALL_HOME_DISABLED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"CALL_HOME_DISABLED");
    /*
     * License PID names
     */
    public static final String PID_A14_DISABLE = "PID_A14_DISABLE";
    public static final String PID_114_DISABLE = "PID_114_DISABLE";
    public static final String PID_214_ENABLE = "PID_214_ENABLE";
    public static final String PID_214_DISABLE = "PID_214_DISABLE";
    public static final String PID_314_ENABLE = "PID_314_ENABLE";
    public static final String PID_314_DISABLE = "PID_314_DISABLE";
    public static final String PID_SDS = "PID_SDS";
    public static final String PID_NOT_SUPPORTED = "PID_NOT_SUPPORTED";
    public static final String COMPONENT_TYPE_DISK = "Disk";
    public static final String COMPONENT_TYPE_SSD = "SSD";
	/**
	 * Constants are declared in ascending percent order, from 1 to 99. Each constant carries
	 * mutable load state that is shared by every user of it, and nothing here clears that state
	 * once it is set.
	 */
	public enum SplashLoad {
		SPLASH_0_5("SPLASH_0_5", 1, 1000),
		SPLASH_1("SPLASH_1", 2, 450),
		SPLASH_2("SPLASH_2", 3, 9000),
		SPLASH_3("SPLASH_3", 60, 1000),
		SPLASH_3_8("SPLASH_3_8", 70, 1000),
		SPLASH_4("SPLASH_4", 80, 500),
		SPLASH_5("SPLASH_5", 85, 500),
		SPLASH_6("SPLASH_6", 90, 800),
		SPLASH_7("SPLASH_7", 99, 1000);
		
		String text;
		int percent;
		int duration;
		boolean markedAsloaded = false; 
	    /**
	     * -1 means not marked yet. setMarkedAsloaded replaces it with the caller's timestamp.
	     */
	    private long whenLoaded=-1; 
	
		SplashLoad(String text, int percent, int durationEstimation){
			this.text = text;
			this.percent = percent;
			this.duration=durationEstimation;
		}
		
		public String getText(){
			return this.text;
		}
		public int getPercent(){
			return percent;
		}
		public boolean isMarkedAsloaded(){
			return markedAsloaded;
		}		
		/**
		 * Marks this step as loaded and records the caller's timestamp. Calling it again
		 * overwrites the timestamp and leaves the flag true.
		 */
		public void setMarkedAsloaded(long whenInMilis){
			this.whenLoaded = whenInMilis;
			markedAsloaded = true;
		}
		
		public int  getDuration(){
			return this.duration; 
		}
		/**
		 * @return the millis passed when this load was marked, or -1 if not marked yet.
		 */
		public long getWhenLoadStarted(){
	        return whenLoaded;
	    }
	}
	public static enum LunsMapsTableColumns {
		/**
		 * Column headers are fixed English literals, not bundle lookups, unlike most of the
		 * display text in this interface.
		 */
		NAME("Name"),TYPE("Type"),HOST_COUNT("Linked Hosts (#)"),VOLUME_COUNT("Mapped Volumes (#)"), INDEX("Index");
		
		private final String columnName;
		
		private LunsMapsTableColumns(final String columnName){
			this.columnName = columnName;
		}
		
		public String getColumnName(){
			return columnName;
		}
	}
	public static enum UsersGroupsColumns {
		NAME, INDEX, ROLE, FULL_ACCESS;
	}
	public static enum timezoneOptions{
		local("LOCAL"),
		system("SYSTEM");
		
		String name;
		
		private timezoneOptions(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * A null name matches nothing here, so it also reaches the fallback and this method never
		 * returns null.
		 */
		public static timezoneOptions getTimezoneOption(String name){
			for (timezoneOptions b : timezoneOptions.values())
				if (b.name.equals(name))
					return b;
			
			// no match: fall back to the default (system)
			return system;
		}
		
	}
	public static enum timeFormatOptions{
		h12("H12"),
		h12Default("H12D"),
		h24("H24"),
		h24Default("H24D");
		
		String name;
		
		private timeFormatOptions(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * Collapses each option to its base code by substring match, so "H12D" gives "H12" and
		 * "H24D" gives "H24". The default marker is never part of the returned value.
		 */
		public String getProperty() {
			return name.contains(h12.toString()) ? h12.toString() : h24.toString();
		}
		
		/**
		 * Maps a stored name onto one of the two options that values(boolean) offers for the
		 * current default. With a 24-hour default, "H24" or "H24D" gives h24Default and anything
		 * else gives h12. With a 12-hour default, "H12" or "H12D" gives h12Default and anything
		 * else gives h24. A null name throws NullPointerException.
		 */
		public static timeFormatOptions getTimeFormatOption(String name){
			boolean is24 = DateHandler.is24HoursByDefault();
			if (is24) {
				if (name.startsWith(h24.toString()))
					return h24Default;
				else
					return h12;
			}
			else {
				if (name.startsWith(h12.toString()))
					return h12Default;
				else
					return h24;
			}
		}

		/**
		 * Offers exactly two choices, with the default one first. This overloads the built-in
		 * values(), which still returns all four constants.
		 */
		public static Object[] values(boolean is24HoursByDefault) {
			if (is24HoursByDefault)
				return new Object[]{ h24Default,h12 }; 
			else 
				return new Object[]{ h12Default,h24};
		}
		
	}
	public static enum base{
		DECIMAL("Decimal", 10),
		HEXA_DECIMAL("Hexa Decimal", 16);
		
		String name;
		int radix;
		
		private base(String name, int radix) {
			this.name = name;
			this.radix = radix;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * Lookup is exact and case sensitive. An unknown or null name returns null, so the result
		 * must be checked before calling getRadix().
		 */
		public static base toBase(String name){
			for (base b : base.values())
				if (b.name.equals(name))
					return b;
			
			return null;
		}
		
		public int getRadix(){
			return this.radix;
		}
	}
	/**
	 * Possible SSD cache states: each has a literal used by
	 * internal logic and a localized value shown in the GUI.
	 */
	public enum SSD_CACHE_STATE {
		/**
		 * The GUI values come from the localized fields of Constants, so they are fixed once this
		 * enum is initialized.
		 */
		DEFAULT("Default", DEFAULT_STR),
		ENABLED("Enabled", ENABLED_STR),
		DISABLED("Disabled", DISABLED_STR);
		private final String literal;
		private final String value;

		private SSD_CACHE_STATE(final String literal, final String value) {
			this.literal = literal;
			this.value = value;
		}

		public String getLiteral() {
			return literal;
		}

		@Override
		public String toString() {
			return getLiteral();
		}
		
		public String getValue() {
			return value;
		}
		
		/**
		 * Skips DEFAULT, so the result holds the localized Enabled and Disabled texts in
		 * declaration order. The entries line up by index with getLiterals().
		 */
		public static String[] getValues() {
			ArrayList<String> values = new ArrayList<String>();
			for (SSD_CACHE_STATE stateType : SSD_CACHE_STATE.values()) {
				if(stateType.getLiteral().equals(SSD_CACHE_STATE.DEFAULT.toString()))
					continue;
				values.add(stateType.getValue());
			}
			return values.toArray(new String[values.size()]);
		}
		
		/**
		 * Matching ignores case, and a null or unknown literal yields DEFAULT rather than null.
		 */
		public static SSD_CACHE_STATE getStateFromLiteral(final String literal) {
			for(SSD_CACHE_STATE stateType : SSD_CACHE_STATE.values()) {
				if(stateType.getLiteral().equalsIgnoreCase(literal)) {
					return stateType;
				}
			}
			return DEFAULT;
		}	
		
		/**
		 * Skips DEFAULT the same way getValues() does, giving "Enabled" then "Disabled". Keep the
		 * two loops in step so their indices stay aligned.
		 */
		public static String[] getLiterals() {
			ArrayList<String> literals = new ArrayList<String>();
			for (SSD_CACHE_STATE stateType : SSD_CACHE_STATE.values()) {
				if(stateType.getLiteral().equals(SSD_CACHE_STATE.DEFAULT.toString()))
					continue;
				
				literals.add(stateType.getLiteral());
			}
			return literals.toArray(new String[literals.size()]);
		}	
	}
	/**
	 * Columns of the users table rows that UsersCmd builds; the ordinal is the position in a row.
	 * Group and host rows use the same ten columns.
	 */
	public static enum UsersTablesColumns {
		TREE_CONTROL("Tree Control"),
		DATA_CONTROL("Data -> Control"),
		NAME("Name"),
		CATEGORY("Category"),
		GROUP("Group"),
		PHONE("Phone"),
		EMAIL("Email"),
		FULL_ACCESS("Full Access"),
		TYPE("Type"),
		INDEX("Index");

		private final String columnName;

		private UsersTablesColumns(final String columnName) {
			this.columnName = columnName;
		}

		public String getColumnName() {
			return columnName;
		}
	}
	/**
	 * Columns of the volumes and snapshots table rows that SnapshotsCmd builds (29 per row); the
	 * ordinal is the position in a row. The pool columns USED_CAPACITY, CAPACITY and SNAPSHOTS hold
	 * images in pool rows, and the last seven columns hold the mirroring state of a volume.
	 */
	public static enum SnapsTablesColumns {
		TREE_CONTROL, DATA_CONTROL, USED_CAPACITY, ELEMENTS, NAME, SIZE, USED, SIZE_BLOCKS, CONSUMED,
		CAPACITY, SNAPSHOTS, TYPE, MASTER, CONSISTENCY_GROUP, POOL, LOCKED, MODIFIED, PRIORITY, CREATED,
		CREATOR, SERIAL, INDEX, ROLE, LINKED, ACTIVATED, STATUS, SYNC_TYPE, REMOTE_VOLUME, REMOTE_SYSTEM;
	}
	/**
	 * Columns of the performance classes table rows that QosPerfClassCmd builds; the ordinal is the
	 * position in a row. Class rows hold the class id in INDEX, host rows the host id and the class
	 * name in PERF_CLASS.
	 */
	public static enum QosPerfClassTableColumns {
		TREE_CONTROL("Tree Control"),
		DATA_CONTROL("Data -> Control"),
		NAME("Name"),
		IOPS_LIMIT_AGGREGATED("IOPS Limit Aggregated"),
		BW_LIMIT_AGGREGATED("BW Limit Aggregated"),
		IOPS_LIMIT("IOPS Limit"),
		BW_LIMIT("BW Limit"),
		INDEX("Index"),
		PERF_CLASS("Performance Class");

		private final String columnName;

		private QosPerfClassTableColumns(final String columnName) {
			this.columnName = columnName;
		}

		public String getColumnName() {
			return columnName;
		}
	}
	/**
	 * Fields of a performance class object row (perf_class_list); the ordinal is the position in
	 * the row.
	 */
	public static enum PerfClassColumns {
		NAME, IOPS_LIMIT, BW_LIMIT, HOSTS, INDEX;
	}
	/**
	 * Columns of the events table that callers address by name.
	 */
	public static enum EventsTableColumns {
		CODE;
	}
	/**
	 * Columns of a LUN row of the current map's LUN table; the ordinal is the position in the row.
	 * VOLUME_INDEX is 0 or less for a free LUN.
	 */
	public static enum MappingLUNsTableColumns {
		LUN, VOLUME_NAME, VOLUME_SIZE, VOLUME_INDEX;
	}

}
