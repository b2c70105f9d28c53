package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.RecoveryKeyOperationType;

import java.util.Collections;
import java.util.List;

/**
 * Generates a system's encryption recovery key (or a new one in place of a verified key), shared
 * among the given security administrators.
 */
public class McRecoveryKeyOperation extends McOperation<RecoveryKeyOperationType> {

	private static final long serialVersionUID = 1L;

	private final String users;
	private final String minRequired;

	/**
	 * @param users comma-separated security administrators who get a share of the key
	 * @param minRequired how many of them are needed to recover the key
	 */
	public McRecoveryKeyOperation(RecoveryKeyOperationType operationType, String users, String minRequired) {
		super(operationType);
		this.users = users;
		this.minRequired = minRequired;
	}

	public String getUsers() {
		return users;
	}

	public String getMinRequired() {
		return minRequired;
	}

	@Override
	public List<String> getCommands(String systemId, IMcOperationContext context) {
		String command = getOperationType() == RecoveryKeyOperationType.RE_GENERATE ? "encrypt_recovery_key_rekey"
				: "encrypt_recovery_key_generate";
		return Collections.singletonList(new CommandLine(command).plain("min_req", minRequired).plain("users", users)
				.toString());
	}
}
