/*
 * Collects parsed elements as rows, each built by ObjectsManager.getObjectByType from the system
 * and object type fixed at construction and the current attribute-names flag.
 */
package com.obtaren.core.communication;

import com.obtaren.core.state.SystemState;

import java.util.List;
import java.util.Vector;

public class ObjectParsingHandler {

	private List rows = new Vector();

	private SystemState system;

	private ObjectsManager.ObjectTypeEnum objectType;

	private boolean includeAttributesNames = false;

	public ObjectParsingHandler(SystemState system, ObjectsManager.ObjectTypeEnum objectType) {
		this.system = system;
		this.objectType = objectType;
	}

	public void objectParsed(Object objectElement) {
		rows.add(ObjectsManager.getObjectByType(objectType, system,
				objectElement, "", includeAttributesNames));
	}

	public List getRows() {
		return rows;
	}

	public String getObjectTag() {
		return objectType.getObjectTag();
	}

	/**
	 * The flag applies only to elements parsed after it is set; rows already collected keep their
	 * earlier form.
	 */
	public void setIncludeAttributesNames(boolean includeAttributesNames) {
		this.includeAttributesNames = includeAttributesNames;
	}
}
