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
	
	private String systemsFile = null;
	private boolean invalidArgument = false;
	
	public XIVArguments(String[] args) {
		// In "s:" the colon means -s takes a value, the systems file path.
		argParser = new GetOpt(args, "s:");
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

	public boolean isInvalidArgument() {
		return invalidArgument;
	}

}
