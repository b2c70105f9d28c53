package com.obtaren.common;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;

/**
 * Constants.java
 * Purpose: Shared GUI constants, mostly localized labels, titles and tree names.
 */
public interface Constants {
    /**
     * Every field here is implicitly public static final and is set once, in textual order, when
     * the interface is first initialized. This array comes first because later fields index into
     * it. Its entries are plain English, not bundle lookups. Positions 2 and 3 back TREE_2_POOLS_2
     * and TREE_2_VOLUMES, so reordering or inserting entries changes those labels.
     */
    String[] DOCK_CATEGORIES = {"Systems", "Monitor", "Pools", "Volumes", "Hosts and Clusters", "Remote", "Access"};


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
     * This is the same DOCK_ITEMS entry as TREE_2_POOLS, so the two fields always hold equal
     * strings. An equals() check cannot tell them apart.
     */
    String TREE_2_VOLUMES_BY_POOLS = DOCK_ITEMS[2][0];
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
     * Holds TREE_2_POOLS and TREE_2_VOLUMES_BY_POOLS, which are equal strings, so a lookup by
     * value finds the pools label at two positions. The trailing comma adds no element.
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
}
