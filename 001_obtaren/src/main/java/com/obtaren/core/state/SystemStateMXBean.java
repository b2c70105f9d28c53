/*
 * Management interface listing a monitored system's readable attributes: connection status,
 * addresses, loading times, latency, command failures and the active manager. It also lists the
 * operations remove, switchActiveManager and an XPath object query. Following JMX naming, getX and
 * isX methods become attributes and the rest become operations.
 */
package com.obtaren.core.state;

public interface SystemStateMXBean {

	public boolean isFailedLoading();
	public boolean isDisabled();
	public String getManagerAddress() ;
	
	public String getSystemStatus();
	public int getManagerPort();
	public long getUpdateLatency();
	public long getMillisSinceLastUpdate();
	public void remove();
	public String getSystemLastState();
	public String getUserDisplayMessageText();
	public String getMonitoringState();
	public String getSystemConnectionStatus();
	public String getMachineId();
	
	public long getLoadingStartTime();
	public long getLoadingEndTime();
	public long getLoadingInterval();
	
	public int getNGateways();

	public abstract String getLastSuccessfulConnectionAddress();
	
	public String queryObjects(String xpath);
	public SystemState.CommandFailure[] getCommandFailures();

	public void switchActiveManager();
	
	public int getActiveManager();

	public abstract String getSessionId();
}
