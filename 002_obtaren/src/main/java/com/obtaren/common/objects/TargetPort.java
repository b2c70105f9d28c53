package com.obtaren.common.objects;

import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.annotation.Attribute;

/**
 * A port of a remote target as defined on this system: an FC port (by WWPN) or an iSCSI port (by
 * IP address and TCP port).
 */
public class TargetPort extends XIVDefaultObject {

	private static final long serialVersionUID = 12L;

	private String targetName;

	private String protocol;

	private boolean active;

	private String FCAddr;

	private String SCSIAddr;

	private String SCSIPort;

	public String getTargetName() {
		return targetName;
	}

	@Attribute("target_name")
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * "FC" or "iSCSI".
	 */
	public String getProtocol() {
		return protocol;
	}

	@Attribute("port_type")
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public boolean getActive() {
		return active;
	}

	@Attribute({"active", "yes"})
	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getFCAddr() {
		return FCAddr;
	}

	@Attribute("fc_address")
	public void setFCAddr(String FCAddr) {
		this.FCAddr = FCAddr;
	}

	public String getSCSIAddr() {
		return SCSIAddr;
	}

	@Attribute("iscsi_address")
	public void setSCSIAddr(String SCSIAddr) {
		this.SCSIAddr = SCSIAddr;
	}

	public String getSCSIPort() {
		return SCSIPort;
	}

	@Attribute("iscsi_port")
	public void setSCSIPort(String SCSIPort) {
		this.SCSIPort = SCSIPort;
	}

	/**
	 * The address of the remote port in its own protocol: the WWPN of an FC port, the IP address
	 * of an iSCSI port.
	 */
	public String getRemoteAddress() {
		return TargetProtocols.isFC(protocol) ? FCAddr : SCSIAddr;
	}
}
