/*
 * Disk popup action that runs a component test on the SSD selected in the popup. It asks for no
 * confirmation.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionSSDTest extends XIVDiskAction {
	private static String displayName = ActionConstants.SSD_TEST;
	private static final long serialVersionUID = 12L;

	public ActionSSDTest(MachineHW element) {
		super(displayName, element, ActionSSDTest.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.testComponent(getElement().getSSDForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// The containing module must be OK before the SSD is checked for failure; the && stops at
		// the first false check.
		return super.isEnabled() && isContainingModuleOk(displayName)
				&& isComponentFailed(getElement().getSSDForPopup(), "SSD");
	}
}
