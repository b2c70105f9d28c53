package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a mass-configuration job. The job runs the operation on each of its systems: it asks
 * the operation for the commands to run there (getCommands) and runs them in order through the
 * systems' pass-through path. Operations are made by the Mc*OperationFactory classes from what
 * the dialogs gathered.
 * 
 * @param <T> the enum of the kinds of operation of this subject (see OperationsTypes)
 */
public abstract class McOperation<T extends Enum<T>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final T operationType;

	protected McOperation(T operationType) {
		this.operationType = operationType;
	}

	public T getOperationType() {
		return operationType;
	}

	/**
	 * The command lines to run on the system, in order, e.g. "host_define host=\"h1\"". An empty
	 * list means there is nothing to do on that system.
	 * 
	 * @param context reads what the commands depend on (another system's settings, the
	 *        cross-system groups of the engine's database)
	 * @throws MsmsException when that data cannot be read
	 */
	public abstract List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException;

	/**
	 * Quotes a value for a command line, as the GUI's commands do: "value".
	 */
	protected static String quote(String value) {
		return "\"" + value + "\"";
	}
}
