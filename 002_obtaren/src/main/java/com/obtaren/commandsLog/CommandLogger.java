/*
 * Records commands sent to storage systems. Each non-state command becomes a comma-separated line
 * in the commands log file, with passwords masked. While logging is on, the command is also added
 * to an in-memory list under the first connected system whose IPs (or name) match the given
 * identifier, and that system's name goes into a set. The commands log panel reads the list and
 * the set, and is asked to refresh when the view is flagged open. moveCommand and removeCommand
 * reorder and trim the list.
 */
package com.obtaren.commandsLog;

import com.obtaren.XIVProperties;
import com.obtaren.common.TimeFunctions;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;
import com.obtaren.dialogs.CommandsLogPanel;
import com.obtaren.manager.CommandObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.SwingUtilities;

public class CommandLogger {

	private static String NEWLINE = System.getProperty("line.separator");

	private Commands commands;
	private HashSet<String> systems;
	private boolean isLogging;
	private boolean isViewOpen = false;

	private static CommandLogger m_Instance = null;

	/**
	 * Lazily creates the shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static CommandLogger getInstance() {
		if (m_Instance == null) {
			m_Instance = new CommandLogger();
		}
		return m_Instance;
	}

	public CommandLogger() {
		this.systems = new HashSet<String>();
		this.commands = new Commands();
		isLogging = true;

	}

	private static final XMLParser myParser = XMLParserFactory.getXMLParser(1);

	/**
	 * Quotes only values containing a space, so "my vol" becomes "\"my vol\"" while "vol1" is
	 * returned unchanged.
	 */
	private String surroundWithQuotationIfNedded(String val) {
		if (val.contains(" ")) {
			val = "\"" + val + "\"";
		}
		return val;
	}

	/**
	 * Rebuilds a command line from the root element's type attribute and each argument child, e.g.
	 * type vol_create with argument vol="a b" gives: vol_create vol="a b".
	 */
	private String covertXMLCommandToScriptOne(String XMLCommand) {
		Object commandAsXmlDoc = myParser.getXMLDoc(new StringReader(XMLCommand));
		Object commandRootElement = myParser.getRootElement(commandAsXmlDoc);
		String command = myParser.getElementAttributeValue(commandRootElement, "type");
		for (Object argumentObj : myParser.getAllSonElements(commandRootElement, "argument")) {
			command += " ";
			command += myParser.getElementAttributeValue(argumentObj, "name");
			command += "=";
			String value = myParser.getElementAttributeValue(argumentObj, "value");
			command += surroundWithQuotationIfNedded(value);

		}
		return command;
	}

	/**
	 * Passes the command's XML so the entry can be run again, and matches managerAddress against
	 * system IPs rather than names.
	 */
	public void LogCommand(CommandObject commandObject, String managerAddress, boolean stateCommand) {
		String fullCommand = commandObject.getFullCommand();
		logCommand(managerAddress, stateCommand, fullCommand, false, commandObject.getCommandXML());
	}

	public void logCommand(String managerAddress, boolean stateCommand, String fullCommand) {
		logCommand(managerAddress, stateCommand, fullCommand, false);
	}

	public void logCommand(String systemToLogIdentifier, boolean stateCommand, String fullCommand, boolean searchByName) {
		logCommand(systemToLogIdentifier, stateCommand, fullCommand, searchByName, null);
	}

	/**
	 * commandXML is the command as sent, kept for running it again from the commands log; null
	 * when only the command text is known.
	 */
	public void logCommand(String systemToLogIdentifier, boolean stateCommand, String fullCommand, boolean searchByName, String commandXML) {
		// The time is read once so the file line and the list entry carry the same value.
		String time = TimeFunctions.getTime();

		// Don't log state commands
		if (!stateCommand) {
			String user = XIVProperties.getInstance().getProperty("last_user");

			// The file line is written for every non-state command even while isLogging is false;
			// only the in-memory list depends on that flag.
			FileUtil.saveFile(XIVProperties.getInstance().getLogsPath() + System.getProperty("commandsLogFileName"),
					getCommandLineForFile(time, fullCommand, systemToLogIdentifier, user), true);
			if (isLogging) {
				String userCatagory = "";
				String systemName = "";

				// Systems are scanned in index order and the return below stops at the first
				// connected match. With no match, the command is in the file but not in the list.
				for (int i = 0; i < SystemsManager.getInstance().getSystemsAmount(); i++) {
					SystemState system = SystemsManager.getInstance().getSystem(i);

					if (system.isConnected()) {
						String[] systemIdentifiers;

						// Does the log use IP or Name
						if (searchByName) {
							systemIdentifiers = new String[] { system.getMachineName() };
						}
						else {
							systemIdentifiers = system.getSysConfig().getMachineIPs();
						}

						// Find the name of the system
						if (Arrays.asList(systemIdentifiers).contains(systemToLogIdentifier)) {
							userCatagory = system.getUserCategory();
							systemName = system.getMachineName();
							systems.add(systemName);
							commands.add(user, userCatagory, systemName, stateCommand, time, fullCommand, commandXML);

							// The panel refresh is posted to the Swing event thread rather than
							// run from the logging caller's thread.
							if (isViewOpen) {
								SwingUtilities.invokeLater(new Runnable() {

									@Override
									public void run() {
										CommandsLogPanel.getInstance().refreshDialog();
									}
								});

							}
							return;
						}
					}
				}

			}

		}
	}

	/**
	 * Builds "time,identifier,user,command" plus the platform line separator, with password values
	 * replaced by the mask.
	 */
	private String getCommandLineForFile(String time, String fullCommand, String systemToLogIdentifier, String user) {
		StringBuilder getCommandLineForFile = new StringBuilder();
		getCommandLineForFile.append(time).append(",");
		getCommandLineForFile.append(systemToLogIdentifier).append(",");
		getCommandLineForFile.append(user).append(",");

		getCommandLineForFile.append(CommandObjectForLog.removePasswordFromCommand(fullCommand));
		getCommandLineForFile.append(NEWLINE);
		return getCommandLineForFile.toString();
	}

	public void setViewOpen(boolean isViewOpen) {
		this.isViewOpen = isViewOpen;
	}

	public void setViewOpen() {
		this.isViewOpen = true;
	}

	public Commands getCommands() {
		return commands;
	}

	public HashSet<String> getSystemsNames() {
		return systems;
	}

	private String removeUserAndPasswordAttributeFromCommand(String fullCommand) {
		StringBuffer commandXML = new StringBuffer(fullCommand);

		commandXML = CommandObject.removeOptionFromCommand("user", commandXML);
		commandXML = CommandObject.removeOptionFromCommand("password", commandXML);
		return commandXML.toString();
	}

	public boolean isLogging() {
		return isLogging;
	}

	public void setLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	/**
	 * toIndex applies after the removal, so moving index 0 to 2 in [A,B,C,D] yields [B,C,A,D].
	 */
	public void moveCommand(int fromIndex, int toIndex) {
		CommandObjectForLog commandToMove = commands.getCommandsVector().get(fromIndex);
		commands.getCommandsVector().remove(commandToMove);
		commands.getCommandsVector().insertElementAt(commandToMove, toIndex);
	}

	/**
	 * The system name leaves the set only when no remaining command refers to it. Deleting one of
	 * two commands for the same system keeps the name.
	 */
	public void removeCommand(int index) {
		CommandObjectForLog commandToRemove = commands.getCommandsVector().get(index);
		commands.getCommandsVector().remove(commandToRemove);
		for (CommandObjectForLog oneCommand : commands.getCommandsVector()) {
			if (oneCommand.getSystemName().equals(commandToRemove.getSystemName())) {
				return; // Another command still refers to this system
			}
		}
		//If the system is no longer in the log, remove it from the lists.
		systems.remove(commandToRemove.getSystemName()); 
	}
}
