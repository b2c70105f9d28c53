/*
 * Listener for events on a SystemState: state, status, user and configuration changes, enable or
 * disable, received changes and loading progress. Only systemStateChanged and gotChanges declare
 * checked exceptions, so implementers of the other callbacks must handle failures themselves.
 */
package com.obtaren.core.state;

import com.obtaren.core.MsmsException;
import com.obtaren.core.communication.SystemResponseData;

public interface ISystemStateChangeListener {

	public void systemStateChanged(SystemState system) throws MsmsException;

	public void resetStaus(SystemState system, String statusType);

	public void userChanged(SystemState system);

	public void refreshedState(SystemState system);

	public void disabled(SystemState system, boolean disabled, boolean remote);

	public void clientConfigurationChanged(SystemState system, String propertyName, String oldVal, String newVal);

	public void gotChanges(SystemState system, SystemResponseData response) throws Exception;

	public void updateLoadingProgress(SystemState system, int current, int total, Throwable error);


}
