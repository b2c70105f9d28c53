/*
 * Starts a mass-configuration job for a list of operations over a list of systems, then polls the
 * job's aggregated progress every half second until it reaches 100, recording the success, failure
 * and skip totals from each poll. When the job ends, doWhenFinished runs on the UI thread and
 * walks the per-system statuses. Skipped systems are set aside. For every other system, its
 * commands go to the command log and its responses are split into successes and failures. Any
 * failure is shown through handleFailures; otherwise the success and skipped-system hooks run for
 * subclasses to fill in.
 */
package com.obtaren.common.util.progress;

import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.Util;
import com.obtaren.core.MsmsException;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.McOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MassConfigProgressHandler extends ProgressHandler
{

	/**
	 * Pause between progress polls in milliseconds, which also sets how often the bar is
	 * refreshed.
	 */
	private static final int REFRESH_RATE_MILLIS = 500;
	//<editor-fold defaultstate="collapsed" desc="Static Fields">
	private static final Logger log = Logger.getLogger(MassConfigProgressHandler.class);

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Fields">
	private String inProgressMessage;
	private java.util.List<com.obtaren.operationsManager.operations.McOperation<?>> operations;
	private java.util.List<String> systemIds;
	private boolean stopOnError;

	/**
	 * Totals from the latest summary, written only inside the polling loop. They stay 0 when the
	 * first summary is null or already at 100.
	 */
	private int sysResOk = 0;
	private int sysResFail = 0;
	private int sysResSkip = 0;

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Ctor">
	public MassConfigProgressHandler(List<McOperation<?>> operations, List<String> systemIds, boolean stopOnError, String inProgressMessage)
	{
		super();
		// Sets the base threshold to -1 so the progress panel appears on the first processProgress
		// call, with no delay.
		showProgressImmediately();

		this.operations = operations;
		this.systemIds = systemIds;
		this.stopOnError = stopOnError;
		this.inProgressMessage = inProgressMessage;

	}

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Methods">

	@Override
	protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException
	{
		// The returned id is used for every poll, and it is returned as the run result so
		// doWhenFinished can fetch the per-system statuses.
		long jobId = com.obtaren.manager.MishmashManager.getInstance().mcPerformCall(operations, systemIds, stopOnError);
		// negative percents start the dummy progress until real progress is known
		processProgress(-1, inProgressMessage);
		// If this is null or already at 100, the loop is skipped and 100 is reported at once.
		com.obtaren.jobsManager.McExecutionSummary executionSummary = com.obtaren.manager.MishmashManager.getInstance().getMcJobAggregatedProgress(jobId);

		//we continue to work while we have a task which is not yet done
		while (executionSummary != null && executionSummary.getAggregatedProgress() < 100)
		{
			try
			{
				Thread.sleep(REFRESH_RATE_MILLIS);
				// Reports the value fetched before the sleep; the int cast drops any fraction, so
				// 99.7 would show as 99.
				processProgress((int) executionSummary.getAggregatedProgress(), inProgressMessage);
			}
			catch (InterruptedException e)
			{
				log.error(e.getMessage(), e);
				// Restores the interrupt flag. Returning normally rather than throwing makes run
				// call doWhenFinished, so the results of the partly polled job are still
				// processed.
				Thread.currentThread().interrupt();
				return jobId;
			}
			// A null summary here also ends the loop.
			executionSummary = com.obtaren.manager.MishmashManager.getInstance().getMcJobAggregatedProgress(jobId);
			if (executionSummary != null)
			{
				this.sysResOk = executionSummary.getTotalSuccess();
				this.sysResFail = executionSummary.getTotalFailure();
				this.sysResSkip = executionSummary.getTotalSkipped();
			}
		}

		// A non-negative value, so this also stops the dummy-progress timer.
		processProgress(100, inProgressMessage);
		return jobId;
	}

	@Override
	protected final void doWhenFinished(Object result)
	{
		// doRunAction returned a long, which was boxed, so the cast to Long holds.
		Long jobId = (Long) result;
		ArrayList<com.obtaren.msms.MishmashMapResponse> failures = new ArrayList<com.obtaren.msms.MishmashMapResponse>();
		java.util.List<com.obtaren.jobsManager.McJobStatus> jobStatuses = com.obtaren.manager.MishmashManager.getInstance()
				.getMcJobStatus(jobId);
		java.util.List<com.obtaren.jobsManager.McJobStatus> skippedJobStatuses = new java.util.LinkedList<com.obtaren.jobsManager.McJobStatus>();
		java.util.List<com.obtaren.jobsManager.McResponseWrapper> successfullResultWrappers = new java.util.LinkedList<com.obtaren.jobsManager.McResponseWrapper>();
		for (com.obtaren.jobsManager.McJobStatus jobStatus : jobStatuses)
		{
			// Skipped systems get no command logging and their responses are not examined.
			if (jobStatus.getStatus().equals(McJobStatus.McExecutionStatus.SKIPPED))
			{
				skippedJobStatuses.add(jobStatus);
				continue;
			}
			insertCommandsToLog(jobStatus);
			java.util.List<com.obtaren.jobsManager.McResponseWrapper> resultWrappers = jobStatus.getResultWrappers();
			for (com.obtaren.jobsManager.McResponseWrapper resultWrapper : resultWrappers)
			{
				MishmashMapResponse response = resultWrapper.getResponse();
				// A wrapper with no response is counted as neither a success nor a failure.
				if (response == null)
				{
					continue;
				}
				if (response.isSuccess())
				{
					successfullResultWrappers.add(resultWrapper);
				} else
				{
					failures.add(response);
				}
			}
		}

		// Failures take priority: when any exist, neither the success hook nor the skipped-systems
		// hook runs.
		if (!Util.isEmpty(failures))
		{
			handleFailures(failures);
		} else
		{
			// Decided from the counters of the last poll, not from the lists built above.
			if (checkIfSuccessfullyFinished(sysResOk, sysResFail, sysResSkip))
			{
				doWhenNoFailuers(jobStatuses, successfullResultWrappers);
			}
			doWithSkippedSystems(skippedJobStatuses);
		}
	}

	/**
	 * Shows one status string per line in a single dialog. An empty or null-checked empty list
	 * shows nothing.
	 */
	protected void handleFailures(List<MishmashMapResponse> failures)
	{
		if (!Util.isEmpty(failures))
		{
			StringBuilder strFailures = new StringBuilder();
			for (MishmashMapResponse mishmashMapResponse : failures)
			{
				strFailures.append(mishmashMapResponse.getStatusStr()).append("\n");
			}
			MessageDialogs.showMessage(strFailures.toString(), Constants.FAILED_TITLE);
		}
	}

	protected void doWithSkippedSystems(List<McJobStatus> skippedJobStatuses)
	{
		//intentionally blank
	}

	protected void doWhenNoFailuers(List<McJobStatus> jobStatuses, List<McResponseWrapper> successfullResultWrappers)
	{
		//intentionally blank
	}

	/**
	 * By default this ignores the ok and skip counts and requires only zero failed systems.
	 * Subclasses may override it.
	 */
	protected boolean checkIfSuccessfullyFinished(int sysResOk, int sysResFail, int sysResSkip)
	{
		return sysResFail == 0;
	}

	@Override
	protected void doWhenError(Exception exception)
	{
		// Other exception types show nothing here; run has already logged them.
		if (exception instanceof MsmsException)
		{
			com.obtaren.common.MessageDialogs.showMsmsErrorMessage((com.obtaren.core.MsmsException) exception);

		}
	}

	/**
	 * Logs each command under the IP of the active machine for that status's system, passing false
	 * as given.
	 */
	private void insertCommandsToLog(McJobStatus status) {
		for (McResponseWrapper response : status.getResultWrappers()) {
			CommandLogger.getInstance().logCommand(
					com.obtaren.manager.MishmashManager.getInstance().getActiveMachineIp(status.getSystemId()),
					false,
					response.getCommand());
		}
	}

	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Get/Set">
	public int getSysResOk()
	{
		return sysResOk;
	}

	public int getSysResFail()
	{
		return sysResFail;
	}

	public int getSysResSkip()
	{
		return sysResSkip;
	}

	//</editor-fold>

}
