/*
 * Derives the OS flags from the OS name and Mac flag of XIVUserHomeDir, and holds the user's home
 * directories; each value is fixed once, when the class loads.
 */
package com.obtaren.launcher;

import com.obtaren.xcli.common.XIVUserHomeDir;

import java.io.File;

/**
 * The OS the program runs on and the user's directories.
 */
public class LauncherConstants {

	public static final String OS_NAME = XIVUserHomeDir.OS_NAME;

	public static final String OS_DELIMITER = File.separator;

	public static final boolean isMacOS = XIVUserHomeDir.isMacOS;

	public static final boolean isWindowsOS = OS_NAME.toLowerCase().startsWith("windows");

	public static final boolean isWin2003 = isWindowsOS && OS_NAME.contains("2003");

	public static final boolean isWin7 = OS_NAME.equalsIgnoreCase("Windows 7");

	/**
	 * Any OS that is neither Windows nor macOS, including an unknown OS name, counts as Linux or
	 * Unix.
	 */
	public static final boolean isLinuxOrUnixOS = !isWindowsOS && !isMacOS;

	public static final String USER_HOME = System.getProperty("user.home");

	/**
	 * Ends with a separator (see XIVUserHomeDir.USER_XIV_HOME).
	 */
	public static final String USER_XIV_HOME = XIVUserHomeDir.USER_XIV_HOME;

	private LauncherConstants() {
	}
}
