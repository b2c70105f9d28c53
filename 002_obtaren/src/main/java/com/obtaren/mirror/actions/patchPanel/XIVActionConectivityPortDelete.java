/*
 * Menu action that deletes the selected port through the mirror's deleteComponent.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityPortDelete extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_DELETE");
	
	public XIVActionConectivityPortDelete(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_DELETE");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().deleteComponent();
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when the base checks pass, isNotTech holds and isUnmonitoredPortConnected
		// holds; evaluation stops at the first false.
		return super.isEnabled() && isNotTech() && isUnmonitoredPortConnected();
	}
	
}
