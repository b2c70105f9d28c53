package com.obtaren.msms;

/**
 * This utility class contains utility parsing methods.
 * 
 */
public class ParsingUtils {

	private static final String KEY_SEPARATOR = "~";

	/**
	 * Given an full object name extract the object type.
	 * 
	 * @param objectName
	 *            The full object name.
	 * @return The object type.
	 */
	public static String getObjectTypeFromObjectName(String objectName) {
		// With no separator indexOf returns -1 and substring throws. "operational_status~RC6GRP2"
		// gives "operational_status".
		return objectName.substring(0, objectName.indexOf(KEY_SEPARATOR));
	}

	/**
	 * Get system summary entry name (e.g operational_status~RC6GRP2)
	 * 
	 * @param key
	 *            The object name.
	 * @param type
	 *            Type can be status, operational_status etc..
	 * @return type~key
	 */
	public static String getSystemSummaryEntryName(String key, String type) {
			return type + "~" + key;
	}

	public static String getObjectNameFromFullObjectName(String fullObjectName) {
		// With no separator the whole name is returned, since -1 + 1 is 0.
		return fullObjectName.substring(fullObjectName.indexOf(KEY_SEPARATOR) + 1);
	}
}
