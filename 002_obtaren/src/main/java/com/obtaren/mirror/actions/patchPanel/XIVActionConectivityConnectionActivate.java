/*
 * Activates the element's selected component by calling activateComponent(true), with isEnabled
 * deciding when the action is offered.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityConnectionActivate extends ConnectivityPatchPanelAction {

    private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions,
            "CONNECTION_ACTIVATE");

    public XIVActionConectivityConnectionActivate(PatchPanelsMirror element) {
        super(TITLE, element, "CONNECTION_ACTIVATE");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        getElement().activateComponent(true);
    }

    @Override
    public boolean isEnabled() {
        // Requires isNotTech, then passes if the current connection is inactive or any selected
        // one is; when both fail, CONNECTIVITY_ACTIVE stays the recorded reason, since
        // isAtLeastOneDiffrent records none.
        return super.isEnabled() && isNotTech() && (isNoConnectivityActive() || isAtLeastOneDiffrent(false));
    }

}
