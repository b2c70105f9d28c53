package com.obtaren.common;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Shared string constants: screen titles, settings keys, XML tag and attribute names, and markup
 * fragments. All fields in an interface are implicitly public, static and final.
 */
public interface Constants {

	/**
	 * Every title is looked up in the titles bundle once, in declaration order, when this
	 * interface is first initialized. The text then stays fixed for the life of the class loader,
	 * so a later change of locale does not update it. If a lookup throws, initialization fails,
	 * and any later access to these looked-up fields fails with NoClassDefFoundError.
	 */
	public static final String TITLE_USERS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_USERS");
    public static final String TITLE_USER_GROUPS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_USER_GROUPS");
    public static final String TITLE_ACCESS_CONTROL = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_ACCESS_CONTROL");
	public static final String TITLE_MIRRORING_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_MIRRORING_CONNECTIVITY");
	public static final String TITLE_MIGRATION_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_MIGRATION_CONNECTIVITY");
	public static final String TITLE_MIRRORING =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_MIRRORING");
	public static final String TITLE_DATA_MIGRATION =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_DATA_MIGRATION");
	public static final String TITLE_ALL_SYSTEMS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_ALL_SYSTEMS");
	public static final String TITLE_ALL_ALERTS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_ALL_ALERTS");
    public static final String TITLE_ALERTS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_ALERTS");
    public static final String TITLE_STATISTICS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_STATISTICS");
    public static final String TITLE_ALL_EVENTS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_ALL_EVENTS");
    public static final String TITLE_EVENTS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_EVENTS");
    public static final String TITLE_SYSTEM = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_SYSTEM");
    public static final String TITLE_STORAGE_POOLS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_STORAGE_POOLS");
    public static final String TITLE_VOLUMES_BY_POOLS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_VOLUMES_BY_POOLS");
    public static final String TITLE_SNAPSHOT_GROUP_TREE =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_SNAPSHOT_GROUP_TREE");
    public static final String TITLE_CONSISTENCY_GROUPS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_CONSISTENCY_GROUPS");
    public static final String TITLE_SNAPSHOT_TREE = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_SNAPSHOT_TREE");
    public static final String TITLE_VOLUMES_AND_SNAPSHOTS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_VOLUMES_AND_SNAPSHOTS");
	public static final String TITLE_ISCSI_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_ISCSI_CONNECTIVITY");
    public static final String TITLE_VOLUMES_BY_HOSTS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_VOLUMES_BY_HOSTS");
    public static final String TITLE_MAPPING = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_MAPPING");
    public static final String TITLE_LUNS_MATRIX = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_LUNS_MATRIX");
    public static final String TITLE_LUNS_MAPS = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_LUNS_MAPS");
    public static final String TITLE_HOSTS_CONNECTIVITY = BundleManager.getInstance().getMessage(Resource.titles,"TITLE_HOSTS_CONNECTIVITY");
    public static final String TITLE_HOSTS_AND_CLUSTERS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_HOSTS_AND_CLUSTERS");
	public static final String TITLE_QOS_PERFORMANCE_CLASS =BundleManager.getInstance().getMessage(Resource.titles,"TITLE_QOS_PERFORMANCE_CLASS");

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
	
}
