/*
 * Accepts a group of SystemThread instances to remove.
 */
package com.obtaren.core.state;

public interface IMonitor {

	public void removeSystem(Iterable<SystemThread> groupSystems);
	
}
