/*
 * Deactivates the element's selected component by calling activateComponent(false), with isEnabled
 * deciding when the action is offered.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityConnectionDeactivate extends ConnectivityPatchPanelAction {

    private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions,
            "CONNECTION_DEACTIVATE");

    public XIVActionConectivityConnectionDeactivate(PatchPanelsMirror element) {
        super(TITLE, element, "CONNECTION_DEACTIVATE");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        getElement().activateComponent(false);
    }

    @Override
    public boolean isEnabled() {
        // Requires isNotTech, then passes if the current connection is active or any selected one
        // is; when both fail, NO_CONNECTIVITY_ACTIVE stays the recorded reason.
        return super.isEnabled() && isNotTech() && (isConnectivityActive() || isAtLeastOneDiffrent(true));
    }

}
