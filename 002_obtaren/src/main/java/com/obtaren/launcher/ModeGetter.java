package com.obtaren.launcher;

import com.obtaren.XIVProperties;

/**
 * Tells the mode the GUI works in: direct (it talks to the storage systems itself) or server (it
 * works through a management server).
 */
public class ModeGetter {

	public enum Mode {
		direct, server
	}

	/** server_selected_mode of the primary and of the secondary management server */
	private static final String SERVER_PRIMARY_MODE = "2";
	private static final String SERVER_SECONDARY_MODE = "3";

	private ModeGetter() {
	}

	/**
	 * Demo mode is direct; otherwise the mode is server only when server_selected_mode names one of
	 * the servers ("2" primary, "3" secondary), and direct for "1" (direct) and "4" (never chosen).
	 */
	public static boolean isDirectMode(XIVProperties properties, boolean demoMode) {
		if (demoMode) {
			return true;
		}
		String selectedMode = properties.getProperty("server_selected_mode");
		return !(SERVER_PRIMARY_MODE.equals(selectedMode) || SERVER_SECONDARY_MODE.equals(selectedMode));
	}
}
