/*
 * Popup action that runs a component test on the rps item selected in the popup. Unlike the module
 * and switch tests, it asks for no confirmation.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionRpsTest extends XIVRpsAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.RPS_TEST;

	public ActionRpsTest(MachineHW element) {
		super(displayName, element, ActionRpsTest.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.testComponent(getElement().getRpsForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Enabled for a failed component, with no user-role check.
		return super.isEnabled() && isComponentFailed(getElement().getRpsForPopup());
	}
}
