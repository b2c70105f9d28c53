/*
 * Action that phases in the service selected in the popup, for XIV users only. It also requires
 * the module holding that service to be in a good state.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionServicePhaseIn extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SERVICE_PHASEIN;

	public ActionServicePhaseIn(MachineHW element) {
		super(displayName, element, ActionServicePhaseIn.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The flag false selects phase-in; ActionServicePhaseOut passes true to the same call.
		MachineHWUtils.phaseService(getElement().getServiceForPopup().getComponentID(), false, getElement());
	}

	@Override
	public boolean isEnabled() {
		// Order of checks: base, XIV user, service ready, then the module from getModuleForPopup
		// being OK. The module check passes displayName where the others pass a component label.
		return super.isEnabled() && isXIVUser() && isComponentReady(getElement().getServiceForPopup(), "Service")
				&& isComponentOK(getElement().getModuleForPopup(), ActionReasons.ReasonIDs.CONTAINING_MODULE_BAD_STATE,
						displayName);
	}
}
