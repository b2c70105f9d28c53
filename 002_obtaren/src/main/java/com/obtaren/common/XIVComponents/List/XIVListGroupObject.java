package com.obtaren.common.XIVComponents.List;

/**
 * Wraps a group entry of a list (a cluster, a destination group ...), so renderers can show it in
 * bold and callers can tell it from the plain entries. The displayed text is the value's text.
 */
public class XIVListGroupObject {

	private Object value;

	public XIVListGroupObject(Object value) {
		this.value = value;
	}

	/**
	 * @return the wrapped group
	 */
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
