package com.obtaren.common.util;

import com.obtaren.manager.ScriptCommandResultObject;

import java.util.List;

/**
 * Told by MultipleCommandsUtil when a run of multiple commands ends. Both methods are called on
 * the Swing event thread.
 */
public interface MultipleCommandUserInterface {

	/**
	 * The run ended (also after a failed command, which stops the run).
	 * 
	 * @param atomicCommandId
	 *            the id the run was started with.
	 * @param results
	 *            one result per command that was run, in the order they ran.
	 */
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results);

	/**
	 * The run was interrupted or threw.
	 */
	public void handleMultiCommandError(Exception e);
}
