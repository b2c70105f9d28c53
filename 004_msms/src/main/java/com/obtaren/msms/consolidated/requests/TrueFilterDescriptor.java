/*
 * Filter that accepts every object without reading its fields; all instances are equal and share
 * one hash code, so any two serve as the same cache key.
 */
package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.Map;

/**
 * Every object passes.
 */
public class TrueFilterDescriptor implements IFilterDescriptor {

	private static final long serialVersionUID = 1L;

	public boolean matches(String systemId, Map<String, IMsmsParameterValue> objectData) {
		return true;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TrueFilterDescriptor;
	}

	@Override
	public int hashCode() {
		return TrueFilterDescriptor.class.hashCode();
	}

	@Override
	public String toString() {
		return "TRUE";
	}
}
