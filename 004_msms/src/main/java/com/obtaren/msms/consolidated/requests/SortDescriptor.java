package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the objects of a consolidated view by one field, ascending or descending. Values that
 * are both numbers compare as numbers, others as text with case ignored; a missing value comes
 * first (last when descending). The field IFilterDescriptor.SYSTEM_ID_FIELD stands for the id of
 * the object's system. Several descriptors order by the first, then by the next for ties.
 */
public class SortDescriptor implements Comparator<ConsolidatedObject>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldName;
	private final boolean ascending;

	public SortDescriptor(String fieldName, boolean ascending) {
		this.fieldName = fieldName;
		this.ascending = ascending;
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean isAscending() {
		return ascending;
	}

	public int compare(ConsolidatedObject first, ConsolidatedObject second) {
		int order = compareValues(value(first), value(second));
		return ascending ? order : -order;
	}

	private String value(ConsolidatedObject object) {
		if (IFilterDescriptor.SYSTEM_ID_FIELD.equals(fieldName)) {
			return object.getSystemId();
		}
		IMsmsParameterValue value = object.getObjectData().get(fieldName);
		return value == null || value.getValue() == null ? null : value.getValue().toString();
	}

	private static int compareValues(String first, String second) {
		if (first == null || second == null) {
			return first == null ? (second == null ? 0 : -1) : 1;
		}
		Double firstNumber = number(first);
		Double secondNumber = number(second);
		if (firstNumber != null && secondNumber != null) {
			return firstNumber.compareTo(secondNumber);
		}
		int order = first.compareToIgnoreCase(second);
		return order != 0 ? order : first.compareTo(second);
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof SortDescriptor)) {
			return false;
		}
		SortDescriptor that = (SortDescriptor) other;
		return ascending == that.ascending && (fieldName == null ? that.fieldName == null : fieldName.equals(that.fieldName));
	}

	@Override
	public int hashCode() {
		return 31 * (fieldName == null ? 0 : fieldName.hashCode()) + (ascending ? 1 : 0);
	}

	@Override
	public String toString() {
		return fieldName + (ascending ? " ASC" : " DESC");
	}
}
