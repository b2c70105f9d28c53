/*
 * Switch popup action marked @Deprecated. Its enablement follows the phase-out-to-failed action
 * but uses a different reason ID.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

@Deprecated
public class ActionSwitchPhaseOutReady extends XIVSwitchAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SWITCH_PHASEOUT_READY;

	public ActionSwitchPhaseOutReady(MachineHW element) {
		super(displayName, element, ActionSwitchPhaseOutReady.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
	}

	@Override
	public boolean isEnabled() {
		// Same OK check as ActionSwitchPhaseOutFailed, except that COMPONENT_NOT_OK_READY is
		// passed as the reason ID.
		return super.isEnabled() && isComponentOK(getElement().getSwitchForPopup(),
				ActionReasons.ReasonIDs.COMPONENT_NOT_OK_READY, "switch");
	}
}
