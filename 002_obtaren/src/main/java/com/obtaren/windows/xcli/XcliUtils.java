package com.obtaren.windows.xcli;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.util.Util;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.CommandObject;
import com.obtaren.manager.SocketSessionCmds;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.XIVSystems;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Steps shared by the xcli clients: reading the systems file, adding credentials, connecting to the
 * system, sending a command and printing its reply, and splitting a typed command line into arguments.
 * Output goes through the given {@link XcliManager}, so it reaches the terminal or the session window.
 */
public class XcliUtils {

	/** Debug messages of the xcli clients; also lets shared GUI code log in CLI mode. */
	public static boolean DEBUG_MODE = false;

	private static final String QUOTE = "\"";

	/** A double quote as it stands in XML-safe text. */
	private static final String XML_QUOTE = "&quot;";

	private static final String COLUMNS_GAP = "  ";

	public static void printHelp() {
		System.out.println("usage: xcli <options> <command> [<name>=<value> ...]");
		System.out.println("       xcli <options> -r <script file>");
		System.out.println();
		System.out.println("Options:");
		System.out.println("  -m <IP or host>  management address of the system (up to 3, one -m each)");
		System.out.println("  -c <system>      system of the systems file");
		System.out.println("  -u <user>        user name (default: environment variable XIV_XCLIUSER)");
		System.out.println("  -p <password>    password (default: environment variable XIV_XCLIPASSWORD)");
		System.out.println("  -f <file>        systems file (default: environment variable XCLI_CONFIG_FILE)");
		System.out.println("  -r <file>        run the commands of a script file, one a line");
		System.out.println("  -a <system>      add a system with its -m addresses to the systems file");
		System.out.println("  -d <system>      delete a system from the systems file");
		System.out.println("  -L               list the systems of the systems file");
		System.out.println("  -t <fields>      fields to show, separated by commas");
		System.out.println("  -l               table output (default)");
		System.out.println("  -s               CSV output");
		System.out.println("  -x               XML output");
		System.out.println("  -y               do not stop at warnings");
		System.out.println("  -D               debug messages");
		System.out.println("  -v               version");
		System.out.println("  -h               this help");
	}

	public static String getUsage() {
		return "\nusage: <options> <arguments>\n";
	}

	/**
	 * Checks the command against the "cliList" property; an empty or missing list allows every command.
	 * A non-empty list is also added to the command as option "legal-commands".
	 */
	public static boolean isCommandSupported(CommandObject commandObject, String command) {
		String legalCommands = XIVProperties.getInstance().getProperty("cliList");
		if (Util.isEmpty(legalCommands)) {
			return true;
		}
		commandObject.insertOptionIntoCommand("legal-commands", legalCommands);
		for (String legalCommand : legalCommands.split(",")) {
			if (legalCommand.equals(command)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the systems file named with -f, else the one of environment variable XCLI_CONFIG_FILE, if any.
	 *
	 * @return false when the named file does not exist
	 */
	public static boolean initializeConfFile(XcliManager xcli) {
		CommandObject commandObject = xcli.commandObject;
		String fileName;
		String missingFileHint = "";
		if (commandObject.isUseFile()) {
			fileName = commandObject.getFullConfPath();
		} else {
			fileName = XIVProperties.getInstance().getEnvironmentVariable("XCLI_CONFIG_FILE");
			if (fileName == null) {
				return true;
			}
			missingFileHint = " Make sure your environment variable 'XCLI_CONFIG_FILE' points to an existing file.";
		}
		if (!new File(fileName).exists()) {
			if (commandObject.isAddSystem()) {
				xcli.println("File '" + fileName + "' does not exist." + (commandObject.isUseFile() ? " Check file name or create an empty file." : missingFileHint));
			} else {
				xcli.println("File '" + fileName + "' does not exist.");
			}
			return false;
		}
		XIVProperties.getInstance().buildSystemsFromFile(fileName);
		if (!commandObject.isUseFile()) {
			commandObject.setFile(fileName);
		}
		return true;
	}

	/**
	 * Adds the user and password of environment variables XIV_XCLIUSER and XIV_XCLIPASSWORD where the
	 * command has none.
	 *
	 * @return 0, or the status of the missing user or password
	 */
	public static int addUserPassToCommand(XcliManager xcli) {
		CommandObject commandObject = xcli.commandObject;
		if (!commandObject.isUseUser()) {
			if (DEBUG_MODE) {
				xcli.println("Command has no User. Check env variable XIV_XCLIUSER");
			}
			String user = XIVProperties.getInstance().getEnvironmentVariable("XIV_XCLIUSER");
			if (user == null) {
				xcli.println("Missing user.");
				return XcliConstants.STATUS_USER_MISSING;
			}
			commandObject.addUser(user);
		}
		if (!commandObject.isUsePassword()) {
			if (DEBUG_MODE) {
				xcli.println("Command has no Password. Check env variable XIV_XCLIPASSWORD");
			}
			String password = XIVProperties.getInstance().getEnvironmentVariable("XIV_XCLIPASSWORD");
			if (password == null) {
				xcli.println("Missing password.");
				return XcliConstants.STATUS_PASSWORD_MISSING;
			}
			commandObject.addPass(password);
		}
		return XcliConstants.STATUS_COMMAND_OK;
	}

	/**
	 * @return the system named with -c, or the system of the -m addresses (added under a name made of the
	 *         addresses when it is not known); null when there is none
	 */
	public static String getSystemName(XcliManager xcli) {
		CommandObject commandObject = xcli.commandObject;
		XIVSystems systems = XIVSystems.getInstance();
		if (commandObject.isWorkingSystem()) {
			SystemConfiguration system = systems.getSystem(null, commandObject.getMachine());
			if (system == null) {
				xcli.println("System does not appear in the Systems File, change the system name or use a different Systems File");
				return null;
			}
			return system.getMachineName();
		}
		if (commandObject.getManagerIPs().size() == 0) {
			xcli.println("Invalid command (missing IPs): " + commandObject.getFullCommand() + getUsage());
			return null;
		}
		String systemName = XcliConstants.XCLI_SYSTEM_PREFIX;
		for (int i = 0; i < XcliConstants.XCLI_SYSTEM_PREFIX.length(); i++) {
			systemName += commandObject.getManagerIP(i) + "~";
		}
		if (systems.getSystem(null, systemName) == null) {
			systems.addSystem(systemName, commandObject.getManagerIPs(), "", commandObject.getFullConfPath());
		}
		return systemName;
	}

	/**
	 * Connects to the first manager of the system that answers, starting with its active manager, and
	 * stores that manager as the active one.
	 *
	 * @return the connection, or null when no manager answers or the system is unknown
	 */
	public static SocketSessionCmds makeConnection(String systemName, XcliManager xcli) {
		if (systemName == null) {
			return null;
		}
		SystemConfiguration system = XIVSystems.getInstance().getSystem(null, systemName);
		if (system == null) {
			return null;
		}
		int managers = system.getMachineIPsCount();
		int firstManager = Math.max(system.getActiveManager() - 1, 0);
		if (DEBUG_MODE) {
			xcli.println("System has " + managers + " managements");
		}
		for (int i = 0; i < managers; i++) {
			int manager = (firstManager + i) % managers;
			String machineIP = system.getMachineIP(manager);
			if (DEBUG_MODE) {
				xcli.println("Going to check manager " + machineIP);
			}
			SocketSessionCmds connection = new SocketSessionCmds(machineIP, Constants.REMOTE_SOCKET_PORT[1], system.getProxyIP(), system.getProxyPort(), true, systemName);
			if (connection.isActiveSession()) {
				if (manager + 1 != system.getActiveManager()) {
					XIVSystems.getInstance().updateSystemActiveManager(systemName, manager + 1);
				}
				return connection;
			}
			xcli.println("Manager " + machineIP + " is not active. Going to try next one ...");
		}
		return null;
	}

	/**
	 * Sends the client's command over its connection and keeps the reply for {@link #printResult}.
	 *
	 * @param reConnect when there is no reply, connect to the system again (through the client's
	 *            re-connect state) and send once more
	 * @param quiet print nothing when the command gets no reply
	 * @return 0, or {@link XcliConstants#STATUS_CONNECTION_FAILED} when there is no reply
	 */
	public static int sendCommand(XcliManager xcli, boolean reConnect, boolean quiet) {
		xcli.lastResult = null;
		Object result = xcli.systemConnection == null ? null : xcli.systemConnection.runAdminCommand(xcli.commandObject);
		if (result == null && reConnect) {
			xcli.reConnectState();
			if (xcli.systemConnection != null) {
				xcli.systemConnection.close();
			}
			xcli.systemConnection = makeConnection(getSystemName(xcli), xcli);
			xcli.unReConnectState();
			if (xcli.systemConnection != null) {
				result = xcli.systemConnection.runAdminCommand(xcli.commandObject);
			}
		}
		if (result == null) {
			if (!quiet) {
				xcli.println("No connection to the system.");
			}
			return XcliConstants.STATUS_CONNECTION_FAILED;
		}
		xcli.lastResult = result;
		return XcliConstants.STATUS_COMMAND_OK;
	}

	/**
	 * Prints the reply to the last command in the command's format (table, CSV or XML). A warning that
	 * the command does not ignore is handed to the client's {@link XcliManager#printYNQuestion}.
	 *
	 * @return the status of the command ({@link XcliConstants#STATUS_BAD_PASSWORD} when the system
	 *         refused the password)
	 */
	public static int printResult(XcliManager xcli) {
		CommandObject commandObject = xcli.commandObject;
		int format = commandObject.getFormat();
		Object commandElement = XMLMachine.getCommandElement(xcli.lastResult);
		int rc = XMLMachine.getXMLrc(commandElement);
		if (rc != 0) {
			if (XMLMachine.getIfXMLWarning(commandElement) && !commandObject.shouldIgnoreWarning()) {
				xcli.printYNQuestion(XMLMachine.getXMLmsg(commandElement));
			} else {
				printError(xcli, format, commandElement);
			}
			// a refused password has a status of its own
			return Constants.SYSTEM_BAD_PASSWORD.equals(XMLMachine.getXMLcode(commandElement)) ? XcliConstants.STATUS_BAD_PASSWORD
					: XcliConstants.STATUS_COMMAND_FAILED;
		}
		Object headerElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "header");
		Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		if (headerElement == null) {
			printOK(xcli, format, commandElement, returnElement);
			return XcliConstants.STATUS_COMMAND_OK;
		}
		if (returnElement == null || XMLMachine.xmlParser.getAllSonElements(returnElement).size() == 0) {
			printEmptyList(xcli, format, commandElement);
			return XcliConstants.STATUS_COMMAND_OK;
		}
		if (format == CommandObject.FORMAT_XML) {
			printXMLRootStart(xcli, commandElement);
			for (Object child : XMLMachine.xmlParser.getAllSonElements(returnElement)) {
				xcli.println(XMLMachine.getTextOutput((Element) child));
			}
			printXMLRootEnd(xcli);
			return XcliConstants.STATUS_COMMAND_OK;
		}
		List<Object> columns = XMLMachine.xmlParser.getAllSonElements(headerElement, "column");
		String[] userFields = commandObject.getAttributes();
		int count = userFields.length == 0 ? columns.size() : userFields.length;
		String[] fields = new String[count];
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			Object column = userFields.length == 0 ? columns.get(i) : getColumn(columns, userFields[i]);
			if (column == null) {
				xcli.println(addQuote("Field '" + userFields[i] + "' does not exist."));
				return XcliConstants.STATUS_BAD_COMMAND;
			}
			fields[i] = XMLMachine.xmlParser.getElementSonValueAtt(column, "field");
			names[i] = XMLMachine.xmlParser.getElementSonValueAtt(column, "name");
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (Object data : XMLMachine.xmlParser.getAllSonElements(returnElement)) {
			// elements with a value attribute are fields of the return element, not objects
			if (!Util.isEmpty(XMLMachine.xmlParser.getElementAttributeValue(data, "value"))) {
				continue;
			}
			String[] row = new String[count];
			for (int i = 0; i < count; i++) {
				String value = XMLMachine.xmlParser.getElementSonValueAtt(data, fields[i]);
				row[i] = value == null ? "" : value;
			}
			rows.add(row);
		}
		if (format == CommandObject.FORMAT_CSV) {
			xcli.println(toCSV(names));
			for (String[] row : rows) {
				xcli.println(toCSV(row));
			}
		} else {
			printTable(xcli, names, rows);
		}
		return XcliConstants.STATUS_COMMAND_OK;
	}

	private static Object getColumn(List<Object> columns, String field) {
		for (Object column : columns) {
			if (field.equals(XMLMachine.xmlParser.getElementSonValueAtt(column, "field"))) {
				return column;
			}
		}
		return null;
	}

	private static void printTable(XcliManager xcli, String[] names, List<String[]> rows) {
		int gap = xcli.getStringWidth(COLUMNS_GAP);
		int[] widths = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			widths[i] = xcli.getStringWidth(names[i]);
			for (String[] row : rows) {
				widths[i] = Math.max(widths[i], xcli.getStringWidth(row[i]));
			}
			widths[i] += gap;
		}
		xcli.println(toTableRow(xcli, names, widths));
		for (String[] row : rows) {
			xcli.println(toTableRow(xcli, row, widths));
		}
	}

	private static String toTableRow(XcliManager xcli, String[] cells, int[] widths) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			StringBuilder cell = new StringBuilder(cells[i]);
			while (xcli.getStringWidth(cell.toString()) < widths[i]) {
				cell.append(' ');
			}
			line.append(cell);
		}
		return line.toString();
	}

	private static String toCSV(String[] cells) {
		StringBuilder line = new StringBuilder();
		for (String cell : cells) {
			line.append(line.length() == 0 ? "" : ",").append(addQuote(cell));
		}
		return line.toString();
	}

	private static String addQuote(String field) {
		return QUOTE + field + QUOTE;
	}

	private static void printError(XcliManager xcli, int format, Object commandElement) {
		switch (format) {
		case CommandObject.FORMAT_XML:
			printXMLRootStart(xcli, commandElement);
			xcli.println("    <DESCRIPTION>" + XMLMachine.getXMLmsg(commandElement) + "</DESCRIPTION>");
			printXMLRootEnd(xcli);
			break;
		case CommandObject.FORMAT_CSV:
			xcli.println(addQuote(XMLMachine.getXMLcode(commandElement)) + "," + addQuote(XMLMachine.getXMLmsg(commandElement)));
			break;
		default:
			xcli.println("Error:   " + XMLMachine.getXMLcode(commandElement));
			xcli.println("Details: " + XMLMachine.getXMLmsg(commandElement));
			break;
		}
	}

	private static void printOK(XcliManager xcli, int format, Object commandElement, Object returnElement) {
		switch (format) {
		case CommandObject.FORMAT_XML:
			printXMLRootStart(xcli, commandElement);
			if (returnElement != null) {
				printReturnElement(xcli, returnElement, true, "");
			}
			printXMLRootEnd(xcli);
			break;
		case CommandObject.FORMAT_CSV:
			xcli.println(addQuote("OK"));
			break;
		default:
			xcli.println("Command executed successfully.");
			if (returnElement != null) {
				printReturnElement(xcli, returnElement, false, "");
			}
			break;
		}
	}

	/**
	 * Prints the fields of a return element with no table header, one a line, indented by level; in XML
	 * as elements.
	 *
	 * @return true when the element has children
	 */
	private static boolean printReturnElement(XcliManager xcli, Object parentElement, boolean xml, String indent) {
		List<Object> children = XMLMachine.xmlParser.getAllSonElements(parentElement);
		for (Object child : children) {
			String name = XMLMachine.xmlParser.getElementName(child);
			String value = XMLMachine.xmlParser.getElementAttributeValue(child, "value");
			if (xml) {
				xcli.println(indent + "<" + name + (value == null ? ">" : " value=\"" + value + "\"/>"));
				if (printReturnElement(xcli, child, xml, indent + "   ")) {
					xcli.println(indent + "</" + name + ">");
				}
			} else {
				xcli.println(indent + name + (value == null ? "" : "=" + value));
				printReturnElement(xcli, child, xml, indent + "   ");
			}
		}
		return children.size() > 0;
	}

	private static void printEmptyList(XcliManager xcli, int format, Object commandElement) {
		String message = XMLMachine.getXMLemptyTableMsg(commandElement);
		switch (format) {
		case CommandObject.FORMAT_XML:
			printXMLRootStart(xcli, commandElement);
			xcli.println("    <DESCRIPTION>" + message + "</DESCRIPTION>");
			printXMLRootEnd(xcli);
			break;
		case CommandObject.FORMAT_CSV:
			xcli.println(addQuote(message));
			break;
		default:
			xcli.println(message);
			break;
		}
	}

	/**
	 * Starts the XML output; the value after -p in the echoed command line is masked.
	 */
	private static void printXMLRootStart(XcliManager xcli, Object commandElement) {
		String command = xcli.commandObject.getFullCommand().trim();
		int passPos = (" " + command).indexOf(" -p");
		if (passPos > 0) {
			String leftPart = command.substring(0, passPos + 2);
			command = command.substring(passPos + 2).trim();
			int spacePos = command.indexOf(" ");
			command = leftPart + " ****** " + (spacePos > 0 ? command.substring(spacePos).trim() : "");
		}
		xcli.println("<XCLIRETURN STATUS=\"" + XMLMachine.getXMLcode(commandElement) + "\" COMMAND_LINE=\"" + command + "\">\n  <OUTPUT>");
	}

	private static void printXMLRootEnd(XcliManager xcli) {
		xcli.println("  </OUTPUT>\n</XCLIRETURN>");
	}

	/**
	 * Splits a command line at the spaces outside double quotes; an unclosed quote keeps the rest of the
	 * line, trailing spaces included, in the last argument.
	 */
	public static String[] splitArgs(String line) {
		return split(line, false);
	}

	/**
	 * Like {@link #splitArgs}, but a quote may also stand as {@code &quot;}, as in XML-safe text.
	 */
	public static String[] splitArgsXMLSafe(String line) {
		return split(line, true);
	}

	private static String[] split(String line, boolean xmlSafe) {
		List<String> args = new ArrayList<String>();
		StringBuilder arg = new StringBuilder();
		boolean inQuotes = false;
		int i = 0;
		while (i < line.length()) {
			if (line.startsWith(QUOTE, i)) {
				inQuotes = !inQuotes;
				arg.append(QUOTE);
				i += QUOTE.length();
			} else if (xmlSafe && line.startsWith(XML_QUOTE, i)) {
				inQuotes = !inQuotes;
				arg.append(XML_QUOTE);
				i += XML_QUOTE.length();
			} else {
				char c = line.charAt(i++);
				if (c == ' ' && !inQuotes) {
					if (arg.length() > 0) {
						args.add(arg.toString());
						arg.setLength(0);
					}
				} else {
					arg.append(c);
				}
			}
		}
		if (arg.length() > 0 || args.isEmpty()) {
			args.add(arg.toString());
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * @return true when the argument has a double quote
	 */
	public static boolean hasOpenQuotations(String arg) {
		return arg.contains(QUOTE);
	}

	/**
	 * @return true when every double quote of the argument is closed
	 */
	public static boolean hasOpenAndCloseQuotations(String arg) {
		int quotes = arg.length() - arg.replace(QUOTE, "").length();
		return quotes > 0 && quotes % 2 == 0;
	}

	/**
	 * @return true for a key read from a terminal that is a printable character
	 */
	public static boolean isChar(int key) {
		return key >= ' ' && key < 127;
	}

	/**
	 * Removes every pair of double quotes around the value, written as {@code "} or as {@code &quot;}.
	 */
	public static String removeAllSurroundingQuotationsXMLSafeIfExist(String value) {
		boolean removed = true;
		while (removed) {
			removed = false;
			for (String quote : new String[] { QUOTE, XML_QUOTE }) {
				if (value.length() >= 2 * quote.length() && value.startsWith(quote) && value.endsWith(quote)) {
					value = value.substring(quote.length(), value.length() - quote.length());
					removed = true;
				}
			}
		}
		return value;
	}
}
