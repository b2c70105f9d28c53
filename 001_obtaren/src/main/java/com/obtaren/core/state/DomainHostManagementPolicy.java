package com.obtaren.core.state;

/**
 * A system's domain host management policy, as the system reports it; the names are the values
 * the system uses.
 */
public enum DomainHostManagementPolicy {
	BASIC, EXTENDED
}
