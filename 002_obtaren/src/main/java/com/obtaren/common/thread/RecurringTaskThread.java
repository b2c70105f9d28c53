package com.obtaren.common.thread;

import com.obtaren.core.common.util.Pair;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * this thread execute recurring task, every time interval <br/>
 * before each iteration run invoke {@link #getWaitTimeBeforeSleeping(Object, long)} method to
 * determine waiting time due to take into account execution time of iteration task (which in some cases will affect next
 * iteration and result in too much frequent executions). <br/>
 * the method {@link #doIterationRun()} has to be implemented (by sub class) and called periodically every task
 * interval.
 */
public abstract class RecurringTaskThread extends Thread {
	private static final Logger log = Logger.getLogger(RecurringTaskThread.class);

	private static final long MIN_DEFAULT_INTERVAL = 1000L;

	private long taskInterval;

	protected Object waitObj = new Object();

	private AtomicBoolean notify = new AtomicBoolean(false);

	protected LinkedList<Pair<Object, Boolean>> waitingObjectsForIterationEnd = new LinkedList<Pair<Object, Boolean>>();

	// this is for synchronization - after this collected list is handled
	// all other objects are added to waitingObjectsForIterationEnd new list

	private LinkedList<Pair<Object, Boolean>> collectedWaitingObjectsForIterationEnd = new LinkedList<Pair<Object, Boolean>>();

	private boolean taskIsActive = true;

	public RecurringTaskThread(String taskName, long taskInterval) {
		super(taskName);
		this.taskInterval = taskInterval;
	}

	protected long getTaskInterval() {
		return taskInterval;
	}

	public void wakeUpTask() {
		synchronized (waitObj) {
			notify.set(true);
			waitObj.notifyAll();
		}
	}

	/**
	 * external method that might be implemented to ability for additional action to be executed each iteration run
	 */

	protected void doBeforeSleeping() {

	}

	/**
	 * get waiting time before next iteration execution
	 * 
	 * @param data
	 * @param iterationTime time in milliseconds it took to perform doIterationRun()
	 * @return
	 */
	protected long getWaitTimeBeforeSleeping(Object data, long iterationTime) {
		// calculate amount of time to wait until next iteration
		long unbiasedInterval = taskInterval - iterationTime;
		// minimum waiting time, even the iteration took more than interval,
		// it's better to wait at least some interval
		unbiasedInterval = Math.max(unbiasedInterval, MIN_DEFAULT_INTERVAL);
		// With a 5000 ms interval, a 1200 ms iteration gives 3800. A 4500 ms iteration gives 500,
		// which is raised to 1000.
		return unbiasedInterval;
	}

	public void run() {

		// The loop never ends. A Throwable, including an Error, is logged and handed to
		// doAdditionalActionsWhenErrorOccurred. If doIterationRun throws, that pass still waits one
		// task interval (at least one second) before the next iteration, unless woken up.
		while (true) {
			try {
				Object dynamicWaitTimeData = null;
				long iterationTime = 0L;
				if (taskIsActive) {
					// Only doIterationRun is timed. The time spent releasing waiting objects and
					// in doBeforeSleeping is not subtracted from the next wait.
					iterationTime = System.currentTimeMillis();
					dynamicWaitTimeData = doIterationRun();
					iterationTime = System.currentTimeMillis() - iterationTime;
					// Waiting objects are released only after the iteration's work is done, and
					// only the entries already moved into the collected list.
					handleCollectedWaitingObjects();
					doBeforeSleeping();
				}// if (active)

				waitUntilNextRun(dynamicWaitTimeData, iterationTime);

			} catch (Throwable e) {
				log.error(e.getMessage(), e);
				doAdditionalActionsWhenErrorOccurred();
				try {
					synchronized (waitObj) {
						if (!notify.getAndSet(false))
							waitObj.wait(Math.max(taskInterval, MIN_DEFAULT_INTERVAL));
					}
				} catch (InterruptedException ie) {
					log.error(ie);
				}
			}
		}

	}// method run

	protected void doAdditionalActionsWhenErrorOccurred() {};

	private void waitUntilNextRun(Object dynamicWaitTimeData, long iterationTime) {
		try {
			synchronized (waitObj) {

				// check whether someone wake up thread
				boolean notified = notify.getAndSet(false);
				if (!notified) {
					// wait until next time to run
					long waitTime = taskInterval;
					if (taskIsActive) {
						waitTime = getWaitTimeBeforeSleeping(dynamicWaitTimeData, iterationTime);
					} else {
						log.info("Thread " + this.getName() + " is not active!");
						// An inactive thread polls every 10 seconds; setTaskIsActive(true) wakes
						// it sooner.
						waitTime = 10000L;
					}
					// The default wait time never falls below 1000, so this guard matters only for
					// overrides, since wait(0) would block until notified.
					if (waitTime > 0)
						waitObj.wait(waitTime);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt only cuts the current wait short; the loop keeps running.
			log.error(e);
		}
	}

	/**
	 * should implement in subclass the "payload" work (single iteration of the task)
	 * <b>OR </b> basically the run of the task every time interval...
	 * 
	 * @return external data that will be passed to method getWaitTimeBeforeSleeping
	 */
	abstract protected Object doIterationRun();

	protected void collectWaitingObjectsForIterationEnd() {
		// add temporary list for collection of added waiting objects
		// to prevent synchronized the whole list all time
		// while handling the list
		synchronized (waitingObjectsForIterationEnd) {
			while (!waitingObjectsForIterationEnd.isEmpty()) {
				collectedWaitingObjectsForIterationEnd.add(waitingObjectsForIterationEnd.pollFirst());
			}
		}
	}

	/**
	 * this is objects that needs to called after iteration ends<br>
	 * this is a waiting objects (manage by wait-notify mechanism)
	 * 
	 * @param waitObject
	 */
	protected void addWaitingObjectForIterationEnd(Object waitObject) {
		addWaitingObjectForIterationEnd(waitObject, true);
	}

	/**
	 * this is objects that needs to called after iteration ends<br>
	 * this is a waiting objects (manage by wait-notify mechanism)
	 * 
	 * @param waitObject
	 */
	protected void addWaitingObjectForIterationEnd(Object waitObject, boolean runOnGuiThread) {
		synchronized (waitingObjectsForIterationEnd) {
			waitingObjectsForIterationEnd.add(new Pair<Object, Boolean>(waitObject, runOnGuiThread));
		}
	}

	private void handleCollectedWaitingObjects() {
		// Each entry is handled under its own monitor. A Runnable is either queued to the Swing
		// event thread or run inline on this thread while the lock is held. Any other object gets
		// notify(), which wakes a single waiter.
		Pair<Object, Boolean> pair;
		while ((pair = collectedWaitingObjectsForIterationEnd.pollFirst()) != null) {
			Object obj = pair.left;
			synchronized (obj) {
				if (obj instanceof Runnable) {
					boolean runOnGuiThread = pair.right;
					if (runOnGuiThread) {
						SwingUtilities.invokeLater((Runnable) obj);
					} else {
						((Runnable) obj).run();
					}
				} else {
					obj.notify();
				}
			}
		}
	}

	public void setTaskIsActive(boolean taskIsActive) {
		synchronized (waitObj) {
			this.taskIsActive = taskIsActive;
		}
		// Only activation wakes the thread, so a resumed task does not sit out the 10 second
		// inactive poll.
		if (taskIsActive)
			wakeUpTask();
	}

	public boolean isTaskIsActive() {
		return taskIsActive;
	}

}// class RecurringTaskThread
