/*
 * Menu action that shows the properties of the selected component through the mirror's
 * showComponentProperties.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityObjectProperties extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_PROPERTIES");

	public XIVActionConectivityObjectProperties(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_PROPERTIES");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().showComponentProperties();
	}

	/**
	 * Always enabled, skipping every base check, so properties can be opened in any state.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Returning true keeps the action available to read-only users too.
	 */
	@Override
	public boolean isAllowedForReadOnly() {
		return true;
	}

}
