package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.infras.CommonTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Adds to an object fields of the object of another kind that belongs to it: the first object of
 * that kind (on the same system) one of whose join fields holds the value of one of the object's
 * own join fields. The added fields get the prefix, if one is given. An object that no other
 * object belongs to is left as it is.
 */
public class AddFieldsModifierDescriptor implements IModifierDescriptor {

	private static final long serialVersionUID = 1L;

	private final CommonTypes.CONSOLIDATED_OBJECT_TYPE type;
	private final List<String> typeJoinFields;
	private final List<String> objectJoinFields;
	private final List<String> fields;
	private final String prefix;

	/**
	 * @param type the kind of the objects the fields are taken from
	 * @param typeJoinFields their fields that may hold the object's join value
	 * @param objectJoinFields the object's fields whose value they are matched with
	 * @param fields the fields to add
	 * @param prefix put before the added fields' names; null for none
	 */
	public AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE type, String[] typeJoinFields,
			String[] objectJoinFields, List<String> fields, String prefix) {
		this.type = type;
		this.typeJoinFields = Arrays.asList(typeJoinFields);
		this.objectJoinFields = Arrays.asList(objectJoinFields);
		this.fields = new ArrayList<String>(fields);
		this.prefix = prefix;
	}

	/**
	 * With one join field on each side.
	 */
	public AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE type, String typeJoinField,
			String objectJoinField, List<String> fields, String prefix) {
		this(type, new String[] { typeJoinField }, new String[] { objectJoinField }, fields, prefix);
	}

	public CommonTypes.CONSOLIDATED_OBJECT_TYPE getType() {
		return type;
	}

	public void modify(Map<String, IMsmsParameterValue> objectData,
			Collection<Map<String, IMsmsParameterValue>> objectsOfType) {
		List<Object> joinValues = new ArrayList<Object>();
		for (String field : objectJoinFields) {
			IMsmsParameterValue value = objectData.get(field);
			if (value != null && value.getValue() != null) {
				joinValues.add(value.getValue());
			}
		}
		for (Map<String, IMsmsParameterValue> other : objectsOfType) {
			for (String field : typeJoinFields) {
				IMsmsParameterValue value = other.get(field);
				if (value != null && joinValues.contains(value.getValue())) {
					for (String added : fields) {
						IMsmsParameterValue addedValue = other.get(added);
						if (addedValue != null) {
							objectData.put(prefix == null ? added : prefix + added, addedValue);
						}
					}
					return;
				}
			}
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AddFieldsModifierDescriptor)) {
			return false;
		}
		AddFieldsModifierDescriptor that = (AddFieldsModifierDescriptor) other;
		return type == that.type && typeJoinFields.equals(that.typeJoinFields)
				&& objectJoinFields.equals(that.objectJoinFields) && fields.equals(that.fields)
				&& (prefix == null ? that.prefix == null : prefix.equals(that.prefix));
	}

	@Override
	public int hashCode() {
		int hash = type.hashCode();
		hash = 31 * hash + typeJoinFields.hashCode();
		hash = 31 * hash + objectJoinFields.hashCode();
		hash = 31 * hash + fields.hashCode();
		return 31 * hash + (prefix == null ? 0 : prefix.hashCode());
	}

	@Override
	public String toString() {
		return "ADD " + fields + " OF " + type + " WHERE " + typeJoinFields + " = " + objectJoinFields
				+ (prefix == null ? "" : " AS " + prefix + "*");
	}
}
