/*
 * Collects command log entries in insertion order, wrapping each call's fields in a
 * CommandObjectForLog and exposing the list and its count.
 */
package com.obtaren.commandsLog;

import java.util.Vector;

public class Commands {

	private Vector <CommandObjectForLog> commands;
	
	public Commands (){
		commands = new Vector<CommandObjectForLog>();
	}
	public void add(String user, String userCatagory, String systemName,boolean stateCommand,String time,String command, String commandXML){
		commands.add(new CommandObjectForLog(user, userCatagory ,systemName,stateCommand,time,command, commandXML));
	}
	/**
	 * Returns the field itself, so callers adding or removing entries change this log directly.
	 */
	public Vector<CommandObjectForLog> getCommandsVector(){
		return commands;
	}
	public int size() {
		return commands.size();
	}
}
