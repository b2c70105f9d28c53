package com.obtaren.common;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * Every field here is implicitly public, static and final, and any class implementing this
 * interface sees the names unqualified. A field set from a string literal is a compile-time
 * constant that the compiler copies into each class using it, so changing a literal has no effect
 * on those callers until they are recompiled as well.
 */
public interface Constants
{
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
    public static final String VOL_SRC_NAME = "vol_src="; //volume transfer
    public static final String VOL_DST_NAME = "vol_trg="; //volume transfer
    public static final String VOL_CREATE_NAME = "create_vol="; //volume transfer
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
    public static final String EVENT_FOR_USER_AUTH = EVENT_FOR_USER_AUTH_MSMS+"=";//"event1,event2,event3...."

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

}
