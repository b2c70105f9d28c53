/*
 * Menu action that opens port configuration through the mirror's configurePort; the iSCSI port
 * settings action extends it with an extra IP interface check.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityPortSettings extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_CONFIGURE");
	
	public XIVActionConectivityPortSettings(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_CONFIGURE");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().configurePort();
	}

	@Override
	public boolean isEnabled() {
		// Besides the base checks, the action is enabled only when isNotTech holds.
		return super.isEnabled() && isNotTech();
	}

	/**
	 * Returning false withholds the action from read-only users, unlike the properties action.
	 */
	@Override
	public boolean isAllowedForReadOnly() {
		return false;
	}
	
}
