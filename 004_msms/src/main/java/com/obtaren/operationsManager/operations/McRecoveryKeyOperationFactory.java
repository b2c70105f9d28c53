package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.RecoveryKeyOperationType;

/**
 * Makes the operations that generate encryption recovery keys.
 */
public class McRecoveryKeyOperationFactory {

	/**
	 * @param users comma-separated security administrators who get a share of the key
	 * @param minRequired how many of them are needed to recover the key (a number, e.g. a
	 *        spinner's value)
	 */
	public static McRecoveryKeyOperation createOperation(String users, Object minRequired,
			RecoveryKeyOperationType operationType) {
		return new McRecoveryKeyOperation(operationType, users, String.valueOf(minRequired));
	}
}
