package com.obtaren.windows.xcli;

/**
 * Run mode shared by the command-line clients (XcliP10, XcliP11) and the code they share with the GUI.
 */
public class Xcli {

	/**
	 * True while a command-line client runs in this JVM. Shared GUI code then logs only in debug mode
	 * ({@link XcliUtils#DEBUG_MODE}).
	 */
	public static boolean CLI_MODE = false;
}
