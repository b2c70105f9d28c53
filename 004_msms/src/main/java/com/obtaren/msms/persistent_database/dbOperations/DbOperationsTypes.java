package com.obtaren.msms.persistent_database.dbOperations;

/**
 * The kinds of change a DbOperation makes to the engine's persistent database.
 */
public class DbOperationsTypes {

	/**
	 * Changes of cross-system consistency groups (XCG) and their snapshot groups.
	 */
	public enum CscgOperationType {
		CREATE_XCG, DELETE_XCG, RENAME_XCG, ADD_CG_TO_XCG, REMOVE_CG_FROM_XCG,
		CREATE_XCG_SNAP_GROUP, DELETE_XCG_SNAP_GROUP, RENAME_XCG_SNAP_GROUP
	}

	public enum LicenseOperationType {
		CREATE_LICENSE, UPDATE_LICENSE, REMOVE_LICENSE
	}
}
