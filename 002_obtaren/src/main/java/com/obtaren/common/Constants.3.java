package com.obtaren.common;

import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

/**
 * All fields here are implicitly public, static and final. The plain string literals are
 * compile-time constants that javac copies into every class that reads them, so a changed value
 * takes effect there only after those classes are recompiled. Fields built from BundleManager or
 * LdapConfigEntry are not constants. They are computed once, in textual order, when this interface
 * is first initialized, which happens on the first read of any such non-constant field.
 */
public interface Constants {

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

}
