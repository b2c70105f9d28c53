/*
 * Popup action that phases out to failed the component returned by getRpsForPopup, identified by
 * its component ID.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionRpsPhaseOutFailed extends XIVRpsAction {
	private static String displayName = ActionConstants.RPS_PHASEOUT_FAILED;
	private static final long serialVersionUID = 12L;

	public ActionRpsPhaseOutFailed(MachineHW element) {
		super(displayName, element, ActionRpsPhaseOutFailed.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseOutFailedComponent(getElement().getRpsForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Requires the component to be OK; the check receives COMPONENT_NOT_OK_FAILED as its
		// reason ID and "rps" as its label, and runs only if the base checks pass.
		return super.isEnabled()
				&& isComponentOK(getElement().getRpsForPopup(), ActionReasons.ReasonIDs.COMPONENT_NOT_OK_FAILED, "rps");
	}
}
