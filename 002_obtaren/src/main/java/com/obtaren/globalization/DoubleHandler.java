/*
 * Formats decimal numbers in the locale's number style, with at most the fraction digits given by
 * the bundle key ending in .MAX_FRACTION, default 1. Strings are parsed as doubles first; init is
 * shared with PercentageHandler, which only swaps in a percent formatter.
 */
package com.obtaren.globalization;

import com.ibm.icu.text.NumberFormat;
import com.obtaren.common.Constants;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DoubleHandler extends FormatHandler {
	protected NumberFormat formatter;

	public String getFormatedValue() throws IllegalArgumentException {
		Object originalValue = parameter.getOriginalValue();
		if (originalValue == null || originalValue.equals("NULL")) {
			return Constants.N_A;
		}
		if (originalValue instanceof String) {
			// A non-numeric string throws NumberFormatException, an IllegalArgumentException.
			originalValue = (Double.parseDouble((String) originalValue));
		}
		return formatter.format(originalValue);
	}

	protected void initFormatter() {
		formatter = NumberFormat.getInstance(BundleManager.getInstance()
				.getLocale(), NumberFormat.NUMBERSTYLE);
		init();

	}

	protected void init() {
		int maxFractionDigit = 1; // default
		String maxFractionDigitsKey = parameter.getHandlerKey()
				+ ".MAX_FRACTION";
		ResourceBundle bundle = parameter.getBundle();
		try {
			// A missing key keeps the default, while a non-numeric value throws
			// NumberFormatException; with 1, 3.14159 prints as 3.1.
			maxFractionDigit = Integer.parseInt(bundle
					.getString(maxFractionDigitsKey));
		} catch (MissingResourceException e) {
		}

		formatter.setMaximumFractionDigits(maxFractionDigit);
		// Keeps a leading zero, so 0.5 prints as 0.5 rather than .5.
		formatter.setMinimumIntegerDigits(1);

	}

	/**
	 * These setters change only the current formatter; a later setParameter rebuilds it and drops
	 * them.
	 */
	public void setMaximumFractionDigits(int value) {
		formatter.setMaximumFractionDigits(value);
	}

	public void setMaximumIntegerDigits(int value) {
		formatter.setMaximumIntegerDigits(value);
	}

	public void setMinimumFractionDigits(int value) {
		formatter.setMinimumFractionDigits(value);
	}

	public void setMinimumIntegerDigits(int value) {
		formatter.setMinimumIntegerDigits(value);
	}
}
