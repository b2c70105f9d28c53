/*
 * Refreshes the monitor's connection summary each time the task runs, and lets other threads block
 * until the next refresh finishes. A caller of waitForConnectionsSummary adds a private signal
 * object to the shared waiters set, notifies threads waiting on this task's monitor, and waits on
 * the signal. run holds the waiters lock while updating, then in its finally block removes and
 * notifies every registered signal, even after a logged DbException.
 */
package com.obtaren.msms.engine;

import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.engine.tasks.Task;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConnectivityMonitoringTask extends Task
{
  final static Logger log = Logger.getLogger(ConnectivityMonitoringTask.class);

  MsmsMonitor msmsMonitor;

  private Set<Object> waiters = new HashSet<Object>();

  public ConnectivityMonitoringTask(MsmsMonitor msmsMonitor)
  {
    this.msmsMonitor = msmsMonitor;
  }

  @Override
  public void cleanup()
  {
  }

  @Override
  public void init()
  {
    log.info("init the ConnectivityMonitoringTask");
  }

  public void waitForConnectionsSummary(long time) throws InterruptedException
  {
    Object signal = new Object();
    // The signal lock is held from registration until wait releases it, so run cannot notify
    // before the caller is waiting.
    synchronized(signal)
    {
      synchronized(waiters)
      {
        waiters.add(signal);
      }

      synchronized(this)
      {
        notifyAll();
      }

      signal.wait(time);
    }
  }

  @Override
  public boolean run()
  {
    synchronized(waiters)
    {
      try
      {
        try
        {
          this.msmsMonitor.updateConnectionSummary();
        }
        catch (DbException e)
        {
          log.error("Failed to update connection summary: " + e.getMessage(), e);
          System.err.println("Failed to update connection summary: " + e.getMessage());
          e.printStackTrace();
        }
        return true;
      }
      finally
      {
        for (Object signal : new HashSet<Object>(waiters))
        {
          synchronized(signal)
          {
            waiters.remove(signal);
            signal.notifyAll();
          }
        }
      }

    }
  }
}
