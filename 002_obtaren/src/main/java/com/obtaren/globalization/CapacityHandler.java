/*
 * Turns a byte count into a short size text with a decimal unit, dividing by 1000 until the number
 * drops below 1000 and passing number and unit to a capacity message. The two static methods do
 * the same for sizes already given in GB or GiB, with one step up to TB or TiB.
 */
package com.obtaren.globalization;

import com.ibm.icu.text.NumberFormat;
import com.obtaren.common.Constants;

public class CapacityHandler extends IntegerHandler {
	protected NumberFormat formatter;
	/**
	 * Index i is the unit reached after i divisions by 1000, so the order must stay ascending.
	 */
	private static final String[] UNITS = { "Bytes", "KB", "MB", "GB", "TB",
			"PB", "EB", "ZB", "YB" };
	/**
	 * Picks the message key: true uses CAPACITY, false uses CAPACITY_NO_FRACTION.
	 */
	private boolean withFraction;

	public String getFormatedValue() throws IllegalArgumentException {
		String capacityKey = withFraction ? "CAPACITY" : "CAPACITY_NO_FRACTION";

		Object originalValue = parameter.getOriginalValue();
		if (originalValue == null || originalValue.equals("NULL")) {
			return Constants.N_A;
		}
		if (originalValue instanceof String) {
			// A string that is not a whole number throws NumberFormatException, which is an
			// IllegalArgumentException and is caught by MessageParameter.format.
			originalValue = Long.parseLong((String) originalValue);
		}
		long size = ((Number) originalValue).longValue();
		double printValue = (double) size;

		// Negative sizes get the unknown text instead of a unit.
		if (printValue < 0) {
			return Constants.BAR_U_UNKNOWN;
		}

		// Example: 1500000 becomes 1500 at i = 1, then 1.5, which is below 1000 at i = 2, so 1.5
		// is passed with MB.
		for (int i = 0; i < UNITS.length - 1; i++) {
			if (printValue < 1000) {
				return BundleManager.getInstance().getMessage(
						Resource.messages, capacityKey, printValue, UNITS[i]);
			}

			printValue = printValue / 1000;
		}

		return BundleManager.getInstance()
				.getMessage(Resource.messages, capacityKey,
						printValue / 1000, UNITS[UNITS.length - 1]);
	}

	/************************************************************
	 * constructor: CapacityHandler <br>
	* <p>Default formatting contains fraction
	 ************************************************************/
	public CapacityHandler() {
		this(true);
	}
	
	/************************************************************
	 * constructor: CapacityHandler <br>
	 * <p>Parameter withFraction indicates whether the value should display
	 * the fractional part 
	 ************************************************************/
	public CapacityHandler(boolean withFraction) {
		this.withFraction = withFraction;
	}

	protected void initFormatter() {

		formatter = NumberFormat.getInstance(BundleManager.getInstance()
				.getLocale(), NumberFormat.INTEGERSTYLE);
		formatter.setParseIntegerOnly(true);

	}

	public static String getSizeStringInDecimalMetric(Number sizeInGB) {
		long sizeLong = sizeInGB.longValue();
		// Example: 999 is passed as is with GB; 2500 becomes 2.5 with TB.
		if (sizeLong < 1000) {
			return BundleManager.getInstance().getMessage(Resource.messages,
					"CAPACITY", sizeLong, "GB");
		}
		return BundleManager.getInstance().getMessage(Resource.messages,
				"CAPACITY", (double) sizeLong / 1000, "TB");
	}

	public static String getSizeStringInBinaryMetric(Number sizeInGiB) {
		long sizeLong = sizeInGiB.longValue();
		// Binary steps use 1024, so 2048 GiB becomes 2.0 with TiB.
		if (sizeLong < 1024) {
			return BundleManager.getInstance().getMessage(Resource.messages,
					"CAPACITY", sizeLong, "GiB");
		}
		return BundleManager.getInstance().getMessage(Resource.messages,
				"CAPACITY", (double) sizeLong / 1024, "TiB");
	}

}
