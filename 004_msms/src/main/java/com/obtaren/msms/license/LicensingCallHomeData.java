/*
 * A mutable, serializable bean filled through its setters. Until a setter is called, each field
 * keeps its Java default: null id and name, 0 capacity and call home off.
 */
package com.obtaren.msms.license;

import java.io.Serializable;

/**
 * Whether a licensed system reports home (call home), with the capacity it uses (GB).
 */
public class LicensingCallHomeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String systemId;
	private String systemName;
	/**
	 * Used capacity is kept in GB as a double, unlike the GiB longs of the summary totals, so
	 * fractions are kept.
	 */
	private double usedCapacity;
	private boolean callHomeEnabled;

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public double getUsedCapacity() {
		return usedCapacity;
	}

	public void setUsedCapacity(double usedCapacity) {
		this.usedCapacity = usedCapacity;
	}

	public boolean isCallHomeEnabled() {
		return callHomeEnabled;
	}

	public void setCallHomeEnabled(boolean callHomeEnabled) {
		this.callHomeEnabled = callHomeEnabled;
	}
}
