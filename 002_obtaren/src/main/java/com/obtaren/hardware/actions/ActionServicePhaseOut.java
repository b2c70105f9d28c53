/*
 * Action that phases out the service selected in the popup, for XIV users only. It calls the same
 * utility as phase-in.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionServicePhaseOut extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SERVICE_PHASEOUT;

	public ActionServicePhaseOut(MachineHW element) {
		super(displayName, element, ActionServicePhaseOut.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The flag true selects phase-out; ActionServicePhaseIn passes false here.
		MachineHWUtils.phaseService(getElement().getServiceForPopup().getComponentID(), true, getElement());
	}

	@Override
	public boolean isEnabled() {
		// Requires an XIV user and a service that is OK; otherwise the check receives
		// COMPONENT_NOT_OK_FAILED and the "Service" label.
		return super.isEnabled() && isXIVUser() && isComponentOK(getElement().getServiceForPopup(),
				ActionReasons.ReasonIDs.COMPONENT_NOT_OK_FAILED, "Service");
	}
}
