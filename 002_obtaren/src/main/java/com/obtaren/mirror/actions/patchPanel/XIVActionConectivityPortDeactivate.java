/*
 * Menu action that deactivates the selected port by calling activateComponent(false) on the
 * mirror.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityPortDeactivate extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_DEACTIVATE");
	
	public XIVActionConectivityPortDeactivate(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_DEACTIVATE");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().activateComponent(false);
	}

	@Override
	public boolean isEnabled() {
		// The same chain as activation, but keyed by PORT_DEACTIVATE and passing false to
		// isPortActiveOrNotActive; later checks are skipped once one fails.
		return super.isEnabled() && isNotTech() && isPortDefinedOnMonitoredTarget("PORT_DEACTIVATE") && isPortActiveOrNotActive(false);
	}
	
}
