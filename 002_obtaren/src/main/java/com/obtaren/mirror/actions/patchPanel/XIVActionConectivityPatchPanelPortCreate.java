/*
 * Menu action that adds a port to the current target through the mirror's addPort. It is enabled
 * when the base checks pass, isNotTech holds and the target still has room for one more port.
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

public class XIVActionConectivityPatchPanelPortCreate extends ConnectivityPatchPanelAction {

	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "PORT_CREATE");
	
	public XIVActionConectivityPatchPanelPortCreate(PatchPanelsMirror element) {
		super(TITLE, element, "PORT_CREATE");
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		getElement().addPort();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isNotTech() && !isMaxPortsReached();
	}

    /**
     * Counts the target's ports on the local system and tests whether one more would exceed the
     * allowed number. Example: with a per-target maximum of 32 and 16 ports present, allowed is 16
     * and 17 > 16, so the limit is reached and MAX_REMOTE_PORTS_REACHED is recorded.
     */
    protected boolean isMaxPortsReached() {
		TargetSchemeP10ButtonsState state = getElement().getState();
        SystemState local = getSystem(true);
		String targetName = state.getTargetName();
        int targetPortsNum = StorageFunctions.getTargetPortsCount(targetName, local);
        // The cap of 16 applies even when the system definitions allow more ports per target.
        int allowed = Math.min(local.getSysDefs().getMaxPortsInTarget(), 16);//ctrl ports number limited by 16
        if (targetPortsNum + 1 > allowed) {
			setReasonId(ActionReasons.ReasonIDs.MAX_REMOTE_PORTS_REACHED);
            return true;
        }
		return false;
    }	
}
