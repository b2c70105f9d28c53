/*
 * Popup action that phases in the component returned by getRpsForPopup. It passes that component's
 * ID to the shared phase-in utility.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionRpsPhaseIn extends XIVRpsAction {
	private static String displayName = ActionConstants.RPS_PHASEIN;
	private static final long serialVersionUID = 12L;

	public ActionRpsPhaseIn(MachineHW element) {
		super(displayName, element, ActionRpsPhaseIn.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseInComponent(getElement().getRpsForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when that component is ready; the label "rps" is passed to the readiness
		// check.
		return super.isEnabled() && isComponentReady(getElement().getRpsForPopup(), "rps");
	}
}
