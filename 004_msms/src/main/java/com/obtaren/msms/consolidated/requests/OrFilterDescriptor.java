/*
 * Combines filters by disjunction: matches asks each filter in list order and returns true at the
 * first that passes, so the filters after it are not asked about that object. Equality and hashing
 * go through the held list, so two ORs of equal filters in the same order are equal, while the
 * same filters in another order are not.
 */
package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An object passes when it passes at least one of the filters (so never when there are none).
 */
public class OrFilterDescriptor implements IFilterDescriptor {

	private static final long serialVersionUID = 1L;

	private final List<IFilterDescriptor> filters;

	public OrFilterDescriptor(IFilterDescriptor... filters) {
		this(Arrays.asList(filters));
	}

	public OrFilterDescriptor(List<? extends IFilterDescriptor> filters) {
		// The filters are copied into a new list, so changing the caller's list afterwards leaves
		// this filter as it was.
		this.filters = new ArrayList<IFilterDescriptor>(filters);
	}

	public List<IFilterDescriptor> getFilters() {
		return filters;
	}

	public boolean matches(String systemId, Map<String, IMsmsParameterValue> objectData) {
		for (IFilterDescriptor filter : filters) {
			if (filter.matches(systemId, objectData)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OrFilterDescriptor && filters.equals(((OrFilterDescriptor) other).filters);
	}

	@Override
	public int hashCode() {
		return 31 * OrFilterDescriptor.class.hashCode() + filters.hashCode();
	}

	@Override
	public String toString() {
		return "OR" + filters;
	}
}
