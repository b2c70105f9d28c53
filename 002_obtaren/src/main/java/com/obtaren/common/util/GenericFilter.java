package com.obtaren.common.util;

/**
 * Decides whether an element passes, e.g. the text a field would hold after an edit (see
 * XIVDocFilter) or the groups a search keeps.
 */
public abstract class GenericFilter<T> {

	/**
	 * @return true if the element passes the filter.
	 */
	public abstract boolean include(T element);
}
