/*
 * Gives every hardware object the component id and status strings from the system's "component_id"
 * and "status" fields. Subclasses parse the id, as Node does to get its module number.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * A hardware component: its component id (e.g. "1:Module:4") and its status.
 */
public abstract class XIVHardwareObject extends XIVDefaultObject {

	private static final long serialVersionUID = 1L;

	private String componentID;

	private String status;

	public String getComponentID() {
		return componentID;
	}

	@Attribute("component_id")
	public void setComponentID(String componentID) {
		this.componentID = componentID;
	}

	public String getStatus() {
		return status;
	}

	@Attribute("status")
	public void setStatus(String status) {
		this.status = status;
	}
}
