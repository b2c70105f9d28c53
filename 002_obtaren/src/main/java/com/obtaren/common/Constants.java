package com.obtaren.common;

import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.xcli.XcliConstants;
import com.obtaren.xcli.common.XIVUserHomeDir;
import java.io.File;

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
}
