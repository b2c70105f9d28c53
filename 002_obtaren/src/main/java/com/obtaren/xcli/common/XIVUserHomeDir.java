package com.obtaren.xcli.common;

import com.obtaren.common.Constants;
import com.obtaren.core.common.util.EnvGlobals;

/**
 * Where the program keeps the files of the user running it, and which OS it runs on.
 */
public class XIVUserHomeDir {

	public static final String OS_NAME = System.getProperty("os.name", "");

	public static final boolean isMacOS = OS_NAME.toLowerCase().startsWith("mac");

	/**
	 * The per-user directory of this program version, ending with a separator so names can be
	 * appended directly: "&lt;user home&gt;/.xiv/gui12/".
	 */
	public static final String USER_XIV_HOME = EnvGlobals.getUserXivHome(Constants.GUI_VERSION);

	private XIVUserHomeDir() {
	}
}
