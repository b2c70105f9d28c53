/*
 * Reports when a system was last updated and whether it is scheduled.
 */
package com.obtaren.msms.engine.tasks;

public interface ManagedSystem {

	public long lastUpdated();

	public boolean isScheduled();

}
