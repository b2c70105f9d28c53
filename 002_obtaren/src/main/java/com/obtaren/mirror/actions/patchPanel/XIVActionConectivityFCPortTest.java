/*
 * Runs a test on an FC port of the patch panel through the element's testFCPort.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;

import java.awt.event.ActionEvent;

public class XIVActionConectivityFCPortTest extends ConnectivityPatchPanelAction {

    private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_TEST");

    public XIVActionConectivityFCPortTest(PatchPanelsMirror element) {
        super(TITLE, element, "PORT_TEST");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Tests the port on the side of the selected area, local or remote.
        getElement().testFCPort(getElement().isLocalPortArea());
    }

    @Override
    public boolean isEnabled() {
        // Offered only while the selected FC port's status is exactly "Failed".
        return super.isEnabled() && isFCPortFailed();
    }

}
