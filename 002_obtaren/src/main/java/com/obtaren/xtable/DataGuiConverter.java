package com.obtaren.xtable;

/**
 * Turns a column's raw value into the value the table displays. The model never passes null; a
 * null raw value arrives as an empty string.
 */
public interface DataGuiConverter {

	public Object getDisplayedValue(Object rawValue);
}
