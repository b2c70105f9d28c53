package com.obtaren.core.state;

import java.io.Serializable;

/**
 * What a monitor tells about one of its managed systems: name, machine id and management
 * addresses, plus the monitoring status and whether the current user and the monitor's own (robot)
 * user may work with it.
 */
public class SystemIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String machineId;
	private final String[] machineIps;
	private final String status;
	private final boolean connected;
	private final boolean authorizedForUser;
	private final boolean robotAuthenticated;
	/**
	 * Percent done of a running rebuild or redistribution; 0 when none runs.
	 */
	private int rebuildDonePercent;

	public SystemIdentifier(String name, String machineId, String[] machineIps, String status, boolean connected,
			boolean authorizedForUser, boolean robotAuthenticated) {
		this.name = name;
		this.machineId = machineId;
		this.machineIps = machineIps;
		this.status = status;
		this.connected = connected;
		this.authorizedForUser = authorizedForUser;
		this.robotAuthenticated = robotAuthenticated;
	}

	public String getName() {
		return name;
	}

	public String getMachineId() {
		return machineId;
	}

	public String[] getMachineIps() {
		return machineIps;
	}

	public String getStatus() {
		return status;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isAuthorizedForUser() {
		return authorizedForUser;
	}

	public boolean isRobotAuthenticated() {
		return robotAuthenticated;
	}

	public int getRebuildDonePercent() {
		return rebuildDonePercent;
	}

	public void setRebuildDonePercent(int rebuildDonePercent) {
		this.rebuildDonePercent = rebuildDonePercent;
	}
}
