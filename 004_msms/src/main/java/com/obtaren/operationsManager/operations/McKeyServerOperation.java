package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.KeyServerOperationType;

import java.util.Collections;
import java.util.List;

/**
 * An operation on a system's encryption key servers as a whole; REKEY makes the system get a new
 * key from its key servers.
 */
public class McKeyServerOperation extends McOperation<KeyServerOperationType> {

	private static final long serialVersionUID = 1L;

	public McKeyServerOperation(KeyServerOperationType operationType) {
		super(operationType);
	}

	@Override
	public List<String> getCommands(String systemId, IMcOperationContext context) {
		switch (getOperationType()) {
			case REKEY:
				return Collections.singletonList("encrypt_keyserver_rekey");
			default:
				throw new IllegalStateException("Unknown key server operation " + getOperationType());
		}
	}
}
