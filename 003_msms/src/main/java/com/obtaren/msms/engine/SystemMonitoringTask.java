/*
 * Monitors one system through the Task lifecycle of init, repeated run calls and cleanup. init
 * calls waitForUserCredentials, clears the machine's database data, and fetches version,
 * authorization and configuration. It then loads every DbObjectTypeEnum type through helper tasks
 * on the monitor's scheduler, with at most two unfinished at a time, before a first periodic
 * update. run holds polling back for incompatible, login-failed or error-state systems and re-runs
 * init for a disabled system once enough time has passed; otherwise it fetches changes and
 * re-inserts types lacking change notification, returning false only for a removed system. cleanup
 * unregisters the JMX bean, closes connections and notifies the monitor.
 */
package com.obtaren.msms.engine;

import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleVersionException;
import com.obtaren.core.Retry;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.state.MonitoringState;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemThread;
import com.obtaren.msms.MsmsOperationForbiddenForUser;
import com.obtaren.msms.Tracer;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.engine.tasks.Task;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Semaphore;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * represents a monitoring task for a single strorage system.
 * Handles
 *  - init
 *  - periodic get changes.
 *  - disconnected system.
 */
class SystemMonitoringTask extends Task
{
  public static final String LOADING_STRING = "Finished Loading...";
  private static final Logger log = Logger.getLogger(SystemMonitoringTask.class);
  /**
   * Upper bound on loading tasks submitted but not yet finished in loadObjectsForMachine; also
   * passed to objectType.getRetries to size each type's retry count.
   */
  private static final int N_CONCURRENT_TASKS_PER_GW = 2;

  private final MsmsMonitor msmsMonitor;
  private final SystemThread systemThread;
  private final Semaphore semaphore;
  /**
   * Set once the shared permit is released, so a permit is returned at most once per task even
   * when run calls init again for a previously disabled system.
   */
  private boolean permitReleased;
  private final SystemState systemState;

  /**
   * creates a new instance.
   *
   * @param msmsMonitor   a link to the monitor object.
   * @param systemThread  a link to a thread for this system access way.
   * @param systemState   the state of this system.
   */
  public SystemMonitoringTask(MsmsMonitor msmsMonitor, SystemThread systemThread,
                              SystemState systemState, Semaphore semaphore)
  {
    this.msmsMonitor = msmsMonitor;
    this.systemThread = systemThread;
    this.systemState = systemState;
    // The semaphore may be null; then no permit is released at all.
    this.semaphore = semaphore;
  }

  @Override
  public void init()
  {
    try
    {
      log.info("THREAD ID: " + Thread.currentThread().getId() +  " init of |" + systemState.getMachineId() + "|");
      // timeAdded is the start point for every elapsed-time log written during the configuration
      // fetch below.
      systemState.timeAdded = System.currentTimeMillis();
      systemState.changeConnectionState(MonitoringState.Transition.RESET);
      prepareSystemConnectionAndWaitForStartSignal();

      // The machine's stored data is removed before loading, so the types loaded below start from
      // an empty set for this id.
      cleanMachineInfo();
      boolean configurationLoaded = false;
      try
      {
        configurationLoaded = initialSystemConnectionInitialization();

        // A false result comes from a failed authorization check or from load(); turning it into
        // an exception sends it to the PROBLEM branch with the system's last error attached.
        if (!configurationLoaded)
        {
          throw new MsmsException("failed initial fetch of system configuration",
                                  systemState.get_lastError());
        }

        msmsMonitor.initVersion(systemState);

        loadObjectsForMachine(systemState);
        long time = System.currentTimeMillis();
        performPeriodicUpdate();
        updateSystemStatus();
        log.debug(systemState.getMachineName() + " got changes, started at " + time + " and lasted " + (System.currentTimeMillis() - time));
      }
      catch (InterruptedException ie)
      {
        log.warn("loading of |" + systemState.getMachineId() + "| interrupted.");
        // Interruption marks the connection as ERROR, whereas any other failure below marks it as
        // PROBLEM and is traced.
        systemState.changeConnectionState(MonitoringState.Transition.ERROR);
      }
      catch (Exception e)
      {
        log.warn("loading of |" + systemState.getMachineId() + "| failed. message: " + e.getMessage());
        systemState.changeConnectionState(MonitoringState.Transition.PROBLEM);
        Tracer.warn().add(e).flush();
      }
    }
    finally
    {
      log.info("THREAD ID: " + Thread.currentThread().getId() + " finished init of |" + systemState.getMachineId() + "|");
      // Set in finally, so timeInitialized is stamped whether loading succeeded, failed or was
      // interrupted.
      systemState.timeInitialized = System.currentTimeMillis();
    }
  }

  /**
   * Returns false when the user is not authorized for the system, and otherwise the result of
   * load(). Every exit, including exceptions, passes through the finally block. That block returns
   * the semaphore permit, cleans data left under an old id and registers the JMX bean.
   */
  private boolean initialSystemConnectionInitialization() throws Exception
  {
    // Captured before loading so the finally block can tell whether fetching changed the machine
    // id.
    String machineId = this.systemState.getMachineId();
    boolean configurationLoaded;
    try
    {
      systemState.changeConnectionState(MonitoringState.Transition.START_LOADING);
      this.systemState.getVersion();
      log.info("finished getting version|" + this.systemState.getMachineName() + "| took " + (System.currentTimeMillis() - systemState.timeAdded) + "ms");
      try
      {
        if (!(this.systemState.isAuthorizedForSystem()))
        {
          // The finally blocks still run: the auth timing is logged and the permit is released
          // before false reaches init.
          return false;
        }
      }
      finally
      {
        log.info("finished checking auth for system |" + this.systemState.getMachineName() + "| took " + (System.currentTimeMillis() - systemState.timeAdded) + "ms");
      }

      this.systemState.reset();
      log.info("finished loading status for |" + this.systemState.getMachineName() + "| took " + (System.currentTimeMillis() - systemState.timeAdded) + "ms");
      configurationLoaded = this.systemState.load();
      log.info("finished loading config for |" + this.systemState.getMachineName() + "| took " + (System.currentTimeMillis() - systemState.timeAdded) + "ms");
    }
    catch (UnrecoverableNetworkProblemException unpe)
    {
      // The monitor is told about the network failure before the exception propagates to init,
      // which marks the state PROBLEM.
      this.msmsMonitor.fireUnrecoverableError(unpe);
      throw unpe;
    }
    finally
    {
      // The permit is therefore returned once the configuration fetch ends, successfully or not,
      // before init starts loading object types.
      if (semaphore != null && !permitReleased)
      {
        permitReleased = true;
        log.debug("SystemMonitoringTask before release a permit: " + systemState.getMachineName());
        log.info("finished adding |" + this.systemState.getMachineName() + "| took " + (System.currentTimeMillis() - systemState.timeAdded) + "ms");
        semaphore.release();
        log.debug("SystemMonitoringTask after release a permit: "  + systemState.getMachineName());
      }
      // Example: an id of A that becomes B after a successful load causes the data stored under A
      // to be cleaned.
      if (!systemState.getMachineId().equals(machineId) && !this.systemState.isFailedLoading())
      {
        log.info("Detected change of machine Id: was |" + machineId + "| now: |" + systemState.getMachineId() + "|");
        msmsMonitor.cleanMachineInfo(machineId);
      }
      // The bean is registered under the current id, and only while the system is still monitored
      // and not removed.
      if (!systemState.isRemoved() && msmsMonitor.isMonitoringSystem(systemState.getMachineId()))
      {
        registerBean(systemState, msmsMonitor);
      }
    }
    return configurationLoaded;
  }

  private void prepareSystemConnectionAndWaitForStartSignal()
  {
    systemState.getSystemConnection();
    msmsMonitor.waitForUserCredentials(systemState.getMachineId());
  }

  /**
   * main task run method.
   * monitor a single storage system.
   * performs the following steps
   * - poll system for data
   * - update CASSANDRA for it's content.
   */
  @Override
  public boolean run()
  {
    // This return is outside the try, so no status is written for a system already removed; the
    // later removal check inside the try still writes status through finally.
    if (systemState.isRemoved())
    {
      // no more system polling if removed.
      return false;
    }

    try
    {
      // Incompatible systems are polled only when the monitor keeps trying on incompatibility or
      // the user must re-authenticate.
      if ((systemState.isIncompatibleVersion()) &&
          (!msmsMonitor.keepTryingOnIncompatible()) &&
          !systemState.shouldReAuthenticateUser())
      {
          log.info("system " + systemState.getMachineId() + " is in incompatible "
                  + "state, and is being held back");
          return true;
      }

      if (systemState.isLastLoginFailed())
      {
          log.info("not poling machine, because of login failure: " +
                   systemState.getMachineId());
          return true;
      }

      if (systemState.getState() == MonitoringState.State.ERROR)
      {
        log.info("not polling machine, because of error state: |" + systemState.getMachineId() + "| status: |" + systemState.getSystemConnectionStatus() + "|");
        return true;
      }
      if (systemState.isRemoved())
      {
        return false;
      }
      // An enabled system gets one periodic update; a disabled one is fully re-initialized,
      // including the database clean, once isEnoughTimePassedSinceDisabled allows it.
      if (!systemState.isDisabled())
      {
        performPeriodicUpdate();
      }
      else
      {
        if (systemState.isEnoughTimePassedSinceDisabled())
        {
          log.info("Start to init machine - after it was disabled." + systemState.getMachineName());
          // If the first init already released the permit, permitReleased keeps this pass from
          // releasing another.
          init();
        }
        else
        {
          log.info("Waiting to init machine - due to disable." + systemState.getMachineName());
          return true;
        }
      }
      return true;

    }
    catch (MsmsIncompatibleVersionException e)
    {
      log.error("failure processing system. not retrying: " + systemState.getMachineId(), e);
      // Only this case records "Incompatible Version" as the last error; both catches store the
      // failure through setLoadingFailure and return true.
      systemState.set_lastError("Incompatible Version");
      systemState.setLoadingFailure(e);
      return true;
    }
    catch (Exception e)
    {
      log.error("failed getting state of system: " + systemState.getMachineId(), e);
      systemState.setLoadingFailure(e);
      return true;
    }
    finally
    {
      try
      {
        // A status write failure is only logged, so it never replaces the returned value or the
        // caught failure.
        updateSystemStatus();
      }
      catch (DbException e)
      {
        log.warn("while updating machine status", e);
      }
    }
  }

  private void updateSystemStatus() throws DbException
  {
    // Status is written only while the monitor still tracks this id.
    if (msmsMonitor.isMonitoringSystem(systemState.getMachineId()))
    {
      msmsMonitor.db.updateStatus(systemState.getMachineId(),
                                  MsmsMonitor.getUserDisplayMessageText(systemState),
                                  systemState,
                                  false);
    }
  }

  /**
   * gather information on system state periodically.
   * uses system to getChanges and fetch relevant changed data.
   *                 into a provided data structure.
   */
  private void performPeriodicUpdate() throws MsmsException
  {
    // One changes pass runs only while the id is monitored. A loaded system then gets a
    // redistribution update when it is rebuilding or distributing and not booting or shutting
    // down, and six types without change notification are re-inserted. Network failures are handed
    // to the monitor and swallowed, while other MsmsExceptions reach run's catch.
    try
    {
      log.info("THREAD ID: " + Thread.currentThread().getId() + " starts changes_get");
      if (msmsMonitor.isMonitoringSystem(systemState.getMachineId()))
      {
        systemThread.processChangesGetOnce();

        if (systemState.isLoaded())
        {
          if (!systemState.isSystemBootingOrShuttingDown())
          {
            if (systemState.isRebuildingOrDistributing())
            {
              updateRedistStatus();
            }
          }

          // Loaded state is read again, so a system no longer loaded after the redistribution step
          // skips the inserts.
          if (systemState.isLoaded())
          {
            updateDbObjectType(DbObjectTypeEnum.EVENT_DEF);
            updateDbObjectType(DbObjectTypeEnum.STATE);
            // the pool thresholds of the summary (they have no change notification)
            updateDbObjectType(DbObjectTypeEnum.EVENT_CODE_DEF);
            // the system's own (internal) rule, destination and gateway of call home: no change notification either
            updateDbObjectType(DbObjectTypeEnum.INTERNAL_RULE);
            updateDbObjectType(DbObjectTypeEnum.INTERNAL_DEST);
            updateDbObjectType(DbObjectTypeEnum.INTERNAL_SMTPGW);

          }

        }
      }
    }
    catch (UnrecoverableNetworkProblemException unpe)
    {
      this.msmsMonitor.fireUnrecoverableError(unpe);
    }
  }

  private void updateRedistStatus() throws UnrecoverableNetworkProblemException
  {
    if (msmsMonitor.isMonitoringSystem(systemState.getMachineId()))
    {
      // A failed redistribution insert does not stop the inserts that performPeriodicUpdate makes
      // next.
      try
      {
        msmsMonitor.insertObjects(systemState, DbObjectTypeEnum.REDIST_MONITOR);
      }
      catch (MsmsException e)
      {
        // a failed redistribution status update is ignored.
      }
    }
  }

  /**
   * clean up after monitoring for a single machine stops.
   */
  @Override
  public void cleanup()
  {
    // Teardown order: the bean goes first, then connections close, the monitor is notified and the
    // state returns to RESET.
    unregisterBean(systemState.getMachineId(),msmsMonitor);
    log.debug("before closing connections for " + systemState.getManagerAddress());
    systemState.closeConnections();
    if (!systemState.isFailedLoading())
    {
    }

    log.debug("before notifying finishing monitoring of " + systemState.getManagerAddress());
    msmsMonitor.notifyFinished(systemState);
    log.debug("after notifying finishing monitoring of " + systemState.getManagerAddress());
    systemState.changeConnectionState(MonitoringState.Transition.RESET);
  }

  /**
   * clean DB of all information regarding system.
   */
  public void cleanMachineInfo()
  {
    // Elapsed time is logged in finally, so it is written even when cleaning throws.
    long time =  System.currentTimeMillis();
    String message = "cleaning DB for |" + systemState.getMachineId() + "|";
    log.debug(message);
    try
    {
      msmsMonitor.cleanMachineInfo(systemState.getMachineId());
    }
    finally
    {
      log.debug(message + " took " + (System.currentTimeMillis() - time) + "ms");
    }
  }

  @SuppressWarnings("boxing")
  private static void registerBean(SystemState systemState, MsmsMonitor msmsMonitor)
  {
    // The bean is registered only if its name is free, so repeated init calls for one system do
    // not fail on a duplicate; any error is printed and swallowed.
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    ObjectName tBeanName = null;
    try
    {
      tBeanName = msmsMonitor.getSystemBeanName(systemState.getMachineId());
      if (!(mbeanExists(server, tBeanName)))
      {
        server.registerMBean(new SystemStateImpl(systemState.getMachineId(), msmsMonitor), tBeanName);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private static boolean mbeanExists(MBeanServer server, ObjectName tBeanName) throws MBeanRegistrationException, InstanceNotFoundException
  {
    return server.isRegistered(tBeanName);
  }

  @SuppressWarnings("boxing")
  private static void unregisterBean(String sysId, MsmsMonitor msmsMonitor)
  {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    ObjectName tBeanName = null;
    try
    {
      // Errors, such as the InstanceNotFoundException JMX throws for a name never registered, are
      // logged at info level only, so cleanup and removeBean also work for systems without a bean.
      tBeanName = msmsMonitor.getSystemBeanName(sysId);
      server.unregisterMBean(tBeanName);
    }
    catch (Exception e)
    {
      log.info(e);
    }
  }

  /**
   * initialize DB values.
   * @param systemState the state of the system to load.
   */
  void loadObjectsForMachine(final SystemState systemState) throws DbException, InterruptedException
  {
    // The counters are one-element arrays so the anonymous tasks can change them, and progress
    // doubles as their lock. This thread holds loadSignal except while waiting, so a task's notify
    // cannot come before the wait it is meant to end.
    long time = System.currentTimeMillis();
    final int[] total =  new int[] { DbObjectTypeEnum.values().length };
    final int[] progress =  new int[] { 0 };

    final Object loadSignal = new Object();
    synchronized(loadSignal)
    {
      // Progress starts at 0 of total, with a null error.
      msmsMonitor.updateLoadingProgress(systemState, progress[0], total[0], null);  // no error for regular progress update.

      int tasksSubmitted = 0;
      for (final DbObjectTypeEnum objectType : DbObjectTypeEnum.values())
      {
        // Returning here leaves the tasks already submitted running; the method does not wait for
        // them.
        if (!msmsMonitor.isMonitoringSystem(systemState.getMachineId()) ||
             systemState.isDisabled() ||
             systemState.isRemoved())
        {
          log.info("stopping initialization of machine |" + systemState.getMachineId() + "|. it was probably removed, or not connecting");
          return;
        }
        msmsMonitor.getScheduler().addNonRecurringTask(getInitialMachineLoadingTask(systemState, total, progress,
                                                                                    loadSignal, objectType), true);

        tasksSubmitted++;
        // Waits while two or more submitted tasks are unfinished; see
        // shouldWaitBeforeSpawningAnotherTask.
        while (shouldWaitBeforeSpawningAnotherTask(progress, tasksSubmitted))
        {
          loadSignal.wait();
        }
      }
      // wait until every loading task has reported progress.
      while (progress[0] < total[0])
      {
        loadSignal.wait();
      }
      try
      {
        // A random pause of 50 to 150 ms follows; for example, Math.random() of 0.3 gives 80 ms.
        // An interruption here is printed and not passed on.
        Thread.sleep((long)(Math.random()*100 + 50));
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      log.info("updating machine baseline took " + (System.currentTimeMillis() - time) + " ms");
    }
  }

  /**
   * In order to command each Gateway to process only 2 requests in parallel
   * we use this code to check the condition.
   */
  private boolean shouldWaitBeforeSpawningAnotherTask(final int[] progress, int tasksSubmitted)
  {
    // Example: with 2 submitted and progress 0, 2 >= 0 + 2, so the caller waits; once one task
    // finishes, progress 1 gives 2 >= 3, which is false, and a third task may be submitted.
    return tasksSubmitted >= progress[0] + N_CONCURRENT_TASKS_PER_GW;
  }


  private Task getInitialMachineLoadingTask(final SystemState systemState, final int[] total, final int[] progress,
      final Object loadSignal, final DbObjectTypeEnum objectType)
  {
    // Each task inserts one object type with retries and, in every outcome, reports progress and
    // notifies loadSignal so the loading loop can advance.
    return new Task() {

        @Override
        public void init()
        {
        }

        @Override
        public boolean run()
        {
        long time = System.currentTimeMillis();
        Throwable te = null;
        try
        {
          try
          {
            try
            {
              // The retry count comes from the object type for this concurrency, and each delay is
              // the type's adjustment of Retry's default delay for that attempt.
              new Retry<Void>(objectType.getRetries(N_CONCURRENT_TASKS_PER_GW))
              {
                @Override
                protected long getDelay(int retry)
                {
                  return objectType.getRetryDelay(super.getDelay(retry));
                }

                  @Override
                  public Void call() throws Exception
                  {
                      try
                      {
                        // A system that is no longer monitored, is disabled or is in permanent
                        // error is skipped; the task still counts as progress.
                        if (!SystemMonitoringTask.this.msmsMonitor.isMonitoringSystem(systemState.getMachineId()) ||
                                systemState.isDisabled() ||
                                systemState.isInPermanentErrorState())
                        {
                          log.info("skipping initializing " + objectType + " for machine " + systemState + " . It was probably removed.");
                          return null;
                        }
                        else
                        {
                          // Types without a list command, or not supported by the system's
                          // version, are skipped without error.
                          if (objectType.getListCommandName() != null && objectType.supports(systemState.getSystemVersion()))
                          {
                            SystemMonitoringTask.this.msmsMonitor.insertObjects(systemState, objectType);
                          }
                          // Thread.interrupted also clears the interrupt flag while ending the
                          // attempt.
                          if (Thread.interrupted())
                          {
                            log.info("initialization of " + objectType + " for machine " + systemState + " was interrupted. It was probably removed.");
                            return null;
                          }
                        }
                      }
                      catch (MsmsOperationForbiddenForUser ofe)
                      {
                        log.warn("user unautohrized for action: |" + objectType.getListCommandName()+ "|" , ofe);
                        // An unauthorized operation is wrapped in FailedException rather than
                        // TryAgain; the catch below rethrows the cause of its cause to choose the
                        // handling.
                        throw new Retry.FailedException(ofe);
                      }
                      catch (Exception e)
                      {
                        log.warn("Failed to insert " + objectType.getDBName() + " to DB: " + e.getMessage(), e);
                        try
                        {
                          log.warn("waiting for connection to go online");
                          // Any other failure waits 500 ms before requesting another attempt; an
                          // interruption during that wait ends the attempt with null.
                          Thread.sleep(500);
                        }
                        catch (InterruptedException ie)
                        {
                          return null;
                        }
                        throw new Retry.TryAgain(e);
                      }
                    return null;
                  }
                }.doIt();
                // Reached when doIt returns normally.
                systemState.changeConnectionState(MonitoringState.Transition.LOADING_PROGRESS);
              }
            catch (Retry.FailedException fe)
            {
              log.error(fe);
              fe.printStackTrace();
              // te keeps the failure for the handlers below and for the progress report.
              te = fe.getCause().getCause();
              // rethrow the original failure so it is handled by type below.
              throw te;
            }
            catch (InterruptedException e)
            {
              log.error(e);
              e.printStackTrace();
              te = e;
              // An interruption from doIt disables the system with ERROR here and is not rethrown.
              systemState.moveToDisableState(te.getMessage(), MonitoringState.Transition.ERROR);
            }
          }
          catch (MsmsIncompatibleVersionException ive)
          {
            systemState.moveToDisableState(te.getMessage(), MonitoringState.Transition.ERROR);
          }
          catch (MsmsOperationForbiddenForUser ofe)
          {
            // A forbidden type counts as progress instead of disabling the system.
            systemState.changeConnectionState(MonitoringState.Transition.LOADING_PROGRESS);
          }
          catch (Throwable t)
          {
            // Any other failure disables the system with PROBLEM.
            systemState.moveToDisableState(te.getMessage(), MonitoringState.Transition.PROBLEM);
          }
        }
        finally
        {
          // Reporting and incrementing happen under one lock, so two tasks never report the same
          // count. Progress is reported only while the system is monitored.
          synchronized(progress)
          {
            if (SystemMonitoringTask.this.msmsMonitor.isMonitoringSystem(systemState.getMachineId()))
            {
              // Reports the count including this task: progress 3 is reported as 4 of total and
              // then incremented. te is null on success.
              SystemMonitoringTask.this.msmsMonitor.updateLoadingProgress(systemState, progress[0] + 1, total[0], te);
              // error to display to user for this loading step.
            }
            progress[0]++;
          }
          long timeout = System.currentTimeMillis();
          log.info("loaded " + objectType + " / " + systemState.getMachineName() + " started at " + time + " , finished at " + timeout + " , total of " + (timeout-time));
          synchronized(loadSignal)
          {
            // Only loadObjectsForMachine waits on this local signal, so a single notify wakes it.
            loadSignal.notify();
          }
        }
        return true;
      }

      @Override
      public void cleanup()
      {
      }
    };
  }

  @SuppressWarnings("boxing")
  private void updateDbObjectType(DbObjectTypeEnum dbObjectType) throws MsmsException, UnrecoverableNetworkProblemException
  {
    // Nothing is inserted once the monitor stops tracking this id.
    if (this.msmsMonitor.isMonitoringSystem(this.systemState.getMachineId()))
    {
      msmsMonitor.insertObjects(this.systemState, dbObjectType);
    }
  }

  public static void updateJmxBean(SystemState systemState, String oldId, MsmsMonitor msmsMonitor)
  {
    // The old id's bean is removed first so a changed id leaves no stale bean; registration then
    // uses the current id and skips a name already in use.
    unregisterBean(oldId, msmsMonitor);
    registerBean(systemState, msmsMonitor);
  }

  public static void removeBean(MsmsMonitor msmsMonitor, SystemState st)
  {
    unregisterBean(st.getMachineId(), msmsMonitor);
  }

}
