/*
 * Switch popup action that phases in the switch selected in the popup, passing its component ID to
 * the shared phase-in utility.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionSwitchPhaseIn extends XIVSwitchAction {
	private static String displayName = ActionConstants.SWITCH_PHASEIN;
	private static final long serialVersionUID = 12L;

	public ActionSwitchPhaseIn(MachineHW element) {
		super(displayName, element, ActionSwitchPhaseIn.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseInComponent(getElement().getSwitchForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when the base switch checks pass and the switch is ready, with "switch"
		// passed as the label.
		return super.isEnabled() && isComponentReady(getElement().getSwitchForPopup(), "switch");
	}
}
