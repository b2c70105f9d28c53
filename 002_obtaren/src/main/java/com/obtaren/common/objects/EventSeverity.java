/*
 * Holds one severity name as a plain string from the "value" attribute; that string is also the
 * unique id, with no conversion to Event.Severity.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class EventSeverity extends XIVAbstractObject {
	
	private static final long serialVersionUID = 12L;
	
	private String severity;
	
	@Override
	public String getUniqueId() {
		return severity;
	}

	@Attribute(value = "value")
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getSeverity() {
		return severity;
	}
	
   
}
