package com.obtaren.common;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Every field here is implicitly public, static and final. The message lookups run once, when the
 * interface is first initialized, so the text is fixed from then on. If any getMessage call
 * throws, the whole interface fails with ExceptionInInitializerError, and later uses get
 * NoClassDefFoundError. The int and String literals are compile-time constants that get copied
 * into the classes using them, so changing one needs those classes recompiled too.
 */
public interface Constants {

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
	public final static long MAX_EXECUTION_TIME = 60;  // in seconds
	public final static long SOCKET_CHECK_INTERVAL = 2000; // in miliseconds
	/**
	 * MCL_TIMEOUT is an int in seconds, while the millisecond intervals are longs.
	 */
	public final static int MCL_TIMEOUT = 15; // in seconds
	/**
	 * WAIT_TIMEOUT is in seconds, so 2 here is the same span as SOCKET_CHECK_INTERVAL's 2000 ms.
	 * Mixing the two without multiplying by 1000 is off by a factor of a thousand.
	 */
	public final static int WAIT_TIMEOUT = 2; // for periodic check (in SEC)
	/**
	 * 5000 ms is 5 s, or 50 LIGHTS_UPDATE_INTERVAL periods of 100 ms.
	 */
	public final static long STATE_UPDATE_INTERVAL = 5000; // in miliseconds
	public final static long LIGHTS_UPDATE_INTERVAL = 100; // in miliseconds
	public final static long TYPING_INTERVAL = 200; // in miliseconds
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
}
