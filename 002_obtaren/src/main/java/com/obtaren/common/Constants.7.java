package com.obtaren.common;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Every field here is implicitly public static final and is set once, when the interface is first
 * initialized. The BundleManager lookups run at that moment, so each text stays in the language
 * BundleManager returns then, even if the language changes later. BundleManager must be ready
 * before anything first reads a constant from here. If a lookup throws, Java raises
 * ExceptionInInitializerError, and every later access fails with NoClassDefFoundError.
 */
public interface Constants {

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Names

    public static final String TITLE_VOLUMES_AND_SNAPSHOTS = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_VOLUMES_AND_SNAPSHOTS");

    /**
     * MP_SHOW_LUN_MODE holds MENU_EXPAND at index 0 and MENU_COLLAPSE at index 1, so both must
     * stay declared above it.
     */
    public static final String MENU_EXPAND = BundleManager.getInstance().getMessage(Resource.buttons, "MENU_EXPAND");
    public static final String MENU_COLLAPSE = BundleManager.getInstance().getMessage(Resource.buttons, "MENU_COLLAPSE");
    /**
     * These copy entries at fixed positions of DOCK_ITEMS, [3][1] and [2][0], so reordering
     * DOCK_ITEMS silently changes these labels. VL_SHOW_MODE uses both, so they must stay declared
     * above it.
     */
    public static final String TREE_2_VOLUMES_TREE = DOCK_ITEMS[3][1];
    /**
     * Entry 1 of VL_SHOW_MODE. Entry 0 is TITLE_VOLUMES_AND_SNAPSHOTS and entry 2 is
     * TREE_2_VOLUMES_TREE.
     */
    public static final String TREE_2_VOLUMES_BY_POOLS = DOCK_ITEMS[2][0];
    /**
     * CI_ISCSI_NAME takes this value, and AP_ISCSI_NAME takes CI_ISCSI_NAME, so this must stay
     * declared above both.
     */
    public static final String CS_ISCSI_NAME = BundleManager.getInstance().getMessage(Resource.titles, "ISCSI_NAME");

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
}
