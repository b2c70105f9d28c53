/*
 * Holds the settings of a statistics chart filter: on/off flags for the I/O categories and the
 * preset time range, per-object name arrays, and a time window in milliseconds. The time setters
 * save the previous window into the last* fields and set the new start and end, with times taken
 * from the selected system's clock. They then derive the sampling parameters (granularity bucket,
 * unit, unit count, step and JFreeChart start period) from the window length, and then the axis
 * title. Callers should read the getters only after a time setter has run, because nothing derived
 * is filled in before that.
 */
package com.obtaren.statistics;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.text.DateFormatSymbols;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;

public class ChartFilter {
	private static final Logger log = Logger.getLogger(ChartFilter.class);
	
	/**
	 * The RANGE_HOUR to RANGE_YEAR values are also indexes into SAMPLES_UNITS. RANGE_CUSTOM has no
	 * entry there, and getStartTimeBasedOnTimeRange gives it the same one-year start as
	 * RANGE_YEAR.
	 */
	public static final int RANGE_HOUR = 0;
	public static final int RANGE_DAY = 1;
	public static final int RANGE_WEEK = 2;
	public static final int RANGE_MONTH = 3;
	public static final int RANGE_YEAR = 4;
	public static final int RANGE_CUSTOM = 5;

	public static final String UNIT_MINUTE	= "minute";
	public static final String UNIT_HOUR	= "hour";
	public static final String UNIT_DAY		= "day";

	/**
	 * Caps on the samples per chart. The non-usage cap sets both the step size and the title
	 * thresholds; the usage cap is used only for the title thresholds.
	 */
	public static final double MAX_SAMPLES_PER_CHART =  500.0;
	public static final double USAGE_MAX_SAMPLES_PER_CHART =  1200.0;
	
	/**
	 * The unit for each granularity bucket, indexed by timeRange.
	 */
	public static final String[] SAMPLES_UNITS = {
		UNIT_MINUTE,	// Range = Hour
		UNIT_MINUTE,	// Range = Day
		UNIT_HOUR,		// Range = Week
		UNIT_HOUR,		// Range = Month
		UNIT_DAY		// Range = Year
	};

	private static final String[] MONTHS = 
			new DateFormatSymbols(BundleManager.getInstance().getLocale().toLocale())
			.getMonths();

	/**
	 * These are the divisors of 60 in ascending order, so 60 divided by any chosen step is a whole
	 * number.
	 */
	private static final int[] MINUTES_IN_HOUR = {
				1,2,3,4,5,6,10,12,15,20,30,60
	};

	/**
	 * These are the divisors of 24 in ascending order, so 24 divided by any chosen step is exact.
	 */
	private static final int[] HOURS_IN_DAY = {
		1,2,3,4,6,8,12,24
	};

	/**
	 * The category flags are stored as they are given and read back by the chart code;
	 * copyFilterSettingsWithoutObjectsNames copies all of them.
	 */
	private boolean isAbort, isFail,isNone;
	private boolean isRead, isWrite, isReadWrite;
	private boolean isHit, isMiss, isHitMiss;
	private boolean isMemoryHit, isSSDHit;
	private boolean isLess8, isLess64, isLess512, isMore512, isAnySize;	
	private boolean isIOps, isLatency, isBW;
	/**
	 * The preset range flags. setRange leaves at most one of hour, day, week, month and year set;
	 * custom is tracked separately.
	 */
	private boolean isHour, isDay, isWeek, isMonth, isYear, isCustom;

	/**
	 * The per-object name arrays. The constructor allocates these with one slot per object, each
	 * slot starting as null.
	 */
	private String[] moduleName;
	private String[] hostName;
	private String[] volumeName;
	private String[] domainName;
	private String[] targetName;
	
	private String[] moduleFCName;
	private String[] moduleiSCSIName;
	private String[] hostFCName;
	private String[] hostiSCSIName;
	private String[] targetFCName;
	private String[] targetiSCSIName;
	private String[] poolName;
	
	private String[] hrlGroupName;
	
	private boolean filterInitialized = false;

	/**
	 * The start of the shown part of the usage chart. The usage setters keep startMS one year
	 * before now and endMS at the window end, and set this separately.
	 */
	private long usageStartMS;
	private long startMS;
	private long endMS;
	
	/**
	 * The window values from before the most recent time setter call. lastUsageStartMS is updated
	 * only by the usage setters.
	 */
	private long lastStartMS;
	private long lastUsageStartMS;
	private long lastEndMS;
	
	/**
	 * The granularity bucket picked from the window length, not the preset that was requested. For
	 * example, a week preset ends up in RANGE_DAY with minute samples.
	 */
	private int timeRange;
	
	/**
	 * The JFreeChart period that contains startMS, at the granularity chosen for the current
	 * bucket.
	 */
	private RegularTimePeriod timePeriod;
	private String timeTitle;
	
	private String unit;
	private int samplesPerUnit;
	/**
	 * The sample step in units, taken from one of the divisor tables. It is 1 in the branches that
	 * sample at unit resolution.
	 */
	private int itersPerUnit;
	/**
	 * The number of sample points on the axis for the current window.
	 */
	private int noUnits;
	
	public ChartFilter() 
	{
		// Every array gets the same length, so an index that is valid for one name kind is valid
		// for all of them until a setter replaces an array.
		int noOfObjects = StatisticsSample.getNoOfObjects();
		moduleName 			= new String[noOfObjects];
		hostName 			= new String[noOfObjects];
		volumeName 			= new String[noOfObjects];
		targetName 			= new String[noOfObjects];
		moduleFCName 		= new String[noOfObjects];
		moduleiSCSIName 	= new String[noOfObjects];
		hostFCName 			= new String[noOfObjects];
		hostiSCSIName 		= new String[noOfObjects];
		targetFCName 		= new String[noOfObjects];
		targetiSCSIName 	= new String[noOfObjects];
		poolName 			= new String[noOfObjects];
		hrlGroupName 		= new String[noOfObjects];
		domainName 			= new String[noOfObjects];

	}

	private SystemState getSystem() {
		return XIVState.getSelectedSystem();
	}

	public String getTimeTitle() {
		return timeTitle;
	}

	public long getStartMS() {
		return startMS;
	}

	public long getEndMS() {
		return endMS;
	}
	
	public long getUsageStartMS() {
		return usageStartMS;
	}
	
	public int getTimeRange() {
		return timeRange;
	}

	public String getUnit() {
		return unit;
	}
	
	public int getSamplesPerUnit() {
		return samplesPerUnit;
	}
	
	public int getItersPerUnit() {
		return itersPerUnit;
	}
	
	public int getNoUnits() {
		return noUnits;
	}
	
	public RegularTimePeriod getTimePeriod() {
		return timePeriod;
	}

	/**
	 * Returns the smallest divisor of 24 that is at least src, for src in (1, 24]. For example,
	 * 720 hours / 500 = 1.44 gives 2, and 4.8 gives 6. If src is 1 or less, or above 24, no pair
	 * matches and the result is 1.
	 */
	private int getNextHourInDay(double src) {
		for(int i=0 ; i<HOURS_IN_DAY.length-1 ; ++i) {
			if (HOURS_IN_DAY[i] < src && src <= HOURS_IN_DAY[i+1])
				return HOURS_IN_DAY[i+1];
		}
			
		return HOURS_IN_DAY[0];
	}

	/**
	 * Works like getNextHourInDay but over the divisors of 60. For example, 1440 minutes / 500 =
	 * 2.88 gives 3, and 20.16 gives 30. Values of 1 or less, or above 60, give 1.
	 */
	private int getNextMinuteInHour(double src) {
		for(int i=0 ; i<MINUTES_IN_HOUR.length-1 ; ++i) {
			if (MINUTES_IN_HOUR[i] < src && src <= MINUTES_IN_HOUR[i+1])
				return MINUTES_IN_HOUR[i+1];
		}
			
		return MINUTES_IN_HOUR[0];
	}
	
	/**
	 * Builds a calendar in the TimeUtils time zone and the bundle locale. Callers overwrite its
	 * millis at once, so only the zone and locale matter for the year, month and date fields they
	 * compare.
	 */
	private static Calendar getCalendar() {
		Calendar instance = Calendar.getInstance(TimeUtils.getTimeZone(), BundleManager.getInstance().getLocale());
		instance.setTimeInMillis(ObjectsHelper.getSystemTimeInMillis(XIVState.getSelectedSystem()));
		return instance;
	}

	/**
	 * Returns a single year when both ends fall in the same year, otherwise "startYear - endYear".
	 */
	private String getTimeTitleYear(long startMS, long endMS) {
		Calendar startRange = getCalendar();
		Calendar endRange = getCalendar();
		startRange.setTimeInMillis(startMS);
		endRange.setTimeInMillis(endMS);
		if (endRange.get(Calendar.YEAR) == startRange.get(Calendar.YEAR)) {
			return ""+startRange.get(Calendar.YEAR); 
		} else {
			return startRange.get(Calendar.YEAR) + " - " + endRange.get(Calendar.YEAR);
		}
	}

	private String getTimeTitleMonth(long startMS, long endMS) {
		Calendar startRange = getCalendar();
		Calendar endRange = getCalendar();
		startRange.setTimeInMillis(startMS);
		endRange.setTimeInMillis(endMS);
		DateHandler handler = DateHandler.getDefault();
		handler.setPattern(DateHandler.BOTH, DateFormat.SHORT, DateFormat.SHORT);
		// If both ends are in the same month of the same year, only the start date is shown, in
		// the short date style. Otherwise both short dates are shown, joined by " - ".
		if (endRange.get(Calendar.YEAR) == startRange.get(Calendar.YEAR) &&
				endRange.get(Calendar.MONTH) == startRange.get(Calendar.MONTH)) {
			DateFormat format = DateFormat.getDateInstance(startRange, DateFormat.SHORT, BundleManager.getInstance().getLocale());
			return format.format(startRange); 
		} else {
			DateFormat format = DateFormat.getDateInstance(startRange, DateFormat.SHORT, BundleManager.getInstance().getLocale());
			return format.format(startRange) + " - " + format.format(endRange);
		}
	}	

	/**
	 * Shows the long date once when both ends fall on the same calendar day in the TimeUtils zone,
	 * otherwise as "from - to".
	 */
	public static String getTimeTitleDay(long startMS, long endMS) {
		Calendar startRange = getCalendar();
		Calendar endRange = getCalendar();
		startRange.setTimeInMillis(startMS);
		endRange.setTimeInMillis(endMS);
		String from = getTimeTitleDay(startRange);
		if (endRange.get(Calendar.YEAR) == startRange.get(Calendar.YEAR) &&
				endRange.get(Calendar.MONTH) == startRange.get(Calendar.MONTH) &&
				endRange.get(Calendar.DATE) == startRange.get(Calendar.DATE))  {
			return from; 
		} else {
			String to = getTimeTitleDay(endRange);
			return from + " - " + to;
		}
	}	

	public static String getTimeTitleDay(Calendar startRange) {
		return TimeUtils.formatPiiTime(startRange.getTimeInMillis(), DateHandler.DATE, DateFormat.LONG, -1);
	}

	/**
	 * Counts back from the system's current time: 1 hour (3,600,000 ms), 1 day, 7 days
	 * (604,800,000), 31 days (2,678,400,000), or otherwise 365 days (31,536,000,000).
	 */
	private long getStartTimeBasedOnTimeRange(int timeRange) {
		long startingTime;
		
		switch (timeRange) {
		case RANGE_HOUR:  
			startingTime = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 3600000;
			break;
		case RANGE_DAY:   
			startingTime = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 86400000;
			break;
		case RANGE_WEEK:  
			startingTime = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 604800000;
			break;
		case RANGE_MONTH: 
			startingTime = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 2678400000L;
			break;
		// Both RANGE_YEAR and RANGE_CUSTOM reach this branch, as does any value that is not a
		// known range.
		default: 
			startingTime = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L;
		} // switch RANGE_YEAR
		
		return startingTime;
	}
	
	/**
	 * Picks the title format by window length. Over 365 days, the title shows years. Above the day
	 * threshold it shows short dates. Above the hour threshold it shows short dates when the
	 * window is over 4 days, and long dates otherwise. Below that it shows long dates.
	 */
	public void setTimeTitle(long startMS, long endMS, boolean isUsage) {
		log.debug("Setting time title for: " + startMS + "-" + endMS);
		
		long rangeSize = endMS - startMS; 
		if (rangeSize > 31536000000L) {  // EndMS - StartMS > One Year
			this.timeTitle = getTimeTitleYear(startMS, endMS);
		} else if (rangeSize > (int)(((isUsage) ? USAGE_MAX_SAMPLES_PER_CHART : MAX_SAMPLES_PER_CHART) / 24) * 86400000L) { // more days than the samples limit covers in hours
			this.timeTitle = getTimeTitleMonth(startMS, endMS);
		} else if (rangeSize > (int)(((isUsage) ? USAGE_MAX_SAMPLES_PER_CHART : MAX_SAMPLES_PER_CHART) / 60) * 3600000L) { // more hours than the samples limit covers in minutes
			// 345,600,000 ms is 4 days. For example, a 3-day non-usage window gets long dates, and
			// a 10-day window gets short dates.
			this.timeTitle = (rangeSize > 345600000L) ? getTimeTitleMonth(startMS, endMS) : getTimeTitleDay(startMS, endMS);
		} else {
			this.timeTitle = getTimeTitleDay(startMS, endMS);
		}
		log.debug("New time title is: " + this.timeTitle);
	}

	/**
	 * Rebuilds the title from the current window, always using the non-usage thresholds.
	 */
	public String refreshTimeTitle() {
		long startMS = getStartMS();
		long endMS = getEndMS();
		boolean isUsage = false;
		setTimeTitle(startMS, endMS, isUsage);
		return this.timeTitle;
	}
	
	public void setUsageTimeRange(int timeRange) {
		// A custom range has no preset start, so the window is left unchanged.
		if (timeRange == RANGE_CUSTOM)
			return;
			
		lastStartMS = startMS;
		lastEndMS = endMS;
		lastUsageStartMS = usageStartMS;

		usageStartMS = getStartTimeBasedOnTimeRange(timeRange);
		
		// The main window always spans the full last year up to now; usageStartMS marks the part
		// that is shown.
		startMS = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L;
		endMS = ObjectsHelper.getSystemTimeInMillis(getSystem());
		
		log.debug("TimeZone gui (default): " + TimeZone.getDefault().getDisplayName() + ", <" + TimeZone.getDefault().getID() + ">");
		log.debug("TimeZone system: " + ObjectsHelper.getTimeZone(getSystem()).getID() + 
				", for range (Start-End): " + startMS + "-" + endMS);
		// This may widen usageStartMS and endMS to at least a day, so the title is built only
		// after this call.
		calculateUsageSamplesParametersP10();
		setTimeTitle(this.usageStartMS, endMS, true);
		log.debug("===========================================> Usage Chart new Time:");
		log.debug("Range MS (A): " + startMS + " - " + endMS);
		log.debug("Range MS (S): " + this.usageStartMS + " - " + endMS);
		log.debug("Axis Title: \t " + this.timeTitle);
		log.debug("--------------------------------------------------------------------------");
	}

	/**
	 * Works like the preset version, but usageStartMS and endMS come from the caller. startMS is
	 * still set to one year before now.
	 */
	public void setUsageTimeRange(long newStart, long newEnd) {
		lastStartMS = startMS;
		lastEndMS = endMS;
		lastUsageStartMS = usageStartMS;

		usageStartMS = newStart;
		
		startMS = ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L;
		endMS = newEnd;
		
		log.debug("TimeZone gui (default): " + TimeZone.getDefault().getDisplayName() + ", <" + TimeZone.getDefault().getID() + ">");
		log.debug("TimeZone system: " + ObjectsHelper.getTimeZone(getSystem()).getID() + 
				", for range (Start-End): " + startMS + "-" + endMS);
		calculateUsageSamplesParametersP10();
		setTimeTitle(this.usageStartMS, endMS, true);
		log.debug("===========================================> Usage Chart new Time:");
		log.debug("Range MS (A): " + startMS + " - " + endMS);
		log.debug("Range MS (S): " + this.usageStartMS + " - " + endMS);
		log.debug("Axis Title: \t " + this.timeTitle);
		log.debug("--------------------------------------------------------------------------");
	}

	/**
	 * The end is the selected system's current time. For example, RANGE_MONTH gives 2,678,400,000
	 * ms, which falls in the hour bucket with step 2 (744 / 500 = 1.488) and 31 * 12 = 372 units.
	 */
	public void setTimeRange(int timeRange) {
		setTimeRange(getStartTimeBasedOnTimeRange(timeRange),
				ObjectsHelper.getSystemTimeInMillis(getSystem()));
	}
	
	/**
	 * The fields must be set before the sample calculation, because that calculation reads them
	 * and may move or widen them.
	 */
	public void setTimeRange(long startMS, long endMS) {
		lastStartMS = this.startMS;
		lastEndMS = this.endMS;
		this.startMS = startMS;
		this.endMS = endMS;
		
		log.debug("TimeZone gui (default): " + TimeZone.getDefault().getDisplayName() + ", <" + TimeZone.getDefault().getID() + ">");
		log.debug("TimeZone system: " + ObjectsHelper.getTimeZone(getSystem()).getID() + 
				", for range (Start-End): " + this.startMS + "-" + this.endMS);
		calculateSamplesParametersP10(this.endMS - this.startMS);
		setTimeTitle(startMS, endMS, false);
		log.debug("===========================================> Chart new Time:");
		log.debug("TimeZone:\t " + timePeriod.getStart().toString());
		log.debug("Range MS: \t " + startMS + " - " + endMS);
		log.debug("Axis Title: \t " + this.timeTitle);
		log.debug("no units: \t " + this.noUnits);
		log.debug("unit: \t\t " + this.unit);
		log.debug("no_in_unit: \t " + this.samplesPerUnit);
		log.debug("iterations:\t " + this.itersPerUnit);
		log.debug("--------------------------------------------------------------------------");
	}

	private void calculateSamplesParametersP9(long rangeSize) {
		if (rangeSize > 31536000000L) {  // one year
			log.debug("Processing More than Year Range:");
			startMS = getStartTimeBasedOnTimeRange(RANGE_YEAR);
			endMS = ObjectsHelper.getSystemTimeInMillis(getSystem());
			this.timeRange = RANGE_YEAR;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Day
			this.noUnits = 365;
			timePeriod = new Day(new Date(startMS));
			this.itersPerUnit = 1;
			this.samplesPerUnit = 1;
		} else if (rangeSize > 1728000000L)  { // 20 Days
			log.debug("Processing Month to Year Range:");
			this.timeRange = RANGE_YEAR;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Day
			this.noUnits = (int)(rangeSize / 86400000);
			timePeriod = new Hour(new Date(startMS));
			int hoursInRange = 24 * this.noUnits;
			this.itersPerUnit = getNextHourInDay(hoursInRange / MAX_SAMPLES_PER_CHART);
			this.samplesPerUnit = 24 / this.itersPerUnit;
		} else if (rangeSize > 28800000) { // 8 Hours
			log.debug("Processing Day to Month Range:");
			this.timeRange = RANGE_WEEK;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Hour
			this.noUnits = (int)(rangeSize / 3600000);
			timePeriod = new Minute(new Date(startMS));
			int minutesInRange = 60 * this.noUnits;
			this.itersPerUnit = getNextMinuteInHour(minutesInRange / MAX_SAMPLES_PER_CHART);
			this.samplesPerUnit = 60 / this.itersPerUnit;
		} else { // less than 8 Hours
			log.debug("Processing Up to Day Range:");
			this.timeRange = RANGE_HOUR;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Minute
			this.noUnits = (int)(rangeSize / 60000);
			if (this.noUnits < 1) { // Range shorter than a minute
				// Restore last values
				startMS = lastStartMS;
				endMS = lastEndMS;
				rangeSize = endMS - startMS;
				this.noUnits = (int)(rangeSize / 60000);
			}
			
			log.debug("2: TimeZone system: " + ObjectsHelper.getTimeZone(getSystem()).getID() + 
					", for range (Start-End): " + startMS + "-" + endMS + ", Date Start: " + new Date(startMS));
			timePeriod = new Second( new Date( startMS ) );
			log.debug("TimeZone settings: " + ObjectsHelper.getTimeZone(getSystem()).getDSTSavings() + "," +
					ObjectsHelper.getTimeZone(getSystem()).getRawOffset() + "," +
					ObjectsHelper.getTimeZone(getSystem()).getID() + ", " +
					"Range Start: " + timePeriod.getFirstMillisecond() + ", Time Range: " + new Date(timePeriod.getFirstMillisecond()));
			int secondsInRange = 60 * this.noUnits;
			this.itersPerUnit = getNextMinuteInHour(secondsInRange / MAX_SAMPLES_PER_CHART);
			this.samplesPerUnit = 60 / this.itersPerUnit;
		} // if range < 8 Hours
	}
	
	/**
	 * Makes the usage window at least one full day long. (rangeSize / 86,400,000) < 1 is true for
	 * any span under 24 hours, and also for spans that are zero or negative.
	 */
	private void calculateUsageSamplesParametersP10() {
		long rangeSize = endMS - usageStartMS;
		if ((rangeSize / 86400000L) < 1) { // Less than One Day, add missing range
			// Calculate missing and add
			long missingToMinimum = 86400000L - rangeSize;
			// If half of the shortfall added after the end would pass the current time, the end is
			// set to now and the rest of the shortfall is taken from the start.
			if (endMS + (missingToMinimum / 2) > ObjectsHelper.getSystemTimeInMillis(getSystem())) {
				// Extending the end would reach into the future, so end at the current time
				long diff = ObjectsHelper.getSystemTimeInMillis(getSystem()) - endMS;
				endMS += diff;
				usageStartMS -= (missingToMinimum - diff);
			} else if (usageStartMS - (missingToMinimum / 2) < (ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L)) {   // If more than one year, then set start to one year
				long diff = usageStartMS - (ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L);
				usageStartMS -= diff;
				endMS += (missingToMinimum - diff);
			} else {
				// Add half of the missing before the usageStartMS and half after the endMS
				usageStartMS -= (missingToMinimum / 2);
				endMS += (missingToMinimum - (missingToMinimum / 2));
			}
			// Both ends snap to the nearest hour, so the final span can differ slightly from
			// exactly one day.
			usageStartMS = roundHour(usageStartMS);
			endMS = roundHour(endMS);
		}
	}
	
	/**
	 * Maps the window length to a bucket. Over a year, the window is reset to the last year. From
	 * 250 days to a year, it is sampled per day. From 500 hours to 250 days, it is sampled per
	 * hour with a step. From 250 hours to 500 hours, it is sampled per hour. From 500 minutes to
	 * 250 hours, it is sampled per minute with a step. Below that, it is sampled per minute.
	 */
	private void calculateSamplesParametersP10(long rangeSize) {
		// Windows over a year are discarded and replaced by the year ending now, with 365 daily
		// units.
		if (rangeSize > 31536000000L) {  // more than one year
			log.debug("Processing More than Year Range:");
			startMS = getStartTimeBasedOnTimeRange(RANGE_YEAR);
			endMS = ObjectsHelper.getSystemTimeInMillis(getSystem());
			this.timeRange = RANGE_YEAR;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Day
			this.noUnits = 365;
			timePeriod = new Day(new Date(startMS));
			this.itersPerUnit = 1;
		// 21,600,000,000 = 250 Days - One Year
		} else if (rangeSize > 21600000000L)  { 
			log.debug("Processing few Months to Year Range:");
			this.timeRange = RANGE_YEAR;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Day
			this.noUnits = (int)(rangeSize / 86400000);
			timePeriod = new Day(new Date(startMS));
			this.itersPerUnit = 1;
			
		// 1,800,000,000 = 500 Hours - 20 Days 
		} else if (rangeSize > 1800000000L) { 
			log.debug("Processing Month to few Months Range:");
			this.timeRange = RANGE_MONTH;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Hour
			// The hour count goes over 500 in this branch, so the step from getNextHourInDay keeps
			// the number of points near the cap.
			int hoursInRange = (int)(rangeSize / 3600000);
			this.itersPerUnit = getNextHourInDay(hoursInRange / MAX_SAMPLES_PER_CHART);
			// The unit count is whole days times the samples per day. For example, 30 days is 720
			// hours, 720 / 500 = 1.44 gives step 2, and 30 * 12 = 360 units.
			this.noUnits = ((int)(rangeSize / 86400000)) * (24 / this.itersPerUnit);
			timePeriod = new Hour(new Date(startMS));
			
		// 900,000,000 = 250 Hours - 10 Days 
		} else if (rangeSize > 900000000) {
			log.debug("Processing Week to Month Range:");
			this.timeRange = RANGE_WEEK;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Hour
			this.noUnits = (int)(rangeSize / 3600000);
			timePeriod = new Hour(new Date(startMS));
			this.itersPerUnit = 1;	
			
		// 30,000,000 = 500 Minutes - 8 Hours
		} else if (rangeSize > 30000000) { 
			log.debug("Processing Day to Week Range:");
			this.timeRange = RANGE_DAY;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Minute
			int minutesInRange = (int)(rangeSize / 60000);
			// For example, a day is 1440 minutes, 1440 / 500 = 2.88 gives step 3, and 24 * 20 =
			// 480 units. A week is 10,080 minutes, giving step 30 and 168 * 2 = 336 units.
			this.itersPerUnit = getNextMinuteInHour(minutesInRange / MAX_SAMPLES_PER_CHART);
			this.noUnits = ((int)(rangeSize / 3600000)) * (60 / this.itersPerUnit);
			timePeriod = new Minute(new Date(startMS));
			
		} else { // less than 8 Hours
			log.debug("Processing Up to Day Range:");
			this.timeRange = RANGE_HOUR;
			this.unit = SAMPLES_UNITS[this.timeRange]; // Minute
			this.noUnits = (int)(rangeSize / 60000);
			// A window shorter than 11 whole minutes is widened to 11 minutes, using the same
			// three-way split as the usage widening. Here, though, the later half of the shortfall
			// goes to the end first.
			if (this.noUnits < 11) { // Extend the range to at least 11 minutes
				// Calculate missing and add
				long missingToMinimum = 11 * 60000 - rangeSize;
				if (endMS + (missingToMinimum / 2) > ObjectsHelper.getSystemTimeInMillis(getSystem())) {
					// Extending the end would reach into the future, so end at the current time
					long diff = ObjectsHelper.getSystemTimeInMillis(getSystem()) - endMS;
					endMS += diff;
					startMS -= (missingToMinimum - diff);
				} else if (startMS - (missingToMinimum / 2) < (ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L)) {   // If more than one year, then set start to one year
					long diff = startMS - (ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L);
					startMS -= diff;
					endMS += (missingToMinimum - diff);
				} else {
					// Add half of the missing before the startMS and half after the endMS
					endMS += (missingToMinimum / 2);
					startMS -= (missingToMinimum - (missingToMinimum / 2));
				}
				// Both ends are truncated to whole minutes, and then the unit count is taken again
				// from the new span.
				startMS = roundMinute(startMS);
				endMS = roundMinute(endMS);
				rangeSize = endMS - startMS;
				this.noUnits = (int)(rangeSize / 60000);
				
			}
			timePeriod = new Minute( new Date( startMS ) );
			this.itersPerUnit = 1;
		} // if range < 8 Hours
	}

	/**
	 * Truncate the timestamp down to the full minute
	 */
	private long roundMinute(long time) {
		// Integer division drops the seconds and milliseconds. For example, 125,000 ms becomes
		// 120,000 ms.
		time = (time / 60000) * 60000;
		return time;
	}
	
	/**
	 * Rounds to the nearest hour boundary of the JFreeChart Hour that contains the time. For
	 * example, 10:31 becomes 11:00 and 10:29 becomes 10:00.
	 */
	private long roundHour(long time) {
		Hour timeHour = new Hour(new Date(time));
		// The comparison is strict, so exactly 30 minutes past the hour rounds down.
		time = (time - timeHour.getFirstMillisecond() > 1800000)
				? timeHour.getFirstMillisecond() + 3600000 : timeHour.getFirstMillisecond();
		return time;
	}

	public void setAbort(boolean isAbort) {
		this.isAbort = isAbort;
	}

	public void setFail(boolean isFail) {
		this.isFail = isFail;
	}

	public void setNone(boolean isNone) {
		this.isNone = isNone;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setWrite(boolean isWrite) {
		this.isWrite = isWrite;
	}

	public void setReadWrite(boolean isReadWrite) {
		this.isReadWrite = isReadWrite;
	}

	public void setHit(boolean isHit) {
		this.isHit = isHit;
	}

	public void setMemoryHit(boolean isMemoryHit) {
		this.isMemoryHit = isMemoryHit;
	}

	public void setSSDHit(boolean isSSDHit) {
		this.isSSDHit = isSSDHit;
	}

	public void setMiss(boolean isMiss) {
		this.isMiss = isMiss;
	}

	public void setHitMiss(boolean isHitMiss) {
		this.isHitMiss = isHitMiss;
	}

	public void setLess8(boolean isLess8) {
		this.isLess8 = isLess8;
	}

	public void setLess64(boolean isLess64) {
		this.isLess64 = isLess64;
	}

	public void setLess512(boolean isLess512) {
		this.isLess512 = isLess512;
	}

	public void setMore512(boolean isMore512) {
		this.isMore512 = isMore512;
	}

	public void setAnySize(boolean isAnySize) {
		this.isAnySize = isAnySize;
	}

	public void setIOps(boolean isIOps) {
		this.isIOps = isIOps;
	}

	public void setLatency(boolean isLatency) {
		this.isLatency = isLatency;
	}

	public void setBW(boolean isBW) {
		this.isBW = isBW;
	}

	public void setHour(boolean isHour) {
		this.isHour = isHour;
	}

	public void setDay(boolean isDay) {
		this.isDay = isDay;
	}

	public void setWeek(boolean isWeek) {
		this.isWeek = isWeek;
	}

	public void setMonth(boolean isMonth) {
		this.isMonth = isMonth;
	}

	public void setYear(boolean isYear) {
		this.isYear = isYear;
	}

	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	/**
	 * Turns on custom and clears the five preset flags; setRange relies on this to clear every
	 * range flag.
	 */
	public void resetToCustom() {
		setCustom(true);
		setHour(false);
		setDay(false);
		setWeek(false);
		setMonth(false);
		setYear(false);
	}

	/**
	 * Leaves exactly one range flag set: week. resetToMonth does the same for month.
	 */
	public void resetToWeek() {
		setCustom(false);
		setHour(false);
		setDay(false);
		setWeek(true);
		setMonth(false);
		setYear(false);
	}

	public void resetToMonth() {
		setCustom(false);
		setHour(false);
		setDay(false);
		setWeek(false);
		setMonth(true);
		setYear(false);
	}

	/**
	 * A null value is ignored, so the slot keeps its old name. An index outside 0 to noOfObjects -
	 * 1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setModuleName(int index, Object moduleName) {
		if (moduleName != null) {
			this.moduleName[index] = moduleName.toString();
		}
	}
	
	public void setHostName(int index, Object hostName) {
		if (hostName != null) {
			this.hostName[index] = hostName.toString();
		}
	}
	
	public void setVolumeName(int index, Object volumeName) {
		if (volumeName != null) {
			this.volumeName[index] = volumeName.toString();
		}
	}
	
	/**
	 * Stores the caller's array itself, not a copy, so later changes on either side are shared. A
	 * null argument keeps the current array.
	 */
	public void setTargetName(String[] targetName) {
		if (targetName != null) {
			this.targetName = targetName;
		}
	}

	public void setPoolName(String[] poolName) {
		if (poolName != null) {
			this.poolName = poolName;
		}
	}
	
	public void setModuleFCName(String[] moduleFCName) {
		if (moduleFCName != null) {
			this.moduleFCName = moduleFCName;
		}
	}

	public void setModuleiSCSIName(String[] moduleiSCSIName) {
		if (moduleiSCSIName != null) {
			this.moduleiSCSIName = moduleiSCSIName;
		}
	}

	public void setHostFCName(String[] hostFCName) {
		if (hostFCName != null) {
			this.hostFCName = hostFCName;
		}
	}

	public void setHostiSCSIName(String[] hostiSCSIName) {
		if (hostiSCSIName != null) {
			this.hostiSCSIName = hostiSCSIName;
		}
	}

	public void setTargetFCName(String[] targetFCName) {
		if (targetFCName != null) {
			this.targetFCName = targetFCName;
		}
	}

	public void setTargetiSCSIName(String[] targetiSCSIName) {
		if (targetiSCSIName != null) {
			this.targetiSCSIName = targetiSCSIName;
		}
	}

	public void setFilterInitialized(boolean filterInitialized) {
		this.filterInitialized = filterInitialized;
	}
	public boolean isAbort() {
		return isAbort;
	}

	public boolean isFail() {
		return isFail;
	}

	public boolean isNone() {
		return isNone;
	}

	public boolean isRead() {
		return isRead;
	}

	public boolean isWrite() {
		return isWrite;
	}
	
	public boolean isReadWrite() {
		return isReadWrite;
	}

	public boolean isFilterInitialized() {
		return filterInitialized;
	}

	public boolean isHit() {
		return isHit;
	}

	public boolean isMiss() {
		return isMiss;
	}

	public boolean isMemoryHit() {
		return isMemoryHit;
	}

	public boolean isSSDHit() {
		return isSSDHit;
	}

	public boolean isHitMiss() {
		return isHitMiss;
	}

	public boolean isLess8() {
		return isLess8;
	}

	public boolean isLess64() {
		return isLess64;
	}

	public boolean isLess512() {
		return isLess512;
	}

	public boolean isMore512() {
		return isMore512;
	}

	public boolean isAnySize() {
		return isAnySize;
	}

	public boolean isIOps() {
		return isIOps;
	}

	public boolean isLatency() {
		return isLatency;
	}

	public boolean isBW() {
		return isBW;
	}

	public boolean isHour() {
		return isHour;
	}

	public boolean isDay() {
		return isDay;
	}

	public boolean isWeek() {
		return isWeek;
	}

	public boolean isMonth() {
		return isMonth;
	}

	public boolean isYear() {
		return isYear;
	}

	public boolean isCustom() {
		return isCustom;
	}

	/**
	 * Reads from whatever array is current, which may be shorter than noOfObjects after a plural
	 * setter has replaced it.
	 */
	public String getModuleName(int index) {
		return moduleName[index];
	}
	
	public String getHostName(int index) {
		return hostName[index];
	}
	
	public String getVolumeName(int index) {
		return volumeName[index];
	}	

	/**
	 * Returns the live array, so writes by the caller change this filter's names.
	 */
	public String[] getVolumeNames()
	{
		return volumeName;
	}
	
	public String[] getModuleNames()
	{
		return moduleName;
	}
	
	public String[] getHostNames()
	{
		return hostName;
	}
	
	public String[] getTargetNames()
	{
		return targetName;
	}
	
	public String[] getPoolNames()
	{
		return poolName;
	}

	public String[] getModuleFCNames() {
		return moduleFCName;
	}

	public String[] getModuleiSCSINames() {
		return moduleiSCSIName;
	}

	public String[] getHostFCNames() {
		return hostFCName;
	}

	public String[] getHostiSCSINames() {
		return hostiSCSIName;
	}
	
	public String[] getHRLGroupsNames() {
		return hrlGroupName;
	}

	public String[] getTargetFCNames() {
		return targetFCName;
	}

	public String[] getTargetiSCSINames() {
		return targetiSCSIName;
	}

	public String[] getDomainNames() {
		return domainName;
	}

	/**
	 * Unlike setTargetName and the similar single setters, the plural setters also store null.
	 */
	public void setVolumeNames(String[] volumeNames) {
		this.volumeName = volumeNames;
	}
	
	public void setModuleNames(String[] moduleNames) {
		this.moduleName = moduleNames;
	}
	
	public void setHostNames(String[] hostNames) {
		this.hostName = hostNames;
	}
	
	public void setTargetNames(String[] targetNames) {
		this.targetName = targetNames;
	}
	
	public void setPoolNames(String[] poolNames) {
		this.poolName = poolNames;
	}

	public void setModuleFCNames(String[] moduleFCName) {
		this.moduleFCName = moduleFCName;
	}

	public void setModuleiSCSINames(String[] moduleiSCSIName) {
		this.moduleiSCSIName = moduleiSCSIName;
	}

	/**
	 * This one ignores null and keeps the current array.
	 */
	public void setHrlGroupNames(String[] hrlGroupName) {
		if (hrlGroupName != null) {
			this.hrlGroupName = hrlGroupName;
		}
	}

	public void setHostFCNames(String[] hostFCName) {
		this.hostFCName = hostFCName;
	}

	public void setHostiSCSINames(String[] hostiSCSIName) {
		this.hostiSCSIName = hostiSCSIName;
	}

	public void setTargetFCNames(String[] targetFCName) {
		this.targetFCName = targetFCName;
	}

	public void setTargetiSCSINames(String[] targetiSCSIName) {
		this.targetiSCSIName = targetiSCSIName;
	}

	public void setDomainNames(String[] domainNames) {
		this.domainName = domainNames;
	}

	/**
	 * Clears every range flag, custom included, and then sets the one that matches the argument.
	 * RANGE_CUSTOM or an unknown value leaves them all false, and getTimeRangeForSlider then
	 * reports RANGE_HOUR.
	 */
	public void setRange(int range) {
		resetToCustom();
		setCustom(false);
		switch (range) {
		case RANGE_HOUR:    setHour(true);	break;
		case RANGE_DAY:   setDay(true);		break;
		case RANGE_WEEK:  setWeek(true);	break;
		case RANGE_MONTH: setMonth(true);	break;
		case RANGE_YEAR:  setYear(true);	break;
		default:
			break;
		}
	}

	/**
	 * Checks the flags in the order day, week, month, year. RANGE_HOUR is returned when only hour
	 * is set, when none is set, and for the custom case.
	 */
	public int getTimeRangeForSlider() {
		if (isDay) return RANGE_DAY;
		if (isWeek) return RANGE_WEEK;
		if (isMonth) return RANGE_MONTH;
		if (isYear) return RANGE_YEAR;
		return RANGE_HOUR;
	} 

	
	/**
	 * Copies the flags and the raw window from another filter. The name arrays, usageStartMS,
	 * last* values, derived sample parameters and title are not copied, so a time setter must run
	 * before the derived getters match the copied window.
	 */
	public void copyFilterSettingsWithoutObjectsNames(ChartFilter savedFilter) {
		setAbort(savedFilter.isAbort());
		setFail(savedFilter.isFail());
		setNone(savedFilter.isNone());
		setRead(savedFilter.isRead());
		setWrite(savedFilter.isWrite());
		setReadWrite(savedFilter.isReadWrite());
		setHit(savedFilter.isHit());
		setMiss(savedFilter.isMiss());
		setMemoryHit(savedFilter.isMemoryHit());
		setSSDHit(savedFilter.isSSDHit());

		setHitMiss(savedFilter.isHitMiss());
		setLess8(savedFilter.isLess8());
		setLess64(savedFilter.isLess64());
		setLess512(savedFilter.isLess512());
		setMore512(savedFilter.isMore512());
		setAnySize(savedFilter.isAnySize());
		setIOps(savedFilter.isIOps());
		setLatency(savedFilter.isLatency());
		setBW(savedFilter.isBW());
		setRange(savedFilter.getTimeRangeForSlider());
		// Must come after setRange, because setRange always clears the custom flag.
		setCustom(savedFilter.isCustom());
		// The fields are assigned directly, so no sample recalculation runs here and the previous
		// window is not saved.
		startMS = savedFilter.startMS;
		endMS = savedFilter.endMS;
	}
}
