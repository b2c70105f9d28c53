package com.obtaren.operationsManager.operations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An operation whose commands are known when it is made: the same on every system.
 */
class McCommandsOperation<T extends Enum<T>> extends McOperation<T> {

	private static final long serialVersionUID = 1L;

	private final List<String> commands;

	McCommandsOperation(T operationType, List<String> commands) {
		super(operationType);
		this.commands = new ArrayList<String>(commands);
	}

	@Override
	public List<String> getCommands(String systemId, IMcOperationContext context) {
		return Collections.unmodifiableList(commands);
	}
}
