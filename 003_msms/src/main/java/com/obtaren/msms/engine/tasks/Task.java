package com.obtaren.msms.engine.tasks;

import com.obtaren.msms.Tracer;

import java.util.Hashtable;

/**
 * Base class for tasks run by the TaskScheduler.
 */
public abstract class Task {

	///////////////////////////////////////
	// thread local MDC init
	
	private Hashtable<String, String> mdc = null;
	
	/**
	 * Captures the calling thread's MDC into a table owned by this task; later calls reuse the
	 * same table.
	 */
	public void initLocalMDC() {
		if(mdc == null)
			mdc = new Hashtable<String, String>();
		Tracer.initMDCFromThread(mdc);
	}
	
	/**
	 * Does nothing unless initLocalMDC has run, so only tasks scheduled with MDC carry context
	 * onto pool threads.
	 */
	public void initThreadMDC() {
		if(mdc != null)
			Tracer.setMDC(mdc);
	}
	
	/**
	 * Clears only when a context was installed, leaving other tasks' threads untouched.
	 */
	public void clearThreadMDC() {
		if(mdc != null)
			Tracer.clearMDC();
	}
	
	///////////////////////////////////////
	// tasks API
	
	/**
	 * init is called before the actual task run.
	 */
	public abstract void init();
	
	/**
	 * task iteration.
	 * iterations are not concurrrent.
	 * no iteration runs in parallel to another run/cleanup iteration, or the init at the beginning.
	 * if init has thrown an error, run and cleanup are not called.
	 * the only time tasks are interrupted is when TaskScheduler.killAllTasks is invoked.
	 * @return false means that the task is finished, and only cleanup is executed.
	 */
	public abstract boolean run();
	
	/**
	 * cleanup is called after "run" returned false, or when the task is stopped.
	 */
	public abstract void cleanup();
	
	
}
