/*
 * Runs a command-line client that parses the arguments into a shared CommandObject, loads a
 * systems file, and then either handles a local option (help, version, list, add or delete
 * systems) or sends the command to a storage system's manager addresses and prints the XML reply.
 * main sets the order: argument parsing, config loading, local options, filling user and password
 * from environment variables, then one command or a script of commands, whose status becomes the
 * process exit code. All state is static: the current command, the cached socket session, the raw
 * reply text, and the header and width arrays that printResult fills before the table printers
 * read them. Replies print as XML, CSV or aligned columns depending on the command's format.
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

public class XcliP10
{
	/**
	 * Cached session reused by getSystemConnection; it is reset to null whenever a manager attempt
	 * fails, so the next attempt opens a session to the next address.
	 */
	private static SocketSessionCmds systemConnection = null;
	/**
	 * Current command; main sets it from the arguments and performXCLICommands replaces it for
	 * each script line, so every other method acts on whichever command was set last.
	 */
	private static CommandObject   commandObject;
	/**
	 * Raw reply text of the last sent command; the XML table output prints a slice of this text
	 * directly instead of rebuilding it from the parsed tree.
	 */
	private static String          resultString    = null;
	/**
	 * Reply field keys of the chosen columns, filled by setHeadersStrings; index for index it
	 * matches headerValues, which holds the display names.
	 */
	private static String[]        headerFields    = null;
	private static String[]        headerValues    = null;
	/**
	 * One width per column, computed by setColumnsWidths and used for both the header line and the
	 * data rows of the aligned format.
	 */
	private static int[]           columnsWidths   = null;
	/**
	 * Fields requested by the user, taken from the command's attributes just before printResult;
	 * an empty array means all reply columns are shown.
	 */
	private static String[]        userHeaders     = null;
	/**
	 * Padding added to a column's text length; a header named Name starts its column at 6
	 * characters.
	 */
	private static final int	   columnsGap = 2;
	
	public static long 			   startTime;

	// Return codes constants
	public static final int STATUS_COMMAND_OK        = 0;
	/**
	 * These codes are returned by the perform methods and handed to System.exit by main, so they
	 * become the process exit status.
	 */
	public static final int STATUS_COMMAND_FAILED    = 1;
	public static final int STATUS_CONNECTION_FAILED = 2;
	public static final int STATUS_PASSWORD_MISSING  = 3;
	public static final int STATUS_BAD_PASSWORD      = 4;
	public static final int STATUS_USER_MISSING      = 5;
	public static final int STATUS_NOT_ALLOWED_COMMAND = 7;
	public static final int STATUS_BAD_COMMAND		 = 8;
	public static final int STATUS_INTERNAL_ERROR    = 9;
	
	public static CommandObject getCommandObject()
	{
		return commandObject;
	}

	/**
	 * Loads the systems list before any command runs, returning false after a message only when
	 * the named file does not exist. A file given on the command line takes precedence over the
	 * XCLI_CONFIG_FILE environment variable; when neither is set, nothing is loaded and the result
	 * is still true. For an add-system command the message also tells the user to create the file
	 * or fix the variable.
	 */
	public static boolean initializeConfFile()
	{
	/*** Load Systems File ***/
		File confPath;
		if (commandObject.isUseFile())
		{
			confPath = new File(commandObject.getFullConfPath());
			if (!confPath.exists())
			{
				if (commandObject.isAddSystem())
				{
					System.out.println("File '"    + commandObject.getFullConfPath() +
							   		   "' does not exist. Check file name or create an empty file.");
				}
				else
				{
					System.out.println("File '" + commandObject.getFullConfPath() + "' does not exist.");
				}
				return false;
			}
			/*** Build List of Systems ***/
			XIVProperties.getInstance().buildSystemsFromFile(commandObject.getFullConfPath());
		}
		else // check if there is a env XCLI_CONFIG_FILE
		{
			String confPathFromEnv = XIVProperties.getInstance().getEnvironmentVariable("XCLI_CONFIG_FILE");
			if (confPathFromEnv != null)
			{
				confPath = new File(confPathFromEnv);
				if (!confPath.exists())
				{
					if (commandObject.isAddSystem())
					{
						System.out.println("File '"    + confPathFromEnv +
									   	   "' does not exist. Make sure your environment variable '" + 	
										   "XCLI_CONFIG_FILE"												+
										   "' points to an existing file.");
					}
					else
					{
						System.out.println("File '" + confPathFromEnv + "' does not exist.");
					}
					return false;
				}
				/*** Build List of Systems ***/
				XIVProperties.getInstance().buildSystemsFromFile(confPathFromEnv);
			}
		}
		return true;
	}

	
	private static String getUsage()
	{
		return "\n" + "usage: <options> <arguments>\n";
	}
	
	/**
	 * Handles the options that need no connection, checked in a fixed order so an empty command
	 * line shows help before any flag is looked at. Returning true makes main exit with success,
	 * even when the option printed an error such as missing IPs; false means the command must be
	 * sent to a system.
	 */
	public static boolean performXCLIOption()
{
		if (commandObject.isDebugMessages())
		{
			// Debug mode is a global flag on Xcli, so setting it here enables the trace lines
			// printed while managers are tried.
			Xcli.DEBUG_MODE = true;
		}
		
		if (commandObject.getFullCommand().trim().length() == 0)
		{
			commandObject.printHelp();
		}
		
		else if (commandObject.isInvalidArgument())
		{
			System.out.println("Invalid command: " + commandObject.getFullCommand() + getUsage());
		}
		else if (commandObject.isShowVersion())
		{
			System.out.println("xcli version: " + XIVProperties.getInstance().getProperty("version"));
			System.out.println("\n" + XIVProperties.getInstance().getMessageProperty("TRADEMARK", "\u00a9"));
		}
		else if (commandObject.isShowHelp())
		{
			commandObject.printHelp();
		}
		
		else if (commandObject.isListSystems())
		{
			XIVSystems.getInstance().printSystems();
		}
		else if (commandObject.isAddSystem())
		{
			// Adding needs at least one manager address; with none, only the usage text is
			// printed.
			if (commandObject.getManagerIPs().size() == 0)
			{
				System.out.println("Invalid command (missing IPs): " +  commandObject.getFullCommand() + getUsage());
			}
			else
			{
				// A false result from addSystem is reported as an existing configuration, and the
				// systems list is reprinted only after a change succeeded.
				if (XIVSystems.getInstance().addSystem(commandObject.getMachine(),
													   commandObject.getManagerIPs(),
													   "",
													   commandObject.getFullConfPath()))
				{
					XIVSystems.getInstance().printSystems();
				}
				else
				{
					System.out.println("Configuration already exist: " + commandObject.getFullCommand());
				}
			}
		}
		else if (commandObject.isDeleteSystem())
		{
			if (XIVSystems.getInstance().deleteSystem(commandObject.getMachine(), commandObject.getFullConfPath()))
			{
				XIVSystems.getInstance().printSystems();
			}
			else
			{
				System.out.println("Configuration does not exist: " + commandObject.getFullCommand());
			}
		}
		else
		{
			// Any other command falls through to the connection path in main.
			return false;
		}
		
		return true;
	}

	/**
	 * Every command is allowed when the cliList property is empty. Otherwise the list is first
	 * inserted into the outgoing command as the legal-commands option, then the name is compared
	 * exactly and case-sensitively with each comma-separated entry, so a list written as "a, b"
	 * does not match the command "b".
	 */
	private static boolean isCommandSupported(String command)
	{
	/* check cliList property */
		String supportedList = XIVProperties.getInstance().getProperty("cliList");
		if (Util.isEmpty(supportedList))
		{
			return true;
		}
		commandObject.insertOptionIntoCommand("legal-commands", supportedList);
		String[] supportedCommands = supportedList.split(",");
		for (int i = 0; i < supportedCommands.length; i++)
		{
			if (supportedCommands[i].equals(command))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the cached session when one exists, without looking at the arguments; a new session
	 * is built only after the field was reset, always on the second entry of
	 * Constants.REMOTE_SOCKET_PORT.
	 */
	private static SocketSessionCmds getSystemConnection(String address, String proxy, int proxyPort)
	{
		if (systemConnection == null)
		{
			systemConnection = new SocketSessionCmds(address, Constants.REMOTE_SOCKET_PORT[1], proxy, proxyPort, true);
		}
		return systemConnection;
	}

	
	/**
	 * Fills a missing user and then a missing password from XIV_XCLIUSER and XIV_XCLIPASSWORD,
	 * inserting them as options into the current command. It stops at the first missing value, so
	 * with no user the password is never checked; callers pass a non-OK code straight to
	 * System.exit.
	 */
	public static int addUserPassToCommand()
	{
	/*** Check if Command has User / Password. If not, use values from ENV var ***/
		if (commandObject.isUseUser() == false)
		{
			if (Xcli.DEBUG_MODE)
			{
				System.out.println("Command has no User. Check env variable XIV_XCLIUSER");
			}
			String userFromEnv = XIVProperties.getInstance().getEnvironmentVariable("XIV_XCLIUSER");
			if (userFromEnv == null)
			{
				System.out.println("Missing user.");
				return STATUS_USER_MISSING;
			}
			commandObject.insertOptionIntoCommand("user", userFromEnv);
		}
		if (commandObject.isUsePassword() == false)
		{
			if (Xcli.DEBUG_MODE)
			{
				System.out.println("Command has no Password. Check env variable XIV_XCLIPASSWORD");
			}
			String passFromEnv = XIVProperties.getInstance().getEnvironmentVariable("XIV_XCLIPASSWORD");
			if (passFromEnv == null)
			{
				System.out.println("Missing password.");
				return STATUS_PASSWORD_MISSING;
			}
			commandObject.insertOptionIntoCommand("password", passFromEnv);
		}
		return STATUS_COMMAND_OK;
	}
	
	/**
	 * Sends the current command to the named system and prints the reply, returning one of the
	 * status codes. Any exception from the system lookups or from printing reaches the outer catch
	 * and is reported as an internal error.
	 */
	public static int performXCLICommand(String systemName)
	{
		if (systemName == null)
		{
			System.out.println("Missing system IP or name.");
			return STATUS_BAD_COMMAND;
		}
		Object xmlResult = null;
		// The allow-list check runs before any connection, so a refused command never reaches the
		// network.
		if (!isCommandSupported(commandObject.getCommand()))
		{
			System.out.println("Command '" + commandObject.getCommand() + "' not allowed from this client.");
			return STATUS_NOT_ALLOWED_COMMAND;
		}
		else
		{
			try
			{
				// The stored active manager is 1-based; the pre-decrement below turns it into an
				// array index, so a stored 1 selects address 0.
				int activeManager = XIVSystems.getInstance().getSystem(systemName).getActiveManager();
				int managementNo = XIVSystems.getInstance().getSystem(systemName).getMachineIPsCount();
				String machineIP = XIVSystems.getInstance().getSystem(systemName).getMachineIP(--activeManager);
				String machineProxy = XIVSystems.getInstance().getSystem(systemName).getProxyIP();
				int machineProxyPort = XIVSystems.getInstance().getSystem(systemName).getProxyPort();
				if (Xcli.DEBUG_MODE)
				{
					System.out.println("Command has "     + managementNo +
									   " managements");
				}
				// Each manager gets at most one attempt, starting with the active one; a reply
				// that parses to a document ends the loop and leaves the active manager as it was.
				for (int i = 0; i < managementNo; i++)
				{
					// Send and parse failures are swallowed by the empty catch so the loop can
					// move on to the next address.
					try
					{
						if (Xcli.DEBUG_MODE)
						{
							System.out.println("Going to check manager " + machineIP);
						}
						resultString = (String)
							getSystemConnection(machineIP, machineProxy, machineProxyPort).runAdminCommand(commandObject);
						xmlResult = XMLMachine.xmlParser.getXMLDoc(new StringReader(resultString));
						if (xmlResult != null)
						{
							break; // connected to system, no need to continue lookup
						}
					}
					catch (Exception e)
					{}
				
					// A null reply or a failure moves to the next manager and wraps around. With 3
					// managers, index 2 becomes 3, which wraps to 0.
					if (++activeManager >= managementNo)
					{
						activeManager -= managementNo;
					}
					machineIP = XIVSystems.getInstance().getSystem(systemName).getMachineIP(activeManager);
					// The new choice is saved back 1-based, so a later run starts with the manager
					// after the one that failed; after all managers fail once, the index has
					// wrapped back to where it began.
					XIVSystems.getInstance().updateSystemActiveManager(systemName, activeManager + 1);
					// Dropping the cached session makes getSystemConnection open a new one to the
					// updated machineIP on the next pass.
					systemConnection = null;
				}
				if (xmlResult == null)
				{
					// Both branches return the same code; only the hint differs, and the hint
					// about undefined addresses is shown unless exactly three manager IPs were
					// given.
					if (commandObject.getManagerIPs().size() == 3)
					{
						System.out.println("No connection to the system.");
						return STATUS_CONNECTION_FAILED;
					}
					System.out.println("No connection to the system. Check if all IP addresses are defined.");
					return STATUS_CONNECTION_FAILED;
				}
				// userHeaders must be set before printResult, because setHeadersStrings uses its
				// length to choose between user-chosen and all columns.
				userHeaders = commandObject.getAttributes();
				return printResult(xmlResult);
			}
			catch (Exception e)
			{
				System.out.println("Internal XCLI error.");
				return STATUS_INTERNAL_ERROR;
			}
		}
	}

	/**
	 * Runs each non-empty line of the script file as its own command against one system, stopping
	 * at the first line whose status is not OK and returning that status. User, password,
	 * attributes, format and the ignore-warnings flag come from the command that named the script
	 * and are copied onto every line's new command, whose ids count 1, 2, 3 over non-empty lines
	 * only.
	 */
	public static int performXCLICommands(String systemName)
	{
		if (systemName == null)
		{
			System.out.println("Missing system IP or name.");
			return STATUS_BAD_COMMAND;
		}
		BufferedReader br = null;
		try
		{
			    br = new BufferedReader(new FileReader(commandObject.getFullScriptPath()));
		    
		    	String command;
		    	int commandID = 0;
			    // Read once before the loop, because commandObject is replaced by each line's
			    // command below.
			    String scriptUser = commandObject.getUser();
			    String scriptPassword = commandObject.getPassword();
			    String scriptAttributes = commandObject.getAttributesFromCommand();
			    int scriptFormat = commandObject.getFormat();
			    boolean scriptIgnoreWarnings = commandObject.shouldIgnoreWarning();

			    int rc;
		    
		    	// Empty lines are skipped; reading stops at the end of the file.
		    	while ((command = br.readLine()) != null)
		    	{
		    		if (Util.isEmpty(command))
		    		{
		    			continue;
		    		}
			    	// Replacing the shared field is what makes performXCLICommand and the printers
			    	// act on this line.
			    	commandObject = new CommandObject("",command, ++commandID);
			    	commandObject.setFormat(scriptFormat);
				    commandObject.addUserAndPass(scriptUser, scriptPassword);
				    if (scriptIgnoreWarnings)
				   	{
				   		commandObject.setCommandToIgnoreWarnings();
				   	}
					if (scriptAttributes != null)
					{
						commandObject.addAtributesToCommand(scriptAttributes);
					}
					
					
					/*** Check if Command has User / Password. If not, use values from ENV var ***/
					int commandHasUserPass = addUserPassToCommand();
					// A missing user or password ends the whole process with that code, so later
					// lines never run and the finally block does not run either.
					if (commandHasUserPass != STATUS_COMMAND_OK)
					{
						System.exit(commandHasUserPass);
					}
					if ((rc = performXCLICommand(systemName)) != STATUS_COMMAND_OK )
					{
						return rc;
					}
			    }
		}
		catch (FileNotFoundException e)
		{
			// A script path that cannot be opened ends here before any line runs.
			System.out.println("Script file wasn't found: " + commandObject.getFullScriptPath());
			return STATUS_INTERNAL_ERROR;
		}
		catch (IOException e)
		{
			System.out.println("Problems while reading from Script File " + commandObject.getFullScriptPath());
			return STATUS_INTERNAL_ERROR;
		}
		catch (Exception e)
		{
			System.out.println("Problems with Script File " + commandObject.getFullScriptPath());
			return STATUS_INTERNAL_ERROR;
		}
		finally
		{
			// The close runs on every return path, and its own failure is ignored.
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{}
			}
		}
		// Reached when every line succeeded, or when the file held only empty lines.
		return STATUS_COMMAND_OK;
	}
	
	
	/**
	 * Turns a parsed reply into output and a status: a non-zero rc prints the error, a reply
	 * without a header element is a plain success, and a header with an absent or childless return
	 * element prints the empty-table text. Only a header plus a return element with children
	 * reaches the table formats, where format 1 is XML, 2 is CSV and any other value gives aligned
	 * columns.
	 */
	private static int printResult(Object xmlResult)
	{
		Object commandElement = XMLMachine.getCommandElement(xmlResult);
		
		/*** get & print RC ***/
		int rc = XMLMachine.getXMLrc(commandElement);
		if (rc != 0)
		{
			printError(commandObject.getFormat(), commandElement);
			return STATUS_COMMAND_FAILED;
		}
		
		/*** Check if no headers included ***/
		if (!isHeadersIncluded(commandElement))
		{
			printOK(commandElement, commandObject.getFormat());
			return STATUS_COMMAND_OK;
		}
		
		Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		
		/*** Case RC == 0 && No elements ***/
		if (returnElement == null || XMLMachine.xmlParser.getAllSonElements(returnElement).size() == 0)
		{
			printEmptyList(commandObject.getFormat(), commandElement);
		}
		/*** RC == 0 && Elements yes ***/
		else
		{
			String badField = "";
			switch (commandObject.getFormat())
			{
				case 1: printXMLRootStart(commandElement);						 // Print XML Root Start
						// Works on the raw reply text: it keeps what starts one character past the
						// end of the eight-character opening return tag, and the next line cuts it
						// before the first closing return tag.
						resultString = resultString.substring(resultString.indexOf("<return>") + 9); // Trim start
						resultString = resultString.substring(0, resultString.indexOf("</return>")); // Trim end
						System.out.println(resultString);
						printXMLRootEnd(commandElement);			         	 // Print XML Root End
						break;
				// setHeadersStrings returns the first requested field that the header lacks, or
				// null when every column resolved; a missing name is printed in quotes with a
				// bad-command status.
				case 2: if ((badField = setHeadersStrings(commandElement)) != null)   					// Set Headers
						{
							System.out.println(addQuote("Field '" + badField + "' does not exist."));
							return STATUS_BAD_COMMAND;
						}
						printCSV(returnElement);              					 // Print CSV Format
						break;
				// The aligned format needs the same header setup, since the widths are computed
				// from headerValues and headerFields.
				default:if ((badField = setHeadersStrings(commandElement)) != null)	   					// Set Headers
						{
							System.out.println(addQuote("Field '" + badField + "' does not exist."));
							return STATUS_BAD_COMMAND;
						}
						printUser(returnElement);             					 // Print User Format
			}
		}
		
		return STATUS_COMMAND_OK;
	}
	
	private static String addQuote(String element)
	{
		return "\"" + element + "\"";
	}
	
	/**
	 * Prints the reply's code and message in the chosen format; in CSV, code E and message M print
	 * as "E","M".
	 */
	private static void printError(int format, Object commandElement)
	{
		switch(format)
		{
			case 1: printXMLRootStart(commandElement);								 // Print XML Root Start
					System.out.println("    <DESCRIPTION>" +						 // Print XML Description		
						XMLMachine.getXMLmsg(commandElement) +
						"</DESCRIPTION>");
					printXMLRootEnd(commandElement); 								 // Print XML Root End
					break;
					
			case 2: System.out.println(addQuote(XMLMachine.getXMLcode(commandElement)) +
										  	 ","                                      +
							   addQuote(XMLMachine.getXMLmsg(commandElement)));
					break;
					
			default:System.out.println("Error:   " + XMLMachine.getXMLcode(commandElement));
					System.out.println("Details: " + XMLMachine.getXMLmsg(commandElement));
					break;
		}
	}
	
	/**
	 * Prints the return element's children, if there are any, as nested lines; used for successful
	 * replies that carry values but no header.
	 */
	private static void printOKReturnElement(Object commandElement, int format)
	{
		Object  returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		if (returnElement == null)
			return;
		
		printReturnElementRecursive(returnElement, format, "");
	}
	
	/**
	 * Walks the children depth-first, adding three spaces of indent per level, and returns true
	 * when this element had any children. In XML a child with a value attribute prints as a
	 * self-closing tag, and a closing tag follows only when the child had children of its own. In
	 * text form a child named size with value 5 prints as size=5.
	 */
	private static boolean printReturnElementRecursive(Object parentElement, int format, String indent)
	{
		List  childs = XMLMachine.xmlParser.getAllSonElements(parentElement);
		for (int i = 0; i < childs.size(); i++)
		{
			Object oneChile = childs.get(i);
			String childName = XMLMachine.xmlParser.getElementName(oneChile);
			String childValue = XMLMachine.xmlParser.getElementAttributeValue(oneChile, "value");
			
			if (format == 1)
			{
				System.out.println(indent + "<" + childName + (childValue == null ? ">" : " value=\"" + childValue + "\"/>"));
				if (printReturnElementRecursive(oneChile, format, indent + "   "))
				{
					System.out.println(indent + "</" + childName + ">");
				}
			}
			else
			{
				System.out.println(indent + childName + (childValue == null ? "" : "=" + childValue));
				printReturnElementRecursive(oneChile, format, indent + "   ");
			}
		}
		if (childs.size() > 0) return true;
		return false;
	}
	
	/**
	 * Success without a table: XML wraps any returned values in the root element, CSV prints only
	 * "OK", and the text format prints a fixed message followed by the values.
	 */
	private static void printOK(Object commandElement, int format)
	{
		switch(format)
		{
			case 1: printXMLRootStart(commandElement);								 // Print XML Root Start
					printOKReturnElement(commandElement, format);					 // Print OK attirbutes returned
					printXMLRootEnd(commandElement); 								 // Print XML Root End
					break;
					
			case 2: System.out.println(addQuote("OK"));
					break;
					
			default:System.out.println("Command executed successfully.");
					printOKReturnElement(commandElement, format);					 // Print OK attirbutes returned
					break;
		}
	}
	
	/**
	 * All three formats print the system's empty-table message; only the wrapping around it
	 * differs.
	 */
	private static void printEmptyList(int format, Object commandElement)
	{
		switch(format)
		{
			case 1: printXMLRootStart(commandElement);								 // Print XML Root Start
					System.out.println("    <DESCRIPTION>" +						 // Print XML Description
									XMLMachine.getXMLemptyTableMsg(commandElement) +
									"</DESCRIPTION>");
					printXMLRootEnd(commandElement); 			 					 // Print XML Root End
					break;
					
			case 2: System.out.println(addQuote(XMLMachine.getXMLemptyTableMsg(commandElement)));
					break;
					
			default:System.out.println(XMLMachine.getXMLemptyTableMsg(commandElement));
					break;
		}
	}
	
	/**
	 * Prints the header row, then one quoted row per data element, reading each column's value by
	 * its key in headerFields. An element with a non-empty value attribute is skipped as not being
	 * a row; when reading that attribute throws, the element is printed as a row.
	 */
	private static void printCSV(Object returnElement)
	{
		List dataList = XMLMachine.xmlParser.getAllSonElements(returnElement);
		printCSVHeaders();
		
		/*** Print Data ***/
		for (int i = 0; i < dataList.size(); i++)
		{
			Object  oneDataElement = dataList.get(i);
			try
			{
				String temp = XMLMachine.xmlParser.getElementAttributeValue(oneDataElement, "value");
				if (temp.length() > 0)
				{
					continue;
				}
			}
			catch (Exception e)
			{}
			
			
			String oneCSVrow = "";
			for (int j = 0; j < headerFields.length; j++)
			{
				oneCSVrow += "," + addQuote(XMLMachine.xmlParser.getElementSonValueAtt(oneDataElement, headerFields[j]));
			}
			// substring(1) drops the comma placed before the first value.
			System.out.println(oneCSVrow.substring(1));
		}
	}
	
	/**
	 * Prints the opening XCLIRETURN and OUTPUT lines, with the reply's code as STATUS and the
	 * command line, password masked, as COMMAND_LINE.
	 */
	private static void printXMLRootStart(Object commandElement)
	{
		String command = commandObject.getFullCommand().trim();
		// Hides the token that follows the first " -p". For example, "vol_list -p secret -y" prints
		// as "vol_list -p ****** -y". A "-p" at position 0 is left alone.
		int passPos = (" " + command).indexOf(" -p");
		// The offset found in the space-prefixed string equals the offset of the space before -p
		// in command, so passPos+2 falls just past -p; in the example passPos is 9 and leftPart is
		// "vol_list -p".
		if (passPos > 0)
		{
			String leftPart = command.substring(0, passPos+2);
			command = command.substring(passPos+2).trim();
			passPos = command.indexOf(" ");
			if (passPos > 0)
			{
				command = command.substring(passPos).trim();
			}
			command = leftPart + " ****** " + command;
		}
		System.out.println("<XCLIRETURN STATUS=\"" + XMLMachine.getXMLcode(commandElement) +
									"\" COMMAND_LINE=\"" + command + "\">\n" +
							   "  <OUTPUT>");
	}
	
	private static void printXMLRootEnd(Object commandElement)
	{
		System.out.println("  </OUTPUT>\n" + "</XCLIRETURN>");
	}

	/**
	 * Prints the aligned table: widths are computed over all rows first, then the header line and
	 * each row are padded to them with StorageUtil.addFollowingChar. Rows are picked by the same
	 * value-attribute test as printCSV.
	 */
	private static void printUser(Object returnElement)
	{
		List dataList = XMLMachine.xmlParser.getAllSonElements(returnElement);

		/*** Set Columns Widths ***/
		setColumnsWidths(dataList);
		
		/*** Print Header ***/
		printHeaders();
		
		/*** Print Data ***/
		for (int i = 0; i < dataList.size(); i++)
		{
			Object  oneDataElement = dataList.get(i);
			try
			{
				String temp = XMLMachine.xmlParser.getElementAttributeValue(oneDataElement, "value");
				if (temp.length() > 0)
				{
					continue;
				}
			}
			catch (Exception e)
			{}
			
			String oneRow = "";
			
			for (int j = 0; j < headerFields.length; j++)
			{
				oneRow += StorageUtil.addFollowingChar(XMLMachine.xmlParser.getElementSonValueAtt(oneDataElement, headerFields[j]),
													   columnsWidths[j], " ");
			}
			System.out.println(oneRow);
		}
	}
	
	/**
	 * Joins the quoted display names with commas, so names A and B print as "A","B".
	 */
	private static void printCSVHeaders()
	{
		String headers = "";
		for (int i = 0; i < headerValues.length; i++)
		{
			headers += "," + addQuote(headerValues[i]);
		}
		System.out.println(headers.substring(1));
	}
	

	private static void printHeaders()
	{
		String headers = "";
		for (int i = 0; i < headerValues.length; i++)
		{
			headers += StorageUtil.addFollowingChar(headerValues[i], columnsWidths[i], " ");
		}
		System.out.println(headers);
	}
	
	/**
	 * Starts each width at the header name length plus columnsGap, then for each data value whose
	 * length plus one exceeds the width, sets the width to that length plus columnsGap. For header
	 * Name, width 6, a 5-character value keeps 6 and a 6-character value makes it 8. It skips the
	 * same elements the printers skip, so widths match the printed rows.
	 */
	private static void setColumnsWidths(List dataList)
	{
		columnsWidths = new int[headerValues.length];
		
		/*** Set Headers Lengths ***/
		for (int i = 0; i < headerValues.length; i++)
		{
			columnsWidths[i] = headerValues[i].length() + columnsGap;
		}
		
		/*** List Values and Set length ***/
		for (int i = 0; i < dataList.size(); i++)
		{
			Object  oneDataElement = dataList.get(i);
			try
			{
				String temp = XMLMachine.xmlParser.getElementAttributeValue(oneDataElement, "value");
				if (temp.length() > 0)
				{
					continue;
				}
			}
			catch (Exception e)
			{}
			
			
			for (int j = 0; j < headerFields.length; j++)
			{
				int fieldLength = XMLMachine.xmlParser.getElementSonValueAtt(oneDataElement, headerFields[j]).length();
			    if ( (fieldLength + 1) > columnsWidths[j] )
			    {
					columnsWidths[j] = fieldLength + columnsGap;
			    }
			}
		}
	}

	/**
	 * A reply counts as a table only when its command element has a header child.
	 */
	private static boolean isHeadersIncluded(Object commandElement)
	{
		Object headerElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "header");
		if (headerElement != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Fills headerFields with reply keys and headerValues with display names, one entry per
	 * column, returning null on success. With user-chosen fields the columns follow the user's
	 * order and each field must exactly match a column's field; the first one that does not is
	 * returned. Without them every header column is taken in reply order.
	 */
	private static String setHeadersStrings(Object commandElement)
	{
		Object headerElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "header");
		if (headerElement == null)
		{
			return null;
		}
		
		List columnList = XMLMachine.xmlParser.getAllSonElements(headerElement, "column");
		int numberOfColumns = userHeaders.length == 0 ? columnList.size() : userHeaders.length;
		headerFields = new String[numberOfColumns];
		headerValues = new String[numberOfColumns];

		/*** Header was defined by user ***/
		if (userHeaders.length > 0)
		{
			for (int i = 0; i < userHeaders.length; i++)
			{
				Object headerIncluded = getHeaderElement(columnList, userHeaders[i]);
				if (headerIncluded == null)
					return userHeaders[i];
				
				headerFields[i] = userHeaders[i];
				headerValues[i] = XMLMachine.xmlParser.getElementSonValueAtt(headerIncluded, "name");
			}
			return null;
		}
		
		/*** Print All Headers ***/
		for (int i = 0; i < columnList.size(); i++)
		{
			headerFields[i] = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "field");
			headerValues[i] = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "name");
		}
		return null;
	}
	
	/**
	 * Linear search for the first column whose field equals the given name; null when none
	 * matches.
	 */
	private static Object getHeaderElement(List columnList, String fieldIncluded)
	{
		for (int i = 0; i < columnList.size(); i++)
		{
			String field = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "field");
			if (field.equals(fieldIncluded))
				return columnList.get(i);
		}
		
		return null;
	}
	
	/**
	 * Resolves the system to talk to: a named working system must be in the loaded systems file,
	 * otherwise a name is built from the command's manager IPs and registered on first use so the
	 * manager rotation in performXCLICommand can look it up. null is returned after a message, and
	 * the perform methods then report a bad command.
	 */
	public static String getSystemName()
	{
		/* working system - no need to build system name */
		if (commandObject.isWorkingSystem())
		{
			if (XIVSystems.getInstance().getSystem(commandObject.getMachine()) != null)
			{
				return XIVSystems.getInstance().getSystem(commandObject.getMachine()).getMachineName();
			}
			System.out.println("System does not appear in the Systems File, change the system name or use a diffrent Systems File");
			return null;
		}

		/* IPs list Build System name : ~~~IP1~IP2~IP3~ */
		String systemName = createSystemName();
	
		if (commandObject.getManagerIPs().size() == 0)
		{
			System.out.println("Invalid command (missing IPs): " + commandObject.getFullCommand() + getUsage());
			return null;
		}

		/*** Check System if already defined ***/
		if (XIVSystems.getInstance().getSystem(systemName) == null)  // System is not defined
		{
			// Registers the built name with the command's IPs, so later getSystem calls in this
			// run find it.
			addSystemName(systemName);
		}
		return systemName;
	}
	
	/**
	 * The loop runs three times because it counts the characters of "~~~", appending manager IPs
	 * 0, 1 and 2; with IPs a, b and c the name is ~~~a~b~c~.
	 */
	private static String createSystemName()
	{
		String systemName = "~~~";
		for (int i = 0; i < "~~~".length(); i++)
		{
			systemName += commandObject.getManagerIP(i) + "~";
		}
		return systemName;
	}
	
	private static void addSystemName(String systemName)
	{
		XIVSystems.getInstance().addSystem(systemName,
										   commandObject.getManagerIPs(),
										   "", commandObject.getFullConfPath());
	}

	/**
	 * The command must be parsed before the systems file is loaded, since initializeConfFile reads
	 * its options, and local options are handled before credentials are required, so help or
	 * version works without a user or password. Every path ends in System.exit with one of the
	 * status codes.
	 */
	public static void main(String[] args)
	{
		Xcli.CLI_MODE   = true;
		Xcli.DEBUG_MODE = false;
		startTime = System.currentTimeMillis();

	/*** Build Command object from arguments ***/
		commandObject = new CommandObject(args);
		
		// Bad arguments end the run here with STATUS_BAD_COMMAND, before performXCLIOption could
		// print its invalid-command message.
		if (commandObject.isInvalidArgument())
		{
			System.exit(STATUS_BAD_COMMAND);
		}


		if (!XcliP10.initializeConfFile())
		{
			System.exit(STATUS_BAD_COMMAND);
		}

	/*** Check XCLI operation ***/
		if (performXCLIOption())
		{
			System.exit(STATUS_COMMAND_OK);
		}
		
	/*** Check if Command has User / Password. If not, use values from ENV var ***/
		int commandHasUserPass = addUserPassToCommand();
		if (commandHasUserPass != STATUS_COMMAND_OK)
		{
			System.exit(commandHasUserPass);
		}
		
	/*** Check if a script file or just regular command ***/
		if (getCommandObject().isScriptFile())
		{
			// getSystemName runs first; when it returns null the perform method prints a
			// missing-system message and returns STATUS_BAD_COMMAND.
			System.exit(performXCLICommands(getSystemName()));
		}
		else
		{
			System.exit(performXCLICommand(getSystemName()));
		}
	}
}
