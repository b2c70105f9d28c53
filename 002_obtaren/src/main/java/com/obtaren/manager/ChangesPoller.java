/*
 * Keeps a singleton thread named "Changes Poller" that starts on the first getInstance call.
 * Change notification and waiting are forwarded to ConsolidatedChangesPoller. notifyLoadNeeded
 * does its own work: it detects a switch of current system, resets that system's change position
 * and session, clears all objects when needed, queues types for immediate loading and wakes
 * waiters on waitObj. run only obtains the MishmashManager instance and then returns.
 */
package com.obtaren.manager;

import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChangesPoller extends Thread
{

	private Object waitObj = new Object();
	private SystemState loadingSystem = null;
	/**
	 * Its monitor also guards updates to loadingSystem.
	 */
	private Queue<ObjectsManager.ObjectType> needImmediateLoading = new LinkedList<ObjectsManager.ObjectType>();
	private AtomicBoolean notify = new AtomicBoolean(false);

    private ChangesPoller()
	{
		super("Changes Poller");
		// Defined as private for Singleton
	}

	// Delegates to the consolidated changes poller.
	public void notifyChangesGetNeeded(SystemState... systems)
	{
	    ConsolidatedChangesPoller.getInstance().notifyChangesGetNeeded(systems);
	}

	/**
	 * This function is being used when loading a new system.
	 * @param objectTypesForImmediateLoad - List of ObjectType that required meta-info to be loaded (Or null if all)
	 */
	public void notifyLoadNeeded(List<ObjectsManager.ObjectType> objectTypesForImmediateLoad)
	{
		// Compared by reference outside the lock; the first call, with loadingSystem still null,
		// counts as a new system whenever a current system exists.
		boolean newSystem = loadingSystem != XIVState.getCurrentSystem();
		boolean reloadAllDataNeeded =
				newSystem || objectTypesForImmediateLoad == null;

        synchronized (needImmediateLoading)
        {
            loadingSystem = XIVState.getCurrentSystem();
            if (newSystem)
            {
                // These resets happen only when the current system differs from the one last
                // loaded.
                loadingSystem.setNextChange(-1);
                loadingSystem.setSessionID(null);
            }
        }

		// For example, the same system with types [A, B] skips the reset and queues A and B, while
		// a null list resets all objects and queues nothing.
		if (reloadAllDataNeeded)
		{
		    ObjectsManager.getInstance().resetAllObjects();
		}

		if (objectTypesForImmediateLoad != null)
		{
			synchronized (needImmediateLoading)
			{
				needImmediateLoading.addAll(objectTypesForImmediateLoad);
			}
		}

		synchronized (this.waitObj)
		{
			// The flag is set under the same lock as notifyAll, so it is visible together with the
			// wake-up.
			this.notify.set(true);
			this.waitObj.notifyAll();
		}
	}

	@Override
	public void run()
	{
	    MishmashManager.getInstance();
	}

    public void invokeAfterNextChangeGuiThread(Runnable runnable)
    {
        ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(runnable);
    }

	public void notifyAndWaitForNextChange(ObjectsManager.ObjectType object, SystemState... systems)
	{
		ConsolidatedChangesPoller.getInstance().notifyAndWaitForNextChange(systems);
	}

	private static class SingletonHolder {
		private static final ChangesPoller INSTANCE = new ChangesPoller();
		static {
			// The holder's static initializer runs once, when getInstance first touches it, so
			// start is called exactly once.
			INSTANCE.start(); // Starting the poller thread.
		}
	}

	public static ChangesPoller getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
