package com.obtaren.common.objects;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * TimeZone information as received from the server.
 * Contains the date,time and zone. Used as base date and time for date and time generation in the GUI.
 */
public class TimeZone extends XIVDefaultObject {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(TimeZone.class);
	private String date = null;

	private String time = null;
	private String zone = null;
	private Date fullDate = null;
	private long baseTime;
	private long utcTimeOfServerExecuteCommand;

	/**
	 * replacements for zone IDs that are not among the available ICU IDs
	 */
	private static Map<String, String> alternateTimeZone = new HashMap<String, String>();
	static {
		// The keys are region names without a city. Each maps to one full ID within that region.
		alternateTimeZone.put("America/Indiana", "America/Indiana/Indianapolis");
		alternateTimeZone.put("America/Argentina", "America/Argentina/Buenos_Aires");
		alternateTimeZone.put("America/Kentucky", "America/Kentucky/Monticello");
		alternateTimeZone.put("America/North_Dakota", "America/North_Dakota/Center");

		alternateTimeZone.put("Asia/Hebron", "Asia/Jerusalem");

		alternateTimeZone.put("Asia/Beijing", "Asia/Shanghai");

		alternateTimeZone.put("Africa/Juba", "Africa/Kampala");

	}

	@Attribute("date")
	public void setDate(String date) {
		this.date = date;
	}

	@Attribute("time")
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * return the zone, and modify it if it contains an "impossible" name
	 *
	 * @return the zone
	 */
	public String getZone() {
		// binarySearch needs the ID array sorted, and a negative result means "not found". An
		// unknown zone is mapped to GMT and cached in the static map shared by all instances. The
		// field is then overwritten, so later calls return the replacement.
		if (Arrays.binarySearch(com.ibm.icu.util.TimeZone.getAvailableIDs(), zone) < 0) {
			if (!alternateTimeZone.keySet().contains(zone)) {
				alternateTimeZone.put(zone, com.ibm.icu.util.TimeZone.GMT_ZONE.getID());
			}
			zone = alternateTimeZone.get(zone);
		}
		return zone;
	}

	@Attribute("timezone")
	public void setZone(String zone) {
		this.zone = zone;
	}

	@Attribute("utc_time")
	public void setServerUTC(Long utcTime) {
		this.utcTimeOfServerExecuteCommand = utcTime;
		calcBaseTime();
	}

	private void calcBaseTime() {
		long currentTimeMillis = java.lang.System.currentTimeMillis();
		// Example: local clock 10,000, gap 500, so server now is 9,500. The server ran the command
		// at 9,000, so 500 ms have passed and baseTime is 9,500, the local clock at the moment the
		// command ran.
		long currentTimeInServer = currentTimeMillis - MishmashManager.getInstance().getTimeGapWithServer();

		long timePassedSinceServerExecutedCommand = currentTimeInServer - utcTimeOfServerExecuteCommand;

		long guiTimeAtServerExecuteCommandTime = currentTimeMillis - timePassedSinceServerExecutedCommand;

		baseTime = guiTimeAtServerExecuteCommandTime;
	}

	private Date getFullDate() {
		if (fullDate == null) {
			// Parsing in the server's zone makes the resulting Date an absolute instant.
			DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dfm.setTimeZone(com.ibm.icu.util.TimeZone.getTimeZone(getZone()));

			try {
				// Cached after the first success. On failure fullDate stays null, null is
				// returned, and parsing is tried again on the next call.
				fullDate = dfm.parse(date + " " + time);
			} catch (ParseException e) {
				log.error("couldn't parse system time. date = " + date + ", time = " + time, e);
			}
		}

		return fullDate;
	}

	/**
	 * if a timestamp from a certain system was received, compare it with the results of this method
	 *
	 * @return the current time in milliseconds, of the system where the commands were run.
	 */
	public long getCurrentSystemTime() {
		// Example: the parsed server time is T, and the local clock has moved 2,000 ms past
		// baseTime, so the result is T + 2,000.
		Date serverDate = getFullDate();
		long serverTime = serverDate != null ? serverDate.getTime() : utcTimeOfServerExecuteCommand;
		return serverTime + (java.lang.System.currentTimeMillis() - baseTime);
	}

	@Override
	public String getUniqueId() {
		// A constant: every TimeZone object reports the same unique id.
		return ObjectsManager.ObjectType.TIMEZONE.name();
	}
}
