/*
 * Holds the definition of one event code: its current and default severity, threshold maps and
 * their defaults, per-hour limits, categories and descriptive text. Only the code, both
 * severities, troubleshooting text, description and internal flag have @Attribute setters; the
 * other fields are set through plain setters. Identity is the code alone: getUniqueId returns it
 * and equals and hashCode both derive from it, so two definitions with the same code are
 * interchangeable as set members or map keys.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

import java.util.Map;

public class EventDef extends XIVAbstractObject {

	private static final long serialVersionUID = 12L;

	private String code;
	private String severity;
	private String defaultSeverity;
	/**
	 * Stored by reference, and the getter hands back the same map, so changes made through it
	 * alter this definition.
	 */
	private Map<Integer, String> thresholds;
	private Map<Integer, String> defaultThresholds;
	private String thresholdDirection;
	private Boolean hasThresholds;
	private String tshooting;
	private String description;
	private String thresholdField;
	private String objectTypes;
	private Boolean internal;
	private Integer defaultMaxPerHour;
	private Integer maxPerHour;
	private Map<Integer, String> categories;

	@Override
	public String getUniqueId() {
		return code;
	}

	public String getCode() {
		return code;
	}

	@Attribute(value = "code")
	public void setCode(String code) {
		this.code = code;
	}

	public String getSeverity() {
		return severity;
	}
	
	@Attribute(value = "severity")
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getDefaultSeverity() {
		return defaultSeverity;
	}

	@Attribute(value = "default_severity")
	public void setDefaultSeverity(String defaultSeverity) {
		this.defaultSeverity = defaultSeverity;
	}


	public Map<Integer, String> getThresholds() {
		return thresholds;
	}
	

	public void setThresholds(Map<Integer, String> thresholds) {
		this.thresholds = thresholds;
	}

	public Map<Integer, String> getDefaultThresholds() {
		return defaultThresholds;
	}

	public void setDefaultThresholds(Map<Integer, String> defaultThresholds) {
		this.defaultThresholds = defaultThresholds;
	}

	public String getThresholdDirection() {
		return thresholdDirection;
	}

	public void setThresholdDirection(String thresholdDirection) {
		this.thresholdDirection = thresholdDirection;
	}

	public Boolean getHasThresholds() {
		return hasThresholds;
	}

	public void setHasThresholds(Boolean hasThresholds) {
		this.hasThresholds = hasThresholds;
	}


	public String getTshooting() {
		return tshooting;
	}
	
	@Attribute(value = "tshooting")
	public void setTshooting(String tshooting) {
		this.tshooting = tshooting;
	}

	public String getDescription() {
		return description;
	}

	@Attribute(value = "description")
	public void setDescription(String description) {
		this.description = description;
	}

	public String getThresholdField() {
		return thresholdField;
	}

	public void setThresholdField(String thresholdField) {
		this.thresholdField = thresholdField;
	}

	public String getObjectTypes() {
		return objectTypes;
	}

	public void setObjectTypes(String objectTypes) {
		this.objectTypes = objectTypes;
	}

	public Boolean getInternal() {
		return internal;
	}

	@Attribute(value = {"internal", "yes"})
	public void setInternal(Boolean internal) {
		this.internal = internal;
	}

	public Integer getDefaultMaxPerHour() {
		return defaultMaxPerHour;
	}

	public void setDefaultMaxPerHour(Integer defaultMaxPerHour) {
		this.defaultMaxPerHour = defaultMaxPerHour;
	}

	public Integer getMaxPerHour() {
		return maxPerHour;
	}

	public void setMaxPerHour(Integer maxPerHour) {
		this.maxPerHour = maxPerHour;
	}

	public Map<Integer, String> getCategories() {
		return categories;
	}

	public void setCategories(Map<Integer, String> categories) {
		this.categories = categories;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public int hashCode() {
		// Works out to 31 plus the code's hash, or 31 when the code is null; for example code "A"
		// gives 31 + 65 = 96.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getUniqueId() == null) ? 0 : getUniqueId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals an EventDef
		// even with the same code.
		if (getClass() != obj.getClass())
			return false;
		XIVAbstractObject other = (XIVAbstractObject) obj;
		// Two definitions whose codes are both null compare equal.
		if (getUniqueId() == null) {
			if (other.getUniqueId() != null)
				return false;
		} else if (!getUniqueId().equals(other.getUniqueId()))
			return false;
		return true;
	}
}
