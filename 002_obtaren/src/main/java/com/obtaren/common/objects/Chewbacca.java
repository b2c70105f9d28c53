/*
 * Holds a component's status and id, filled from the "status" and "component_id" attributes, and
 * turns a status string into its position in ComponentStatus.COMPONENT_STATUS.
 */
package com.obtaren.common.objects;

import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.annotation.Attribute;

public class Chewbacca extends XIVLogicalObject{

	private static final long serialVersionUID = 1L;

	public static final String CHEWBACCA_TAG = "mm";
	
	private String status;
	
	private String id;
	
	public String getStatus() {
		return status;
	}

	@Attribute("status")
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Linear search that returns the first matching index, or -1 when none matches; a null
	 * argument throws NullPointerException.
	 */
	public static int getStatusCode(String statusStr) {
		for (int i = 0 ; i < ComponentStatus.COMPONENT_STATUS.length ;i++) {
			if (statusStr.equals(ComponentStatus.COMPONENT_STATUS[i])) {
				return i;
			}
		}
		
		return -1;
	}

	public String getId() {
		return id;
	}

	@Attribute("component_id")
	public void setId(String id) {
		this.id = id;
	}
}
