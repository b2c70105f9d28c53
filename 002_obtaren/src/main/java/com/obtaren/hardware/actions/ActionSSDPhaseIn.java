/*
 * Disk popup action that phases in the SSD selected in the popup, passing its component ID to the
 * shared phase-in utility.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionSSDPhaseIn extends XIVDiskAction {
	private static String displayName = ActionConstants.SSD_PHASEIN;
	private static final long serialVersionUID = 12L;

	public ActionSSDPhaseIn(MachineHW element) {
		super(displayName, element, ActionSSDPhaseIn.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseInComponent(getElement().getSSDForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Checks the containing module first, passing displayName; only then does it require the
		// SSD itself to be ready.
		return super.isEnabled() && isContainingModuleOk(displayName)
				&& isComponentReady(getElement().getSSDForPopup(), "SSD");
	}
}
