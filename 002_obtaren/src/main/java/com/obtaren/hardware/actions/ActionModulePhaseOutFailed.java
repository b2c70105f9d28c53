/*
 * Module popup action that phases out to failed the module selected in the popup, identified by
 * its component ID.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionModulePhaseOutFailed extends XIVModuleAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.MODULE_PHASEOUT_FAILED;

	public ActionModulePhaseOutFailed(MachineHW element) {
		super(displayName, element, ActionModulePhaseOutFailed.class.getName());

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.phaseOutFailedComponent(getElement().getModuleForPopup().getComponentID(), getElement());
	}

	@Override
	public boolean isEnabled() {
		// Besides the base checks, the module must be phasing in or OK; in any other state the
		// action stays disabled.
		return super.isEnabled() && isModulePhasingInOrOK();
	}

}
