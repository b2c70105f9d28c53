package com.obtaren.msms.persistent_database.dbOperations;

import java.io.Serializable;

/**
 * One change to the engine's persistent database, sent with performDbOperation.
 * 
 * @param <T> the enum of the operation kinds of this operation's subject
 */
public abstract class DbOperation<T extends Enum<T>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T operationType;

	protected DbOperation(T operationType) {
		this.operationType = operationType;
	}

	public T getOperationType() {
		return operationType;
	}
}
