/*
 * Pairs one system configuration with a SystemState built from it, and forwards connection closing
 * and disable requests to that state. On construction it asks XIVSystems whether this
 * configuration is the current system and, if so, registers the state with XIVState.
 */
package com.obtaren.state;

import com.obtaren.common.Constants;
import com.obtaren.common.logging.XIVLogMessage;

import org.apache.log4j.Logger;

public class SystemThread
{
	private static final Logger log = Logger
			.getLogger(SystemThread.class);
	
	private SystemState systemState 					= null;
	private SystemConfiguration sysConfig = null;
	private boolean isCurrentSystem 					= false;

	public SystemThread(SystemConfiguration oneSystemConfig, String processName)
	{
		sysConfig = oneSystemConfig;
		systemState = new SystemState(sysConfig);
		setCurrentSystem(XIVSystems.getInstance().isCurrentSystem(sysConfig));
	}

	/**
	 * Only true updates XIVState; setting false leaves whatever XIVState already holds.
	 */
	public void setCurrentSystem(boolean isCurrentSystem) {
		this.isCurrentSystem = isCurrentSystem;
		if (isCurrentSystem == true)
		{
			XIVState.setCurrentSystem(systemState);
		}
	}
	
	public boolean isCurrentSystem()
	{
		return isCurrentSystem;
	}

	public SystemConfiguration getSysConfig() {
		return sysConfig;
	}
	
	public SystemState getSystem()
	{
		return systemState;
	}
	
	public void closeConnections()
	{
		systemState.closeConnections();
	}
	
	public void moveToDisableState(int newManager) {
		// Uses Constants.BAR_S_NO_COMM as the reason when none is given.
		moveToDisableState(newManager, Constants.BAR_S_NO_COMM);
	}
	
	public void moveToDisableState(int newManager, String reason) {
		log.debug(new XIVLogMessage(systemState.getMachineName(), systemState.getManagerAddress() + ": Moving to disable state ... (manager parm: " + newManager + ")") );
		
		systemState.moveToDisableState(newManager, reason);
	}
	
	private String getLdapError()
	{
		// Turns the last login message into display text through SystemState's static message map.
		String loginMsg = systemState.getSystemLastLoginMsg();
		return SystemState.getLdapDisplayMessegeMap().get(loginMsg);
	}
}
