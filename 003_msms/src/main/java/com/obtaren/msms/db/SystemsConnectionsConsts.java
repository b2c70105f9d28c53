/*
 * Collects shared constants: mostly attribute and field names, plus the string "0", an empty
 * string and the int 40. All are package-private static finals, so only classes in
 * com.obtaren.msms.db can read them. Because they are compile-time constants they are inlined
 * where they are used, so changing a value requires recompiling every user.
 */
package com.obtaren.msms.db;

public class SystemsConnectionsConsts {
	/**
	 * These three end in an underscore, as do several below, so concatenating a suffix gives a
	 * distinct name; for example, "1" appended to MODULE_FOR_TARGET_CONN gives
	 * "module_for_target_conn_1".
	 */
	static final String MODULE_FOR_TARGET_CONN           = "module_for_target_conn_";
	static final String DB_LOCAL_MODULE_FOR_TARGET_CONNECTIVITY  = "local_module_for_target_conn_";
	static final String DB_REMOTE_MODULE_FOR_TARGET_CONNECTIVITY = "remote_module_for_target_conn_";

	//Objects & Attributes names
	static final String TARGET_PROTOCOL                  = "scsi_type";
	static final String DB_SOURCE_NAME                   = "source_machine_id";
	static final String DB_TARGET_NAME                   = "target_machine_name";
	static final String DB_TARGET_ID                     = "target_machine_id";
	static final String ISCSI_TYPE                       = "iSCSI";
	static final String CONNECTION_TARGET_NAME           = "target_name";
	static final String DB_IS_VALID_TARGET               = "is_valid_target";
	static final String DB_XIV_TARGET                    = "xiv_target";
	static final String DB_IS_MONITORED_TARGET           = "is_monitored_target";
	static final String DB_PROTOCOL                      = "protocol";
	static final String DB_IS_TARGET_ISCSI_NAME_MATCH    = "is_target_iscsi_name_match";
    static final String TARGET_CONNECTIVITY              = "target_connectivity";
    static final String REMOTE_PORT_VALID                = "remote_port_valid_";
    static final String TARGET_CONNECTIVITY_ACTIVE       = "target_connectivity_active_";
    static final String TARGET_CONNECTIVITY_UP           = "target_connectivity_up_";
    static final String DB_SOURCE_MACHINE_LAST_CHANGE_INDEX = "source_machine_last_change_index";
    static final String DB_TARGET_MACHINE_LAST_CHANGE_INDEX = "target_machine_last_change_index";
    static final String DB_TARGET_ACTUAL_ISCSI_NAME = "target_actual_iscsi_name";
    static final String DB_TARGET_STATED_ISCSI_NAME = "target_stated_iscsi_name";
    static final String DB_IS_MIRRORING_TARGET      = "is_mirroring_target";
    static final String DB_FIRST_MACHINE_ID         = "first_machine_id";
    static final String DB_SECOND_MACHINE_ID        = "second_machine_id";
    static final String DB_FIRST_MACHINE_TARGET_NAME   = "first_machine_target_name";
    static final String DB_SECOND_MACHINE_TARGET_NAME   = "second_machine_target_name";
    /**
     * A String, not a number, so it compares equal only to the text "0".
     */
    static final String ZEROED_CHANGED_KEY          = "0";
    static final String DB_IS_MIRRORING_POSSIBLE    = "is_mirroring_possible";
    static final String DB_IS_MULTIPATH             = "is_multipath";
    static final String DB_TARGET_CONNECTIVITY_PORT_MAP = "target_connectivity_port_map_";
    static final String DB_TARGET_CONNECTIVITY_IDS = "target_connectivity_ids";
    static final String DB_IS_PROCESSED = "is_processed";
    static final String NO_MACHINE = "";
    static final int CHANGE_INDEX_OBSOLETE_INTERVAL = 40;
}
