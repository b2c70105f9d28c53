package com.obtaren.common;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;

/**
 * Every field of an interface is implicitly public, static and final. Those set from a literal
 * (the Strings, ints, doubles and the long) are compile-time constants. Callers get the value
 * copied in when they are compiled, so changing one means recompiling every class that reads it.
 * Reading only such a field does not initialize this interface.
 */
public interface Constants {

    /**
     * Fields filled from BundleManager are looked up once, when the interface is first
     * initialized, and keep that text from then on. A locale change made afterwards is not
     * reflected in them. If any of these lookups throws, initialization fails with
     * ExceptionInInitializerError. Every later use of a non-constant field here then raises
     * NoClassDefFoundError.
     */
    String             LDAP_LABEL_ADDRESS                   = BundleManager.getInstance().getMessage(Resource.titles, "LDAP_LABEL_ADDRESS");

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
    String             TOOLTIP_DISCONNECT                   = "Connect";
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

}
