package com.obtaren.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Checks dates typed into date fields.
 */
public class DateUtil {

	private static final int MAX_YEAR = 9999;

	/**
	 * A date is valid when it is not before 1970-01-01 (the systems count time from there) and its
	 * year has at most four digits, as in the commands' date format.
	 */
	public boolean checkDate(Date date) {
		if (date == null) {
			return false;
		}
		Calendar earliest = Calendar.getInstance();
		earliest.clear();
		earliest.set(1970, Calendar.JANUARY, 1);
		if (date.before(earliest.getTime())) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) <= MAX_YEAR;
	}
}
