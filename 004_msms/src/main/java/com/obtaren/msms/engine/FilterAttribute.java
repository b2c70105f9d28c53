package com.obtaren.msms.engine;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An extra condition on the objects of one type that a search may return: the object's attribute
 * compared with a comma-separated list of values, by the filter method.
 */
public class FilterAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String attribute;
	private final List<String> values;
	private final FilterMethod method;

	/**
	 * @param commaSeparatedValues e.g. "VPN,management"; spaces around each value are dropped
	 */
	public FilterAttribute(String attribute, String commaSeparatedValues, FilterMethod method) {
		this.attribute = attribute;
		List<String> list = new ArrayList<String>();
		for (String value : commaSeparatedValues.split(",")) {
			list.add(value.trim());
		}
		this.values = Collections.unmodifiableList(list);
		this.method = method;
	}

	public String getAttribute() {
		return attribute;
	}

	public List<String> getValues() {
		return values;
	}

	public FilterMethod getMethod() {
		return method;
	}

	/**
	 * Whether an object, given as its attribute map, may be returned. An object without the
	 * attribute counts as having an empty value.
	 */
	public boolean passes(Map<String, IMsmsParameterValue> objectData) {
		IMsmsParameterValue parameterValue = objectData.get(attribute);
		Object value = parameterValue == null ? null : parameterValue.getValue();
		String stringValue = value instanceof String ? (String) value : "";
		switch (method) {
			case NOT_IN:
				return !values.contains(stringValue);
			default:
				throw new IllegalStateException("Unknown filter method " + method);
		}
	}
}
