package com.obtaren.manager;

import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.Map;

/**
 * The ManagerInterface Interface.
 * 
 */
public interface ManagerInterface {

	/**
	 * Adds a brand new machine into the hypervisor
	 * 
	 * @param manager The manager to execute the command
	 * @param machine The name of the machine to be added
	 * @param fullPath The path of the local folder containing all the backup configuration files of machine
	 * @return Returns the results-string from the command.
	 */
	ScriptCommandResultObject launchSetCommand(String manager, String machine, String fullPath);

	/**
	 * Launches a set command, which does something With XIV in terms of changing XIV (not just viewing info)
	 * 
	 * @param session The manager to execute the command
	 * @param command The command which should be send to XIVManager.
	 * @param machine The machine involved in the command commandParameters of command. If relevant [e.g. Reset Transmit (Similar to hard reset)]
	 * @return Returns the success of the command.
	 */
	boolean launchSetCommand(String session, String command, String[] machine);

	/**
	 * Launches a get command which retrieving stuff from XIV
	 * 
	 * @param session The session to execute the command
	 * @param command The command which should be send to XIVManager.
	 * @return Returns the information requested. information might be more than one type of object. 
	 * This information is returned encapsulated in a Collection.
	 */
	Collection launchGetDataAsTableCommand(SystemState session, String command);
	Collection launchGetDataAsTableCommand(SystemState session, String command, String attributes);
	Collection launchGetDataAsTableCommand(SystemState session, String command, int[] attributes);
	
	/**
	 * Launches a get command but just one object, further efficiency by compaction
	 * 
	 * @param session The session to execute the command
	 * @param command The command which should be send to XIVManager.
	 * @return Returns the information requested. information might be more than one type of object. 
	 * This information is returned encapsulated in a Map.
	 */
	Map launchGetDataAsMapCommand(SystemState session, String command);
	
	/**
	 * Launches a get command but just one object, further efficiency by compaction
	 * 
	 * @param session The session to execute the command
	 * @param command The command which should be send to XIVManager.
	 * @return Returns the information requested. information might be more than one type of object. 
	 * This information is returned encapsulated in an Object.
	 */
	Object launchGetDataAsObjectCommand(SystemState session, String command);
}
