package com.obtaren.core.state;

/**
 * What application administrators may do on a system, as the system reports it
 * (appadmin_capabilities); the names are the values the system uses.
 */
public enum AppadminCapabilities {
	BASIC, ADVANCED
}
