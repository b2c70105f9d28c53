package com.obtaren.windows.xcli;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.util.CommandLineParser;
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

/**
 * This class implements XCLI (for P10 systems only).
 */
public class XcliP10 extends XcliManager
{
    /**
     * This is the shared cached connection. Failover sets it back to null so the next manager gets
     * a new session.
     */
    public static SocketSessionCmds systemConnection=null;

    /**
     * This is the command now being run. In script mode it is replaced for each line.
     */
    private static CommandObject commandObject;
    // result from XML execution as String
    private static String resultString = null;
    // headers before translating from columns to printable headers
    private static String[] headerFields = null;
    // headers used for printing
    private static String[] headerValues = null;
    /**
     * Entries are parallel to headerFields and headerValues.
     */
    private static int[] columnsWidths = null;
    private static String[] userHeaders = null;			// headers requested by user
    private static final int columnsGap = 2;

    public static long startTime;
    
    // return codes
    public static final int STATUS_COMMAND_OK = 0;
    /**
     * These values are also used as the process exit status.
     */
    public static final int STATUS_COMMAND_FAILED = 1;
    public static final int STATUS_CONNECTION_FAILED = 2;
    public static final int STATUS_PASSWORD_MISSING = 3;
    public static final int STATUS_BAD_PASSWORD = 4;
    public static final int STATUS_USER_MISSING = 5;
    public static final int STATUS_NOT_ALLOWED_COMMAND = 7;
    public static final int STATUS_BAD_COMMAND = 8;
    public static final int STATUS_INTERNAL_ERROR = 9;

    ///void overrides for CLI
	@Override
	public void reConnectState(){}
	@Override
	public void unReConnectState(){}
	@Override
	public int getStringWidth(String msg){
		// The console width of a message is its character count.
		return msg.length();
	}
	@Override
	public void printYNQuestion(String msg){
		System.out.print(msg);
	}
	@Override
    public void print(String msg){
        System.out.print(msg);
    }
	@Override
    public void println(String msg){
        System.out.println(msg);
    }
    

    public static CommandObject getCommandObject() {
        return commandObject;
    }

    /**
     * Read systems configuration file.
     * 
     * @return true/false for initialization success/failure.
     */
    public static boolean initializeConfFile() {
    	
    	// When a file was named on the command it must exist. Otherwise XCLI_CONFIG_FILE is
    	// optional, and if it is unset no file is loaded and the method still returns true.
    	if (commandObject.isUseFile()) {
    		// check if the given Systems file exists
    		File configFile = new File(commandObject.getFullConfPath());
    		if (!configFile.exists()) {
    			if (commandObject.isAddSystem()){
    				System.out.println("File '" + commandObject.getFullConfPath() +
    				"' does not exist. Check file name or create an empty file.");
    			}
    			else{
    				System.out.println("File '" + commandObject.getFullConfPath() + "' does not exist.");
    			}
    			// Cannot find Systems file
    			return (false);
    		}
    		// build systems information based on config file
            XIVProperties.getInstance().buildSystemsFromFile(commandObject.getFullConfPath());
    	}
    	else {
            // check if environment variable specify default Systems file
            String envFileName = XIVProperties.getInstance().getEnvironmentVariable("XCLI_CONFIG_FILE");
            if (envFileName != null){
            	File envFile = new File(envFileName);
            	if (!envFile.exists()){
            		if (commandObject.isAddSystem()){
        				System.out.println("File '" + envFileName + "' does not exist. " +
                		"Make sure your environment variable '" + "XCLI_CONFIG_FILE" +
                		"' points to an existing file.");
        			}
        			else{
        				System.out.println("File '" + envFileName + "' does not exist.");
        			}
    				// Cannot find Systems file
    				return (false);
            	}
            	XIVProperties.getInstance().buildSystemsFromFile(envFileName);
            	// The command is pointed at the file that was actually loaded from the environment
            	// variable.
            	commandObject.setFile(envFileName);
            }
    	}
        return(true);
    }

    private static String getUsage(){
        String usage = "\nusage: <options> <arguments>\n";
        return(usage);
    }
    
    /**
     * Returning true makes the caller exit with STATUS_COMMAND_OK. This happens even when add or
     * delete was rejected or IPs were missing.
     */
    public static boolean performXCLIOption() {
    	
        if (commandObject.isDebugMessages()) {
            XcliUtils.DEBUG_MODE = true;
        }
        
        // An empty command shows help before any other option is checked.
        if (commandObject.getFullCommand().trim().length() == 0) {
        	// empty command
            XcliUtils.printHelp();
        }
        else if (commandObject.isShowVersion()) {
        	// show version
            System.out.println("xcli version: " + XIVProperties.getInstance().getProperty("version"));
            System.out.println("\n"+XIVProperties.getInstance().getMessageProperty("TRADEMARK","\u00a9"));
        }
        else if (commandObject.isShowHelp()) {
        	// show help
            XcliUtils.printHelp();
        }
        else if (commandObject.isListSystems()) {
        	// list all systems and state
            XIVSystems.getInstance().printSystems();
        }
        else if (commandObject.isAddSystem()) {
        	// add system
            if (commandObject.getManagerIPs().size() == 0) {
        		// Invalid command (not enough IPs)
    			System.out.println("Invalid command (missing IPs): " + commandObject.getFullCommand() + getUsage());
            }
            else {
                // A false result means a system with that name already exists.
                if (XIVSystems.getInstance().addSystem(commandObject.getMachine(),
                		                               commandObject.getManagerIPs(),
                		                               "",
                		                               commandObject.getFullConfPath())) {
                	XIVSystems.getInstance().printSystems();
                }
                else {
                	System.out.println("Configuration already exist: " + commandObject.getFullCommand() );
                }
            }
        }
        else if (commandObject.isDeleteSystem()) {
        	// delete system
            if (XIVSystems.getInstance().deleteSystem(commandObject.getMachine(),
            										  commandObject.getFullConfPath())) {
                XIVSystems.getInstance().printSystems();
            }
            else {
            	System.out.println("Configuration does not exist: " + commandObject.getFullCommand() );
            }
        }
        else {
            // this option was not handled
            return(false);
        }
        // An option was handled
        return(true);
    }

    /**
     * checks if a command is supported.
     * @param command name of command
     * @return true if supported, false otherwise.
     */
    private static boolean isCommandSupported(String command) {
		String legalCommands = XIVProperties.getInstance().getProperty("cliList");
		// A missing or empty "cliList" property puts no limit on commands.
		if (Util.isEmpty(legalCommands)) {	// allow all
			return (true);
		}
		// Whenever the list is non-empty it is added to the outgoing command, even if the check
		// below then rejects the command.
		commandObject.insertOptionIntoCommand("legal-commands", legalCommands);
		// Names are compared exactly and are case-sensitive, so any spaces around a comma become
		// part of a list entry.
		String[] commandList = legalCommands.split(",");
		for (int i = 0; i < commandList.length; i++) {
			if (commandList[i].equals(command)) {	// command supported
				return (true);
			}
		}
		return (false);
    }

    /**
     * Open connection to the system.
     */
    private static SocketSessionCmds getSystemConnection(String machineIP,String machineProxy, int ProxyPort) 
    {
    	// One connection is cached for the whole process, so every script line reuses it. It is
    	// rebuilt only after the failover branch sets the field back to null.
    	if(systemConnection == null)
    		systemConnection = new SocketSessionCmds(machineIP,Constants.REMOTE_SOCKET_PORT[1],machineProxy, ProxyPort,true);
    	return systemConnection;
    }

    /**
     * Add to the current command user and password (if any are missing).
     * 
     * @return (int) return code.
     */
    @SuppressWarnings("static-access")
	public static int addUserPassToCommand()
    {
    	
    	// check if user is missing and update (if needed) user in the command
    	if (!commandObject.isUseUser())
    	{
    		if (XcliUtils.DEBUG_MODE)
    		{
    			System.out.println("Command has no User. Check env variable " + "XIV_XCLIUSER");
    		}
    		// see if user provided user in the environment variable
    		String user = XIVProperties.getInstance().getEnvironmentVariable("XIV_XCLIUSER");
    		// The environment variable is read only when no user was given, so a user on the
    		// command line takes precedence.
    		if (user == null)
    		{
    			// return error code
    			System.out.println("Missing user.");
    			return (STATUS_USER_MISSING);
    		}
    		// add user to the command
    		commandObject.insertOptionIntoCommand("user", user);
    	}

    	// check if password is missing and update (if needed) password in the command
    	if (!commandObject.isUsePassword())
    	{
    		if (XcliUtils.DEBUG_MODE)
    		{
    			System.out.println("Command has no Password. Check env variable " + "XIV_XCLIPASSWORD");
    		}
    		// see if user provided password in the environment variable
    		String password = XIVProperties.getInstance().getEnvironmentVariable("XIV_XCLIPASSWORD");
    		if (password == null)
    		{
    			// return error code
    			System.out.println("Missing password.");
    			return (STATUS_PASSWORD_MISSING);
    		}
    		// add password to the command
    		commandObject.insertOptionIntoCommand("password", password);
    	}
    	// 0 equals STATUS_COMMAND_OK.
    	return (0);
    }

    /**
     * performs a single command against the storage system
     * @param systemName
     * @return status code of the execution.
     */
    public static int performXCLICommand(String systemName)
    {
    	if(systemName == null){
    		System.out.println("Missing system IP or name.");
    		return (STATUS_BAD_COMMAND);
    	}
    	Object xmlResult = null;
    	// check if command is valid
    	if(!isCommandSupported(commandObject.getCommand())){
			System.out.println("Command '" + commandObject.getCommand() + "' not allowed from this client.");
			return (STATUS_NOT_ALLOWED_COMMAND);
		}
       try
       {
			// If getSystem returns null, the NullPointerException that follows is caught by the
			// outer handler and reported as an internal error.
			int activeManager = XIVSystems.getInstance().getSystem(systemName).getActiveManager();
	    	int managementNo = XIVSystems.getInstance().getSystem(systemName).getMachineIPsCount();
	    	// get IP of the active manager
	        String machineIP =  XIVSystems.getInstance().getSystem(systemName).getMachineIP(--activeManager);
	        String machineProxy = XIVSystems.getInstance().getSystem(systemName).getProxyIP();
	        int machineProxyPort = XIVSystems.getInstance().getSystem(systemName).getProxyPort();
	    	if(XcliUtils.DEBUG_MODE)
	    		System.out.println("Command has " +managementNo + " managements");
	    	// Each manager is tried at most once per command. The first non-null reply ends the
	    	// loop, and a null reply moves on to the next manager.
	    	for(int i=0; i<managementNo;i++)
	    	{
	    		try
	    		{
			    	if(XcliUtils.DEBUG_MODE)
			    		System.out.println("Going to check manager " + machineIP);
			    	SocketSessionCmds systemConnection = getSystemConnection(machineIP,machineProxy,machineProxyPort);
			    	// A null reply is treated like an unreachable manager and triggers failover.
			    	resultString = (String) systemConnection.runAdminCommand(commandObject);
			    	if(resultString != null){
						xmlResult = XMLMachine.xmlParser.getXMLDoc(new StringReader(resultString));
						break;
			    	}
	    		}
	    		catch (Exception e){
		    		System.out.println("Manager " + machineIP + " is not active. Going to try next one ...");
	    		}
	    		// A null reply or a failure advances to the next manager, wrapping past the last
	    		// one. For example, with managementNo 3 and index 2, the increment gives 3 and the
	    		// wrap gives 0.
	    		activeManager = ++activeManager >= managementNo ? activeManager - managementNo : activeManager; 
	    		machineIP =  XIVSystems.getInstance().getSystem(systemName).getMachineIP(activeManager);
	    		// The stored active manager is one more than the index passed to
	    		// getMachineIP, so the new index is saved plus one.
	    		XIVSystems.getInstance().updateSystemActiveManager(systemName,activeManager + 1);
	    		// drop the cached connection so the next manager is used
	    		XcliP10.systemConnection = null;
	    	}
	    	// Reaching here with no parsed result means no manager returned a reply.
	    	if(xmlResult == null){
	    		// The message differs only when exactly three manager IPs were given on the
	    		// command.
	    		int managers_without_default_ip = 3; 
	    		if(commandObject.getManagerIPs().size() == managers_without_default_ip)
	    			System.out.println("No connection to the system.");
	    		else
		    		System.out.println("No connection to the system. Check if all IP addresses are defined.");
	    		
		    	return (STATUS_CONNECTION_FAILED);
	    	}
	    	else{
	    		//return code based on command execution result
	    		userHeaders = commandObject.getAttributes();
	    		return printResult(xmlResult);
	    	}
	    }
       catch (Exception e){
           System.out.println("Internal XCLI error.");
           return (STATUS_INTERNAL_ERROR);
       }
    }
  
    /**
     * performs xcli commands from scriptFile
     * @param systemName
     * @return status code of the last executed command.
     */
    @SuppressWarnings("static-access")
	public static int performXCLICommands(String systemName)
    {
    	// check if machine supplied
        if (systemName == null)
        {
    		System.out.println("Missing system IP or name.");
    		return (STATUS_BAD_COMMAND);
        }
        try (BufferedReader br = new BufferedReader(new FileReader(commandObject.getFullScriptPath())))
        {
			int commandID = 0;
			
            String line = "", scriptUser = null, scriptPassword = null, scriptAttributes = null ;
            int scriptFormat; 
            boolean scriptIgnoreWarnings;	
           
 			// take user details from start of script
            scriptUser = commandObject.getUser();
            scriptPassword = commandObject.getPassword();
            scriptAttributes = commandObject.getAttributesFromCommand();
            scriptFormat = commandObject.getFormat();
            scriptIgnoreWarnings = commandObject.shouldIgnoreWarning();
            int rc;
            
        	// Each line is one command. Lines for which Util.isEmpty is true are skipped; the
        	// script ends at the end of the file.
        	while((line = br.readLine()) != null){
        		if(Util.isEmpty(line))
        			continue;
        		
        		// commandObject is replaced here so that every helper reading the static field
        		// sees the current line. Command IDs start at 1.
        		commandObject = new CommandObject("",line, ++commandID);
        		commandObject.setFormat(scriptFormat);
        		commandObject.addUserAndPass(scriptUser, scriptPassword);
        		if(scriptIgnoreWarnings)
        			commandObject.setCommandToIgnoreWarnings();
        		if(scriptAttributes != null)
        			commandObject.addAtributesToCommand(scriptAttributes);
        		// check is user & password are where they belong
        		int commandHasUserPass = addUserPassToCommand();
        		if (commandHasUserPass != 0){
        			// Missing credentials end the whole process at once, not just this script
        			// line.
        			System.exit(commandHasUserPass);
        		}
        		
        		rc = performXCLICommand(systemName);
        		// The first failing line stops the script, and its code becomes the result. Lines
        		// before it have already run.
        		if(rc != 0){
        			return rc;  //result of last job.
        		}
        	}
        	return 0;	//success
        } 
        
        catch (FileNotFoundException e) {
        	System.out.println("Script file wasn't found: "+commandObject.getFullScriptPath());
        	return (STATUS_INTERNAL_ERROR);
		} 
		catch (IOException e) {
			System.out.println("Problems while reading from Script File "+commandObject.getFullScriptPath());
			return (STATUS_INTERNAL_ERROR);
		}
		catch (Exception e) {
			System.out.println("Problems with Script File "+commandObject.getFullScriptPath());
			return (STATUS_INTERNAL_ERROR);
		}
    }

    /**
     * Print result of command execution.
     *
     * @param xmlResult XML formatted result with stucture starting at root element
     *
     * @return return code based on command execution result.
     */
    private static int printResult(Object xmlResult)
    {
    	// return command element of XML outout
    	Object commandElement = XMLMachine.getCommandElement(xmlResult);
    	// get command return code
    	int rc = XMLMachine.getXMLrc(commandElement);
    	// error case (rc != 0)
    	if (rc != 0)
        {
       		printError(commandObject.getFormat(), commandElement);
    	   return (STATUS_COMMAND_FAILED);
        }
    	// command executed with no headers, means command running OK
    	if (!isHeadersIncluded(commandElement))
        {
    		printOK(commandElement, commandObject.getFormat());
        	return (STATUS_COMMAND_OK);
        }
    	// check if there is public return element
    	Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
    	// A header with no return element, or with an empty one, counts as an empty listing and
    	// still succeeds.
    	if ((returnElement == null) ||
    			(XMLMachine.xmlParser.getAllSonElements(returnElement).size() == 0))
    	{
    		// empty return element
    		printEmptyList(commandObject.getFormat(), commandElement);
        	return (STATUS_COMMAND_OK);
    	}
    	
    	// command executed with headers (empty data already taken care)
    	String badField = "";
    	// Format 1 is XML and 2 is CSV. Any other value prints the user table.
    	switch(commandObject.getFormat())
    	{
        	case 1:		// XML format
        		printXMLRootStart(commandElement);
        		// Keep only the raw text of the first return element. The cut skips the
        		// 8-character "<return>" tag plus the one character right after it, and line 453
        		// stops at the first "</return>", so a nested return tag would cut the output
        		// short.
        		resultString = resultString.substring(resultString.indexOf("<return>") + 9);
        		resultString = resultString.substring(0,resultString.indexOf("</return>"));
        		System.out.println(resultString);
        		printXMLRootEnd(commandElement);
        		break;
        	case 2:		// CSV format
        		if ((badField = setHeadersStrings(commandElement)) != null)
        		{
            		System.out.println(addQuote("Field '" + badField + "' does not exist."));
              		return(STATUS_BAD_COMMAND);
        		}
        		printCSV(returnElement);
        		break;
       		default:			// use USER format by default 
        		if ((badField = setHeadersStrings(commandElement)) != null)
        		{
            		System.out.println(addQuote("Field '" + badField + "' does not exist."));
              		return(STATUS_BAD_COMMAND);
        		}
        		printUser(returnElement);
        		break;
    	}
    	return (STATUS_COMMAND_OK);
    }
    
    private static String addQuote(String field)
    {
    	return (new StringBuilder("\"").append(field).append("\"").toString());
    }
    
    /**
     * print error from execution.
     * 
     * @param format requested print format.
     * @param commandElement XML formatted command element.
     */
    private static void printError(int format, Object commandElement)
    {
    	switch(format)
    	{
        	case 1:		// XML format
        		printXMLRootStart(commandElement);
        		System.out.println("    <DESCRIPTION>" + XMLMachine.getXMLmsg(commandElement) + "</DESCRIPTION>");
        		printXMLRootEnd(commandElement);
        		break;
        	case 2:		// CSV format
				System.out.println(addQuote(XMLMachine.getXMLcode(commandElement)) + "," +
						addQuote(XMLMachine.getXMLmsg(commandElement)));
				break;
        	default:
        		System.out.println("Error:   " + XMLMachine.getXMLcode(commandElement));
        		System.out.println("Details: " + XMLMachine.getXMLmsg(commandElement));
        		break;
       }
    }
    
    private static void printOKReturnElement(Object commandElement, int format)
    {
    	// check if there is a public return element
    	Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
    	if (returnElement == null)
    	{
    		return;
    	}
    	printReturnElementRecursive(returnElement, format, "");
    }

    /**
     * Returns true when parentElement has at least one child element. In XML mode this decides
     * whether a closing tag is printed, and indentation grows by three spaces per level.
     */
    private static boolean printReturnElementRecursive(Object parentElement, int format, String ident)
    {
    	List<Object> childs = XMLMachine.xmlParser.getAllSonElements(parentElement);
    	for (int i = 0; i < childs.size(); i++)
    	{
    		Object oneChile = childs.get(i);
    		String childName = XMLMachine.xmlParser.getElementName(oneChile);
    		String childValue = XMLMachine.xmlParser.getElementAttributeValue(oneChile, "value");
        	if (format == 1)
        	{
        		// An element with a value attribute is printed as a self-closing tag. Without one,
        		// only the opening tag is printed here.
        		System.out.println(ident + "<" + childName + (childValue == null ? ">" : 
        																	(" value=\"" + childValue + "\"/>")));
        		if (printReturnElementRecursive(oneChile, format, ident + "   "))
        		{
        			System.out.println(ident + "</" + childName + ">");
        		}
        	}
        	else
        	{
        		System.out.println(ident + childName + (childValue == null ? "" : ("=" + childValue)));
	    		printReturnElementRecursive(oneChile, format, ident + "   ");
        	}
    	}
    	if (childs.size() > 0)
    	{
    		return(true);
    	}
    	return(false);
    }
    
    /**
     * when command executes OK & no headers, print a corresponding message.
     * 
     * @param commandElement XML formatted command element.
     * @param format requested print format.
     */
    private static void printOK(Object commandElement, int format)
    {
   		switch(format)
    	{
        	case 1:		// XML format
        		printXMLRootStart(commandElement);
        		printOKReturnElement(commandElement, format);
         		printXMLRootEnd(commandElement);
        		break;
        	case 2:		// CSV format
        		System.out.println(addQuote("OK"));
        		break;
        	default:
        		System.out.println("Command executed successfully.");
        		printOKReturnElement(commandElement, format);
        		break;
       }
    }

    /**
     * when command executed OK & there are headers, but command return zero objects,
     * print a corresponding message.
     * 
     * @param format requested print format.
     * @param commandElement XML formatted command element.
     */
    private static void printEmptyList(int format, Object commandElement)
    {
   		switch(format)
    	{
        	case 1:		// XML format
        		printXMLRootStart(commandElement);
        		System.out.println("    <DESCRIPTION>" + XMLMachine.getXMLemptyTableMsg(commandElement) + "</DESCRIPTION>");
         		printXMLRootEnd(commandElement);
        		break;
        	case 2:		// CSV format
        		System.out.println(addQuote(XMLMachine.getXMLemptyTableMsg(commandElement)));
        		break;
        	default:
        		System.out.println(XMLMachine.getXMLemptyTableMsg(commandElement));
        		break;
       }
    }
   
    /**
     * print command response using CSV format.
     * @param returnElement XML formatted return element
     */
    private static void printCSV(Object returnElement)
    {
		// return list of objects which command return
		List<Object> dataList = XMLMachine.xmlParser.getAllSonElements(returnElement);

		// print description (headers) row
		printCSVHeaders();

		// print data
		for (int i = 0; i < dataList.size(); i++)
		{
			Object oneDataElement = dataList.get(i);
			// skip elements carrying a value attribute
		    try{
		        // A missing attribute makes temp null, so length() throws and the empty catch lets
		        // the element through. Only elements with a non-empty value attribute are skipped.
		        String temp = XMLMachine.xmlParser.getElementAttributeValue(oneDataElement, "value");
		        if(temp.length() > 0)
		            continue;
		    }catch (Exception e) {}			 
			
			// build one row
			String oneCSVrow = "";
			for (int j = 0; j < headerFields.length; j++)
			{
				// for CSV quote all fields
				oneCSVrow += "," + addQuote(XMLMachine.xmlParser.getElementSonValueAtt(oneDataElement, headerFields[j]));
			}
			// print one row
			System.out.println(oneCSVrow.substring(1));
		}
    }
 
    private static void printXMLRootStart(Object commandElement)
    {
    	// mask the value following "-p" in the printed command line
    	String command = commandObject.getFullCommand().trim();
    	// Hide the token after " -p" before echoing the command line. For example, "cmd -u admin -p
    	// secret vol_list" becomes "cmd -u admin -p ****** vol_list". A "-p" at position 0 is not
    	// masked.
    	int passPos = (" " + command).indexOf(" -p");
    	if (passPos > 0)
    	{
    		String leftPart = command.substring(0, passPos + 2);
    		command = command.substring(passPos + 2).trim();
    		passPos = command.indexOf(" ");
    		if (passPos > 0)
    		{
    			command = command.substring(passPos).trim();
    		}
    		command = leftPart + " ****** " + command;
    	}
        System.out.println("<XCLIRETURN STATUS=\"" + XMLMachine.getXMLcode(commandElement) +
        		"\" COMMAND_LINE=\"" + command + "\">\n" + "  <OUTPUT>");
    }

    private static void printXMLRootEnd(Object commandElement)
    {
        System.out.println("  </OUTPUT>\n</XCLIRETURN>");
    }
    private static void printUser(Object returnElement)
    {
		// return list of objects which command return
		List<Object> dataList = XMLMachine.xmlParser.getAllSonElements(returnElement);

		// set columns width
		setColumnsWidths(dataList);
		// print headers
		printHeaders();

		// print data
		for (int i = 0; i < dataList.size(); i++)
		{
			Object oneDataElement = dataList.get(i);			 
		    // skip elements carrying a value attribute
		    try{
		        String temp = XMLMachine.xmlParser.getElementAttributeValue(oneDataElement, "value");
		        if(temp.length() > 0)
		            continue;
		    } catch (Exception e) {}		
			// build one row
			String oneRow = "";
			for (int j = 0; j < headerFields.length; j++)
			{
				// leave a space between columns
				oneRow += StorageUtil.addFollowingChar(
						              XMLMachine.xmlParser.getElementSonValueAtt(oneDataElement, headerFields[j]),
						              columnsWidths[j], " ");
			}
			System.out.println(oneRow);
		}
    }

     /**
      * print command response headers using CSV format.
      */
    private static void printCSVHeaders()
    {
		// print headers
		String headers = "";
		for (int i = 0; i < headerValues.length; i++)
		{
			// for CSV quote all fields
			headers += "," + addQuote(headerValues[i]);
		}
		// The substring drops the leading comma, so at least one header is needed.
		System.out.println(headers.substring(1));
    }
    
    private static void printHeaders()
    {
		// print headers
		String headers = "";
		for (int i = 0; i < headerValues.length; i++)
		{
			// leave a space between columns
			headers += StorageUtil.addFollowingChar(headerValues[i], columnsWidths[i], " ");
		}
		System.out.println(headers);
    }

    private static void setColumnsWidths(List<Object> dataList)
    {
    	// setHeadersStrings must run first, since the widths are parallel to headerValues and
    	// headerFields.
    	columnsWidths = new int[headerValues.length];
    	// update widths by printable headers width
    	for (int i = 0; i < headerValues.length; i++)
    	{
    		// The header width plus columnsGap is the smallest a column can be.
    		columnsWidths[i] = headerValues[i].length() + columnsGap;
    	}
    	// update lengths by lengths of attributes which command return
		for (int i = 0; i < dataList.size(); i++)
		{
			Object oneDataElement = dataList.get(i);			 
		    // skip elements carrying a value attribute
		    try{
		        String temp = XMLMachine.xmlParser.getElementAttributeValue(oneDataElement, "value");
		        if(temp.length() > 0)
		            continue;
		    } catch (Exception e) {}		
			for (int j = 0; j < headerFields.length; j++)
			{
				// check if this field is longer than current length
				int fieldLength = XMLMachine.xmlParser.getElementSonValueAtt(oneDataElement, headerFields[j]).length();
				// A column grows to the value length plus the gap once the value leaves less than
				// one spare space. For example, with header "Name", the width starts at 6. A value
				// of length 5 keeps 6, and a value of length 6 makes it 8.
				if ((fieldLength + 1) > columnsWidths[j])
				{
					// adjust length
					columnsWidths[j] = fieldLength + columnsGap;
				}
			}
		}
    }

    private static boolean isHeadersIncluded(Object commandElement)
    {
    	Object headerElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "header");
    	if (headerElement != null)
    	{	// headers element found
    		return (true);
    	}
    	return (false);
    }

    //build list of header fields and names; returns the first unknown user field, or null.
    private static String setHeadersStrings(Object commandElement)
    {
    	Object headerElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "header");
    	if (headerElement == null)
    	{
    		return (null);
    	}
    	// return list of columns
    	List<Object> columnList = XMLMachine.xmlParser.getAllSonElements(headerElement, "column");
    	// init headers top print fields if user did not specify headers to print
    	int numberOfColumns = userHeaders.length == 0 ? columnList.size() : userHeaders.length;
    	headerFields = new String[numberOfColumns];
    	headerValues = new String[numberOfColumns];
    	if (userHeaders.length > 0)
		{	// build headers from user requested fields (order of fields according to user request)
			for (int i = 0; i < userHeaders.length; i++)
			{	// check if fields exist
				Object headerIncluded = getHeaderElement(columnList, userHeaders[i]);
				if (headerIncluded == null)
				{
					// The arrays are left partly filled here, but both callers return
					// STATUS_BAD_COMMAND before printing.
					return (userHeaders[i]);
				}
				headerFields[i] = userHeaders[i];
				headerValues[i] = XMLMachine.xmlParser.getElementSonValueAtt(headerIncluded, "name");
			}
			return(null);
		}
    	//ALL headers
    	for (int i = 0; i < columnList.size(); i++)
		{
			headerFields[i] = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "field");
			headerValues[i] = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "name");
		}
		return(null);
   	}

    
    /**
     * Returns the first column whose field matches exactly, or null.
     */
    private static Object getHeaderElement(List<Object> columnList, String fieldIncluded)
    {
    	for (int i = 0; i < columnList.size(); i++)
		{
    		String field = XMLMachine.xmlParser.getElementSonValueAtt(columnList.get(i), "field");
    		if (field.equals(fieldIncluded))
    		{
    			return (columnList.get(i));
    		}
		}
    	return(null);
    }
    
    // return system name 
    // if a working system is set, use it
    // else build system name from the manager IPs
    public static String getSystemName()
    {
		// a system name was given, verify that this system exists
		if(commandObject.isWorkingSystem())
		{
			// An unknown system name yields null, and the caller then reports the missing system.
			if(XIVSystems.getInstance().getSystem(commandObject.getMachine()) != null)
			{
				return (XIVSystems.getInstance().getSystem(commandObject.getMachine()).getMachineName());
			}
			else
			{
				System.out.println("System does not appear in the Systems File, change the system name " +
						"or use a diffrent Systems File");
				return (null);
			}
		}
		else //in case a working system was not set, 
			//then use the IP list to create concatenated system name
		{
			String systemName = createSystemName();
			// Without manager IPs there is nothing to connect to, so null is returned.
			if(commandObject.getManagerIPs().size() == 0)	//Managers IP wasn't provided
			{
				System.out.println( "Invalid command (missing IPs): " + 
						commandObject.getFullCommand() + getUsage());
				return (null);
			}
			// An unknown IP combination is registered under the generated name before use.
			if ((XIVSystems.getInstance().getSystem(systemName)) == null)
			{
				// create system name
				addSystemName(systemName);
			}
			return(systemName);
		}    	
    }
    
    //build machine name based on IP list.
    private static String createSystemName()
    {
		// The loop runs three times, the length of "~~~", so the name always uses the first three
		// manager IPs. For example, IPs a, b and c give "~~~a~b~c~".
		String systemName = "~~~";
		for (int i = 0; i < "~~~".length(); i++)
		{
			systemName += commandObject.getManagerIP(i) + "~";
		}
		return(systemName);
    }

    // add a system by host name
    private static void addSystemName(String systemName)
    {
		// get managements IPs from command
		XIVSystems.getInstance().addSystem(systemName,
													commandObject.getManagerIPs(),
													"",
													commandObject.getFullConfPath());
    }

	/**
	 * This repeats main and always ends in System.exit, so it never returns normally.
	 */
	public XcliP10(String[] args){
		Xcli.CLI_MODE = true;
		XcliUtils.DEBUG_MODE = false;
		startTime=System.currentTimeMillis();
	    String systemName=null;
	    int exitStatus=0;
    	try{
	    	commandObject= new CommandObject(args);
	    } catch(CommandObject.ArgumentWithoutEqualSighnException e){
			System.out.print("Argument Without equal sighn: "+e.arg);
			System.exit(STATUS_BAD_COMMAND);
		} catch(CommandObject.invalidIpException e){
			System.out.print("Ip is not valid: "+e.ip);
			System.exit(STATUS_BAD_COMMAND);
		} catch(CommandLineParser.argumentStartWithMinusException e){
			System.out.print("Unrecognized option: "+e.arg);
			System.exit(STATUS_BAD_COMMAND);
		} catch(CommandLineParser.optionArgStartWithMinusException e){
			System.out.print("Option: "+e.option+"needs an argument. Argument supplied "+e.arg);
			System.exit(STATUS_BAD_COMMAND);
		}
        // read Systems list file
		if (!initializeConfFile()){
			System.exit(STATUS_BAD_COMMAND);
		}	
    	
        // Option-only commands exit here, before a user or password is required.
        if (performXCLIOption()){
            System.exit(STATUS_COMMAND_OK);
        }

    	//check if user & password are where they belong
		int commandHasUserPass = addUserPassToCommand();
		if (commandHasUserPass != 0){
			System.exit(commandHasUserPass);
		}

		//Gets a name of a system, if such name is not found create it.
		systemName = getSystemName();
    		
		if (getCommandObject().isScriptFile()){
			exitStatus = performXCLICommands(systemName);
		}
		else{
			exitStatus = performXCLICommand(systemName);
		}
	    System.exit(exitStatus);
	}
	
	
	public static void main(String[] args) {
		Xcli.CLI_MODE = true;
		XcliUtils.DEBUG_MODE = false;
		startTime=System.currentTimeMillis();
	    String systemName=null;
	    int exitStatus=0;
    	try{
	    	commandObject= new CommandObject(args);
	    } catch(CommandObject.ArgumentWithoutEqualSighnException e){
			System.out.print("Argument Without equal sighn: "+e.arg);
			System.exit(STATUS_BAD_COMMAND);
		} catch(CommandObject.invalidIpException e){
			System.out.print("Ip is not valid: "+e.ip);
			System.exit(STATUS_BAD_COMMAND);
		} catch(CommandLineParser.argumentStartWithMinusException e){
			System.out.print("Unrecognized option: "+e.arg);
			System.exit(STATUS_BAD_COMMAND);
		} catch(CommandLineParser.optionArgStartWithMinusException e){
			System.out.print("Option: "+e.option+"needs an argument. Argument supplied "+e.arg);
			System.exit(STATUS_BAD_COMMAND);
		}
    	
        // read Systems list file
		if (!initializeConfFile()){
			System.exit(STATUS_BAD_COMMAND);
		}	
    	
        if (performXCLIOption()){
            System.exit(STATUS_COMMAND_OK);
        }

    	//check if user & password are where they belong
		int commandHasUserPass = addUserPassToCommand();
		if (commandHasUserPass != 0){
			System.exit(commandHasUserPass);
		}

		//Gets a name of a system, if such name is not found create it.
		systemName = getSystemName();
    		
		if (getCommandObject().isScriptFile()){
			exitStatus = performXCLICommands(systemName);
		}
		else{
			exitStatus = performXCLICommand(systemName);
		}
	    System.exit(exitStatus);
	}
}
