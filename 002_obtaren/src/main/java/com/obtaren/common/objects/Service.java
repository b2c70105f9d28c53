/*
 * Holds a module service's current functioning state and target status. Each is a raw string
 * copied from the system's object map by its annotated setter, with no parsing or checking.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * A service of a module (data, interface, remote).
 */
public class Service extends XIVHardwareObject {

	private static final long serialVersionUID = 1L;

	private String currentFunction;

	private String targetStatus;

	public String getCurrentFunction() {
		return currentFunction;
	}

	@Attribute("currently_functioning")
	public void setCurrentFunction(String currentFunction) {
		this.currentFunction = currentFunction;
	}

	public String getTargetStatus() {
		return targetStatus;
	}

	@Attribute("target_status")
	public void setTargetStatus(String targetStatus) {
		this.targetStatus = targetStatus;
	}
}
