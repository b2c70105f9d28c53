/*
 * Abstract base whose constructor creates a new ManagerStatus, so every subclass instance starts
 * with a non-null public managerStatus.
 */
package com.obtaren.core.hardware;

import com.obtaren.core.common.xivstatus.ManagerStatus;

import org.apache.log4j.Logger;

public abstract class MachineTree {
	private static final Logger log = Logger
	.getLogger(MachineTree.class);
	
	public ManagerStatus managerStatus;
	
	public MachineTree()
	{
		initializeMachineStructure();
	}
	
	private void initializeMachineStructure()
	{
		managerStatus = new ManagerStatus();
	}
	
}
