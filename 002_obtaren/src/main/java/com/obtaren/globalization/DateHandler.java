/*
 * Formats date and time values by locale, reading which parts to show and their styles from bundle
 * keys under the parameter's handler key. setParameter calls initFormatter, which calls setPattern
 * to build an ICU DateFormat and then rewrite its pattern to follow the general 12- or 24-hour
 * setting. Strings are first parsed strictly into a Date before formatting. setSystem later sets
 * the formatter's time zone to the system's or the local one, so it needs the formatter built
 * first.
 */
package com.obtaren.globalization;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.state.SystemState;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DateHandler extends FormatHandler {

	/**
	 * Values for the DATE_TIME_FLAG key and the dateTimeFlag argument of setPattern: 1 shows only
	 * the date, 2 only the time, and any other value both.
	 */
	public static int BOTH = 0;
	public static int DATE = 1;
	public static int TIME = 2;
	DateFormat formatter;
	/**
	 * Zone used to parse strings and, through getTimeZone, for the formatter's calendar; setSystem
	 * replaces it with the zone of the given system.
	 */
	private TimeZone sysTimeZone = TimeUtils.getTimeZone(false);

	public String getFormatedValue() throws IllegalArgumentException {
		Object originalValue = parameter.getOriginalValue();
		if (originalValue == null || originalValue.equals("NULL")) {
			return Constants.N_A;
		}

		// A string must match one whole pattern, first yyyy-MM-dd HH:mm:ss and then MM/dd/yyyy;
		// non-lenient parsing also rejects out-of-range fields.
		if (originalValue instanceof String) {
			DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dfm.setLenient(false);
			dfm.setTimeZone(sysTimeZone);

			int originalStringLength = parameter.getOriginalValue().toString()
					.length();
			ParsePosition pp = new ParsePosition(0);
			originalValue = dfm.parse((String) parameter.getOriginalValue(), pp);
			// Parsing stops early or fails when text is left over, so an index short of the full
			// length means no match; a string with extra text after the seconds fails the first
			// pattern this way.
			if (pp.getIndex() != originalStringLength) {
				((SimpleDateFormat) dfm).applyPattern("MM/dd/yyyy");
				pp = new ParsePosition(0);
				originalValue = dfm.parse((String) parameter.getOriginalValue(),
						pp);
				if (pp.getIndex() != originalStringLength) {
					throw new IllegalArgumentException("Date parse error");
				}
			}

		} else if (originalValue instanceof Number) {
			// The formatter would take a number as epoch milliseconds; a number is no date here.
			throw new IllegalArgumentException("Not a date");
		}
		// Other values go to the formatter as they are; a type it cannot format throws
		// IllegalArgumentException.
		return formatter.format(originalValue);
	}

	protected void initFormatter() {
		int dateTimeFlag = BOTH;

		int timeStyle = -1;
		int dateStyle = -1;

		String timeStyleKey = parameter.getHandlerKey() + ".TIME_STYLE";
		String dateStyleKey = parameter.getHandlerKey() + ".DATE_STYLE";
		String dateTimeFlagKey = parameter.getHandlerKey() + ".DATE_TIME_FLAG";
		ResourceBundle bundle = parameter.getBundle();
		try {
			// Only a missing key is caught here; a non-numeric bundle value throws
			// NumberFormatException out of setParameter.
			timeStyle = Integer.parseInt(bundle.getString(timeStyleKey));
		} catch (MissingResourceException e) {
			timeStyle = 2; // = MEDIUM
		}

		try {
			dateStyle = Integer.parseInt(bundle.getString(dateStyleKey));
		} catch (MissingResourceException e) {
			dateStyle = 3; // = SHORT
		}

		try {
			dateTimeFlag = Integer.parseInt(bundle.getString(dateTimeFlagKey));
		} catch (MissingResourceException e) {
			dateTimeFlag = BOTH;
		}

		setPattern(dateTimeFlag, dateStyle, timeStyle);
	}

	public String getPattern() {
		return ((SimpleDateFormat) formatter).toPattern();
	}

	/**
	 * True when the locale's medium time pattern uses H, the 0-23 hour field, rather than h.
	 */
	public static boolean is24HoursByDefault() {
		Calendar c = Calendar.getInstance(TimeUtils.getTimeZone(),
				BundleManager.getInstance().getLocale());
		String localePattern = ((SimpleDateFormat) DateFormat.getTimeInstance(
				c, DateFormat.MEDIUM, BundleManager.getInstance().getLocale()))
				.toPattern();
		return localePattern.contains("H");
	}

	public void setPattern(int dateTimeFlag, int dateStyle, int timeStyle) {
		Calendar c = Calendar.getInstance(getTimeZone(), BundleManager
				.getInstance().getLocale());
		String timeFormat = XIVProperties.getInstance().getProperty(
				TimeUtils.GENERAL_TIME_FORMAT);
		Constants.timeFormatOptions format = Constants.timeFormatOptions
				.getTimeFormatOption(timeFormat);
		// The general time format setting decides whether the locale's own hour style is
		// overridden; its default options force the style just as the plain ones do.
		boolean force24Hours = format.equals(Constants.timeFormatOptions.h24)
				|| format.equals(Constants.timeFormatOptions.h24Default);
		boolean force12Hours = format.equals(Constants.timeFormatOptions.h12)
				|| format.equals(Constants.timeFormatOptions.h12Default);
		if (dateTimeFlag == DATE) {
			formatter = DateFormat.getDateInstance(c, dateStyle, BundleManager
					.getInstance().getLocale());
		} else if (dateTimeFlag == TIME) {
			formatter = DateFormat.getTimeInstance(c, timeStyle, BundleManager
					.getInstance().getLocale());
		} else {
			formatter = DateFormat.getDateTimeInstance(c, dateStyle, timeStyle,
					BundleManager.getInstance().getLocale());
		}
		String pattern = getPattern().replace('\u202F', ' '); // locale data may put a narrow no-break space before the marker
		// Example: "h:mm:ss a" becomes "H:mm:ss", dropping the marker and switching to the 24-hour
		// field.
		if (force24Hours) {
			pattern = pattern.replace(" a", "");
			pattern = pattern.replace("h", "H");
		}
		// Date-only patterns have no hour, so no marker is added for them; for a time pattern
		// "HH:mm" becomes "hh:mm a".
		if (force12Hours && dateTimeFlag != DATE && !pattern.contains(" a")) {
			if (!pattern.contains(" a")) {
				pattern += " a";
			}
			pattern = pattern.replace("H", "h");

		}
		((SimpleDateFormat) formatter).applyPattern(pattern);
	}

	/************************************************************
	 * method : getTimeZone <br>
	 * <p>this method finds whether to work with the local time zone or
	 * with the system time zone ("sysTimeZone")
	 ************************************************************/
	protected TimeZone getTimeZone() {
		// A bundle value of true selects the local zone; a missing key falls back to the variant
		// that takes only sysTimeZone.
		String timeZone = parameter.getHandlerKey() + ".IS_LOCAL";
		try {
			boolean isLocal = Boolean.parseBoolean(parameter.getBundle()
					.getString(timeZone));
			return TimeUtils.getTimeZone(isLocal, sysTimeZone);
		} catch (MissingResourceException e) {
			return TimeUtils.getTimeZone(sysTimeZone);
		}

	}

	/**
	 * Returns the locale's time pattern for the given DateFormat style.
	 */
	public static String getTimePattern(int style) {
		Calendar c = Calendar.getInstance(BundleManager.getInstance()
				.getLocale());
		return ((SimpleDateFormat) DateFormat.getTimeInstance(c, style,
				BundleManager.getInstance().getLocale())).toPattern();
	}

	/**
	 * setParameter runs initFormatter, so the returned handler has its formatter ready, with
	 * defaults for any missing style keys.
	 */
	public static DateHandler getDefault() {
		DateHandler handler = new DateHandler();
		handler.setParameter(new MessageParameter(Resource.messages, "", "", ""));
		return handler;
	}

	/**
	 * Parses with the current formatter and pattern, so text must match what this handler would
	 * print; other text throws ParseException.
	 */
	public Date parse(String text) throws ParseException {
		return this.formatter.parse(text);
	}

	public void setValue(Object val) {
		parameter.setValue(val);
	}

	/**
	 * Must follow setParameter, since it sets the zone on the existing formatter;
	 * TimeUtils.isCurrentFrameTimeZoneLocal decides between the local zone and the system's.
	 */
	public void setSystem(SystemState sys) {
		super.setSystem(sys);
		if (sys != null) {
			this.sysTimeZone = TimeUtils.getTimeZone(sys);
			if (TimeUtils.isCurrentFrameTimeZoneLocal()) {
				this.formatter.setTimeZone(TimeUtils.getTimeZone(true));
			} else {
				this.formatter.setTimeZone(TimeUtils.getTimeZone(sysTimeZone));
			}
		}

	}
}
