package com.obtaren.xcli;

public class XcliConstants {

	/**
	 * Minutes without user input after which a session is logged out.
	 */
	public static final String SESSION_TIMEOUT_DEFAULT_VALUE = "30";
}
