/*
 * Formats whole numbers in the locale's integer style; strings are parsed with Integer.parseInt
 * first.
 */
package com.obtaren.globalization;

import com.ibm.icu.text.NumberFormat;
import com.obtaren.common.Constants;

public class IntegerHandler extends FormatHandler {

	protected NumberFormat formatter;

	public String getFormatedValue() throws IllegalArgumentException {
		Object originalValue = parameter.getOriginalValue();
		if (originalValue == null || originalValue.equals("NULL")) {
			return Constants.N_A;
		}
		if (originalValue instanceof String) {
			// Text such as "12a" or a number beyond int range throws NumberFormatException, an
			// IllegalArgumentException caught by MessageParameter.format.
			originalValue = Integer.parseInt((String) originalValue);
		}
		return formatter.format(originalValue);
	}

	protected void initFormatter() {
		formatter = NumberFormat.getInstance(BundleManager.getInstance()
				.getLocale(), NumberFormat.INTEGERSTYLE);
		formatter.setParseIntegerOnly(true);
	}

}
