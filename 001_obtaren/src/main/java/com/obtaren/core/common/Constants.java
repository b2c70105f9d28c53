/*
 * Gathers the fixed values the rest of the program shares: file and folder names, preference keys,
 * XML element and attribute names, command words used to build requests and read replies, and
 * column positions for the table layouts. It also holds status-bar texts, server error codes, date
 * patterns, ports, timeouts and time units. Most fields are plain literals. RESOURCE_DELIMITER,
 * UPDATE_DIR and HARDWARE_DIR call EnvGlobals instead and are worked out once, when the interface
 * is first initialized. Several arrays line up with other arrays or with index fields position by
 * position, so their lengths and order must change together.
 */
package com.obtaren.core.common;

import com.obtaren.core.common.util.EnvGlobals;

/**
 * Every field declared in an interface is implicitly public, static and final, so the explicit
 * final words add nothing, and any class can read these values as Constants.NAME or by
 * implementing the interface. String and int fields set from literals are compile-time constants,
 * which javac copies into each class that reads them. After changing one, every class that uses it
 * must be recompiled, or it keeps the old value.
 */
public interface Constants
{
    final String USER_VIEW = "User View";
       /**
        * The //$NON-NLS-n$ markers tell the Eclipse string-externalization check that the n-th
        * string literal on that line is not user text to translate. They have no effect at run
        * time.
        */
       final String XIV_HOME = "XIV_HOME"; //$NON-NLS-1$
	   final String XCLI_SYSTEM_PREFIX = "~~~";

		/**
		 * The UPDATE_DIR line passes its own literal 11 rather than this field, so editing
		 * GUI_VERSION alone does not change the updates folder.
		 */
		final int     GUI_VERSION = 11;
	        /**
	         * Not a compile-time constant: EnvGlobals.isJWSmode() runs once, during interface
	         * initialization, and its answer stays fixed for the life of the JVM. In JWS mode the
	         * separator is "/"; otherwise it is EnvGlobals.OS_DELIMITER.
	         */
	        final String  RESOURCE_DELIMITER = (EnvGlobals.isJWSmode()==true)?"/":EnvGlobals.OS_DELIMITER;
		/**
		 * Built once at initialization: the folder returned by EnvGlobals.getUserXivHome(11) is
		 * joined as is to "updates" and then the OS separator. The result therefore ends in a
		 * separator, and a file name can be appended directly. It uses OS_DELIMITER even in JWS
		 * mode, unlike HARDWARE_DIR.
		 */
		final String UPDATE_DIR = EnvGlobals.getUserXivHome(11) +  "updates" + EnvGlobals.OS_DELIMITER;
		final String PROPERTIES_DIR = "properties"; //$NON-NLS-1$
		/**
		 * Depends on RESOURCE_DELIMITER, so it is also fixed at initialization. In JWS mode it
		 * reads images/Hardware; otherwise the OS separator sits between the two parts, for
		 * example images\Hardware on Windows.
		 */
		final String HARDWARE_DIR = "images" + RESOURCE_DELIMITER + "Hardware"; //$NON-NLS-1$ //$NON-NLS-2$
		final String DYNAMIC_FILE = "xiv-general.properties"; //$NON-NLS-1$
		final String COLUMNS_OLD_FORMAT_FILE = "xiv-columns.properties"; //$NON-NLS-1$
		/**
		 * COLUMNS_OLD_FORMAT_FILE and COLUMNS_FILE are two different names, so code that reads one
		 * does not pick up data stored under the other.
		 */
		final String COLUMNS_FILE = "xiv-columns-data.properties"; //$NON-NLS-1$
		final String MESSAGES_FILE = "xiv-msg.properties"; //$NON-NLS-1$
		final String TITLES_FILE = "xiv-titles.properties"; //$NON-NLS-1$
		final String VERSION_FILE = "xiv-version.properties"; //$NON-NLS-1$
		final String CONSTANTS_FILE = "xiv-constants.properties"; //$NON-NLS-1$
		/**
		 * Unlike the names above, SYSTEMS_FILE and DEMO_SYSTEMS_FILE carry no .properties
		 * extension, so code that opens them gets exactly these strings.
		 */
		final String SYSTEMS_FILE = "xiv-systems"; //$NON-NLS-1$
		final String DEMO_SYSTEMS_FILE = "xiv-demo-systems"; //$NON-NLS-1$
		final String LOG_CONF_FILE = "xiv.sm.log4j"; //$NON-NLS-1$
		final int XML_JDOM = 1; // use wrapper JDOM for XML
		final String ADMIN_PATH = "adminApp"; 						//$NON-NLS-1$
		final String NEW_UPDATES_SITE = "updatesSite";				//$NON-NLS-1$
		final String LIB_PATH = "libraryPath";						//$NON-NLS-1$
     
	
		// preferences keys
		final String GUI_MODE = "gui_mode"; //$NON-NLS-1$
		/**
		 * Preference values are stored and found by these key strings. Changing a key's text means
		 * a value saved under the old text is no longer found through that key.
		 */
		final String LAST_VIEW = "last_view"; //$NON-NLS-1$
		final String LAST_USER_TOP = "last_user_top"; //$NON-NLS-1$
		final String SUPPORT_LOGS_LOCAL_PATH = "support_logs_local_path"; //$NON-NLS-1$
		final String MULTI_RACK_MODE = "with_multi_racks"; //$NON-NLS-1$
		final String EMPTY_RACK_MODE = "with_empty_racks"; //$NON-NLS-1$
		/**
		 * EVENTS_MAX_TO_FETCH is the key text; the int DEFAULT_MAX_EVENTS_TO_FETCH below is a
		 * separate numeric field, not the stored value itself.
		 */
		final String EVENTS_MAX_TO_FETCH = "events_max_to_fetch";//$NON-NLS-1$
		
		final int DEFAULT_MAX_EVENTS_TO_FETCH = 10000;
		final String CURRENT_MACHINE = "machine"; //$NON-NLS-1$
		
				
		
		final String NO_MANAGER = ""; //$NON-NLS-1$
        final int MTU_MAX = 4500;
        final int MTU_MIN = 1;
        
		
		final int CATEGORY_POOLS = 2;
		
		// General preferences constants
		final String S_UTILIZATION 			= "utilization";		//$NON-NLS-1$
		final String S_DOCK 				= "dockMagnification";	//$NON-NLS-1$
		final String S_IOPS 				= "iopsWatch";			//$NON-NLS-1$
		final String S_TOOLBAR 				= "iconsWithTexts";		//$NON-NLS-1$
		final String S_POOL_USED_PERCENTAGE = "showUsedPercentage";	//$NON-NLS-1$
		final String S_SHOW_TIPS			= "showTips";			//$NON-NLS-1$
		/**
		 * S_CHECK_FOR_UPDATES holds checkUpdatesInterval, so the field name and the key text
		 * differ; search by the key text when tracing stored values.
		 */
		final String S_CHECK_FOR_UPDATES	= "checkUpdatesInterval";			//$NON-NLS-1$

		
		/***********************************/
		/***** Constants for COMMANDS ******/
		/***********************************/
		// aServer tags
		final String ASERVER_RESULT = "<aserver status="; //$NON-NLS-1$
		final String COMMAND_END = "</command>"; //$NON-NLS-1$
		/**
		 * COMMANDS_ROOT_START and COMMANDS_ROOT_END are full open and close tags. Text placed
		 * between them forms one <commands> element, and COMMAND_END closes each inner <command>.
		 */
		final String COMMANDS_ROOT_START = "<commands>";  //$NON-NLS-1$
		final String COMMANDS_ROOT_END = "</commands>"; //$NON-NLS-1$
		/**
		 * From here on, the strings are bare element names without angle brackets, unlike the four
		 * tag strings above.
		 */
		final String TIME_TAG							= "time";                 //$NON-NLS-1$
		final String DATE_TAG							= "date";                 //$NON-NLS-1$
		final String  TIMESTAMP_TAG					= "timestamp";            //$NON-NLS-1$
		final String  RETURN_TAG						= "return";               //$NON-NLS-1$
		final String  NAME_TAG							= "name";                 //$NON-NLS-1$
		final String  DEF_TAG							= "sys_defs";             //$NON-NLS-1$
		final String  MODULE_TYPE_TAG					= "module_type";          //$NON-NLS-1$
		final String  FC_PORTS_P_MODULE_TAG			= "fc_port_count"; //$NON-NLS-1$
		/**
		 * ISCSI_PORTS_P_MODULE_TAG holds ethernet_port_count, so the field name and the element
		 * name differ.
		 */
		final String  ISCSI_PORTS_P_MODULE_TAG		= "ethernet_port_count";   //$NON-NLS-1$
		final String  STATUS_TAG						= "status";               //$NON-NLS-1$
		final String  STATUS_MSG_TAG					= "status_str";           //$NON-NLS-1$
		/**
		 * STATUS_CODE_TAG ("code") has the same text as CODE_ATT, and it is the element that
		 * XPATH_RESPONSE_CODE selects.
		 */
		final String STATUS_CODE_TAG					= "code";                 //$NON-NLS-1$
		final String  ERROR_TAG						= "error";                //$NON-NLS-1$
		final String  ADMINISTRATOR_TAG				= "administrator";        //$NON-NLS-1$
		final String  COMMAND_TAG						= "command";              //$NON-NLS-1$
		/**
		 * TIMEZONE_TAG and SYSTEM_TIME_ZONE_TAG are both "timezone". An equals() test against
		 * either matches the same element.
		 */
		final String  TIMEZONE_TAG						= "timezone";             //$NON-NLS-1$
		final String  VOLUME_TAG						= "volume";               //$NON-NLS-1$
		final String  USER_TAG						= "user";                 //$NON-NLS-1$
		final String  USER_GROUP_TAG					= "user_group";           //$NON-NLS-1$
        /**
         * Two-element arrays such as this one hold two alternative names, reached by index 0 or 1,
         * so the order inside each pair matters. final fixes only the array reference: an
         * assignment such as COUPLING_TAG[0] = "x" would change the value that every class sees.
         */
        final String  COUPLING_TAG[]					= {"remote_mirror",       //$NON-NLS-1$
														   "mirror"};             //$NON-NLS-1$
		final String  PORT_TAG						= "port";                 //$NON-NLS-1$
		final String  HOST_TAG						= "host";                 //$NON-NLS-1$
		final String  HOST_CHAP_NAME_TAG				= "iscsi_chap_name";	  //$NON-NLS-1$
		final String  HOST_CHAP_SECRET_TAG		= "iscsi_chap_secret";	  	  //$NON-NLS-1$
		final String  CLUSTER_TAG						= "cluster";              //$NON-NLS-1$
		final String  CLUSTER_ID_TAG					= "cluster_id";           //$NON-NLS-1$
		final String LUN_MAP_TAG						= "map";                  //$NON-NLS-1$
		final String LUN_MAP_INDEX_ATT                 = "map_id";               //$NON-NLS-1$
		final String LUN_TAG							= "lun";                  //$NON-NLS-1$
		final String  BUILD_TAG						= "build_label";          //$NON-NLS-1$
		final String  VERSION_TAG						= "version";              //$NON-NLS-1$
		final String  SYS_VERSION_TAG					= "system_version";       //$NON-NLS-1$
		final String  SYSTEM_TIME_TAG					= "system_time";          //$NON-NLS-1$
		final String  SYSTEM_TIME_ZONE_TAG				= "timezone";             //$NON-NLS-1$
		final String  CONFIG_TAG						= "config";               //$NON-NLS-1$
		final String  LDAP_CONFIG_TAG					= "ldap_config";              //$NON-NLS-1$
		/**
		 * These two values are upper case, unlike the element names around them. XML names are
		 * case-sensitive, so default_map_name would not match DEFAULT_MAP_TAG.
		 */
		final String  DEFAULT_MAP_TAG					= "DEFAULT_MAP_NAME";     //$NON-NLS-1$
		final String  DEFAULT_POOL_TAG					= "DEFAULT_POOL_NAME";    //$NON-NLS-1$
		final String  DEFAULT_FROM_TAG[]				= {"default_from_address",//$NON-NLS-1$
														   "email_sender_address"};//$NON-NLS-1$
		/**
		 * Each entry, followed by "_get" and a space, gives the STATUS_GET command at the same
		 * index. Index 0 pairs system_counters with system_counters_get; index 1 pairs
		 * system_status with system_status_get.
		 */
		final String  SYSTEM_COUNTERS_TAG[]			= {"system_counters",     //$NON-NLS-1$
														   "system_status"};       //$NON-NLS-1$
		final String  ISCSI_NAME_TAG					= "iscsi_name";           //$NON-NLS-1$
		final String  SYSTEM_ID_TAG[]					= {"machine_id",          //$NON-NLS-1$
														   "system_id"};           //$NON-NLS-1$
		final String  MACHINE_MODEL_TAG				= "machine_model";        //$NON-NLS-1$
		final String  MACHINE_TYPE_TAG					= "machine_type";
		final String  MACHINE_SERIAL_TAG				= "machine_serial_number";    //$NON-NLS-1$
		final String  DNS_PRIMARY_TAG					= "dns_primary";          //$NON-NLS-1$
		final String  DNS_SECONDARY_TAG				= "dns_secondary";        //$NON-NLS-1$
		final String  SYSTEM_NAME_TAG					= "system_name";          //$NON-NLS-1$
		final String  NTP_SERVER_TAG					= "ntp_server";          //$NON-NLS-1$
		final String  EMAIL_REPLY_TO_TAG				= "email_reply_to_address";          //$NON-NLS-1$
		final String  EMAIL_SUBJECT_FORMAT_TAG			= "email_subject_format";          //$NON-NLS-1$
		final String  USER_CAPACITY_CONSUMED_TAG		= "consumed";             //$NON-NLS-1$
		/**
		 * LDAP_VERSION_TAG has the same text as VERSION_TAG ("version"). The two are separate
		 * fields, so renaming one leaves the other as is.
		 */
		final String  LDAP_VERSION_TAG					= "version";
		/**
		 * LAST_CHANGE_TAG and MACHINE_SESSION_TAG are the element names that CHANGES_DATA_KEYS
		 * reuses. XPATH_LAST_CHANGE_INDEX and XPATH_MACHINE_SESSION_ID repeat them as literals, so
		 * renaming a tag here does not update those paths.
		 */
		final String  LAST_CHANGE_TAG					= "last_change_index";    //$NON-NLS-1$
		final String  MACHINE_SESSION_TAG				= "changes_session_id";  
		final String  CHANGES_TAG						= "changes";  
		final String  CHANGE_TAG						= "change_info";  
		final String  DATA_TAG							= "data";
		/**
		 * system_status is at index 0 here but at index 1 in SYSTEM_COUNTERS_TAG, so the same
		 * string sits at different positions in the two pairs.
		 */
		final String  SYSTEM_STATUS_TAG[]				= {"system_status",       //$NON-NLS-1$
												           "system_state"};        //$NON-NLS-1$
		final String IOPS_SUM							= "iops";
		/**
		 * LOCAL_TYPE_TAG, LOCAL_ID_TAG, LOCAL_NAME_TAG and REMOTE_NAME_TAG line up by index. Index
		 * 0 holds the _is_primary and _volume_ forms; index 1 holds the _is_master and _peer_
		 * forms. One index used across all four therefore picks names of one wording.
		 */
		final String  LOCAL_TYPE_TAG[]					= {"local_is_primary",    //$NON-NLS-1$
														   "local_is_master"};     //$NON-NLS-1$
		final String  LOCAL_ID_TAG[]					= {"local_volume_id",     //$NON-NLS-1$
														   "local_peer_id"};       //$NON-NLS-1$
		final String  LOCAL_NAME_TAG[]					= {"local_volume_name",   //$NON-NLS-1$
														   "local_peer_name"};     //$NON-NLS-1$
		final String  REMOTE_NAME_TAG[]				= {"remote_volume_name",  //$NON-NLS-1$
														   "remote_peer_name"};    //$NON-NLS-1$
		final String  CURRENT_ROLE_TAG					= "current_role";         //$NON-NLS-1$
		/**
		 * Several coupling fields name a different word than their value. For example,
		 * COUPLING_STATUS_TAG is sync_state and COUPLING_TIME_LEFT_TAG is estimated_sync_time.
		 */
		final String  COUPLING_STATUS_TAG				= "sync_state";        	  //$NON-NLS-1$
		final String  COUPLING_PROGRESS_TAG			= "sync_progress";        //$NON-NLS-1$
		final String  COUPLING_TIME_LEFT_TAG			= "estimated_sync_time"; //$NON-NLS-1$
		final String  COUPLING_SIZE_LEFT_TAG			= "size_to_synchronize";//$NON-NLS-1$
		final String  COUPLING_TYPE_TAG				= "sync_type";            //$NON-NLS-1$
		final String  COUPLING_OBJECT_TYPE_TAG			= "mirror_object";        //$NON-NLS-1$
		final String  COUPLING_OP_TAG					= "operational";        //$NON-NLS-1$
		final String  COUPLING_ERROR_TAG				= "mirror_error";        //$NON-NLS-1$
		final String  COUPLING_SCHEDULE_TAG			= "schedule_name";        //$NON-NLS-1$
		final String  COUPLING_RPO_TAG					= "specified_rpo";        //$NON-NLS-1$
		final String  COUPLING_LAST_REPLICATED_TIME_TAG= "last_replicated_snapshot_time";        //$NON-NLS-1$
		final String USER_CAPACITY_SOFT_TAG			= "soft";                 //$NON-NLS-1$
		final String USED_CAPACITY_TAG                 = "used_capacity"; 		 //$NON-NLS-1$
		
		
		// aServer attributes
		final String  ID_ATT							= "id";                   //$NON-NLS-1$
		final String  ADMIN_SERVER_ATT					= "aserver";              //$NON-NLS-1$
			/**
			 * Set by reference, so it always equals STATUS_TAG ("status"). A change to STATUS_TAG
			 * carries over here, unlike the literal copies nearby.
			 */
			final String  STATUS_ATT						= STATUS_TAG;             //$NON-NLS-1$
		final String  TYPE_ATT							= "type";                 //$NON-NLS-1$
		final String  TIMEOUT_ATT						= "timeout";              //$NON-NLS-1$
		final String SIZE_ATT							= "size";                 //$NON-NLS-1$
		final String  CAPACITY_ATT						= "capacity";             //$NON-NLS-1$
		final String  NAME_ATT							= "name";                 //$NON-NLS-1$
		final String  INDEX_ATT						= "index";                //$NON-NLS-1$
		final String CATEGORY_ATT                      = "category";             //$NON-NLS-1$
		final String  USER_GROUP_ATT					= "user_group";           //$NON-NLS-1$
		final String GROUP_ATT							= "group";                //$NON-NLS-1$
		final String ADDRESS_ATT						= "address";              //$NON-NLS-1$
		final String  EMAIL_ADDRESS_ATT				= "email_address";        //$NON-NLS-1$
		final String  EMAIL_FROM_ATT					= "from_address";         //$NON-NLS-1$
		final String  EMAIL_SUBJECT_ATT				= "subject_line";		  //$NON-NLS-1$
		final String EMAIL_BODY_ATT					= "email_body";			  //$NON-NLS-1$
		final String  ACCESS_ATT						= "access_all";           //$NON-NLS-1$
		final String  AREA_CODE_ATT					= "area_code";            //$NON-NLS-1$
		/**
		 * PHONE_ATT holds "number", and PORT_ATT below holds "port_name" while PORT_TAG holds
		 * "port"; the field names do not match their values.
		 */
		final String PHONE_ATT							= "number";               //$NON-NLS-1$
		final String SNMP_ATT							= "snmp_manager";         //$NON-NLS-1$
		final String GATEWAYS_ATT						= "gateways";             //$NON-NLS-1$
		final String PRIORITY_ATT						= "priority";             //$NON-NLS-1$
		final String PORT_ATT							= "port_name";            //$NON-NLS-1$
		final String VALUE_ATT							= "value";                //$NON-NLS-1$
		final String MASTER_NAME_ATT					= "master_name";          //$NON-NLS-1$
		final String MASTER_ID_ATT						= "master_id";            //$NON-NLS-1$
		final String CG_NAME_ATT						= "cg_name";              //$NON-NLS-1$
		final String CG_ID_ATT							= "cg_id";                //$NON-NLS-1$
		final String POOL_NAME_ATT						= "pool_name";            //$NON-NLS-1$
		/**
		 * POOL_ID_ATT is "pool", while POOL_NAME_ATT above is "pool_name", so the id attribute
		 * carries no _id suffix.
		 */
		final String POOL_ID_ATT						= "pool";                 //$NON-NLS-1$
		final String CREATOR_ATT						= "creator";              //$NON-NLS-1$
		final String SERIAL_ATT						= "serial";               //$NON-NLS-1$
		/**
		 * CLONE_FROM_ATT, CLONE_SET_NAME_ATT, CLONE_SET_FROM_ATT, CLONE_SERIAL_ATT and
		 * CLONE_TIME_ATT put a clone-worded name at index 0 (cs_ for sets) and a snapshot-worded
		 * name at index 1 (sg_ for sets). The same index used across them picks names of one
		 * wording.
		 */
		final String CLONE_FROM_ATT[]					= {"cloned_from",         //$NON-NLS-1$
														   "snapshot_of"};        //$NON-NLS-1$
		final String CLONE_SET_NAME_ATT[]				= {"cs_name",             //$NON-NLS-1$
														   "sg_name"};            //$NON-NLS-1$
		final String CLONE_SET_FROM_ATT[]				= {"cs_cloned_from",      //$NON-NLS-1$
														   "sg_snapshot_of"};     //$NON-NLS-1$
		final String CLONE_SERIAL_ATT[]				= {"clone_serial",        //$NON-NLS-1$
														   "snapshot_serial"};    //$NON-NLS-1$
		final String DELETE_PRIORITY_ATT				= "delete_priority";      //$NON-NLS-1$
		final String VOLUME_LOCK_ATT					= "locked";               //$NON-NLS-1$
		/**
		 * CLONE_TYPE_ATT holds "modified", not a name built from type. CLONE_TIME_ON_MASTER_ATT
		 * below is a single string rather than a pair.
		 */
		final String CLONE_TYPE_ATT					= "modified";             //$NON-NLS-1$
		final String CLONE_TIME_ATT[]					= {"clone_time",          //$NON-NLS-1$
														   "snapshot_time"};      //$NON-NLS-1$
		final String CLONE_TIME_ON_MASTER_ATT			= "snapshot_time_on_master";             //$NON-NLS-1$
		final String SEVERITY_ATT						= "severity";             //$NON-NLS-1$
		final String MIN_SEVERITY_ATT					= "min_severity";         //$NON-NLS-1$
		final String CODE_ATT                          = "code";                //$NON-NLS-1$
		final String USER_NAME_ATT                     = "user_name";           //$NON-NLS-1$
		/**
		 * CODES_ATT ("codes") differs from CODE_ATT ("code") by one letter, so a typo between them
		 * still compiles.
		 */
		final String  CODES_ATT						= "codes";                //$NON-NLS-1$
		final String EVENT_OBJECT_TYPE_ATT				= "object_type";          //$NON-NLS-1$
		final String EVENT_THRESHOLD_ATT				= "thresholds";           //$NON-NLS-1$
		final String TSHOOT_ATT						= "tshooting";            //$NON-NLS-1$
		final String DESTINATIONS_ATT					= "dests";                //$NON-NLS-1$
		final String DESCRIPTION_ATT					= "description";          //$NON-NLS-1$
		/**
		 * CHANGE_ID_ATT has the same text as CHANGE_INDEX further down ("change_index").
		 */
		final String CHANGE_ID_ATT						= "change_index";         //$NON-NLS-1$ 
		final String CHANGE_TYPE_ATT					= "change_type";          //$NON-NLS-1$ 
		final String OBJECT_ID_ATT						= "element_id";			  //$NON-NLS-1$
		final String OBJECT_TYPE_ATT[]					= {"notification_point_id", //$NON-NLS-1$
														   "context"};            //$NON-NLS-1$
		final String UID_ATT							= "uid";				  //$NON-NLS-1$
		/**
		 * LUN_OF_MAP_ID_ATT holds volume_id, so the field name and the attribute differ.
		 */
		final String LUN_OF_MAP_ID_ATT					= "volume_id";            //$NON-NLS-1$
		final String ESCALATION_RULE_ATT				= "escalation_rule";      //$NON-NLS-1$
		final String ESCALATION_TIME_ATT				= "escalation_time";      //$NON-NLS-1$
		final String SNOOZE_TIME_ATT					= "snooze_time";          //$NON-NLS-1$
		

		/**
		 * LDAP_ADDRESS_ATT, LDAP_TYPE_ATT and LDAP_PORT_ATT have the same text as ADDRESS_ATT,
		 * TYPE_ATT and PORT_TAG, but they are separate literals.
		 */
		final String LDAP_FQDN_ATT = "fqdn";                                    //$NON-NLS-1$
		final String LDAP_ADDRESS_ATT = "address";                              //$NON-NLS-1$
		final String LDAP_USER_NAME_ATTRIB_ATT = "user_name_attrib";            //$NON-NLS-1$
		final String LDAP_TYPE_ATT = "type";                                    //$NON-NLS-1$
		final String LDAP_EXPIRATION_DATE_ATT = "expiration_date";              //$NON-NLS-1$
		final String LDAP_HAS_CERTIFICATE_ATT = "has_certificate";              //$NON-NLS-1$
		final String LDAP_PORT_ATT = "port";                                    //$NON-NLS-1$
		final String LDAP_SECURE_PORT_ATT = "secure_port";                      //$NON-NLS-1$
		/**
		 * Seven names in a fixed order: fqdn at index 0 through secure_port at index 6.
		 */
		final String LDAP_ATTS_10_1[] = {LDAP_FQDN_ATT,
				                         LDAP_TYPE_ATT,
				                         LDAP_ADDRESS_ATT , 
				                         LDAP_EXPIRATION_DATE_ATT,
				                         LDAP_HAS_CERTIFICATE_ATT,
				                         LDAP_PORT_ATT,
				                         LDAP_SECURE_PORT_ATT};
		/**
		 * Same as LDAP_ATTS_10_1, with LDAP_USER_NAME_ATTRIB_ATT inserted at index 3, giving eight
		 * names. Every later entry moves up one place: expiration_date is at index 3 in the first
		 * list and at 4 here. A position taken from one list cannot be reused on the other.
		 */
		final String LDAP_ATTS_10_2[] = {LDAP_FQDN_ATT,
				                         LDAP_TYPE_ATT,
				                         LDAP_ADDRESS_ATT ,
				                         LDAP_USER_NAME_ATTRIB_ATT,
				                         LDAP_EXPIRATION_DATE_ATT,
				                         LDAP_HAS_CERTIFICATE_ATT,
				                         LDAP_PORT_ATT,
				                         LDAP_SECURE_PORT_ATT};
		/**
		 * The backslash escapes make the stored text status value="0x6" with real double quotes
		 * and one space. A literal substring match finds it only in text with exactly that quoting
		 * and spacing.
		 */
		final String TOO_MANY_ADMINS_TEXT				= "status value=\"0x6\""; //$NON-NLS-1$
		
			// XML Values
		final String MODULE_TYPE_INTERFACE				= "p9hw_interface";       //$NON-NLS-1$
		/**
		 * String.equals is case-sensitive, so VALUE_NONE_C ("None") and VALUE_NONE ("none") do not
		 * match each other; equalsIgnoreCase matches both.
		 */
		final String VALUE_YES							= "yes";                  //$NON-NLS-1$
		final String VALUE_NO							= "no";                   //$NON-NLS-1$
		final String VALUE_NONE_C						= "None";                 //$NON-NLS-1$
		final String VALUE_NONE                        = "none";                 //$NON-NLS-1$
		/**
		 * ROLE_PRIMARY holds "Master", so the field name and its value use different words.
		 */
		final String ROLE_PRIMARY						= "Master";               //$NON-NLS-1$
		
		final String TARGET_PROTOCOL_ATT				= "scsi_type";
		final String TARGET_XIV_ATT					= "xiv_target";
		final String TARGET_NAME_ATT					= "target_name";
		final String TARGET_ID_ATT						= "target_id";
		final String ACTIVE_ATT						= "active";
		final String IS_LINK_ATT						= "is_link_up";
        /**
         * LINK_ATT pairs "link" and "connected", while IS_LINK_ATT above is the single name
         * is_link_up.
         */
        final String LINK_ATT[]					= {"link", "connected"};
                                                          
		final String PRINT_HEADER_ATT					= "print-header";
		final String INTERNAL_SUPPORT                  = "xiv-mode";              //$NON-NLS-1$
		final String NO_WARNING_SUPPORT                = "i-am-sure";             //$NON-NLS-1$
		/**
		 * LOGIN_USER has the same text as USER_TAG ("user"). LOGIN_PASSWORD below holds a password
		 * name and its verify name as indexes 0 and 1.
		 */
		final String LOGIN_USER                        = "user";					  //$NON-NLS-1$
		final String LOGIN_PASSWORD[]                  = {"password",  		  //$NON-NLS-1$
														  "password_verify"};     //$NON-NLS-1$
		final String GUI_ALLOW_MODE					= "gui-mode";
		final String REMOTE_TARGET						= "remote_target";
		
		// Land Commands
		final String P10_PASSWORD_CHECK				= "user_authenticate ";
		final String GUI_DATA_SET 						= "gui_data_set ";
		final String VERSION_GET                       = "version_get ";         //$NON-NLS-1$
		final String CONFIG_GET                        = "config_get ";          //$NON-NLS-1$
		final String LDAP_CONFIG_GET                   = "ldap_config_get ";			 //$NON-NLS-1$
		final String LDAP_MODE_GET                     = "ldap_mode_get ";		 //$NON-NLS-1$
		final String CONFIGURATION_GET                 = "defs_get ";            //$NON-NLS-1$
		final String MACHINE_TIME_GET					= "system_time_get ";     //$NON-NLS-1$
		final String MACHINE_TIME_ZONE_GET				= "time_list ";
		
		final String MODULE_TYPE_GET					= "module_type_list ";
		final String CHANGES_GET						= "changes_get ";
         /**
          * No trailing space and all upper case, in the same form as the code strings such as
          * SYSTEM_NO_USER further down, unlike the command strings above.
          */
         final String CHANGES_GET_OLD_CHANGE              = "CHANGE_TOO_OLD";
        final String COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE = "COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE";
    
    final String STATUS_GET[]						= {"system_counters_get ",//$NON-NLS-1$
													   "system_status_get "};  //$NON-NLS-1$
    final String LDAP_AUTHENTICATION_KEY = "Authentication"; //$NON-NLS-1$
    final String LDAP_UNREACHABLE_KEY    = "Unreachable";    //$NON-NLS-1$
    /**
     * PASSWORD2_TAG, CHANGE_START_INDEX, EVENT_FOR_USER_AUTH and USER_ATT end in "=". Together
     * with QUOTE they can build key="value" text: USER_ATT + QUOTE + "admin" + QUOTE gives
     * user="admin". A value that itself holds a double quote would end the quoted part early
     * unless it is escaped, for example with XML_QUOTATION_MARK.
     */
    final String PASSWORD2_TAG = "password=";       //$NON-NLS-1$
    final String CHANGE_START_INDEX = "index=";    //$NON-NLS-1$
    final String EVENT_FOR_USER_AUTH = "event=";   //$NON-NLS-1$
    final String USER_ATT = "user=";               //$NON-NLS-1$
    final String QUOTE = "\"";                      //$NON-NLS-1$
		
		// Column widths defines
		final String CM_INIT							= "undefined";            //$NON-NLS-1$
		/**
		 * CM_INIT is the word "undefined", and CM_INIT_MSG is a prompt text.
		 */
		final String CM_INIT_MSG						= "Enter a name";         //$NON-NLS-1$
		
		
		// Column variables
		
		// Configuration Port Tree Columns definitions
		final int portNoCols = 4;	// name , type, index, host
		
		/**
		 * For the port tree, indexes 0 to 3 fill all portNoCols columns. In a row array of length
		 * 4, the name sits at portColName (0) and the host at portColHost (3).
		 */
		final int portColName                          = 0;
		final int portColType                          = 1;
		final int portColIndex                         = 2;
		final int portColHost                          = 3;
		

		// Host mapping columns
		final int hostMappingNoCol                     = 7;     // mapping id, LUN, volume name, size, master_name, serial, locked 
		/**
		 * Indexes 0 to 6 follow the order of the list on the hostMappingNoCol line, so the last
		 * one, hostMappingColLocked, is 6, one less than the count of 7.
		 */
		final int hostMappingColMapId                  = 0;
		final int hostMappingColLun                    = 1;
		final int hostMappingColVolName                = 2;
		final int hostMappingColSize                   = 3;
		final int hostMappingColMaster                 = 4;
		final int hostMappingColSerial                 = 5;
		final int hostMappingColLocked                 = 6;
		
		// Port tree columns
		
		final String IP_INTERFACE_NO_GATEWAY = "0.0.0.0";
		/**
		 * These two iSCSI port indexes start at 6, not 0.
		 */
		final int portISCSIColSpeed                    = 6;
		final int portISCSIColIndex                    = 7;
		
		/**
		 * Thirteen columns, indexes 0 to 12, in the same order as the trailing list.
		 * portFCColIndex is last at 12.
		 */
		final int portFCNoCols                         = 13;                         	// name, port Id (2U), port state, component state, enabled, rate configure, rate actual, rate capable , counter, port type , port role, internal port id, port index 
		final int portFCColComponentID                 = 0;
		final int portFCColWWPN                        = 1;
		final int portFCColComponentStatus             = 2;
		final int portFCColStatus                      = 3;
		final int portFCColEnable                      = 4;
		final int portFCColRateConfigured              = 5;
		final int portFCColRateCurrent                 = 6;
		final int portFCColRateMax                     = 7;
		final int portFCColErrorCount                  = 8;
		final int portFCColLinkType                    = 9;
		final int portFCColRole                        = 10;
		final int portFCColInternalID                  = 11;
		final int portFCColIndex                       = 12;
		
		/**
		 * Keeps five kinds of FC column, renumbered 0 to 4. portFCColRole is 10 while
		 * portRemoteFCColRole is 2, so an index from one layout cannot be used on rows of the
		 * other.
		 */
		final int portRemoteFCNoCols                       = 5;                           	// name, port Id (2U), port role, internal port id, port index 
		final int portRemoteFCColComponentID               = 0;
		final int portRemoteFCColWWPN                      = 1;
		final int portRemoteFCColRole                      = 2;
		final int portRemoteFCColInternalID                = 3;
		final int portRemoteFCColIndex                     = 4;
		
		// hosts columns
		final String HOST_COLUMN_WIDTH = "host_cw_";                  //$NON-NLS-1$        
		/**
		 * The *_cw_ strings end in an underscore. Appending a column number such as 2 would give
		 * map_cw_2.
		 */
		final String MAP_COLUMN_WIDTH = "map_cw_";                      //$NON-NLS-1$
		
		//User tree
		
		final int treeUserTableNoGroupCols 			   = 2;        	
		final String USER_COLUMN_WIDTH = "user_cw_";                     //$NON-NLS-1$
		
		//Snapshot tree
		final int treeSnapshotTableNoGroupCols 		   = 4;
		final String SNAPSHOT_COLUMN_WIDTH = "snapshot_cw_";             //$NON-NLS-1$
	
		
		// Consistency groups columns
		final int cgNoCols                             = 4;            	// name , index, volume_pool, creator
		/**
		 * Four columns, 0 to 3, in the order of the list on the cgNoCols line.
		 */
		final int cgColName                            = 0;
		final int cgColIndex                           = 1;
		final int cgColPool                            = 2;
		final int cgColCreator                         = 3;

		// Snapshot sets  columns
		final int csNoCols                             = 1;             // name
		/**
		 * The snapshot-set layout has a single column, so csColName 0 is its only valid index.
		 */
		final int csColName                            = 0;             
		
		
		// Volume Pool columns
		final int poolNoCols                           = 4;            // name, size, free, index
		final int poolP10NoCols                        = 11;
		/**
		 * Two pool layouts share this block. The four-column one ends with poolColIndex at 3; the
		 * eleven-column P10 one reuses indexes 0 to 2 (name, size, free) and runs on to 10. Both
		 * poolColIndex and poolP10ColSoftSize are 3, so the value at index 3 is the pool index in
		 * one layout and the soft size in the other, while the P10 layout keeps its index at 10.
		 */
		final int poolColName                          = 0;
		final int poolColSize                          = 1;
		final int poolColFree                          = 2;
		final int poolColIndex                         = 3;
		final int poolP10ColSoftSize                   = 3;
		final int poolP10ColSoftFree                   = 4;
		final int poolP10ColSnapshotsSize              = 5;
		final int poolP10ColSnapshotsUsed              = 6;
		final int poolP10ColVolumesUsed                = 7;
		final int poolP10ColLockBehavior               = 8;             // no, master, all
		final int poolP10ColCreator                    = 9;  
		final int poolP10ColIndex                      = 10;   
		
		// Coupling tree cols
		
        final int couplingNoCols                       = 22;
		/**
		 * couplingNoCols is set to 22, and the named indexes below run from 0 to 20 in declaration
		 * order.
		 */
		final int couplingColIndex                     = 0; 
		final int couplingColType                      = 1;
		final int couplingColObjectType                = 2;
		final int couplingColLocalType                 = 3;
		final int couplingColLocalIndex                = 4;
		final int couplingColLocalName                 = 5;
		final int couplingColRemoteName                = 6;
		final int couplingColStatus                    = 7;
		final int couplingColProgress                  = 8;
		final int couplingColScheduler                 = 9;
		final int couplingColRPO                       = 10;
		final int couplingColTimeLeft                  = 11;
		final int couplingColSizeLeft                  = 12;
		final int couplingColError                     = 13;
		final int couplingColActive                    = 14;
		final int couplingColLink                      = 15;
		final int couplingColOperational               = 16;
		final int couplingColTargetIndex               = 17;
		final int couplingColTargetName                = 18;
		final int couplingColCreator                   = 19;
		final int couplingColLastSyncTime              = 20;


        final int couplingAsyncJobNoCols               = 5;
		/**
		 * Five columns: index 0, then creation date 1, start date 2, size 3 and finish date 4.
		 */
		final int couplingAsyncJobColIndex             = 0;
		final int couplingAsyncJobColCreateDate        = 1;
		final int couplingAsyncJobColStartDate         = 2;
		final int couplingAsyncJobColSize              = 3;
		final int couplingAsyncJobColFinishDate        = 4;
		
		
        // Schedule cols        
		final int scheduleNoCols                       = 4;            		// index, name, interval, last tick
		final int scheduleColIndex                     = 0;
		final int scheduleColName                      = 1;
		final int scheduleColInterval                  = 2;
		final int scheduleColLastTick                  = 3;

		final int scheduleIntervalNoCols               = 4;                 // index, interval, formatted interval, interval to display  
		final int scheduleIntervalColIndex             = 0;
		final int scheduleIntervalColInterval          = 1;
		final int scheduleIntervalColFormattedInterval = 2;
		/**
		 * scheduleIntervalColInterval4Display is 3, the last of the four interval columns.
		 */
		final int scheduleIntervalColInterval4Display = 3;
		
		/**
		 * Fifteen columns, 0 to 14. Many column kinds also appear in the coupling layout at other
		 * positions: dmColStatus is 4 where couplingColStatus is 7, and dmColCreator is 14 where
		 * couplingColCreator is 19.
		 */
		final int dmNoCols             				   = 15;
		final int dmColIndex           				   = 0;
		final int dmColLocalIndex      				   = 1;
		final int dmColLocalName           				   = 2;
		final int dmColRemoteLUN      					   = 3;
		final int dmColStatus         				   = 4;
		final int dmColProgress       				   = 5;
		final int dmColTimeLeft       				   = 6;
		final int dmColSizeLeft       				   = 7;
		final int dmColType           				   = 8;
		final int dmColActive         				   = 9;
		final int dmColLink           				   = 10;
		final int dmColOperational     			   = 11;
		final int dmColTargetIndex   				   = 12;
		final int dmColTargetName  				   	   = 13;
		final int dmColCreator         			       = 14;


        // Rule tree cols
		final int ruleNoCols                           = 8;            		// name, Min Severity , Event code, destinations, escalation rule,  escalation time , snooze time, index, 
		/**
		 * Eight columns, 0 to 7, with the index last, as in the list on the ruleNoCols line.
		 */
		final int ruleColName                          = 0;
		final int ruleColMinSeverity                   = 1;
		final int ruleColEventCode                     = 2;
		final int ruleColDestinations                  = 3;
		final int ruleColEscalationRule                = 4;
		final int ruleColEscalationTime                = 5;
		final int ruleColSnoozeTime                    = 6;
		final int ruleColIndex                         = 7;
		                                                    
       // Gateway tree cols definition
        
		final int gatewayColName                       = 0;
		final int gatewayColAddress                    = 1;
		final int gatewayColPriority                   = 2;
		final int gatewayColIndex                      = 3;
		final int gatewaySMTPNoCols                    = 5;
        final int gatewaySMTPColFromAddress            = 4;
        final int gatewaySMSNoCols                     = 7;
        final int gatewaySMSColSubject                 = 4;
        final int gatewaySMSColBody                    = 5;
        final int gatewaySMSColGateways                = 6;
        // Destination tree cols
        // destinations include also users
		final int destinationNoCols                    = 9;
		/**
		 * Nine columns, 0 to 8: the user column is 7, and the index is last at 8.
		 */
		final int destinationColName                   = 0;
		final int destinationColType                   = 1;
		final int destinationColAddress                = 2;
		final int destinationColPhone                  = 3;
		final int destinationColSNMP                   = 4;
		final int destinationColAreaCode               = 5;
		final int destinationColGateways               = 6;
		final int destinationColUser                   = 7;
		final int destinationColIndex                  = 8;
		
		
		// SNMP Destination group 
		final int destinationGrpNoCols                 = 3;					// name , destinations, index
		final int destinationGrpColName                = 0;
		final int destinationGrpColDestinations        = 1;
		final int destinationGrpColIndex               = 2;
		
		
		// Preferences
		final String MAPPING_LUN_MODE                  = "mapping_mode";
		
		/**
		 * EVENT_COLUMN_SORT ends in an underscore, like the *_cw_ strings, so any suffix follows
		 * it directly.
		 */
		final String EVENT_COLUMN_SORT                 = "event_s_";         //$NON-NLS-1$
		
        // TARGET TREE
        
        final int targetNoCols 						   = 7;
        /**
         * Seven target columns, 0 to 6, with the index first and the machine id last.
         */
        final int targetColIndex                       = 0;
        final int targetColName 				       = 1;
        final int targetColIScsiName 			       = 2;
        final int targetColProtocol                    = 3;
        final int targetColType                        = 4;
        final int targetColConnected                   = 5;
        final int targetColMachineID 			       = 6;
        
        // Target PortSets
        final int targetPortsetNoCols                  = 7;
        final int targetPortsetColIndex                = 0;
        final int targetPortsetColName                 = 1;
        final int targetPortsetColProtocol             = 2;
        final int targetPortsetColTargetIndex          = 3;
        final int targetPortsetColTargetName           = 4;
        /**
         * targetPortsetColPortsNum (5) and targetPortsetColPorts (6) are separate columns, so the
         * count and the port list are stored apart.
         */
        final int targetPortsetColPortsNum             = 5;
        final int targetPortsetColPorts                = 6;
        
        
        // System config
        
        final int systemNoCols                         = 12;
        /**
         * Twelve columns, 0 to 11. Each index also selects its label in SYSTEM_COLUMNS_NAMES.
         */
        final int systemColName						   = 0;
        final int systemColVersion                     = 1;
        final int systemColID                          = 2;
        final int systemColMachineTimeZone             = 3;
        final int systemColiSCSI                       = 4;
        final int systemColEmailSender                 = 5;
        final int systemColDNSPrimary                  = 6;
        final int systemColDNSSecondary                = 7;
        final int systemColFCPerInterfaceInPP          = 8;
        final int systemColTimeZone                    = 9;
        final int systemColVersionFull                 = 10;
        final int systemColSystemID                    = 11;
        
        /**
         * Read through the systemCol indexes: twelve labels for twelve indexes. For example,
         * SYSTEM_COLUMNS_NAMES[systemColDNSPrimary], index 6, is "DNS Primary". "System Version"
         * appears at both 1 and 10, so a search by label that stops at the first match returns 1
         * for both columns.
         */
        final String SYSTEM_COLUMNS_NAMES[]              = { "System Name",
        		                                              "System Version",
														      "Machine ID",
														      "System Time Zone",
														      "iSCSI Name",
														      "Email Sender Address",
														      "DNS Primary",
														      "DNS Secondary",
														      "FC per Interface Module",
														      "Time Zone",
														      "System Version",
														      "System ID"}   ;
        
        /******* Resources Constants ********/
        
		final String MIRROR_SYNC_OBJECT_TYPE_VOL		= "Volume";               //$NON-NLS-1$
		/**
		 * Read as java.text.SimpleDateFormat patterns, MM is the month, mm the minutes and HH a
		 * 24-hour hour. DATE_TIME_FORMAT_LOG replaces the space and colons with a dot and hyphens,
		 * so its text contains no ':' and is legal in Windows file names. DATE_TIME_FORMAT_STATS
		 * uses MMM, a month abbreviation that depends on the locale.
		 */
		final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";                    //$NON-NLS-1$
		final String DATE_TIME_FORMAT_LOG = "yyyy-MM-dd.HH-mm-ss";                   //$NON-NLS-1$
		final String DATE_TIME_FORMAT_STATS = "dd MMM yyyy HH:mm:ss";                   //$NON-NLS-1$
		
		/******* Timeout and other Constants ********/
		final int PROXY_PORT							= 1080;                   //$NON-NLS-1$
		final int REMOTE_SOCKET_PORT					 = 7778;                   //$NON-NLS-1$
		final String TIMEOUT_SOCKET_TAG				= "connect";              //$NON-NLS-1$	
		final String TIMEOUT_SO_SOCKET_TAG			 = "socket_so";            //$NON-NLS-1$
		/**
		 * TIMEOUT_COMMAND_TAG has the same text as COMMAND_TAG ("command").
		 */
		final String TIMEOUT_COMMAND_TAG				= "command";              //$NON-NLS-1$
		final  String SOCKS4_USER_TAG					= "proxyUser";            //$NON-NLS-1$
		/**
		 * MAX_EXECUTION_TIME is a long and WAIT_TIMEOUT an int, both in seconds. Multiplying by
		 * MILLISECONDS_IN_SECOND gives milliseconds: 60 * 1000 = 60000.
		 */
		final long MAX_EXECUTION_TIME					= 60; 	// seconds       //$NON-NLS-1$
		final int WAIT_TIMEOUT 						     = 2; 	// seconds       //$NON-NLS-1$
		
		
		// Timers
		final long STATE_UPDATE_INTERVAL 				= 5 * 1000; 			// milliseconds (5 sec)  //$NON-NLS-1$
				
		/********************************************/
		
		
		// machine status types
		final String M_ATS_L1							= "J1";                   //$NON-NLS-1$
		final String M_ATS_L2						= "J2";                   //$NON-NLS-1$
		
		// Main Bar status
		
		final String  BAR_S_RUNNING					= "Full Redundancy";      //$NON-NLS-1$
		final  String  BAR_S_BOOTING					= "Booting";              //$NON-NLS-1$
		final  String  BAR_S_SHUTDOWN					= "Shutting Down";        //$NON-NLS-1$
		final  String  BAR_S_NO_COMM					= "Communication Loss";   //$NON-NLS-1$
		final  String BAR_S_AUTHENTICATION             = "Authentication Failure";   //$NON-NLS-1$
        final  String BAR_S_LDAP_UNREACHABLE           = "LDAP Server Unreachable";   //$NON-NLS-1$
		/**
		 * The text ends with a space after the dots, so an equals() test against "Trying ..."
		 * without the space fails.
		 */
		final  String  BAR_S_NO_COMM_TRY				= "Trying ... ";          //$NON-NLS-1$
		final  String  BAR_S_NO_COMM_DNS				= "DNS Error";            //$NON-NLS-1$
		final String  BAR_S_INCOMPATIBLE_VER			= "Incompatible Version"; //$NON-NLS-1$
		final String  BAR_S_NO_COMM_HOST				= "Host Unreachable";     //$NON-NLS-1$
		final  String  BAR_S_NO_COMM_BAD_IP			= "Connection Rejected";  //$NON-NLS-1$
		final  String  BAR_S_NO_COMM_ERROR				= "Connection Error";     //$NON-NLS-1$
		final String  BAR_S_SSL_ERROR				= "SSL Error";            //$NON-NLS-1$
		
		/**
		 * Seven texts: trying, DNS, host, rejected, connection error, communication loss and SSL.
		 * BAR_S_AUTHENTICATION, BAR_S_LDAP_UNREACHABLE, BAR_S_INCOMPATIBLE_VER, BAR_S_BOOTING and
		 * BAR_S_SHUTDOWN are not in it, so a membership test over this array is false for them. A
		 * new connection text counts only once it is added here.
		 */
		final String  CONNECTION_ERRORS[]				= {BAR_S_NO_COMM_TRY,   
														   BAR_S_NO_COMM_DNS,   
														   BAR_S_NO_COMM_HOST,  
														   BAR_S_NO_COMM_BAD_IP,
														   BAR_S_NO_COMM_ERROR, 
														   BAR_S_NO_COMM,
														   BAR_S_SSL_ERROR};
														 
		final  String  BAR_S_NO_P10					= "Unauthorized";       //$NON-NLS-1$
		
		// Messages used  to process the errors in aServer reponses 
		final String SYSTEM_NO_USER					= "USER_NAME_DOES_NOT_EXIST"; 	        				 //$NON-NLS-1$
		final String SYSTEM_BAD_PASSWORD				= "INCORRECT_PASSWORD";         				 //$NON-NLS-1$
		final String SYSTEM_USER_NOT_SPECIFIED			= "NO_USER_GIVEN";		        				 //$NON-NLS-1$
		final String USER_NOT_AUTHENTICATED_BY_LDAP_SERVER = "USER_NOT_AUTHENTICATED_BY_LDAP_SERVER";   //$NON-NLS-1$
		final String LDAP_SERVER_UNREACHABLE           = "LDAP_SERVER_UNREACHABLE";                      //$NON-NLS-1$
		final String USER_HAS_NO_RECOGNIZED_ROLE       = "USER_HAS_NO_RECOGNIZED_ROLE";                  //$NON-NLS-1$
		final String USER_MISSING_GROUP_ATTRIBUTE      = "USER_MISSING_GROUP_ATTRIBUTE";                 //$NON-NLS-1$
		final String LOGIN_FAILURE_USER_FAILED_TO_LOGIN = "LOGIN_FAILURE_USER_FAILED_TO_LOGIN";          //$NON-NLS-1$	
		
		final String SYSTEM_BAD_DELIVERY				= "BAD_RC_FROM_ASERVER";        				 //$NON-NLS-1$
		
		
		// messages to handle session errors in SM
		final String  BAR_S_NO_USER				    = "Unknown User";               				 //$NON-NLS-1$
		final String  BAR_S_BAD_PASSWORD				= "Invalid Password";           				 //$NON-NLS-1$

		/**
		 * Lines up with LDAP_ERROR_BAR_STRINGS: the code at index i goes with the bar text at the
		 * same index. Both hold five entries, and they must keep the same length and order. A code
		 * added here without a text there would throw ArrayIndexOutOfBoundsException when its
		 * index is looked up in the other array.
		 */
		final String  LDAP_ERROR_CONSTANTS[]			= { LDAP_SERVER_UNREACHABLE,
				                                            USER_HAS_NO_RECOGNIZED_ROLE,
				                                            USER_MISSING_GROUP_ATTRIBUTE,
				                                            USER_NOT_AUTHENTICATED_BY_LDAP_SERVER,
				                                            LOGIN_FAILURE_USER_FAILED_TO_LOGIN};
		
		/**
		 * Index 0 maps LDAP_SERVER_UNREACHABLE to "LDAP Server Unreachable". Indexes 1 to 4 all
		 * map to "Authentication Failure", so the role, group, not-authenticated and login-failure
		 * codes show the same text.
		 */
		final String LDAP_ERROR_BAR_STRINGS[]			= { BAR_S_LDAP_UNREACHABLE,
				                                            BAR_S_AUTHENTICATION,
				                                            BAR_S_AUTHENTICATION,   
		                                                    BAR_S_AUTHENTICATION,
		                                                    BAR_S_AUTHENTICATION}; 
		
		final  int MODE_READ							   = 1;						//$NON-NLS-1$
		
		// machine capacity status
		
		final String CONSUMED_CAPACITY					= "Consumed Capacity";   //$NON-NLS-1$
		/**
		 * CONSUMED_CAPACITY_SHORT is the shortened text of CONSUMED_CAPACITY; the two are separate
		 * literals.
		 */
		final String CONSUMED_CAPACITY_SHORT			= "Consumed C.";         //$NON-NLS-1$
		final int LUNS_TABLE_FULL                      = 1;
		
		// time conversions
        final long MILLISECONDS_IN_SECOND = 1000;
        final long MILLISECONDS_IN_MINUTE = 1000*60;
        final long MILLISECONDS_IN_HOUR   = 1000*60*60;
		            
		
		// Log Defines
		
		final String LOG_DEFAULT_SYSTEM				   = "Main"; 
		/**
		 * Like DATE_TIME_FORMAT_LOG, this pattern has no colons; it joins the date and time with
		 * an underscore.
		 */
		final String LOG_DEFAULT_DATE_FORMAT		   = "yyyy-MM-dd_HH-mm-ss";  //$NON-NLS-1$
		
		// Support
		
//		A minimal amount available on the disk to allow log saving is defined.
//		  Default == 100M. DON'T CHANGE!
		final int LOG_MIN_DIR_SIZE_MB                  = 100;
		
		// XML entities
		
		final String XML_QUOTATION_MARK 				= "&quot;";
		/**
		 * When escaping text with these entities, replace '&' first. Replacing it last would turn
		 * an "&lt;" made by an earlier step into "&amp;lt;".
		 */
		final String XML_AMPERSANT                     = "&amp;";
		final String XML_APOS                          = "&apos;";
		final String XML_LT                            = "&lt;";
		final String XML_GT                            = "&gt;";
		
		
		  // System Configurations
		
		final String TREE_CONTROL                      = "Tree Control";    

		/**
		 * CS_NAME, CS_MACHINE_ID, CS_ISCSI_NAME, CS_SENDER_EMAIL, CS_DNS_PRIMARY,
		 * CS_DNS_SECONDARY, CS_FC_PER_IF_IN_PP, CS_FULL_VERSION, CS_TIME_ZONE and CS_SYSTEM_SERIAL
		 * equal entries of SYSTEM_COLUMNS_NAMES. CS_NAME_GUI, CS_NTP_SERVER, CS_EMAIL_REPLY_TO,
		 * CS_EMAIL_SUBJECT_FORMAT and CS_SOFT_CAPACITY appear nowhere in it.
		 */
		final String CS_NAME_GUI                       = "System Name (GUI)";
		final String CS_NAME                           = "System Name";
		final String CS_MACHINE_ID                     = "Machine ID";
		final String CS_ISCSI_NAME                     = "iSCSI Name";
		final String CS_SENDER_EMAIL                   = "Email Sender Address";
		final String CS_DNS_PRIMARY                    = "DNS Primary";
		final String CS_DNS_SECONDARY                  = "DNS Secondary";
		final String CS_FC_PER_IF_IN_PP                = "FC per Interface Module";
		final String CS_FULL_VERSION                   = "System Version";
		final String CS_NTP_SERVER                     = "NTP Server";
		final String CS_EMAIL_REPLY_TO                 = "Email Reply To Address";
		final String CS_EMAIL_SUBJECT_FORMAT           = "Email Subject Format";
		final String CS_TIME_ZONE                      = "Time Zone";
		final String CS_SYSTEM_SERIAL                  = "System ID";
		final String CS_SOFT_CAPACITY                  = "Soft Capacity";
		
		 // Import XPath
		 
        final String XPATH_LAST_CHANGE_INDEX    =   "/command/administrator/command/last_change_index/@value";
        final String XPATH_MACHINE_SESSION_ID   =   "/command/administrator/command/changes_session_id/@value";
        final String XPATH_RESPONSE_CODE        =   "/command/administrator/command/code/@value";
        final String XPATH_RESPONSE_STATUS_STR  =   "/command/administrator/command/status_str/@value";
        final String XPATH_RESPONSE_STATUS      =   "/command/administrator/command/status/@value";
        
        // InfoBubble
        final String USER_NAME                  =   "_username";
        final String USER_PASSWORD              =   "_user_password";
        final String IS_QUERY                   =   "_is_query";
		
        
        /**
         * Built from the tag fields, so renaming either tag updates this array, unlike the XPath
         * literals. The order is session id first, then last change index, which is the reverse of
         * the two XPath fields above, so matching them by position needs care.
         */
        final String CHANGES_DATA_KEYS[] = { MACHINE_SESSION_TAG, LAST_CHANGE_TAG };
        /**
         * CHANGE_INDEX has the same text as CHANGE_ID_ATT; they are separate literals.
         */
        final String CHANGE_INDEX = "change_index";
        
        // MS MS backup entry name
		final String ALERTING_HARDWARE     			=	"alerting_hardware"; 
		/**
		 * MSMS_ID_BACKUP_ENTRY ends in _attr, unlike ALERTING_HARDWARE and FLASH_CACHING, which
		 * have no suffix.
		 */
		final String MSMS_ID_BACKUP_ENTRY      		=	"msms_backup_id_attr";
        
        final String FLASH_CACHING = "flash_caching";

	/** Kinds of SDS licence. */
	enum LicenseType { PERPETUAL, LEASED_FIXED, LEASED_PER_USE }

	/** Why the licensed capacity of a system changed. */
	enum CapacityChangeReason { MODULES_ADD, MODULES_REMOVE, SYSTEM_ADD, SYSTEM_REMOVE }
}
