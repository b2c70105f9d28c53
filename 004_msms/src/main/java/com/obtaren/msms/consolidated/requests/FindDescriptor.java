package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a consolidated view's window is to start: at the first row (from the window offset on)
 * that passes the filter.
 */
public class FindDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IFilterDescriptor filter;

	public FindDescriptor(IFilterDescriptor filter) {
		this.filter = filter;
	}

	public IFilterDescriptor getFilter() {
		return filter;
	}

	/**
	 * Whether the window may start at this row.
	 */
	public boolean matches(String systemId, Map<String, IMsmsParameterValue> objectData) {
		return filter.matches(systemId, objectData);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof FindDescriptor && filter.equals(((FindDescriptor) other).filter);
	}

	@Override
	public int hashCode() {
		return filter.hashCode();
	}

	@Override
	public String toString() {
		return "FIND " + filter;
	}
}
