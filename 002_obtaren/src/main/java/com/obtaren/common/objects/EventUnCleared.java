package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * An entry of the system's list of alerting events that were not cleared yet.
 */
public class EventUnCleared extends XIVDefaultObject {

	private static final long serialVersionUID = 1L;

	private Integer eventIndex;

	public Integer getEventIndex() {
		return eventIndex;
	}

	@Attribute("index")
	public void setEventIndex(Integer eventIndex) {
		this.eventIndex = eventIndex;
	}
}
