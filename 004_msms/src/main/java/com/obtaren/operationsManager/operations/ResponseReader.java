package com.obtaren.operationsManager.operations;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.msms.MishmashMapResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the objects and fields of a system's response, as MishmashMapResponse holds them: a tag
 * gives a collection of object maps, a field a string.
 */
class ResponseReader {

	private ResponseReader() {
	}

	/**
	 * The objects a response holds under the tag (e.g. "pool"); empty when there are none.
	 */
	static List<Map<String, IMsmsParameterValue>> objects(MishmashMapResponse response, String tag) {
		return collection(response.get(tag));
	}

	/**
	 * The object maps of a collection value; empty for null or a plain value.
	 */
	static List<Map<String, IMsmsParameterValue>> collection(IMsmsParameterValue value) {
		if (value instanceof MsmsCollectionValue) {
			return ((MsmsCollectionValue) value).getValue();
		}
		return Collections.emptyList();
	}

	/**
	 * A field's string, or null when the object has no such plain field.
	 */
	static String string(Map<String, IMsmsParameterValue> object, String field) {
		IMsmsParameterValue value = object.get(field);
		if (value == null || !(value.getValue() instanceof String)) {
			return null;
		}
		return (String) value.getValue();
	}

	/**
	 * The first object under the tag whose field has the value, or null.
	 */
	static Map<String, IMsmsParameterValue> find(MishmashMapResponse response, String tag, String field, String value) {
		for (Map<String, IMsmsParameterValue> object : objects(response, tag)) {
			if (value.equals(string(object, field))) {
				return object;
			}
		}
		return null;
	}

	/**
	 * The entries of a nested list of {id, value} entries (such as a pool's or an event
	 * definition's thresholds), whether the entries stand in the collection itself or one level
	 * down, under their own tag.
	 */
	static List<Map<String, IMsmsParameterValue>> idValueEntries(IMsmsParameterValue value) {
		List<Map<String, IMsmsParameterValue>> entries = new ArrayList<Map<String, IMsmsParameterValue>>();
		for (Map<String, IMsmsParameterValue> object : collection(value)) {
			if (object.containsKey("id") && object.containsKey("value")) {
				entries.add(object);
			} else {
				for (IMsmsParameterValue nested : object.values()) {
					entries.addAll(idValueEntries(nested));
				}
			}
		}
		return entries;
	}
}
