/*
 * Filter that rejects every object without reading its fields; all instances are equal and share
 * one hash code, so any two serve as the same cache key.
 */
package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.Map;

/**
 * No object passes.
 */
public class FalseFilterDescriptor implements IFilterDescriptor {

	private static final long serialVersionUID = 1L;

	public boolean matches(String systemId, Map<String, IMsmsParameterValue> objectData) {
		return false;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof FalseFilterDescriptor;
	}

	@Override
	public int hashCode() {
		return FalseFilterDescriptor.class.hashCode();
	}

	@Override
	public String toString() {
		return "FALSE";
	}
}
