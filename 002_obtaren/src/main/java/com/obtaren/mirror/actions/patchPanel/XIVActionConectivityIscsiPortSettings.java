/*
 * Port configuration for iSCSI ports: the parent's configure action, enabled only once the machine
 * port has an IP interface.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.mirror.PatchPanelsMirror;

public class XIVActionConectivityIscsiPortSettings extends XIVActionConectivityPortSettings {

	public XIVActionConectivityIscsiPortSettings(PatchPanelsMirror element) {
		super(element);
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isMachinePortHasIpInteface();
	}
}
