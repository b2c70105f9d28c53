/*
 * Holds one capacity change as an immutable, serializable value: the constructor sets all four
 * fields once and the getters only read them, so a record is passed on as it was built.
 */
package com.obtaren.msms.license;

import com.obtaren.core.common.Constants;

import java.io.Serializable;
import java.util.Date;

/**
 * One change of a licensed system's capacity: when, how much (GiB; negative for a decrease), why,
 * and on which system.
 */
public class CapacityChangeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String systemName;
	private final Date changeDate;
	/**
	 * Signed amount in GiB: a decrease is stored as a negative number, so adding up the changes of
	 * one system gives its net change.
	 */
	private final long capacityChange;
	private final Constants.CapacityChangeReason capacityChangeReason;

	public CapacityChangeData(String systemName, Date changeDate, long capacityChange,
			Constants.CapacityChangeReason capacityChangeReason) {
		this.systemName = systemName;
		this.changeDate = changeDate;
		this.capacityChange = capacityChange;
		this.capacityChangeReason = capacityChangeReason;
	}

	public String getSystemName() {
		return systemName;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public long getCapacityChange() {
		return capacityChange;
	}

	public Constants.CapacityChangeReason getCapacityChangeReason() {
		return capacityChangeReason;
	}
}
