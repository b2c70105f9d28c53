/*
 * Disk popup action that phases out to failed the SSD selected in the popup, identified by its
 * component ID.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionSSDPhaseOutFailed extends XIVDiskAction {
	private static String displayName = ActionConstants.SSD_PHASEOUT_FAILED;
	private static final long serialVersionUID = 12L;

	public ActionSSDPhaseOutFailed(MachineHW element) {
		super(displayName, element, ActionSSDPhaseOutFailed.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseOutFailedComponent(getElement().getSSDForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Requires the SSD to be OK; the check receives COMPONENT_NOT_OK_FAILED as its reason ID
		// and "SSD" as its label, and runs only after the base checks succeed.
		return super.isEnabled()
				&& isComponentOK(getElement().getSSDForPopup(), ActionReasons.ReasonIDs.COMPONENT_NOT_OK_FAILED, "SSD");
	}

}
