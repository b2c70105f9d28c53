/*
 * Formats the current moment, or a given instant, as text through ICU's SimpleDateFormat using one
 * of the pattern constants or any other pattern; a new formatter is built on each call and uses
 * the default time zone.
 */
package com.obtaren.common;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;

import java.util.Date;

public class TimeFunctions {

	public static final String FULL_DATE_AND_TIME_FORMAT = "dd/MM/yy HH:mm:ss";
	public static final String ONLY_DATE_FORMAT = "dd/MM/yy";
	public static final String ONLY_DATE_FORMAT_FULL_YEAR = "dd/MM/yyyy";
	public static final String ONLY_TIME_FORMAT = "HH:mm:ss";
	
	public static String getTime(){
		
		return getTime(FULL_DATE_AND_TIME_FORMAT);
	}
	
	public static String getTime(final String fotmat){
	
		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat sdf = new SimpleDateFormat(fotmat);
		return sdf.format(cal.getTime());
	}
	
	/**
	 * dateAndTime counts milliseconds since the Unix epoch, as java.util.Date expects.
	 */
	public static String getTime(final long dateAndTime, final String format){
		
		return getTime(new Date(dateAndTime), format);
	}
	
	public static String getTime(final Date dateAndTime, final String format){
		
		final SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		return sdf.format(dateAndTime);
	}
}
