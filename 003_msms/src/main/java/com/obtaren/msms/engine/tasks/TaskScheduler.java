package com.obtaren.msms.engine.tasks;

import com.obtaren.core.common.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * The TaskScheduler runs tasks on a shared thread pool.
 * Recurring tasks are identified by an id and never run concurrently with themselves.
 */
public class TaskScheduler {
	private static final Logger log = Logger.getLogger(TaskScheduler.class);

	private static final int POOL_SIZE = 100;

	/**
	 * Read once from system property "task_priority", default 4. A non-numeric value fails class
	 * initialisation; a value outside 1..10 makes setPriority throw when a thread is created.
	 */
	private static final int TASK_PRIORITY = Integer.parseInt(System.getProperty("task_priority", "4"));

	/**
	 * Core size is fixed at 100; a ScheduledThreadPoolExecutor does not grow beyond its core size.
	 */
	private ScheduledThreadPoolExecutor threadPool = new ScheduledThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);

			t.setPriority(TASK_PRIORITY);

			t.setName("msms-" + t.getName());
			return t;
		}
	});

	Map<Object, Pair<RunnableScheduledFuture<?>, Task>> tasksById = new ConcurrentHashMap<Object, Pair<RunnableScheduledFuture<?>, Task>>();

	public void start() {
	}

	public TaskScheduler() {
		// delayed and periodic tasks are not run after shutdown.
		// remaining tasks are cleaned up by killAllTasks.
		threadPool.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		threadPool.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
	}

	/**
	 * add a recurring task with a unique identifier, and a delay between the end of one run and the start of the next.
	 */
	public synchronized void addRecurringTask(final Object id, final Task task, long millis, boolean isMDC) {

		if(isMDC)
			task.initLocalMDC();
		
		// Its future is set once the task is scheduled.
		final Pair<RunnableScheduledFuture<?>, Task> pair = new Pair<RunnableScheduledFuture<?>, Task>(null, task);
		Runnable runnable = new Runnable() {
			// whether init still has to be called
			private boolean first = true;

			public void run() {
				
				try {
					task.initThreadMDC();

					boolean more;
					// The iteration holds the lock of the task's pair, which killAllTasks also
					// takes around cleanup, so the two never overlap. Not the task's own lock,
					// which tasks take themselves while waiting for and ending an iteration.
					synchronized (pair) {
						// Read under the same lock killAllTasks uses to set it, so no new iteration
						// starts after shutdown begins.
						synchronized (shutDownLock) {
							if (shuttingDown) 
								return;
						}

						// first is touched only by this runnable, and a fixed-delay schedule never
						// runs it concurrently. If init or run throws, the executor suppresses all
						// later runs without calling stopTask.
						if(first) {
							// init is called only on the first run of the task.
							task.init();
						}

						more = task.run();
					}

					// cancel(false) does not interrupt this thread, so cleanup runs here after run
					// has returned.
					if (!more) {
						// task finished.
						// remove scheduling and perform cleanup.
						stopTask(id);
					}
				} finally {
					first = false;
					task.clearThreadMDC();
				}
			}
		};
		// The first run starts immediately; millis must be positive. A duplicate id overwrites the
		// map entry, and the earlier schedule keeps running without being reachable by id.
		final RunnableScheduledFuture<?> rsf = (RunnableScheduledFuture<?>)threadPool.scheduleWithFixedDelay(runnable, 0, millis, TimeUnit.MILLISECONDS);

		pair.left = rsf;
		tasksById.put(id, pair);
		log.info("added task by id: " + id);
	}

	/**
	 * invoke a task only once.
	 */
	public synchronized void addNonRecurringTask(final Task task, boolean isMDC) {

		if(isMDC)
			task.initLocalMDC();

		// One-shot tasks are not kept in tasksById, so stopTask cannot reach them. The interrupted
		// checks let shutdownNow abort between init, run and cleanup; an exception from init skips
		// both run and cleanup.
		threadPool.schedule(new Runnable() {

			public void run() {
				try {
					task.initThreadMDC();
					
					task.init();
					if (Thread.interrupted())
						return;
					task.run();
					if (Thread.interrupted())
						return;
					task.cleanup();
				} finally {
					task.clearThreadMDC();
				}
			}

		}, 0, TimeUnit.MILLISECONDS);
	}

	/**
	 * cleanup runs outside the lock, so a slow cleanup does not block other scheduler calls.
	 */
	public void stopTask(Object id) {
		Task task;
		synchronized (this) {
			// prevent concurrent call to cleanup
			Pair<RunnableScheduledFuture<?>, Task> pair = tasksById.get(id);
			if (pair == null) {
				log.warn("Can't stop non-existing task: " + id);
				return;
			}

			log.info("stopping task: " + id);

			task = pair.right;

			try {
				// cancel so a currently running periodic task is not rescheduled
				pair.left.cancel(false);
				threadPool.remove((Runnable)tasksById.get(id).left);
			} catch (Exception e) {
				e.printStackTrace();
			}

			tasksById.remove(id);
		}

		try {
			task.cleanup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private volatile boolean shuttingDown;
	private Object shutDownLock = new Object();

	public void killAllTasks() throws InterruptedException {
		
		long time = System.currentTimeMillis();
		
		try {
			HashMap<Object, Pair<RunnableScheduledFuture<?>, Task>> tasks = new HashMap<Object, Pair<RunnableScheduledFuture<?>, Task>>();
			synchronized (this) {
				// prevent further task runs
				synchronized (shutDownLock) {
					shuttingDown = true;
				}
	
				tasks.putAll(tasksById);
	
				// make sure we dont finish till all tasks finished cleaning up.
				final Semaphore cleanupDone = new Semaphore(1 - tasks.size());
	
				// Array used as a mutable counter shared with the cleanup runnables, guarded by
				// its own lock.
				final int[] cleanupTasksNumber = new int[] { tasks.size() };
				for (final Pair<RunnableScheduledFuture<?>, Task> pair : tasks.values()) {
					threadPool.execute(new Runnable() {
						@Override
						public void run() {
							synchronized (cleanupTasksNumber) {
								log.info("cleaning up. " + cleanupTasksNumber[0] + " tasks to go.");
							}
							long time = System.currentTimeMillis();
							try {
								// wait for an iteration in progress to finish
								synchronized (pair) {
									pair.right.cleanup();
								}
							} catch (Throwable t) {
								log.error("failed cleaning up", t);
							}
							cleanupDone.release();
							synchronized (cleanupTasksNumber) {
								--cleanupTasksNumber[0];
								log.info("finished cleaning up. took " + (System.currentTimeMillis() - time) + "ms. " + cleanupTasksNumber[0]
										+ " tasks to go.");
							}
						}
					});
				}
				log.info("waiting for all tasks to perform cleanup");
				// Blocks with no time limit, so one cleanup that never returns holds up shutdown
				// and keeps the scheduler lock.
				cleanupDone.acquire();
				cleanupDone.release();
	
				log.info("all tasks finished cleanup");
	
				log.info("killing all tasks: " + tasks.keySet());
	
				// interrupt threads
				for (Runnable r : threadPool.shutdownNow()) {
					log.warn("While shutting down, failed stopping |" + r.toString() + "|");
				}
	
				tasksById.clear();
			}
		}finally {
			log.info("killing all tasks took " + (System.currentTimeMillis() - time) + "ms");
		}
	}
}
