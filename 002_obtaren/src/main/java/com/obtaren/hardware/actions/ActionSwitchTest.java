/*
 * Switch popup action that tests a failed switch after asking whether to continue.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionSwitchTest extends XIVSwitchAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SWITCH_TEST;

	public ActionSwitchTest(MachineHW element) {
		super(displayName, element, ActionSwitchTest.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The test command is sent only when shouldContinueTechnician() returns true.
		if (shouldContinueTechnician()) {
			MachineHWUtils.testComponent(getElement().getSwitchForPopup().getComponentID(), getElement());
		}

	}

	@Override
	public boolean isEnabled() {
		// Unlike ActionModuleTest, enablement has no isTech() check; any user sees it enabled for
		// a failed switch.
		return super.isEnabled() && isComponentFailed(getElement().getSwitchForPopup());
	}
}
