/*
 * Contract for sending a command string for a given SystemState and getting the result back as a
 * Collection or as a Map; both methods may throw UnrecoverableNetworkProblemException.
 */
package com.obtaren.core.manager;

import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.state.SystemState;

import java.util.Collection;
import java.util.Map;

public interface ManagerInterface {
	
	

	public Collection launchGetDataAsTableCommand(SystemState system, String cmd)
	throws UnrecoverableNetworkProblemException;

	public Map launchGetDataAsMapCommand(SystemState system, String cmd)
	throws UnrecoverableNetworkProblemException;
	
}
