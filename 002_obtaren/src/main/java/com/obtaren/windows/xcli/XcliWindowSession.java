/*
 * Entry points that start an XcliConsole session with the given arguments.
 */
package com.obtaren.windows.xcli;

public class XcliWindowSession{	
	public static void startNewSession(String[] args) {
    	new XcliConsole(args);
   	}
	
	public static void main( String args[] ){
		startNewSession(args);
	}	
}
