/*
 * Tests one field of an object: matches first turns the field into text through fieldValue, then
 * applies the set predicate if the set constructor was used, or else the single-value predicate.
 * Each constructor fills one pair of fields and leaves the other pair null, so equals and hashCode
 * check every field in a null-aware way.
 */
package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.infras.CommonTypes;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Compares one field of an object with a value (by a PREDICATE_TYPE) or with a set of values (by
 * a SET_PREDICATE_TYPE). The field's value is taken as text; a missing field counts as empty
 * text. The field SYSTEM_ID_FIELD stands for the id of the object's system.
 */
public class FieldFilterDescriptor implements IFilterDescriptor {

	private static final long serialVersionUID = 1L;

	private final String fieldName;
	private final String value;
	private final CommonTypes.PREDICATE_TYPE predicate;
	private final Set<String> values;
	private final CommonTypes.SET_PREDICATE_TYPE setPredicate;

	public FieldFilterDescriptor(String fieldName, String value, CommonTypes.PREDICATE_TYPE predicate) {
		this.fieldName = fieldName;
		this.value = value;
		this.predicate = predicate;
		this.values = null;
		this.setPredicate = null;
	}

	public FieldFilterDescriptor(String fieldName, Collection<String> values, CommonTypes.SET_PREDICATE_TYPE setPredicate) {
		this.fieldName = fieldName;
		this.value = null;
		this.predicate = null;
		// The values are copied into an insertion-ordered set, so duplicates collapse, and two
		// filters with the same values in another order are still equal.
		this.values = new LinkedHashSet<String>(values);
		this.setPredicate = setPredicate;
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean matches(String systemId, Map<String, IMsmsParameterValue> objectData) {
		String field = fieldValue(systemId, objectData);
		if (setPredicate != null) {
			switch (setPredicate) {
				case CONTAINS:
					return values.contains(field);
				case NOT_CONTAINS:
					return !values.contains(field);
				default:
					throw new IllegalStateException("Unknown predicate " + setPredicate);
			}
		}
		switch (predicate) {
			case EQUALS_AS_STRING:
				// The comparison is exact and case-sensitive; a missing field counts as empty
				// text, so it fails EQUALS against any non-empty value.
				return field.equals(value);
			case NOT_EQUALS_AS_STRING:
				return !field.equals(value);
			case INSENSITIVE_CONTAINS_STRING:
				// Both sides are lowercased first, so the value "vol" matches the field
				// "MyVolume".
				return field.toLowerCase().contains(value.toLowerCase());
			case CSV_INSENSITIVE_CONTAINS_AS_STRING:
				// Each comma-separated item is trimmed and compared with the whole field, case
				// ignored, while the field itself is not trimmed: the value "a, B" matches the
				// field "b" but not "b ".
				for (String item : value.split(",")) {
					if (item.trim().equalsIgnoreCase(field)) {
						return true;
					}
				}
				return false;
			case FALSE:
				return false;
			default:
				throw new IllegalStateException("Unknown predicate " + predicate);
		}
	}

	private String fieldValue(String systemId, Map<String, IMsmsParameterValue> objectData) {
		// The system-id pseudo-field reads the systemId argument rather than objectData, and a
		// null system id becomes empty text, as a missing field does.
		if (SYSTEM_ID_FIELD.equals(fieldName)) {
			return systemId == null ? "" : systemId;
		}
		IMsmsParameterValue fieldValue = objectData.get(fieldName);
		if (fieldValue == null || fieldValue.getValue() == null) {
			return "";
		}
		// Values that are not text compare through toString, so an Integer 5 matches the value
		// "5".
		return fieldValue.getValue().toString();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof FieldFilterDescriptor)) {
			return false;
		}
		FieldFilterDescriptor that = (FieldFilterDescriptor) other;
		return equal(fieldName, that.fieldName) && equal(value, that.value) && predicate == that.predicate
				&& equal(values, that.values) && setPredicate == that.setPredicate;
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int hash = fieldName == null ? 0 : fieldName.hashCode();
		hash = 31 * hash + (value == null ? 0 : value.hashCode());
		hash = 31 * hash + (predicate == null ? 0 : predicate.hashCode());
		hash = 31 * hash + (values == null ? 0 : values.hashCode());
		return 31 * hash + (setPredicate == null ? 0 : setPredicate.hashCode());
	}

	@Override
	public String toString() {
		return fieldName + " " + (setPredicate != null ? setPredicate + " " + values : predicate + " '" + value + "'");
	}
}
