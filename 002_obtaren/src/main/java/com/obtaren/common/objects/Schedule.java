/*
 * Holds a mirroring schedule's interval string as the system returns it, filled from the
 * "interval" field by the annotated setter.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * A mirroring schedule; its interval is "hh:mm:ss".
 */
public class Schedule extends XIVLogicalObject {

	private static final long serialVersionUID = 12L;

	private String interval;

	public String getInterval() {
		return interval;
	}

	@Attribute("interval")
	public void setInterval(String interval) {
		this.interval = interval;
	}
}
