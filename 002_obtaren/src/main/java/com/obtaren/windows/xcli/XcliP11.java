/*
 * Runs one command-line XCLI invocation and ends the process with an exit code. The constructor
 * parses the arguments into the inherited commandObject, exiting with 8 on a parse error, and then
 * sets up the configuration file. Local options (help, version, list, add or delete a system) are
 * handled without a connection and exit with 0. Otherwise credentials are added and a connection
 * is made. Then either one command or every line of a script file is sent. Codes: 0 success, 7
 * command not allowed, 8 missing system or send failure, 9 script file problems, or whatever
 * printResult returns.
 */
package com.obtaren.windows.xcli;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.CommandLineParser;
import com.obtaren.common.util.Util;
import com.obtaren.manager.CommandObject;
import com.obtaren.state.XIVSystems;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Command-line XCLI client without a reconnection mechanism.
 */
public class XcliP11 extends XcliManager{
	
    
    @Override
    public void reConnectState() {
    	// do nothing;    	
    }

    @Override
    public void unReConnectState() {
		// do nothing;
    }
    @Override
    public int getStringWidth(String string){
    	return string.length();    	
    }
    @Override
    public void printYNQuestion(String question){
    	System.out.print(question);	
    }
    @Override
    public void print(String string){
        System.out.print(string);    	
    }
    @Override
    public void println(String string){
        System.out.println(string);    	
    }
	/**
	 * Returns true when the request was fully handled locally, so the caller can exit before any
	 * connection. An empty command shows help ahead of every other option.
	 */
	private boolean performXCLIOption(){
        if (commandObject.isDebugMessages()){
			XcliUtils.DEBUG_MODE = true;
		}
        if (commandObject.getFullCommand().trim().length()==0){
        	XcliUtils.printHelp();
        }else if (commandObject.isShowVersion()){
			System.out.println("xcli version: " + XIVProperties.getInstance().getProperty("version"));
			System.out.println("\n" + XIVProperties.getInstance().getMessageProperty("TRADEMARK", "\u00A9"));
		}else if (commandObject.isShowHelp()){
			XcliUtils.printHelp(); 
		} else if (commandObject.isListSystems()){
			XIVSystems.getInstance().printSystems();
		} else if (commandObject.isAddSystem()){
			// Adding needs at least one manager IP; a false result from addSystem means the
			// configuration already exists.
			if (commandObject.getManagerIPs().size()==0){
				System.out.println("Invalid command (missing IPs): " + commandObject.getFullCommand()+ XcliUtils.getUsage() );
			}else if(XIVSystems.getInstance().addSystem(commandObject.getMachine(),commandObject.getManagerIPs(),"",commandObject.getFullConfPath())){
				XIVSystems.getInstance().printSystems();
			}else
				System.out.println("Configuration already exist: "+ commandObject.getFullCommand());
		}else if (commandObject.isDeleteSystem()){
			if (XIVSystems.getInstance().deleteSystem(commandObject.getMachine(),commandObject.getFullConfPath()))
				XIVSystems.getInstance().printSystems();
			else
				System.out.println("Configuration does not exist: "+ commandObject.getFullCommand());
		} else
			return false;
		return true;
	} // end private boolean performXCLIOption()

	/**
	 * Checks run in order: missing system gives 8, an unsupported command gives 7, a send failure
	 * gives 8, and otherwise the printed result's code is returned.
	 */
	private int performXCLICommand(String system){
		if (system == null){
			System.out.println("Missing system IP or name.");
			return 8;
		}else if (!XcliUtils.isCommandSupported(commandObject,commandObject.getCommand())){
			System.out.println("Command '" + commandObject.getCommand() + "' not allowed from this client.");
			return 7;
		}else if (XcliUtils.sendCommand(this, false,false) != 0) 
			return 8;
		return XcliUtils.printResult(this);
	}// end private int performXCLICommand(String system)

	
	
	
	private  int performXCLICommands(String system){
		if (system == null){
			System.out.println("Missing system IP or name.");
			return 8;
		}
			
		try(BufferedReader br = new BufferedReader(new FileReader( commandObject.getFullScriptPath()))){
			String command;
			int index_line=0;
			// Script-wide settings are captured before the loop because commandObject is replaced
			// by a new object for each line.
			String script_user=commandObject.getUser();
			String script_password=commandObject.getPassword();
			String script_atributes= commandObject.getAttributesFromCommand();
			int script_format= commandObject.getFormat();
			boolean script_ignore_warnings=commandObject.shouldIgnoreWarning();
			int rtn;
			// Lines that Util.isEmpty accepts are skipped; the loop ends at the end of the file.
			while((command=br.readLine()) != null){
				if (Util.isEmpty(command)){
					++index_line;
					continue;
				}
				// Each non-blank line becomes its own command, inheriting format, credentials,
				// ignore-warnings and attributes.
				commandObject=new CommandObject("", command, ++index_line);
				commandObject.setFormat(script_format);
				commandObject.addUserAndPass(script_user, script_password);
				if (script_ignore_warnings)
					commandObject.setCommandToIgnoreWarnings();
				if (script_atributes!=null)
					commandObject.addAtributesToCommand(script_atributes);

				int rc=XcliUtils.addUserPassToCommand(this);
				if (rc !=0){
					// A credential failure ends the whole process here instead of returning a
					// code.
					System.exit(rc);
				}
				rtn=performXCLICommand(system);
				// Stops at the first failing command and returns its code; later lines do not run.
				if ( rtn!=0 )
					return rtn ;
			}

		}catch(FileNotFoundException fnfe){
			System.out.println("Script file wasn't found: " + commandObject.getFullScriptPath());
			return 9;
		}catch(IOException ioe){
			System.out.println("Problems while reading from Script File " + commandObject.getFullScriptPath());
			return 9;
		}catch(Exception e){
			System.out.println("Problems with Script File " + commandObject.getFullScriptPath());
			return 9;
		}
		return 0;  // all the commands in the script file ended in success
	}// end performXCLICommands
	
    
    /**
     * Every path that completes ends in System.exit, so the constructor never returns normally.
     */
    public XcliP11(String[] args) {

        Xcli.CLI_MODE = true;
        // Debug output starts off; performXCLIOption turns it on when requested.
        XcliUtils.DEBUG_MODE = false;
        startTime = System.currentTimeMillis();
        try{
            commandObject=new CommandObject(args);
        }
        catch (CommandObject.ArgumentWithoutEqualSighnException e){
        	System.out.print("Argument Without equal sighn: " + e.arg);
        	System.exit(8);
        }
        catch(CommandObject.invalidIpException e){
        	System.out.print("Ip is not valid: " + e.ip);
        	System.exit(8);
        }
        catch(CommandLineParser.argumentStartWithMinusException e){
        	System.out.print("Unrecognized option: " + e.arg);
        	System.exit(8);
        }
         catch(CommandLineParser.optionArgStartWithMinusException e){
         	System.out.print("Option: " + e.option +  "needs an argument. Argument supplied " + e.arg);
         	System.exit(8);
        }
                
		if (!XcliUtils.initializeConfFile(this) )
		   System.exit(8);
		if (performXCLIOption()){
		   System.exit(0);// return no error
		}
		int rc=XcliUtils.addUserPassToCommand(this);
		if (rc !=0)
			System.exit(rc);
		// The same system name is used for the connection and for either the script or the single
		// command.
		systemConnection = XcliUtils.makeConnection(XcliUtils.getSystemName(this),this);
		
		if (commandObject.isScriptFile())
			System.exit(performXCLICommands(XcliUtils.getSystemName(this)));//so exit with the return value(0 is OK)			
		System.exit(performXCLICommand(XcliUtils.getSystemName(this)));  //so exit with the return value(0 is OK)
    }}
