package com.obtaren.dialogs.systems;

import com.obtaren.core.state.SystemIdentifier;

/**
 * A system known to the server, as it is about to be added to the view: its identity, the group
 * it goes into (null for the top level) and whether it is shown as new.
 */
public class SystemMetaData implements Comparable<SystemMetaData> {

	private final SystemIdentifier systemIdentifier;
	private String groupId;
	private boolean markedAsNew = false;

	public SystemMetaData(SystemIdentifier systemIdentifier) {
		this.systemIdentifier = systemIdentifier;
	}

	public String getName() {
		return systemIdentifier.getName();
	}

	public String getId() {
		return systemIdentifier.getMachineId();
	}

	public String[] getMachineIps() {
		return systemIdentifier.getMachineIps();
	}

	public String getStatus() {
		return systemIdentifier.getStatus();
	}

	public boolean isConnected() {
		return systemIdentifier.isConnected();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isMarkedAsNew() {
		return markedAsNew;
	}

	public void setMarkedAsNew(boolean markedAsNew) {
		this.markedAsNew = markedAsNew;
	}

	/**
	 * Systems are ordered by name.
	 */
	@Override
	public int compareTo(SystemMetaData other) {
		return getName().compareTo(other.getName());
	}

	/**
	 * The name is what the systems lists show.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
