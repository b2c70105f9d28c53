package com.obtaren.core.state;

/**
 * A system's domain access policy, as the system reports it; the names are the values the system
 * uses.
 */
public enum DomainAccessPolicy {
	OPEN, CLOSED
}
