/*
 * Menu action that adds an IP interface to the selected iSCSI port through the mirror's
 * addPortToIP, enabled only when the base checks pass and the machine port has no IP interface
 * yet.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityIscsiPortAddIPInterface extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_ADD_IPI");
	
	public XIVActionConectivityIscsiPortAddIPInterface(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_ADD_IPI");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().addPortToIP();
	}

	@Override
	public boolean isEnabled() {
		// The IP interface check runs only once the base checks have passed.
		return super.isEnabled() && isMachinePortHasNoIpInteface();
	}
	
}
