package com.obtaren.operationsManager.operations;

import com.obtaren.operationsManager.operations.OperationsTypes.MirrorOperationType;

import java.util.Collections;
import java.util.List;

/**
 * Creates or deletes one mirror. It runs on the system that owns the mirror's local side and does
 * nothing on any other system, so it can be part of an operation that spans systems (see
 * Mc3WayMirrorOperationFactory).
 */
public class McMirrorOperation extends McOperation<MirrorOperationType> {

	private static final long serialVersionUID = 1L;

	private final String systemId;
	private final String command;

	McMirrorOperation(MirrorOperationType operationType, String systemId, String command) {
		super(operationType);
		this.systemId = systemId;
		this.command = command;
	}

	/**
	 * The system the mirror's local side is on.
	 */
	public String getSystemId() {
		return systemId;
	}

	@Override
	public List<String> getCommands(String systemId, IMcOperationContext context) {
		return this.systemId.equals(systemId) ? Collections.singletonList(command) : Collections.<String> emptyList();
	}
}
