/*
 * Formats fractions as locale percentages, so 0.25 prints as 25% in an English locale; the
 * fraction digit limit comes from the shared DoubleHandler init.
 */
package com.obtaren.globalization;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;
import com.obtaren.common.Constants;

import java.text.ParseException;

public class PercentageHandler extends DoubleHandler {

	@Override
	protected void initFormatter() {
		formatter = NumberFormat.getPercentInstance(BundleManager.getInstance()
				.getLocale());
		init();
	}
	
	public String getFormatedValue() throws IllegalArgumentException {
		Object originalValue = parameter.getOriginalValue();

		if (originalValue == null || originalValue.equals("NULL")) {
			return Constants.N_A;
		}
		if (originalValue instanceof String) {
			try{
				originalValue = (Double.parseDouble((String) originalValue));
			}catch(Exception e){
				// A string such as "25%" is read with the US percent format, giving 0.25; if that
				// fails too, the first error is wrapped in an IllegalArgumentException.
				try {
					originalValue = NumberFormat.getPercentInstance(ULocale.US).parse((String)originalValue);
				} catch (ParseException e1) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return formatter.format(originalValue);
	}
}
