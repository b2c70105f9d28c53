package com.obtaren.common.objects;

/**
 * An object with no name of its own; it is identified by its index (the "id" of the object the
 * system returned).
 */
public class XIVDefaultObject extends XIVAbstractObject {

	private static final long serialVersionUID = 1L;

	@Override
	public String getUniqueId() {
		return getIndex();
	}
}
