package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

/**
 * A connection of a host port to a port of this system: through a local FC port, or (iSCSI)
 * through a local IP interface.
 */
public class PortConnection extends XIVDefaultObject {

	private static final long serialVersionUID = 12L;

	private String port;

	private int moduleNum;

	private int fcPortNum = -1;

	private String localIPPort;

	/**
	 * The name of the host port.
	 */
	public String getPort() {
		return port;
	}

	@Attribute("host_port")
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * The module number, from the module component id ("1:Module:4" gives 4).
	 */
	public int getModuleNum() {
		return moduleNum;
	}

	@Attribute("module")
	public void setModule(String module) {
		this.moduleNum = StorageUtil.getComponentID(module, 3);
	}

	/**
	 * The 1-based number of the local FC port in its module ("1:FC_Port:4:2" gives 2), or -1 for
	 * an iSCSI connection.
	 */
	public int getFcPortNum() {
		return fcPortNum;
	}

	@Attribute("local_fc_port")
	public void setLocalFCPort(String localFCPort) {
		this.fcPortNum = StorageUtil.getComponentID(localFCPort, 4);
	}

	/**
	 * The name of the local IP interface of an iSCSI connection.
	 */
	public String getLocalIPPort() {
		return localIPPort;
	}

	@Attribute("local_iscsi_port")
	public void setLocalIPPort(String localIPPort) {
		this.localIPPort = localIPPort;
	}
}
