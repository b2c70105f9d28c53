/*
 * Menu action that opens editing of the selected iSCSI IP interface through the mirror's
 * editIPInterfaceISCSI, leaving all enablement checks to the base class.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityIPInterfaceEdit extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "IPI_EDIT");
	
	public XIVActionConectivityIPInterfaceEdit(PatchPanelsMirror element) {
		super(TITLE, element, "IPI_EDIT");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().editIPInterfaceISCSI();
	}
		
}
