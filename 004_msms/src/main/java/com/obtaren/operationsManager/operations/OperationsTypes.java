package com.obtaren.operationsManager.operations;

/**
 * The kinds of mass-configuration operations, one enum per subject.
 */
public class OperationsTypes {

	public enum HostOperationType {
		ADD, UPDATE, ADD_FC_PORT, ADD_ISCSI_PORT, REMOVE_FROM_CLUSTER, ADD_TO_CLUSTER
	}

	public enum ClusterOperationType {
		ADD, UPDATE
	}

	public enum UserOperationType {
		ADD, UPDATE, UPDATE_PASSWORD, ADD_TO_GROUP, REMOVE_FROM_GROUP
	}

	public enum UserGroupOperationType {
		ADD, UPDATE
	}

	/**
	 * Copying one kind of setting from a source system to the others.
	 */
	public enum CopyConfigOperationType {
		RULES, VPD, LDAP, EVENT_THRESHOLDS, KEY_SERVERS
	}

	public enum PoolThresholdsOperationType {
		COPY, RESTORE_DEFAULTS
	}

	public enum RecoveryKeyOperationType {
		/**
		 * First recovery key of a system.
		 */
		GENERATE,
		/**
		 * New recovery key for a system that has a verified one.
		 */
		RE_GENERATE
	}

	public enum KeyServerOperationType {
		REKEY
	}

	public enum XcgSnapGroupOperationType {
		CREATE, DUPLICATE, OVERWRITE, DELETE, RENAME, CHANGE_DELETE_PRIORITY, CHANGE_LOCK_STATUS, RESTORE_XCG
	}

	public enum MirrorOperationType {
		CREATE_MIRROR, DELETE_MIRROR
	}

	public enum ThreeWayMirrorOperationType {
		CREATE, DISBAND, ADD_STANDBY
	}
}
