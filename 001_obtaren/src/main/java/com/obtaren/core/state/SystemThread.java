/*
 * Wraps one system's SystemState, built from its configuration, and drives a single change-fetch
 * cycle for it. processChangesGetOnce runs processChangesGet, which reads the version and checks
 * LDAP and login results. It then either disables the state or fetches changes and refreshes
 * status, and afterwards it wakes every registered waiter. Callers block through
 * waitForChangesGet, which registers a fresh signal object and waits on it with a timeout.
 * Subclasses supply credentials, the SSL rule, the systems manager, death handling and status
 * refresh, and the SystemState subclass forwards its callbacks to them.
 */
package com.obtaren.core.state;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.hardware.MachineTree;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class SystemThread {

	private static final Logger log = Logger.getLogger(SystemThread.class);

	public SystemState systemState = null;

	private SystemConfigurationState sysConfig = null;

	/**
	 * Starts true. It is set from the manager status only on the successful-login path, and set to
	 * true again by each completed moveToDisableState.
	 */
	protected boolean systemDisabled = true;
	private boolean updateState = true;
	private boolean disabledInProgress = false;
	private boolean needReAuthentication;
	
	public SystemThread(SystemConfigurationState oneSystemConfig, String processName) {
		sysConfig = oneSystemConfig;
		systemState = generateSystemState(oneSystemConfig);
	}
	
	/**
	 * Returns the flag and clears it in finally, so a set flag is reported once and then reads
	 * false.
	 */
	public boolean checkNeedForReauthenticationAndClear(){
		try{
			return needReAuthentication;
		}
		finally
		{
			needReAuthentication = false;
		}
	}

	
	public void setNeedForReauthentication(){
		this.needReAuthentication = true;
	}

	/**
	 * Each callback of this SystemState delegates to this thread's abstract methods;
	 * shouldReAuthenticate consumes the one-shot reauthentication flag.
	 */
	private SystemState generateSystemState(SystemConfigurationState oneSystemConfig) {
		return new SystemState(oneSystemConfig){

			@Override
			public String getPassword() {
				return SystemThread.this.getUserPassword();
			}

			@Override
			public MachineTree createMachine() {
				return new MachineTree(){
				};
			}
			
			@Override
			protected boolean shouldReAuthenticate(){
				return SystemThread.this.checkNeedForReauthenticationAndClear();
			}

			@Override
			public String getUsername() {
				return SystemThread.this.getUsername();
			}

			@Override
			protected SystemsManager getSystemsManager() {
				return SystemThread.this.getSystemsManager();
			}

			@Override
			public boolean _shouldFailWithSslError() {
				return SystemThread.this._shouldFailWithSslError();
			}
			
		};
	}

	protected abstract SystemsManager getSystemsManager();
	protected abstract String getUsername();
	protected abstract String getUserPassword();
	protected abstract boolean _shouldFailWithSslError();

	public SystemConfigurationState getSysConfig() {
		return sysConfig;
	}

	public SystemState getSystem() {
		return systemState;
	}

	public void closeConnections() {
		systemState.closeConnections();
	}

	public void stopUpdating() {
		updateState = false;
	}

	public void moveToDisableState()  {
		moveToDisableState("Communication Loss", MonitoringState.Transition.PROBLEM);
	}
	
	public void moveToDisableState(String reason, MonitoringState.Transition error)  {
		// The flag stays true during the transition, so dealWithExceptionInProcessingChanges does
		// not start a second disable meanwhile. finally clears it even if the state change throws,
		// in which case systemDisabled keeps its old value.
		disabledInProgress = true;
		try {
			log.debug(systemState.new XIVSystemLogMessage(systemState.getManagerAddress() + ": Moving to disable state ... "));
			systemState.moveToDisableState(reason, error);
			systemDisabled = true;
		} finally {
			disabledInProgress = false;
		}
	}
	
	public void processChangesGetOnce() throws UnrecoverableNetworkProblemException{
		// While this lock is held, another thread's addWaiter blocks until the fetch and its
		// notifications finish. Such a waiter is then woken by a later cycle or by its own
		// timeout.
		synchronized(waiters){
			try{
				processChangesGet();
			} finally {
				// Iterates over a copy because entries are removed during the loop. Each signal is
				// notified while holding its own lock, as Object.notifyAll requires.
				for (Object signal : new HashSet<Object>(waiters)){
					synchronized(signal){
						waiters.remove(signal);
						signal.notifyAll();
					}
				}
			}
		}
	}
	
	private void processChangesGet() throws UnrecoverableNetworkProblemException{
		try {

			// Get the version unless the last login failed
			if (!systemState.isLastLoginFailed()){
				systemState.getVersion();
			}
			String ldapError;
			// A login message that exactly equals one of Constants.LDAP_ERROR_BAR_STRINGS disables
			// the system with ERROR, before any login check runs.
			if ((ldapError = getLdapError()) != null) {
				moveToDisableState(ldapError, MonitoringState.Transition.ERROR);
			} else if (systemState.isLastLoginFailed()
					|| (systemState.shouldReAuthenticateUser() && !systemState.isAuthorizedForSystem())) { //if we failed or we need to authenticate and are not authorized
				// A bad return code disables with PROBLEM. Otherwise, a non-blank login message
				// that differs from the last state disables with ERROR. A blank or unchanged
				// message leaves the state as it is.
				if (systemState.getSystemLastLoginMsg().equals("BAD_RC_FROM_ASERVER")){
					log.info(systemState.getManagerAddress() + ": Couldn't deliver command. AServer returned bad code from System.");
					moveToDisableState("Trying ... ", MonitoringState.Transition.PROBLEM);
				}
				else if (!systemState.getSystemLastState().equals(systemState.getSystemLastLoginMsg()) && !(systemState.getSystemLastLoginMsg().trim().equals(""))){
					log.info(systemState.getManagerAddress() + ": System unauthorized for " + systemState.getUsername() + " for reason " + systemState.getSystemLastLoginMsg());					
					moveToDisableState(systemState.getSystemLastLoginMsg(), MonitoringState.Transition.ERROR);
				}
			} else { // login successful
				// ----- Get new changes ----- //
				systemDisabled=!systemState.isManagerStatusWorking();
				systemState.getChanges();
				refreshSystemStatus();
			}

		} catch (UnrecoverableNetworkProblemException unpe){
			// An unrecoverable network error is handled with ERROR and rethrown to the caller.
			// Failed change fetches map to RESET, and any other exception maps to PROBLEM; both of
			// these are swallowed.
			dealWithExceptionInProcessingChanges(unpe, MonitoringState.Transition.ERROR);
			throw unpe;
		} catch(SystemState.FailedGettingChangesException fgce){
			dealWithExceptionInProcessingChanges(fgce, MonitoringState.Transition.RESET);
		} catch (Exception e) {
			dealWithExceptionInProcessingChanges(e, MonitoringState.Transition.PROBLEM);
		}
	}

	private void dealWithExceptionInProcessingChanges(Exception e,
			MonitoringState.Transition t) {
		e.printStackTrace();
		String address = systemState.getManagerAddress();
		log.info(new XIVLogMessage(address, "Can not get Machine " + address + " Status - Exception: " + e.getClass() + ": " + e.getMessage()));
		// If a disable is already under way, nothing is started, which keeps the transition from
		// being entered twice.
		if (!disabledInProgress) {
			try {
				moveToDisableState(systemState.getSystemConnectionStatus(), t);
				// handleSystemDeath runs only after the disable succeeds. An exception from either
				// call is logged, not propagated.
				handleSystemDeath();
			} catch (Exception e2) {
				log.error(new XIVLogMessage(address, "Caught an exception in 'moveToDisableState' while handling another exception in the SystemThread.run method!!"), e2);
			}
		} else {
			log.debug(new XIVLogMessage(address, address + ": Already in progress of moving to disable mode"));
		}
	}

	public void waitForChangesGet(long timeout) throws InterruptedException {
		Object signal = new Object();
		waitForChangesGetToSignal(timeout, signal);
	}

	public void waitForChangesGetToSignal(long timeout, Object signal)
			throws InterruptedException {
		// The signal is registered while its lock is held, and a notifier must take that same
		// lock. So notifyAll cannot slip in between addWaiter and wait, which would lose the
		// wakeup and make the caller wait the full timeout.
		synchronized (signal) {
			addWaiter(signal);
			// Returns on notify, on timeout or on a spurious wakeup, without telling which.
			signal.wait(timeout);
		}
		synchronized (waiters) {
			// Removes the signal in case the timeout expired before any fetch notified and removed
			// it.
			waiters.remove(signal);
		}
	}

	private Set<Object> waiters = new HashSet<Object>();
	public void addWaiter(Object signal) {
		synchronized (waiters) {
			waiters.add(signal);
		}
	}

	public void waitForChangesGet() throws InterruptedException {
		waitForChangesGet(5000L);
	}

	/**
	 * By default this sleeps for the interval; the threads built by OldSystemsManager override it
	 * to do nothing.
	 */
	protected void doStuffDuringStateUpdateInterval(long interval) throws InterruptedException {
		Thread.sleep(interval);
	}

	protected abstract void handleSystemDeath();
	protected abstract void refreshSystemStatus() throws Exception;

	private String getLdapError() {
		// Requires an exact match. A null login message returns null, because equals(null) is
		// false for every entry.
		String loginMsg = systemState.getSystemLastLoginMsg();
		String[] errorStrings = Constants.LDAP_ERROR_BAR_STRINGS;
		for (int i = 0; i < errorStrings.length; i++) {
			if (errorStrings[i].equals(loginMsg)) {
				return loginMsg;
			}
		}
		return null;
	}
}
