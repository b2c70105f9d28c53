/*
 * Turns raw event severity names, in any letter case, into a severity number or a capitalized
 * display name, and turns a number back into a name. The three arrays share one index order.
 */
package com.obtaren.core.common.xivstatus;

import com.obtaren.core.common.util.Util;

public class EventStatus 
{
	public static final int[] EVENT_STATUS_INT = {0, 1, 2, 3, 4};
	
	private static final String[] EVENT_STATUS_MACHINE = {"Critical", "Major", "Minor", "Warning", "Informational"};
	private static final String[] EVENT_STATUS_MACHINE_STR = {"critical", "major", "minor", "warning", "informational"};
	
	
	/**
	 * EVENT_STATUS_INT holds 0 to 4 in order, so this returns the lowercased name's index: "MAJOR"
	 * gives 1, an unlisted name gives -1, and null throws NullPointerException.
	 */
	public static int getStatus(String systemStatus)
	{
		int pos=Util.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, systemStatus.toLowerCase());
		if (pos<0) return -1;
		return EVENT_STATUS_INT[pos];
	}
	
	public static String getSeverity(String systemStatus){
		int pos=Util.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, systemStatus.toLowerCase());
		if (pos<0) return "";
		return EVENT_STATUS_MACHINE[pos];
	}
	
	/**
	 * Indexes the array directly, so only 0 to 4 are valid; for example, 3 gives "Warning".
	 */
	public static String getGUISeverity(int severity){
		return EVENT_STATUS_MACHINE[severity];
	}
	
	public static boolean isSeverityError(String eventSeverity)
	{
		// The input is lowercased. Critical, major and minor return true, and an unmatched
		// name gives -1, which returns false.
		int pos = Util.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, eventSeverity.toLowerCase());
		return (pos >= 0 && pos < 3) ? true : false;
	}
}
