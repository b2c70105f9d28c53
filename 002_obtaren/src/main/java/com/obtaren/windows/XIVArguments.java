package com.obtaren.windows;

import org.apache.xalan.xsltc.cmdline.getopt.GetOpt;
import org.apache.xalan.xsltc.cmdline.getopt.GetOptsException;

/**
 * Title: XIVArguments
 * 
 * Description: XIV Gui command line options/arguments parser
 */
public class XIVArguments {
	
	private static GetOpt argParser =  null;
	
	/**
	 * The machine given with -m (JWS mode adds it on start), or null.
	 */
	public static String machineName = null;
	
	private String systemsFile = null;
	private String propertiesHomeDir = null;
	private boolean invalidArgument = false;
	
	public XIVArguments(String[] args) {
		// In "s:h:m:" each colon means the option takes a value: -s the systems file path, -h the
		// properties home folder, -m the machine to add.
		argParser = new GetOpt(args, "s:h:m:");
		addOptions();
	}
	
	private void addOptions() {
		
		  int c;
		  try {
		      // Any unknown option or parser error sets invalidArgument. An exception stops
		      // parsing at that point.
		      while ((c = argParser.getNextOption()) != -1) {
		        switch(c) {
		          case 's':
		        	systemsFile = argParser.getOptionArg();
		          System.out.println("XIVArguments:systemsFile = "+systemsFile);
		            break;
		          case 'h':
		        	propertiesHomeDir = argParser.getOptionArg();
		            break;
		          case 'm':
		        	machineName = argParser.getOptionArg();
		            break;
		          default:
		            invalidArgument = true;
		        }
		      }
		    }
		    catch (IllegalArgumentException ae) {
		    	invalidArgument = true;
		    }
		    catch (GetOptsException ex) {
		      invalidArgument = true;
		    }
	}
	
	/**
	 * Returns null when -s was not given.
	 */
	public String getSystemFile() {
		return systemsFile;
	}

	/**
	 * Returns null when -h was not given.
	 */
	public String getPropertiesHomeDir() {
		return propertiesHomeDir;
	}

	public boolean isInvalidArgument() {
		return invalidArgument;
	}

}
