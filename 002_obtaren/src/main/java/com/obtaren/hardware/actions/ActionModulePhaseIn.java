/*
 * Module popup action that phases in the module selected in the popup, passing its component ID to
 * the shared phase-in utility.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionModulePhaseIn extends XIVModuleAction {
	private static String displayName = ActionConstants.MODULE_PHASEIN;
	private static final long serialVersionUID = 12L;

	public ActionModulePhaseIn(MachineHW element) {
		super(displayName, element, ActionModulePhaseIn.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseInComponent(getElement().getModuleForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// The && short-circuits, so the ready or phasing-out-to-failed state check runs only after
		// the base module checks pass.
		return super.isEnabled() && isModuleReadyOrPhaseOutToFailed(getElement().getModuleForPopup());
	}
}
