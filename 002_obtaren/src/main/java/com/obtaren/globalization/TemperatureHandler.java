/*
 * Formats a temperature with a degree unit taken from BundleManager's measurement system: Celsius
 * under SI and Fahrenheit otherwise. A string value has its unit text stripped, is parsed, is
 * converted from Celsius when the locale is not SI, and is stored back into the parameter.
 * DoubleHandler then formats the value and the unit is appended.
 */
package com.obtaren.globalization;

import com.ibm.icu.util.LocaleData;
import com.obtaren.common.Constants;

public class TemperatureHandler extends DoubleHandler{
	@Override
	public String getFormatedValue() throws IllegalArgumentException {		
		Object value = parameter.getOriginalValue();
		// Null or the literal "NULL" yields Constants.N_A.
		if (value == null || value.equals("NULL")){
			return Constants.N_A;
		}
		
		boolean isSI = BundleManager.getInstance().getMeasurementSystem().equals(LocaleData.MeasurementSystem.SI);
		String unit = isSI ? "ºC" : "ºF";
		if (value instanceof String){
			String number = value.toString();
			boolean ignoreLocale = false;
			// A string already in ºF, or in ºC under a non-SI locale, keeps its own unit and is
			// not converted.
			if (number.indexOf("ºF") > -1){
				number = number.substring(0, number.indexOf("ºF")).trim();
				unit = "ºF";
				ignoreLocale = true;
			}else if (!isSI && number.indexOf("ºC") > -1){
				number = number.substring(0,number.indexOf("ºC")).trim();
				unit = "ºC";
				ignoreLocale = true;
			}
			if (number.indexOf("degree") > -1){
				number = number.substring(0,number.indexOf("degree")).trim();
			}else if (number.indexOf("ºC") > -1){
				number = number.substring(0,number.indexOf("ºC")).trim();
			}else if (number.indexOf("C") > -1){
				number = number.substring(0, number.indexOf("C")).trim();
			}else if (number.indexOf("℃") > -1){
				number = number.substring(0,number.indexOf("℃")).trim();
			}else if (number.indexOf("°") > -1){
				number = number.substring(0,number.indexOf("°")).trim();
			}
			Double d = Double.parseDouble(number);
			if (!isSI && !ignoreLocale){
				// Example, non-SI: "25 C" strips to 25, becomes 25*1.8+32 = 77.0 and is shown with
				// ºF.
				d = (d * 1.8) + 32D;
			}
			parameter.setValue(d);
		}
		return super.getFormatedValue() + unit;		
	}
	

	
}
