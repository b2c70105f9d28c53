/*
 * Deletes the element's selected component through deleteComponent.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityConnectionDelete extends ConnectivityPatchPanelAction {

    private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "CONNECTION_DELETE");

    public XIVActionConectivityConnectionDelete(PatchPanelsMirror element) {
        super(TITLE, element, "CONNECTION_DELETE");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        getElement().deleteComponent();
    }

    @Override
    public boolean isEnabled() {
        // Requires isNotTech and refuses a multi-selection that mixes auto-detected and defined
        // connections.
        return super.isEnabled() && isNotTech() && isPossibleActionForConnections();
    }

}
