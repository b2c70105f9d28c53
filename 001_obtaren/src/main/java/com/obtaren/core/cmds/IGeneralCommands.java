/*
 * Declares the general queries a command back end answers. Each takes the SystemState to query,
 * returns the reply flattened into a string map and signals a failed command with
 * CommandFailedException.
 */
package com.obtaren.core.cmds;

import com.obtaren.core.communication.AdministratorCmd.CommandFailedException;
import com.obtaren.core.state.SystemState;

import java.util.Map;

public interface IGeneralCommands {
	/**
	 * GeneralCommandsSAX reports a non-SUCCESS reply code as an "error" entry instead of throwing,
	 * so callers check the map as well as catching.
	 */
	public Map<String,String> getMachineConfiguration(SystemState system) throws CommandFailedException;
	public Map<String,String> getMachineConfig(SystemState system) throws CommandFailedException;
	public Map<String,String> getMachineModulesConfigurations(SystemState system) throws CommandFailedException;
	public Map<String,String> getTimeZone(SystemState system) throws CommandFailedException;
	public Map<String,String> getMachineVersion(SystemState system) throws CommandFailedException;
	public Map<String,String> getMachineStatus(SystemState system) throws CommandFailedException;
	public Map<String,String> checkUserAuthentication(SystemState system, String lastUserName) throws CommandFailedException;
	public Map<String,String> getMachineTime(SystemState system) throws CommandFailedException;
}
