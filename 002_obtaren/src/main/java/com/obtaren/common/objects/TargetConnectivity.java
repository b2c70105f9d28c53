package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * A connectivity from a local port to a port of a remote target. An FC connectivity has a local
 * FC port and no local IP interface; an iSCSI one has a local IP interface and no local FC port
 * (the missing one is "").
 */
public class TargetConnectivity extends XIVDefaultObject {

	private static final long serialVersionUID = 12L;

	private String targetName;

	private String remotePort;

	private String localFC = "";

	private String localIP = "";

	private boolean active;

	private boolean up;

	public String getTargetName() {
		return targetName;
	}

	@Attribute("target_name")
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * The WWPN (FC) or the IP address (iSCSI) of the remote port.
	 */
	public String getRemotePort() {
		return remotePort;
	}

	@Attribute("remote_port_address")
	public void setRemotePort(String remotePort) {
		this.remotePort = remotePort;
	}

	/**
	 * The component id of the local FC port, or "".
	 */
	public String getLocalFC() {
		return localFC;
	}

	@Attribute("local_fc_port")
	public void setLocalFC(String localFC) {
		this.localFC = localFC;
	}

	/**
	 * The name of the local IP interface, or "".
	 */
	public String getLocalIP() {
		return localIP;
	}

	@Attribute("local_ip_port")
	public void setLocalIP(String localIP) {
		this.localIP = localIP;
	}

	public boolean isActive() {
		return active;
	}

	@Attribute({"active", "yes"})
	public void setActive(Boolean active) {
		this.active = active;
	}

	public boolean isUp() {
		return up;
	}

	@Attribute({"up", "yes"})
	public void setUp(Boolean up) {
		this.up = up;
	}
}
