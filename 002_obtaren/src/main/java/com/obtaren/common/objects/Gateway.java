package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * An event gateway (SMTP or SMS). Gateways of a kind are used in the order of their priority.
 */
public abstract class Gateway extends XIVLogicalObject {

	private static final long serialVersionUID = 12L;

	private Integer priority;

	public Integer getPriority() {
		return priority;
	}

	@Attribute("priority")
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
}
