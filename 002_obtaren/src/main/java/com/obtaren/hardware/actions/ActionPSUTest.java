/*
 * Technician action that tests the power supply unit selected in the popup. It builds on the
 * generic hardware action rather than a type-specific base.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionPSUTest extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.PSU_TEST;

	public ActionPSUTest(MachineHW element) {
		super(displayName, element, ActionPSUTest.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.testComponent(getElement().getPSUForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Requires both a technician user and a failed PSU; the checks run in order and stop at
		// the first false.
		return super.isEnabled() && isTech() && isComponentFailed(getElement().getPSUForPopup());
	}
}
