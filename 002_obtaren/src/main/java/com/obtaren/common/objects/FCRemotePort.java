package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * A remote FC port seen by a local FC port (fc_connectivity_list): the remote WWPN and the
 * component id of the local port that sees it.
 */
public class FCRemotePort extends XIVDefaultObject {

	private static final long serialVersionUID = 1L;

	private String WWPN;

	private String componentID;

	public String getWWPN() {
		return WWPN;
	}

	@Attribute("wwpn")
	public void setWWPN(String wwpn) {
		WWPN = wwpn;
	}

	public String getComponentID() {
		return componentID;
	}

	@Attribute("component_id")
	public void setComponentID(String componentID) {
		this.componentID = componentID;
	}
}
