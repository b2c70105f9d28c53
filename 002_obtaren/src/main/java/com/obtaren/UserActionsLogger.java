/*
 * Static helper that writes each user action as one line: the current time as yyyy-MM-dd HH:mm:ss,
 * a space and the message. The line is saved through FileUtil to the XIVProperties logs path
 * joined with the file name from the userActionsLogFileName system property.
 */
package com.obtaren;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.obtaren.common.util.FileUtil;

public class UserActionsLogger {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
	private static String NEWLINE = System.getProperty("line.separator");  
	
	private UserActionsLogger() {
	}

	private static void writeString(String message) {
		Calendar calendar = Calendar.getInstance();
		StringBuffer text = new StringBuffer().append(sdf.format(calendar.getTime())).append(" ").append(message).append(NEWLINE);
		FileUtil.saveFile(XIVProperties.getInstance().getLogsPath() + System.getProperty("userActionsLogFileName"), text.toString() , true);
	}

	public static void appendText(String text) {
		writeString(text);
	}
	
	
}
