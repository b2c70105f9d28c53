package com.obtaren.globalization;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * TimeUtils - holds the method to extract the right time for display, parse or other time related functions
 */
public class TimeUtils {


	public static String GENERAL_TIME_ZONE = "xiv.timezone";
	public static String GENERAL_TIME_FORMAT = "xiv.time_format";
	
	/**
	 * Per-system zone cache keyed by getUniqueId(). An entry stays until clearTimeZone is called,
	 * so call it whenever a system's zone changes.
	 */
	private static Map<String, TimeZone> timeZones = new HashMap<>();

	/**
	 * getTimeZone
	 * @param sys SystemState
	 * @return TimeZone
	 */
	public static TimeZone getTimeZone(SystemState sys) {
		// No system means the JVM default zone.
		if(sys == null) return getTimeZone(true);
		TimeZone result = timeZones.get(sys.getUniqueId());
		if(result == null) {
			result = ObjectsHelper.getTimeZone(sys);
			timeZones.put(sys.getUniqueId(), result);
		}
		return result;
	}

	public static void clearTimeZone(SystemState sys){
		// A null system throws NullPointerException.
		timeZones.remove(sys.getUniqueId());
	}

	/**
	 * returns the timezone selected by the user timezone source property
	 *
	 * @return TimeZone, or null on failure
	 */
	public static TimeZone getTimeZone(){
		// Any failure, Errors included, is swallowed and reported as null, so callers must handle
		// a null zone.
		try{
			return getTimeZone((TimeZone)null);
		}catch(Throwable e){
			return null;
		}
	}
	public static TimeZone getTimeZone(TimeZone sysZone){
		String timeZoneSource = getTimeZoneSource();
		return getTimeZone(timeZoneSource, sysZone);
	}
	public static String getTimeZoneSource() {
		return GENERAL_TIME_ZONE;
	}
	private static TimeZone getTimeZone(String sourceProperty, TimeZone sysTimeZone) {
		String source = BundleManager.getUserProperty(sourceProperty);
		// With no stored preference, the system zone option applies.
		if(source == null) {
			source = Constants.timezoneOptions.system.toString();
		}
		return getTimeZone(Constants.timezoneOptions.getTimezoneOption(source).equals(Constants.timezoneOptions.local), sysTimeZone);
	}
	public static boolean isCurrentFrameTimeZoneLocal() {
		String timeZoneSource = getTimeZoneSource();
		// Reads XIVProperties rather than BundleManager's user property, defaulting to the system
		// option.
		String current = XIVProperties.getInstance().getProperty(timeZoneSource, Constants.timezoneOptions.system.toString());
		return Constants.timezoneOptions.local.toString().equals(current);
	}
	/**
	 * getTimeZone
	 * @param isLocal boolean
	 * @param sysTimeZone TimeZone
	 * @return TimeZone
	 */
	public static TimeZone getTimeZone(boolean isLocal, TimeZone sysTimeZone){
		// Local wins. Otherwise the given system zone is used, and when that is null, the selected
		// system's zone.
		if(isLocal){
			return TimeZone.getDefault();
		}
		if(sysTimeZone != null){
			return sysTimeZone;
		}
		return getTimeZone(false);
	}
	

	public static TimeZone getTimeZone(boolean isLocal){
		if(isLocal){
			return TimeZone.getDefault();
		}
		// Zone of the currently selected system, looked up again by its ID.
		return TimeZone.getTimeZone(ObjectsHelper.getTimeZone(XIVState.getSelectedSystem()).getID());
	}
	
	
	/**
	 * getTime
	 * @param timeInMiliSeconds long
	 * @param isLocal boolean
	 * @return Date
	 */
	private static Date getTime(long timeInMiliSeconds, boolean isLocal){
		Calendar cal = Calendar.getInstance(getTimeZone(isLocal), BundleManager.getInstance().getLocale());
		cal.setTimeInMillis(timeInMiliSeconds);
		return cal.getTime();
	}
	
	/**
	 * parseSystemTime
	 * @param time String
	 * @param zone String
	 * @return Date
	 * @throws IllegalArgumentException
	 */
	public static Date parseSystemTime(String time, String zone) throws IllegalArgumentException{
		TimeZone realTimeZone = TimeZone.getTimeZone(zone);
		return parseSystemTime(time, realTimeZone);
	}
	
	public static Date parseSystemTime(String time, SystemState system) throws IllegalArgumentException{
		TimeZone realTimeZone = getTimeZone(system);
		return parseSystemTime(time, realTimeZone);
	}
	/**
	 * Tries each pattern in Constants.SYSTEM_DATE_TIME_FORMAT in order, non-leniently, and accepts
	 * the first one that consumes the whole string; a match that leaves trailing characters unread
	 * is rejected. The constructor pattern is replaced before any parse. If no pattern fits, or
	 * the list is empty, IllegalArgumentException is thrown. A null time throws
	 * NullPointerException.
	 */
	private static Date parseSystemTime(String time, TimeZone timeZone) throws IllegalArgumentException{
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dfm.setLenient(false);
		dfm.setTimeZone(timeZone);		
		int originalStringLength = time.length();;
		for (String pattern: Constants.SYSTEM_DATE_TIME_FORMAT){
			ParsePosition pp = new ParsePosition(0);
			dfm.applyPattern(pattern);
			Date result = dfm.parse(time, pp);
			if (pp.getIndex() == originalStringLength){
				return result;
			}
		}
		throw new IllegalArgumentException("Date parse error");
	}
	/**
	 * parseSystemTime
	 * @param time String
	 * @return Date
	 * @throws IllegalArgumentException
	 */
	public static Date parseSystemTime(String time) throws IllegalArgumentException{
		// Always the selected system's zone, never the local one.
		TimeZone timeZone = TimeUtils.getTimeZone(false);
		return parseSystemTime(time, timeZone);
	}

	public static Date parseTime(String time, String pattern) {
		TimeZone timeZone = TimeUtils.getTimeZone();
		return parseTime(time, pattern, timeZone);
	}
	public static Date parseTime(String time, String pattern, boolean isLocal) {
		TimeZone timeZone = TimeUtils.getTimeZone(isLocal);
		return parseTime(time, pattern, timeZone);
	}
	/**
	 * Same whole-string, non-lenient rule for a single caller-supplied pattern.
	 */
	private static Date parseTime(String time, String pattern, TimeZone timeZone) {
		SimpleDateFormat dfm = new SimpleDateFormat(pattern);
		dfm.setLenient(false);
		dfm.setTimeZone(timeZone);		
		int originalStringLength = time.length();;
		ParsePosition pp = new ParsePosition(0);
		Date result = dfm.parse(time, pp);
		if (pp.getIndex() == originalStringLength){
			return result;
		}
		throw new IllegalArgumentException("Date parse error");
	}
	/**
	 * formatPiiTime
	 * @param system SystemState
	 * @param date Date
	 * @param type int
	 * @param dateStyle int
	 * @param timeStyle int
	 * @return String
	 */
	public static String formatPiiTime(SystemState system, Date date, int type , int dateStyle, int timeStyle){
		// Only the pattern string comes from the handler; the zone comes from the system's cached
		// zone.
		DateHandler dh = getHandler(null);
		// Overrides the default SHORT date / MEDIUM time pattern set by getHandler.
		dh.setPattern(type, dateStyle, timeStyle);
		SimpleDateFormat sdf = new SimpleDateFormat(dh.getPattern());
		TimeZone tz = getTimeZone(system);
		sdf.setTimeZone(tz);
		return sdf.format(date);
	}
	/**
	 * formatPiiTime
	 * @param date Date
	 * @param type int
	 * @param dateStyle int
	 * @param timeStyle int
	 * @return String
	 */
	public static String formatPiiTime(Date date, int type , int dateStyle, int timeStyle){
		// Formatted by DateHandler itself, in whatever zone it applies.
		DateHandler dh = DateHandler.getDefault();
		dh.setPattern(type, dateStyle, timeStyle);
		return dh.getFormatedValue(date);
	}
	/**
	 * formatPiiTime
	 * @param date Date
	 * @param type int
	 * @param dateStyle int
	 * @param timeStyle int
	 * @param isLocal boolean
	 * @return String
	 */
	public static String formatPiiTime(Date date, int type , int dateStyle, int timeStyle, boolean isLocal){
		DateHandler dh = getHandler(null);
		dh.setPattern(type, dateStyle, timeStyle);
		SimpleDateFormat sdf = new SimpleDateFormat(dh.getPattern());
		sdf.setTimeZone(TimeUtils.getTimeZone(isLocal));
		return sdf.format(date);
	}
	/**
	 * formatPiiTime
	 * @param timeInMillis long
	 * @param type int
	 * @param dateStyle int
	 * @param timeStyle int
	 * @return String
	 */
	public static String formatPiiTime(long timeInMillis, int type , int dateStyle, int timeStyle){
		return formatPiiTime(getDate(timeInMillis), type, dateStyle, timeStyle);
	}
	/**
	* formatPiiTime
	*
	* @param date Date
	* @return String
	*/
	public static String formatPiiTime(Date date){
		return getHandler(null).getFormatedValue(date);
	}
	
	/**
	* formatPiiTime
	*
	* @param timeInMillis long
	* @return String
	*/
	public static String formatPiiTime(long timeInMillis){
		return formatPiiTime(getDate(timeInMillis));
	}
	
	private static Date getDate(long timeInMillis){
		Calendar c = Calendar.getInstance(TimeUtils.getTimeZone(),BundleManager.getInstance().getLocale());
		c.setTimeInMillis(timeInMillis);
		return c.getTime();
	}
	
	/**
	 * formatPiiTime
	 * @param sys SystemState
	 * @param date Date
	 * @return String
	 */
	public static String formatPiiTime(SystemState sys, Date date){
		return getHandler(sys).getFormatedValue(date);
	}
	
	/**
	 * Default pattern is date plus time, SHORT date with MEDIUM time. A system, when given, is
	 * passed on to the handler.
	 */
	private static DateHandler getHandler(SystemState sys){
		DateHandler handler = DateHandler.getDefault();
		handler.setPattern(DateHandler.BOTH, DateFormat.SHORT, DateFormat.MEDIUM);
		if(sys != null){
			handler.setSystem(sys);
		}
		return handler;
	}
	/**
	 * formatPiiTime
	 * @param sys SystemState
	 * @param timeInMillis long
	 * @return String
	 */
	public static String formatPiiTime(SystemState sys, long timeInMillis){
		return formatPiiTime(sys, getDate(timeInMillis));
	}
	/**
	 * formatPiiTime
	 * @param date Date
	 * @param pattern String
	 * @return String
	 */
	public static String formatPiiTime(Date date, String pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(TimeUtils.getTimeZone());
		return sdf.format(date);
	}
	
	/**
	 * Keeps getHandler's default SHORT/MEDIUM date-and-time pattern.
	 */
	public static String formatPiiTime(Date date, boolean isLocal) {
		DateHandler dh = getHandler(null);
		SimpleDateFormat sdf = new SimpleDateFormat(dh.getPattern());
		sdf.setTimeZone(TimeUtils.getTimeZone(isLocal));
		return sdf.format(date);
	}
	
	/**
	 * getTimeStringWithOriginString
	 * @param time String
	 * @return String
	 */
	public static String getTimeStringWithOriginString(String time){
		boolean currentFrameTimeZoneLocal = isCurrentFrameTimeZoneLocal();
		// Appends the label for the clock the time is shown in, following the same preference as
		// isCurrentFrameTimeZoneLocal.
		return (time + " " + (currentFrameTimeZoneLocal ? Constants.GUI_TIME : Constants.SYSTEM_TIME));
	}

	public static String formatYearMonth(long timeInMilis) {
		Calendar cal = Calendar.getInstance(TimeUtils.getTimeZone(), BundleManager.getInstance().getLocale());
		cal.setTimeInMillis(timeInMilis);
		DateHandler dh = DateHandler.getDefault();
		// For example, a LONG date pattern "MMMM d, y" becomes "MMMM y" once the day is stripped
		// below. Separators before the day are kept.
		dh.setPattern(DateHandler.DATE,DateFormat.LONG,DateFormat.MEDIUM);
		// strip the day field and its trailing separators from the date pattern
		SimpleDateFormat sdf = new SimpleDateFormat(dh.getPattern().replaceAll("d+[^\\p{Alpha}]*", ""), BundleManager.getInstance().getLocale());
		return sdf.format(cal.getTime());
	}

	public static Class getSortByDateCompareClass() {
		Class compareByClass = String.class;
		// Local-time display sorts by Date; system-time display sorts by the string form.
		if (TimeUtils.isCurrentFrameTimeZoneLocal()){
			compareByClass = Date.class;
		}

		return compareByClass;
	}
}
