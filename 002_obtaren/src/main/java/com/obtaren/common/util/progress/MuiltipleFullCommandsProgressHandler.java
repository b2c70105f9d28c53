/*
 * Runs a list of commands one after another, each on the system it carries, and collects each full
 * result in order. It stops at the first failed command: it aborts through MultipleCommandsUtil
 * with a localized failure message and the command's error text, then returns the results gathered
 * so far, including the failed one. Progress after each command is the share of commands
 * completed.
 */
package com.obtaren.common.util.progress;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SubAtomicFullCommandData;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ScriptCommandResultObject;

import java.util.ArrayList;

public class MuiltipleFullCommandsProgressHandler extends ProgressHandler
{

	//<editor-fold defaultstate="collapsed" desc="Fields">
	private java.util.List<SubAtomicFullCommandData> subAtomicCommandsList = null;
	private String message = null;
	/**
	 * Passed to every command run as its reference component.
	 */
	private java.awt.Component refComponent;

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Ctor">
	public MuiltipleFullCommandsProgressHandler(java.util.List<SubAtomicFullCommandData> subAtomicCommandsList, String message, java.awt.Component refComponent)
	{
		this.subAtomicCommandsList = subAtomicCommandsList;
		this.message = message;
		this.refComponent = refComponent;
	}

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Methods">
	@Override
	protected Object doRunAction(ProgressHandler thisProgressHandler)
	{
		ArrayList<ScriptCommandResultObject> fullResults = new ArrayList<ScriptCommandResultObject>();
		// 1-based count of completed commands, used for the percentage after each command.
		int counter = 1;
		// With an empty list the loop is skipped and 100 is reported directly, so there is no
		// division by zero.
		int totalCommands = subAtomicCommandsList.size();

		int progress = 0;

		processProgress(progress, message);

		for (SubAtomicFullCommandData subAtomicCommandData : subAtomicCommandsList)
		{
			String command = subAtomicCommandData.getCommandWithoutParams();
			String fullCommand = subAtomicCommandData.getFullCommandWithParameters();
			ScriptCommandResultObject currentResult = StorageFunctions.runSetCommandWithFullResult(subAtomicCommandData.getSystem(), refComponent,
					command, fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, false, true, false);
			// Added before the success check, so the failing result is the last entry in the
			// returned list.
			fullResults.add(currentResult);
			if (!currentResult.isSuccessful())
			{
				String error = currentResult.getXMLmsg();
				String msg = com.obtaren.globalization.BundleManager.getInstance().getMessage(Resource.messages, "GENERAL_PROGRESS_HANDLER_FAILURE");
				// Passes the progress reached before this command, so a failure in the third of
				// four commands reports 50.
				MultipleCommandsUtil.abort(subAtomicCommandData.getSystem().getMachineName(),
						progress, msg, error);
				return fullResults;
			}

			// Integer math: for 3 commands this gives 33, then 66, then 100.
			progress = 100 * counter / totalCommands;
			counter++;
			processProgress(progress, message);
		}
		processProgress(100, message);

		return fullResults;
	}

	//</editor-fold>

}
