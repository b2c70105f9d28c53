/*
 * Wraps a single object-type string, read from the "value" attribute, which also serves as the
 * object's unique id.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class EventObjectType extends XIVAbstractObject {
	
	private static final long serialVersionUID = 12L;
	
	private String type;

	@Override
	public String getUniqueId() {
		return type;
	}

	public String getType() {
		return type;
	}
	
	@Attribute(value = "value")
	public void setType(String type) {
		this.type = type;
	}
   
}
