/*
 * Holds one calendar selection in one of four modes: whole month, day range, single day or single
 * hour. Alongside the mode it keeps the year, the zero-based month, the first and last day, and a
 * time-of-day string. Each setter switches the mode and fills the fields that mode uses.
 * getTimeInMS turns the selection into start or end milliseconds in the TimeUtils time zone, and
 * toString formats those bounds for display. The two edge helpers compare a day number with
 * firstDay and lastDay.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.Calendar;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;

import java.util.Date;

/**
 * Represents the data of a selected time range, the attributes are self
 * explained
 */

public class TimeRangeData {
	public static final short ENTIRE_MONTH = 0;
	public static final short DAYS_RANGE = 1;
	public static final short SINGLE_DAY = 2;
	public static final short SINGLE_HOUR = 3;

	private short rangeMode;
	private int selectedYear;
	private int selectedMonth;
	private int firstDay;
	private int lastDay;
	private String timeInDay = null;

	/**
	 * Short month names come from the default-locale symbols and are indexed by selectedMonth, so
	 * the month is used as a zero-based index.
	 */
	String[] monthNames = null;

	public TimeRangeData(int month, int year) {
		setEntireMonth(month, year);
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
		monthNames = dateFormatSymbols.getShortMonths();
	}

	public boolean isEntireMonth() {
		return rangeMode == ENTIRE_MONTH;
	}

	public String getSelectedMonth() {
		return monthNames[selectedMonth];
	}

	public void setEntireMonth(int month, int year) {
		rangeMode = ENTIRE_MONTH;
		this.selectedMonth = month;
		this.selectedYear = year;
	}

	public boolean isDaysRange() {
		return rangeMode == DAYS_RANGE;
	}

	public void setDaysRange(int firstDay, int lastDay, int month, int year) {
		this.firstDay = firstDay;
		this.lastDay = lastDay;
		selectedMonth = month;
		selectedYear = year;
		rangeMode = DAYS_RANGE;
	}

	public boolean isSingleDay() {
		return rangeMode == SINGLE_DAY;
	}

	public boolean isSingleHourInDay() {
		return rangeMode == SINGLE_HOUR;
	}

	/**
	 * Only the mode changes here; day, time, month and year keep earlier values. getTimeInMS then
	 * parses timeInDay, so a time should already be set, for example by setSingleDay.
	 */
	public void setSingleHourInDayMode() {
		rangeMode = SINGLE_HOUR;
	}

	public void setSingleDay(int day, String time, int month, int year) {
		this.firstDay = day;
		this.lastDay = day;
		timeInDay = time;
		selectedMonth = month;
		selectedYear = year;
		rangeMode = SINGLE_DAY;
	}

	/**
	 * A whole month shows its start month, and a day range fills the STATISTICS_TIME_RANGE message
	 * with start and end dates. A single day shows its start date. The remaining single-hour mode
	 * shows the end, which is the selected time itself.
	 */
	public String toString() {
		if (isEntireMonth()) {
			return TimeUtils.formatYearMonth(getTimeInMS(true));
		} else {
			if (isDaysRange()) {
				return BundleManager.getInstance().getMessage(Resource.buttons,
						"STATISTICS_TIME_RANGE",
						TimeUtils.formatPiiTime(getTimeInMS(true), DateHandler.DATE, 2, 2),
						TimeUtils.formatPiiTime(getTimeInMS(false), DateHandler.DATE, 2, 2));
			} else {
				if (isSingleDay()) {
					return TimeUtils.formatPiiTime(getTimeInMS(true), DateHandler.DATE, 1, 2);
				} else {
					return TimeUtils.formatPiiTime(getTimeInMS(false), DateHandler.BOTH, 2, 3);
				}
			}
		}
	}

	public int getFirstDay() {
		return firstDay;
	}

	public int getLastDay() {
		return lastDay;
	}

	public int getSelectedYear() {
		return selectedYear;
	}

	public void setSelectedYear(int selectedYear) {
		this.selectedYear = selectedYear;
	}

	public String getTimeInDay() {
		return timeInDay;
	}

	public void setTimeInDay(String timeInDay) {
		this.timeInDay = timeInDay;
	}

	/**
	 * Parses timeInDay with the default handler's short time pattern and reads the 24-hour field
	 * back out; getMinutes does the same for minutes.
	 */
	private int getHours() {
		DateHandler handler = DateHandler.getDefault();
		handler.setPattern(DateHandler.TIME, DateFormat.SHORT, DateFormat.SHORT);
		Date date = TimeUtils.parseTime(timeInDay, handler.getPattern());
		return Integer.parseInt(TimeUtils.formatPiiTime(date, "HH"));
	}

	private int getMinutes() {
		DateHandler handler = DateHandler.getDefault();
		handler.setPattern(DateHandler.TIME, DateFormat.SHORT, DateFormat.SHORT);
		Date date = TimeUtils.parseTime(timeInDay, handler.getPattern());
		return Integer.parseInt(TimeUtils.formatPiiTime(date, "mm"));
	}

	public long getTimeInMS(boolean startTime) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTimeZone(TimeUtils.getTimeZone());
		// Clearing first zeroes seconds and milliseconds, so every bound starts from day 1 at
		// 00:00 of the selected month.
		cal.set(selectedYear, selectedMonth, 1, 0, 0);

		if (isEntireMonth()) {
			if (!startTime) {
				// if end time -> if entire month, last day - 0.00
				int lastDayInMonth = cal.getActualMaximum(Calendar.DATE);
				cal.set(selectedYear, selectedMonth, lastDayInMonth, 0, 0);
			}
		} else {
			if (isDaysRange()) {
				if (startTime) {
					cal.set(Calendar.DATE, firstDay);
				} else {
					// if end time -> if days range, last day, 0.00
					cal.set(Calendar.DATE, lastDay);
				}
			} else {
				if (isSingleDay()) {
					// if single day - first day, 0.00 to 23.59
					cal.set(Calendar.DATE, firstDay);
					cal.set(Calendar.HOUR_OF_DAY, startTime ? 0 : 23);
					cal.set(Calendar.MINUTE, startTime ? 0 : 59);

				} else {
					// if single hour - in firstday, selectedhour - 1 hour
					cal.set(Calendar.DATE, firstDay);
					// A single hour ends at the parsed time and starts one hour earlier, so a time
					// of 14:30 gives 13:30 to 14:30 on firstDay.
					cal.set(Calendar.HOUR_OF_DAY, getHours());
					cal.set(Calendar.MINUTE, getMinutes());
                    //    Adjust the start time for the selected hour by subtracting 1 hour
					if (startTime) {
						return cal.getTimeInMillis() - (60 * 60 * 1000);
					}
				}
			}
		}
		return cal.getTimeInMillis();
	}

	/**
	 * True only for the days just outside the selection: with firstDay 5 and lastDay 9, only 4 and
	 * 10 qualify.
	 */
	public boolean isDayAttachedToSelection(int day) {
		return ((day == firstDay - 1) || (day == lastDay + 1));
	}

	public boolean isDayOneOfSelectionEdges(int day) {
		return ((day == firstDay) || (day == lastDay));
	}
}
