/*
 * Adds a connection through the element's addComponent, refusing the action once the target has no
 * room for another port.
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.PatchPanelsMirror;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionConectivityConnectionAdd extends ConnectivityPatchPanelAction {

    private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "CONNECTION_ADD");

    public XIVActionConectivityConnectionAdd(PatchPanelsMirror element) {
        super(TITLE, element, "CONNECTION_ADD");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        getElement().addComponent();
    }

    @Override
    public boolean isEnabled() {
        // isMaxPortsReached returns true when adding must be refused, hence the negation.
        return super.isEnabled() && !isMaxPortsReached();
    }

    protected boolean isMaxPortsReached() {
        TargetSchemeP10ButtonsState state = getElement().getState();
        SystemState local = getSystem(true);
        // Ports are counted for the state's target name on the left system.
        int targetPortsCount = StorageFunctions.getTargetPortsCount(state.getTargetName(), local);

        // The limit is the system's maximum ports per target, capped at 16. Example: a maximum of
        // 32 gives 16, so with 16 ports counted, 16 + 1 > 16 and MAX_REMOTE_CONNECTIONS_REACHED is
        // recorded.
        int allowedPortsNum = Math.min(local.getSysDefs().getMaxPortsInTarget(), 16);
        if (targetPortsCount + 1 > allowedPortsNum) {
            setReasonId(ActionReasons.ReasonIDs.MAX_REMOTE_CONNECTIONS_REACHED);
            return true;
        }

        return false;
    }
}
