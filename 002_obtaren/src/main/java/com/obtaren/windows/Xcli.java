/*
 * Command-line entry point that turns the arguments into a command object, loads a systems
 * configuration file, and either handles a local option (help, version, list, add or delete a
 * system) or sends the command to one of a storage system's managers over a socket session. For a
 * remote command it first reads the system's password with a hidden command and checks it against
 * the command line or an environment variable. It then runs the command, parses the XML reply and
 * prints it as XML, CSV or aligned columns. All state lives in static fields: the current command
 * object, the cached session, the raw reply and the header and width arrays. Calls must therefore
 * follow main's order: createPasswordCommand before any remote command, and setHeadersStrings
 * before setColumnsWidths and the print routines.
 */
package com.obtaren.windows;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.CommandObject;
import com.obtaren.manager.SocketSessionCmds;
import com.obtaren.state.XIVSystems;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

public class Xcli {

	/**
	 * Created lazily by getSystemConnection and set back to null by performXCLICommand after each
	 * failed manager, so the next call opens a session to the new address.
	 */
	private static SocketSessionCmds systemConnection = null;

	private static CommandObject commandObject;

	/**
	 * getMachinePassword dereferences this, so createPasswordCommand must run before any remote
	 * command.
	 */
	private static CommandObject passwordCommandObject; // hidden command

	/**
	 * Raw reply text of the last command; the XML output path cuts it apart directly instead of
	 * walking the parsed tree.
	 */
	private static String resultString = null;

	/**
	 * Parallel arrays filled by setHeadersStrings: headerFields holds the field keys read from
	 * each data row, headerValues the display names printed as headers; index i of both describes
	 * the same column.
	 */
	private static String[] headerFields = null;
	private static String[] headerValues = null;

	/**
	 * columnsWidths is indexed like headerValues; userHeaders holds the fields the user asked for,
	 * and an empty array means all columns from the reply.
	 */
	private static int[] columnsWidths = null;
	private static String[] userHeaders = null;

	/**
	 * Spaces added after a column's widest entry in aligned output.
	 */
	private static final int columnsGap = 2;

	public static long startTime;

	/**
	 * Process exit codes returned by the perform methods and passed by main to System.exit.
	 */
	public final static int STATUS_COMMAND_OK = 0;
	public final static int STATUS_COMMAND_FAILED = 1;
	public final static int STATUS_CONNECTION_FAILED = 2;
	public final static int STATUS_PASSWORD_MISSING = 3;
	public final static int STATUS_BAD_PASSWORD = 4;
	public final static int STATUS_NOT_ALLOWED_COMMAND = 7;
	public final static int STATUS_BAD_COMMAND = 8;
	public final static int STATUS_INTERNAL_ERROR = 9;

	/**
	 * main sets CLI_MODE to true and DEBUG_MODE to false; DEBUG_MODE gates the per-manager trace
	 * lines in performXCLICommand.
	 */
	public static boolean CLI_MODE = false;
	public static boolean DEBUG_MODE = true;

	public static CommandObject getCommandObject() {
		return commandObject;
	}

	/**
	 * An explicit file option wins over the XCLI_CONFIG_FILE environment variable; with neither,
	 * nothing is loaded and the result is still true. A path that does not exist prints a message,
	 * with an extra hint when adding a system, and returns false, which main turns into
	 * STATUS_BAD_COMMAND.
	 */
	public static boolean initializeConfFile() {
		if (commandObject.isUseFile()) {
			File confPath = new File(commandObject.getFullConfPath());
			if (!confPath.exists()) {
				if (commandObject.isAddSystem()) {
					System.out
							.println("File '" + commandObject.getFullConfPath()
									+ "' does not exist."
									+ " Check file name or create an empty file.");
				} else {
					System.out.println("File '"
							+ commandObject.getFullConfPath()
							+ "' does not exist.");
				}
				return false;
			}
			// Loads the system definitions so later lookups by name in XIVSystems can find them.
			XIVProperties.getInstance().buildSystemsFromFile(
					commandObject.getFullConfPath());
		} else {
			String confPathFromEnv = XIVProperties.getInstance()
					.getEnvironmentVariable("XCLI_CONFIG_FILE");
			if (confPathFromEnv != null) {
				File confPath = new File(confPathFromEnv);
				if (!confPath.exists()) {
					if (commandObject.isAddSystem()) {
						System.out
								.println("File '"
										+ confPathFromEnv
										+ "' does not exist."
										+ " Make sure your environment variable '"
										+ "XCLI_CONFIG_FILE"
										+ "' points to an existing file.");
					} else {
						System.out.println("File '" + confPathFromEnv
								+ "' does not exist.");
					}
					return false;
				}
				XIVProperties.getInstance().buildSystemsFromFile(
						confPathFromEnv);
			}
		}
		return true;
	}

	private static String getUsage() {
		String cmd = "<options> <arguments>";
		return "\nusage: " + cmd + "\n";
	}

	/*
	 * returns true if an option was handled, false if a command should be run
	 */

	public static boolean performXCLIOption() {

		// This can only switch tracing on; main has already set it to false.
		if (commandObject.isDebugMessages()) {
			DEBUG_MODE = true;
		}

		// Branches are checked in order and the first match wins; a blank command line prints help
		// and counts as handled, so main exits with STATUS_COMMAND_OK without contacting any
		// system.
		if (((commandObject.getFullCommand().trim().length() == 0))) {
			commandObject.printHelp();
		}

		else if (commandObject.isInvalidArgument()) {
			System.out.println("Invalid command: "
					+ commandObject.getFullCommand() + getUsage());
		}

		else if (commandObject.isShowVersion()) {
			System.out.println("xcli version: "
					+ XIVProperties.getInstance().getProperty("version"));
		}

		else if (commandObject.isShowHelp()) {
			commandObject.printHelp();
		}

		else if (commandObject.isListSystems()) {
			XIVSystems.getInstance().printSystems();
		}

		else if (commandObject.isAddSystem()) {
			// Adding needs at least one manager IP; on success the updated list is printed, and a
			// false from addSystem is reported as an existing entry.
			if (commandObject.getManagerIPs().size() == 0) {
				System.out.println("Invalid command (missing IPs): "
						+ commandObject.getFullCommand() + getUsage());
			} else if (XIVSystems.getInstance().addSystem(
					commandObject.getMachine(),
					commandObject.getManagerIPs(), "",
					commandObject.getFullConfPath())) {
				XIVSystems.getInstance().printSystems();
			} else {
				System.out.println("Configuration already exist: "
						+ commandObject.getFullCommand());
			}
		}

		else if (commandObject.isDeleteSystem()) {
			if (XIVSystems.getInstance().deleteSystem(
					commandObject.getMachine(),
					commandObject.getFullConfPath())) {
				XIVSystems.getInstance().printSystems();
			} else {
				System.out.println("Configuration does not exist: "
						+ commandObject.getFullCommand());
			}
		} else {
			// Only when no option matched does main go on to run a remote command.
			return false;
		}

		return true;
	}

	/**
	 * An empty or missing cliList property allows every command. Otherwise the list is split on
	 * commas and matched exactly, with no trimming, so "a, b" allows "a" and " b" but not "b".
	 */
	private static boolean isCommandSupported(String command) {
		String supportedList = XIVProperties.getInstance().getProperty(
				"cliList");

		if (Util.isEmpty(supportedList)) {
			return true;
		}

		// The list is inserted as a legal-commands option before matching, so this happens whether
		// or not the command turns out to be allowed.
		commandObject.insertOptionIntoCommand("legal-commands", supportedList);
		String[] supportedCommands = supportedList.split(",");
		for (int i = 0; i < supportedCommands.length; i++) {
			if (supportedCommands[i].equals(command)) {
				return true;
			}
		}
		return false;
	}

	public static void createPasswordCommand() {
		// This config_get command is sent before every real command to read the system's password.
		passwordCommandObject = new CommandObject("", "config_get", 1);
	}

	// Reuses the connection once it has been created.
	private static SocketSessionCmds getSystemConnection(String address,
			String proxy, int proxyPort) {
		// Address and proxy are used only when the cache is empty; a cached session is returned as
		// is.
		if (systemConnection == null) {
			systemConnection = new SocketSessionCmds(address,
					Constants.REMOTE_SOCKET_PORT[0], proxy, proxyPort, true);
		}
		return systemConnection;
	}

	/**
	 * Returns null when the reply cannot be parsed, its return code is non-zero or it has no
	 * return element. Returns an empty string when the return element has no xcli_password child,
	 * which performXCLICommand treats as a system without a password. Otherwise it returns the
	 * value attribute. Exceptions from the session reach the caller.
	 */
	private static String getMachinePassword(String machineIP,
			String machineProxy, int machineProxyPort) throws Exception {
		String getPasswordResult = (String) getSystemConnection(machineIP,
				machineProxy, machineProxyPort).runAdminCommand(
				passwordCommandObject);

		Object getPasswordXMLResult = XMLMachine.xmlParser
				.getXMLDoc(new StringReader(getPasswordResult));

		if (getPasswordXMLResult == null) {
			return null;
		}

		Object commandElement = XMLMachine
				.getCommandElement(getPasswordXMLResult);
		int rc = XMLMachine.getXMLrc(commandElement);

		if (rc != 0) {
			return null;
		}

		Object returnElement = XMLMachine.xmlParser.getFirstChildElement(
				commandElement, "return");

		if (returnElement == null) {
			return null;
		}

		Object passwordElement = XMLMachine.xmlParser.getFirstChildElement(
				returnElement, "xcli_password");

		if (passwordElement == null) {
			return "";
		}

		return XMLMachine.xmlParser.getElementAttributeValue(passwordElement,
				"value");
	}

	/**
	 * Returns STATUS_BAD_COMMAND for a null name, STATUS_NOT_ALLOWED_COMMAND when the client list
	 * excludes the command, a password status on a password mismatch, STATUS_CONNECTION_FAILED
	 * when no manager answered, and otherwise the status from printResult.
	 */
	public static int performXCLICommand(String systemName) {

		if (systemName == null) {
			System.out.println("Missing system IP or name.");
			return STATUS_BAD_COMMAND;
		}

		Object xmlResult = null;

		if (!isCommandSupported(commandObject.getCommand())) {
			System.out.println("Command '" + commandObject.getCommand()
					+ "' not allowed from this client.");
			return STATUS_NOT_ALLOWED_COMMAND;
		}

		try {

			// The stored active manager is one-based: it is decremented before indexing, and
			// activeManager + 1 is written back below. For example, a stored 2 with three IPs
			// tries IP index 1 first.
			int activeManager = XIVSystems.getInstance().getSystem(systemName)
					.getActiveManager();

			int managementNo = XIVSystems.getInstance().getSystem(systemName)
					.getMachineIPsCount();

			String machineIP = XIVSystems.getInstance().getSystem(systemName)
					.getMachineIP(--activeManager);

			String machineProxy = XIVSystems.getInstance().getSystem(systemName)
					.getProxyIP();

			int machineProxyPort = XIVSystems.getInstance().getSystem(systemName)
					.getProxyPort();

			if (DEBUG_MODE) {
				System.out.println("Command has " + managementNo
						+ " managements");
			}

			// try each manager until one answers
			for (int i = 0; i < managementNo; i++) {
				try {

					if (DEBUG_MODE) {
						System.out.println("Going to check manager " + machineIP);
					}

					String systemPassword = null;

					// Any failure while fetching the password leaves it null, so this manager is
					// treated as unreachable.
					try {
						systemPassword = getMachinePassword(machineIP, machineProxy, machineProxyPort);

					} catch (Exception e) {
						// do nothing...
					}

					// Without a password this manager is skipped like a failed one below.
					if (systemPassword != null) {
						// A system with an empty password rejects any supplied password, whether
						// from the command or XIV_XCLIPASSWORD. A system with a password accepts a
						// matching command-line password; without one, XIV_XCLIPASSWORD must be
						// set and must match. These checks return at once instead of trying
						// another manager.
						String passwordFromEnv = XIVProperties.getInstance()
								.getEnvironmentVariable("XIV_XCLIPASSWORD");

						if (systemPassword.equals("")) { // phase system
															// no password

							if (commandObject.isUsePassword()
									|| passwordFromEnv != null) {
								System.out.println("Invalid password.");
								return STATUS_BAD_PASSWORD;
							}
						} else if (commandObject.isUsePassword()
								&& !systemPassword.equals(commandObject
										.getPassword())) {
							System.out.println("Invalid password.");
							return STATUS_BAD_PASSWORD;
						} else if (!commandObject.isUsePassword()) {
							if (passwordFromEnv == null) {
								System.out.println("Missing password.");
								return STATUS_PASSWORD_MISSING;
							} else if (!systemPassword.equals(passwordFromEnv)) {
								System.out.println("Invalid password.");
								return STATUS_BAD_PASSWORD;
							}
						}

						// Runs the real command on the same cached session that served the
						// password request.
						resultString = (String) getSystemConnection(machineIP,
								machineProxy, machineProxyPort)
								.runAdminCommand(commandObject);

						xmlResult = XMLMachine.xmlParser
								.getXMLDoc(new StringReader(resultString));
						break;
					}

				} catch (Exception e1) {
					if (DEBUG_MODE) {
						System.out.println("Command failed on manager "
								+ machineIP + ": " + e1);
					}
				}

				// Wraps the index back to zero past the last manager, e.g. 3 becomes 0 when there
				// are three.
				if (++activeManager >= managementNo) {
					activeManager -= managementNo;
				}
				machineIP = XIVSystems.getInstance()
						.getSystem(systemName)
						.getMachineIP(activeManager);
				// Stored one-based, so the next run starts from the manager after the one that
				// failed; after a success the stored value already points at the manager that
				// answered.
				XIVSystems.getInstance().updateSystemActiveManager(
						systemName, activeManager + 1);

				// reset connection for active manager
				systemConnection = null;
			}

			// xmlResult stays null only when every manager failed or gave no password. The hint
			// about IP addresses appears unless exactly three manager IPs came on the command
			// line.
			if (xmlResult == null) {
				if (commandObject.getManagerIPs().size() == 3) {
					System.out.println("No connection to the system.");
					return STATUS_CONNECTION_FAILED;
				} else {
					System.out
							.println("No connection to the system. Check if all IP addresses are defined.");
					return STATUS_CONNECTION_FAILED;
				}
			}

			// printResult reads userHeaders through setHeadersStrings, so it must be set first.
			userHeaders = commandObject.getAttributes();
			return printResult(xmlResult);

		} catch (Exception e) {
			System.out.println("Internal XCLI error.");
			return STATUS_INTERNAL_ERROR;
		}
	}

	/**
	 * Blank lines are skipped. Each other line replaces the static commandObject, numbered from 1,
	 * so output and messages refer to that line's command. The first non-zero status stops the
	 * script and is returned, and the reader is closed on every path.
	 */
	public static int performXCLICommands(String systemName) {
		BufferedReader br = null;

		if (systemName == null) {
			System.out.println("Missing system IP or name.");
			return STATUS_BAD_COMMAND;
		}

		try {

			String sCurrentLine;

			br = new BufferedReader(new FileReader(
					commandObject.getFullScriptPath()));
			int i = 0;

			while ((sCurrentLine = br.readLine()) != null) {

				if (Util.isEmpty(sCurrentLine.trim())) {
					continue;
				}

				commandObject = new CommandObject("", sCurrentLine, ++i);

				int rc = performXCLICommand(systemName);

				if (rc != 0) {
					return rc;
				}
			}
			return 0;

		} catch (FileNotFoundException e) {
			System.out.println("Script file wasn't found: "
					+ commandObject.getFullScriptPath());
			return STATUS_INTERNAL_ERROR;

		} catch (IOException e) {

			System.out
					.println("Problems while reading from Script File "
							+ commandObject.getFullScriptPath());
			return STATUS_INTERNAL_ERROR;

		} catch (Exception e) {
			System.out.println("Problems with Script File "
					+ commandObject.getFullScriptPath());
			return STATUS_INTERNAL_ERROR;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Checks run in order: a non-zero return code prints the error; a reply without a header
	 * element is a plain success; a header with no return rows prints the table's empty message.
	 * Otherwise format 1 prints XML, 2 prints CSV and any other value prints aligned columns.
	 */
	private static int printResult(Object xmlResult) {
		Object commandElement = XMLMachine.getCommandElement(xmlResult);
		int rc = XMLMachine.getXMLrc(commandElement);
		if (rc != 0) {
			printError(commandObject.getFormat(), commandElement);
			return STATUS_COMMAND_FAILED;
		} else if (!isHeadersIncluded(commandElement)) {
			printOK(commandElement, commandObject.getFormat());
			return 0;
		}
		Object returnElement = XMLMachine.xmlParser.getFirstChildElement(
				commandElement, "return");
		if (returnElement == null
				|| XMLMachine.xmlParser.getAllSonElements(returnElement).size() == 0) {
			printEmptyList(commandObject.getFormat(), commandElement);
			return 0;
		}

		String badField = "";

		switch (commandObject.getFormat()) {
		case 1:
			printXMLRootStart(commandElement);
			// XML output copies the raw text between the return tags rather than re-serializing
			// the parsed elements.
			resultString = resultString.substring(resultString
					.indexOf("<return>") + 9);
			resultString = resultString.substring(0, resultString
					.indexOf("</return>"));
			System.out.println(resultString);
			printXMLRootEnd(commandElement);
			break;
		case 2:
			// An unknown requested field stops output with STATUS_BAD_COMMAND before any header or
			// row is printed.
			if ((badField = setHeadersStrings(commandElement)) != null) {
				System.out.println(addQuote("Field '" + badField
						+ "' does not exist."));
				return STATUS_BAD_COMMAND;
			}
			printCSV(returnElement);
			break;
		default:
			if ((badField = setHeadersStrings(commandElement)) != null) {
				System.out.println(addQuote("Field '" + badField
						+ "' does not exist."));
				return STATUS_BAD_COMMAND;
			}
			printUser(returnElement);
			break;
		}

		return 0;
	}

	private static String addQuote(String element) {
		return "\"" + element + "\"";
	}

	/**
	 * Uses the same format codes as printResult; CSV prints the code and the message as two quoted
	 * fields.
	 */
	private static void printError(int format, Object commandElement) {
		switch (format) {
		case 1:
			printXMLRootStart(commandElement);
			System.out.println("    <DESCRIPTION>"
					+ XMLMachine.getXMLmsg(commandElement) + "</DESCRIPTION>");
			printXMLRootEnd(commandElement);
			break;
		case 2:
			System.out.println(addQuote(XMLMachine.getXMLcode(commandElement))
					+ "," + addQuote(XMLMachine.getXMLmsg(commandElement)));
			break;
		default:
			System.out.println("Error:   "
					+ XMLMachine.getXMLcode(commandElement));
			System.out.println("Details: "
					+ XMLMachine.getXMLmsg(commandElement));
			break;
		}
	}

	private static void printOKReturnElement(Object commandElement, int format) {
		Object returnElement = XMLMachine.xmlParser.getFirstChildElement(
				commandElement, "return");

		if (returnElement == null) {
			return;
		}

		// Starts with no indent; each nested level adds three spaces.
		printReturnElementRecursive(returnElement, format, "");
	}

	// print the OK element which returned from OK command
	private static boolean printReturnElementRecursive(Object parentElement,
			int format, String indent) {

		// Walks every descendant depth first. In XML format an element with a value attribute is
		// written self-closed and one without gets an opening tag. A closing tag follows only when
		// the recursive call printed children, which the return value reports. Other formats print
		// name or name=value lines.
		List childs = XMLMachine.xmlParser.getAllSonElements(parentElement);

		for (int i = 0; i < childs.size(); i++) {
			Object oneChile = childs.get(i);

			String childName = XMLMachine.xmlParser.getElementName(oneChile);
			String childValue = XMLMachine.xmlParser.getElementAttributeValue(
					oneChile, "value");

			if (format == 1) {
				System.out.println(indent
						+ "<"
						+ childName
						+ (childValue == null ? ">" : " value=\"" + childValue
								+ "\"/>"));
				if (printReturnElementRecursive(oneChile, format, indent
						+ "   ")) {
					System.out.println(indent + "</" + childName + ">");
				}
			} else {
				System.out.println(indent + childName
						+ (childValue == null ? "" : "=" + childValue));
				printReturnElementRecursive(oneChile, format, indent + "   ");
			}

		}

		if (childs.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * CSV output prints only a quoted OK, not the returned values.
	 */
	private static void printOK(Object commandElement, int format) {
		switch (format) {
		case 1:
			printXMLRootStart(commandElement);
			printOKReturnElement(commandElement, format);
			printXMLRootEnd(commandElement);
			break;
		case 2:
			System.out.println(addQuote("OK"));
			break;
		default:
			System.out.println("Command executed successfully.");
			printOKReturnElement(commandElement, format);
			break;
		}

	}

	private static void printEmptyList(int format, Object commandElement) {
		switch (format) {
		case 1:
			printXMLRootStart(commandElement);
			System.out.println("    <DESCRIPTION>"
					+ XMLMachine.getXMLemptyTableMsg(commandElement)
					+ "</DESCRIPTION>");
			printXMLRootEnd(commandElement);
			break;
		case 2:
			System.out.println(addQuote(XMLMachine
					.getXMLemptyTableMsg(commandElement)));
			break;
		default:
			System.out.println(XMLMachine.getXMLemptyTableMsg(commandElement));
			break;
		}
	}

	/**
	 * Rows with a non-empty value attribute are skipped, as in printUser and setColumnsWidths. An
	 * exception while reading that attribute is swallowed and the row is still printed.
	 */
	private static void printCSV(Object returnElement) {
		List dataList = XMLMachine.xmlParser.getAllSonElements(returnElement);
		printCSVHeaders();
		for (int i = 0; i < dataList.size(); i++) {
			Object oneDataElement = dataList.get(i);
			try {
				String temp = XMLMachine.xmlParser.getElementAttributeValue(
						oneDataElement, "value");
				if (temp.length() > 0) {
					continue;
				}
			} catch (Exception e) {
			}
			// Each field gets a leading comma, and the first one is cut off, so fields a and b
			// print as "a","b".
			String oneCSVrow = "";
			for (int j = 0; j < headerFields.length; j++) {
				oneCSVrow += ","
						+ addQuote(XMLMachine.xmlParser.getElementSonValueAtt(
								oneDataElement, headerFields[j]));
			}
			System.out.println(oneCSVrow.substring(1));
		}
	}

	/**
	 * Opens the wrapper used by the XML paths of printResult, printError, printOK and
	 * printEmptyList; printXMLRootEnd closes it.
	 */
	private static void printXMLRootStart(Object commandElement) {
		System.out.println("<XCLIRETURN STATUS=\""
				+ XMLMachine.getXMLcode(commandElement) + "\" "
				+ "COMMAND_LINE=\"" + commandObject.getFullCommand().trim()
				+ "\">\n" + "  <OUTPUT>");
	}

	private static void printXMLRootEnd(Object commandElement) {
		System.out.println("  </OUTPUT>\n" + "</XCLIRETURN>");
	}

	/**
	 * Widths are computed over all rows before the headers print, so header and rows line up. Each
	 * cell goes through StorageUtil.addFollowingChar with its column width and a space.
	 */
	private static void printUser(Object returnElement) {
		List dataList = XMLMachine.xmlParser.getAllSonElements(returnElement);
		setColumnsWidths(dataList);
		printHeaders();
		for (int i = 0; i < dataList.size(); i++) {
			Object oneDataElement = dataList.get(i);
			try {
				String temp = XMLMachine.xmlParser.getElementAttributeValue(
						oneDataElement, "value");
				if (temp.length() > 0) {
					continue;
				}
			} catch (Exception e) {
			}
			String oneRow = "";
			for (int j = 0; j < headerFields.length; j++) {

				oneRow += StorageUtil
						.addFollowingChar(XMLMachine.xmlParser
								.getElementSonValueAtt(oneDataElement,
										headerFields[j]), columnsWidths[j], " ");

			}
			System.out.println(oneRow);
		}
	}

	/**
	 * Same comma join as printCSV, applied to the display names.
	 */
	private static void printCSVHeaders() {
		String headers = "";
		for (int i = 0; i < headerValues.length; i++) {
			headers += "," + addQuote(headerValues[i]);

		}
		System.out.println(headers.substring(1));
	}

	private static void printHeaders() {
		String headers = "";
		for (int i = 0; i < headerValues.length; i++) {
			headers += StorageUtil.addFollowingChar(headerValues[i],
					columnsWidths[i], " ");
		}
		System.out.println(headers);
	}

	/**
	 * Each width starts at header length plus the gap. It widens to value length plus the gap only
	 * when the value would leave less than one trailing space. Example: header "Name" gives 6; a
	 * value of length 5 gives 5 + 1 = 6, which is not greater than 6, so the width stays 6; a
	 * value of length 7 makes it 9.
	 */
	private static void setColumnsWidths(List dataList) {
		columnsWidths = new int[headerValues.length];

		for (int i = 0; i < headerValues.length; i++) {
			columnsWidths[i] = headerValues[i].length() + columnsGap;
		}

		for (int i = 0; i < dataList.size(); i++) {
			Object oneDataElement = dataList.get(i);
			try {
				String temp = XMLMachine.xmlParser.getElementAttributeValue(
						oneDataElement, "value");
				if (temp.length() > 0) {
					continue;
				}
			} catch (Exception e) {
			}
			for (int j = 0; j < headerFields.length; j++) {
				int fieldLength = XMLMachine.xmlParser.getElementSonValueAtt(
						oneDataElement, headerFields[j]).length();
				if (fieldLength + 1 > columnsWidths[j]) {
					columnsWidths[j] = fieldLength + columnsGap;
				}
			}
		}
	}

	// Check whether the xml result contains a header element
	private static boolean isHeadersIncluded(Object commandElement) {
		Object headerElement = XMLMachine.xmlParser.getFirstChildElement(
				commandElement, "header");
		if (headerElement != null)
			return true;
		return false;
	}

	// Fill the header field and name arrays from the header columns.
	// Returns the first requested field that does not exist, or null.
	private static String setHeadersStrings(Object commandElement) {
		Object headerElement = XMLMachine.xmlParser.getFirstChildElement(
				commandElement, "header");
		if (headerElement == null) {
			return null;
		}

		List columnList = XMLMachine.xmlParser.getAllSonElements(headerElement,
				"column");
		// With user headers, size and order follow the user's list rather than the reply; reply
		// columns a,b,c and a request for c,a give headerFields c,a.
		int numberOfColumns = (userHeaders.length == 0 ? columnList.size()
				: userHeaders.length);
		headerFields = new String[numberOfColumns];
		headerValues = new String[numberOfColumns];

		if (userHeaders.length > 0) {
			for (int i = 0; i < userHeaders.length; i++) {
				Object headerIncluded = getHeaderElement(columnList,
						userHeaders[i]);
				// An early return leaves the arrays partly filled; printResult stops printing in
				// that case.
				if (headerIncluded == null) {
					return userHeaders[i];
				}
				headerFields[i] = userHeaders[i];
				headerValues[i] = XMLMachine.xmlParser.getElementSonValueAtt(
						headerIncluded, "name");
			}
		} else {
			for (int i = 0; i < columnList.size(); i++) {
				headerFields[i] = XMLMachine.xmlParser.getElementSonValueAtt(
						columnList.get(i), "field");
				headerValues[i] = XMLMachine.xmlParser.getElementSonValueAtt(
						columnList.get(i), "name");
			}

		}
		return null;
	}

	/**
	 * Exact, case-sensitive match on each column's field; the first match wins and no match gives
	 * null.
	 */
	private static Object getHeaderElement(List columnList, String fieldIncluded) {

		for (int i = 0; i < columnList.size(); i++) {
			String field = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "field");
			if (field.equals(fieldIncluded)) {
				return columnList.get(i);
			}
		}

		return null;
	}

	// return the system's machine name or register the system if needed
	public static String getSystemName() {
		String systemName = null;

		// A working system that is already configured returns its stored machine name without
		// checking IPs. An unknown name is registered under that name from the command's manager
		// IPs. Without a working system, a name is built from the IPs instead.
		if (commandObject.isWorkingSystem()) {
			if (XIVSystems.getInstance().getSystem(commandObject.getMachine()) != null) {
				return XIVSystems.getInstance()
						.getSystem(commandObject.getMachine())
						.getMachineName();
			} else {
				systemName = commandObject.getMachine();
			}
		} else {
			systemName = createSystemName();

		}

		// A null result makes performXCLICommand report a missing system and return
		// STATUS_BAD_COMMAND.
		if (commandObject.getManagerIPs().size() == 0) {
			System.out.println("Invalid command (missing IPs): "
					+ commandObject.getFullCommand() + getUsage());
			return null;
		}

		// An existing entry is reused; otherwise the system is registered through addSystemName.
		if (XIVSystems.getInstance().getSystem(systemName) != null) {
			return systemName;
		}

		addSystemName(systemName);

		return systemName;

	}

	private static String createSystemName() {
		String systemName = "~~~";

		// The loop runs three times, since "~~~" has three characters, so the name is "~~~"
		// followed by the first three manager IPs, each ending in "~".
		for (int i = 0; i < "~~~".length(); i++) {
			systemName += commandObject.getManagerIP(i) + "~";
		}
		return systemName;
	}

	private static void addSystemName(String systemName) {
		XIVSystems.getInstance().addSystem(systemName,
				commandObject.getManagerIPs(), "",
				commandObject.getFullConfPath());
	}

	/**
	 * The order matters: the command object must exist before the configuration is read, options
	 * are handled before the password command is built, and every path ends in System.exit with a
	 * status code.
	 */
	public static void main(String[] args) {

		CLI_MODE = true;
		DEBUG_MODE = false;
		startTime = System.currentTimeMillis();
		commandObject = new CommandObject(args);
		if (initializeConfFile() == false) {
			System.exit(STATUS_BAD_COMMAND);
		}
		if (performXCLIOption()) {
			System.exit(STATUS_COMMAND_OK);
		}
		createPasswordCommand();

		if (getCommandObject().isScriptFile()) {
			System.exit(performXCLICommands(getSystemName()));
		} else {
			System.exit(performXCLICommand(getSystemName()));
		}
	}
}
