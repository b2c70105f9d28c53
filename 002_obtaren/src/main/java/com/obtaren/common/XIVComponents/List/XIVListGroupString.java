/*
 * Holds one string fixed at construction and returns it unchanged from toString, its only
 * accessor.
 */
package com.obtaren.common.XIVComponents.List;

public class XIVListGroupString {
	
	private String value;

	public XIVListGroupString(String value) {
		this.value=value;
	}

	/**
	 * Retrieve <code>value</code>.
	 * 
	 * @return value
	 */
	@Override
	public String toString() {
		return value;
	}

}
