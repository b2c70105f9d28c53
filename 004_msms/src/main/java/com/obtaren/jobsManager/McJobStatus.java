package com.obtaren.jobsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How far a mass-configuration job got on one system: its state, why it was skipped (if it was)
 * and, in the order they ran, the commands run there with their responses. A system runs its
 * commands one after the other; the first failing command fails the system, and with stopOnError
 * its remaining commands are not run.
 */
public class McJobStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum McExecutionStatus {
		/**
		 * Not started yet.
		 */
		PENDING,
		RUNNING,
		/**
		 * Every command succeeded.
		 */
		SUCCEDED,
		/**
		 * At least one command failed.
		 */
		FAILED,
		/**
		 * Nothing was run on the system; see the skip reason.
		 */
		SKIPPED;

		public boolean isFinished() {
			return this == SUCCEDED || this == FAILED || this == SKIPPED;
		}
	}

	/**
	 * Why a system was skipped. The name is also the key of the message that tells the user.
	 */
	public enum SkipReasonCode {
		/**
		 * The system is not connected.
		 */
		MC_LOG_SKIP_CON
	}

	private final String systemId;
	private final int commandsCount;
	private McExecutionStatus status = McExecutionStatus.PENDING;
	private SkipReasonCode skipReasonCode;
	private final List<McResponseWrapper> resultWrappers = new ArrayList<McResponseWrapper>();

	/**
	 * @param commandsCount how many commands the job runs on the system
	 */
	public McJobStatus(String systemId, int commandsCount) {
		this.systemId = systemId;
		this.commandsCount = commandsCount;
	}

	public String getSystemId() {
		return systemId;
	}

	public synchronized McExecutionStatus getStatus() {
		return status;
	}

	/**
	 * Null unless the system was skipped.
	 */
	public synchronized SkipReasonCode getSkipReasonCode() {
		return skipReasonCode;
	}

	public synchronized List<McResponseWrapper> getResultWrappers() {
		return Collections.unmodifiableList(new ArrayList<McResponseWrapper>(resultWrappers));
	}

	public synchronized void start() {
		status = McExecutionStatus.RUNNING;
	}

	/**
	 * Records a command that ran; a response that is missing or not successful fails the system.
	 */
	public synchronized void addResult(McResponseWrapper result) {
		resultWrappers.add(result);
		if (result.getResponse() == null || !result.getResponse().isSuccess()) {
			status = McExecutionStatus.FAILED;
		}
	}

	/**
	 * Ends the system's part of the job: SUCCEDED unless a command failed.
	 */
	public synchronized void finish() {
		if (status != McExecutionStatus.FAILED) {
			status = McExecutionStatus.SUCCEDED;
		}
	}

	public synchronized void skip(SkipReasonCode reason) {
		status = McExecutionStatus.SKIPPED;
		skipReasonCode = reason;
	}

	/**
	 * The part of the system's work done, from 0 to 1; 1 only once the system is finished (its
	 * commands count as all but the last step).
	 */
	public synchronized double getProgress() {
		if (status.isFinished()) {
			return 1;
		}
		return Math.min(commandsCount, resultWrappers.size()) / (double) (commandsCount + 1);
	}
}
