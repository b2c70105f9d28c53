/*
 * Recurring task that refreshes the monitor's targets summary and lets callers block until a
 * refresh has finished. A caller registers a private signal object, and each run updates the
 * summary, then notifies and removes every registered signal.
 */
package com.obtaren.msms.engine;

import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.engine.tasks.Task;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class TargetsMonitoringTask extends Task {

	static final Logger log = Logger.getLogger(TargetsMonitoringTask.class);

	MsmsMonitor msmsMonitor;
	private Set<Object> waiters = new HashSet<Object>();

	public TargetsMonitoringTask(MsmsMonitor msmsMonitor) {
		this.msmsMonitor = msmsMonitor;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void init() {
		log.info("init the TargetsMonitoringTask");
	}

	/**
	 * The signal's lock is held from before registration until wait releases it, so run cannot
	 * notify it early and lose the wake-up; a time of 0 waits indefinitely.
	 */
	public void waitForTargetsSummary(long time) throws InterruptedException {
		Object signal = new Object();
		synchronized (signal) {
			synchronized (waiters) {
				waiters.add(signal);
			}
			synchronized (this) {
				this.notifyAll();
			}
			signal.wait(time);
		}
	}

	@Override
	public boolean run() {

		synchronized (waiters) {
			try {
				try {
					msmsMonitor.updateTargetsSummary();
				} catch (DbException e) {
					log.error("Failed to update targets summary: " + e.getMessage(), e);
					System.err.println("Failed to update targets summary: " + e.getMessage());
					e.printStackTrace();
				}
				// Always returns true, even after a failed update, so the task keeps recurring and
				// waiters are still woken.
				return true;
			} finally {
				// wake up everyone waiting for this summary update
				for (Object signal : new HashSet<Object>(waiters)) {
					synchronized (signal) {
						waiters.remove(signal);
						signal.notifyAll();
					}
				}
			}
		}
	}

}
