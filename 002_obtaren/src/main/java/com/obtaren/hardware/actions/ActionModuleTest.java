/*
 * Technician action that runs a component test on a failed module selected in the popup. It first
 * asks whether to continue.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionModuleTest extends XIVModuleAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.MODULE_TEST;

	public ActionModuleTest(MachineHW element) {
		super(displayName, element, ActionModuleTest.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The test is sent only when shouldContinueTechnician() returns true; otherwise the click
		// has no effect.
		if (shouldContinueTechnician()) {
			MachineHWUtils.testComponent(getElement().getModuleForPopup().getComponentID(), getElement());
		}
	}

	@Override
	public boolean isEnabled() {
		// Needs a technician user and a failed popup module, on top of the base checks.
		return super.isEnabled() && isTech() && isComponentFailed(getElement().getModuleForPopup());
	}
}
