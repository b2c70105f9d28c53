/*
 * Menu action that activates the selected port by calling activateComponent(true) on the mirror.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityPortActivate extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_ACTIVATE");
	
	public XIVActionConectivityPortActivate(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_ACTIVATE");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().activateComponent(true);
	}

	@Override
	public boolean isEnabled() {
		// Checks stop at the first failure, in this order: base checks, isNotTech, the
		// monitored-target check keyed by this action's name, and isPortActiveOrNotActive with
		// true.
		return super.isEnabled() && isNotTech() && isPortDefinedOnMonitoredTarget("PORT_ACTIVATE") && isPortActiveOrNotActive(true);
	}
	
}
