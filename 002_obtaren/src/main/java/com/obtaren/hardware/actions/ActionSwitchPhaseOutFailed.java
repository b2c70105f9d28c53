/*
 * Switch popup action that phases out to failed the switch selected in the popup, identified by
 * its component ID.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionSwitchPhaseOutFailed extends XIVSwitchAction {
	private static String displayName = ActionConstants.SWITCH_PHASEOUT_FAILED;
	private static final long serialVersionUID = 12L;

	public ActionSwitchPhaseOutFailed(MachineHW element) {
		super(displayName, element, ActionSwitchPhaseOutFailed.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseOutFailedComponent(getElement().getSwitchForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Requires the switch to be OK; the check receives COMPONENT_NOT_OK_FAILED as its reason
		// ID and "switch" as its label, and runs only after the base checks succeed.
		return super.isEnabled() && isComponentOK(getElement().getSwitchForPopup(),
				ActionReasons.ReasonIDs.COMPONENT_NOT_OK_FAILED, "switch");
	}
}
