package com.obtaren.jobsManager;

import java.io.Serializable;
import java.util.Collection;

/**
 * The state of a whole mass-configuration job, summed over its systems: percent done and how many
 * systems succeeded, failed and were skipped.
 */
public class McExecutionSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double aggregatedProgress;
	private final int totalSuccess;
	private final int totalFailure;
	private final int totalSkipped;

	/**
	 * Sums up the systems' states as they are now. A job with no system counts as done.
	 */
	public McExecutionSummary(Collection<McJobStatus> statuses) {
		int success = 0;
		int failure = 0;
		int skipped = 0;
		double done = 0;
		for (McJobStatus status : statuses) {
			switch (status.getStatus()) {
				case SUCCEDED:
					success++;
					break;
				case FAILED:
					failure++;
					break;
				case SKIPPED:
					skipped++;
					break;
				default:
					break;
			}
			done += status.getProgress();
		}
		this.totalSuccess = success;
		this.totalFailure = failure;
		this.totalSkipped = skipped;
		this.aggregatedProgress = statuses.isEmpty() ? 100 : 100 * done / statuses.size();
	}

	/**
	 * Percent of the job done, from 0 to 100; 100 once every system is finished.
	 */
	public double getAggregatedProgress() {
		return aggregatedProgress;
	}

	public int getTotalSuccess() {
		return totalSuccess;
	}

	public int getTotalFailure() {
		return totalFailure;
	}

	public int getTotalSkipped() {
		return totalSkipped;
	}
}
