package com.obtaren.msms.engine;

/**
 * How a FilterAttribute's values are applied to an object's attribute.
 */
public enum FilterMethod {
	/**
	 * The object passes when its attribute's value is none of the values.
	 */
	NOT_IN
}
