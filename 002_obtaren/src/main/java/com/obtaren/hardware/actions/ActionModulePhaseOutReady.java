/*
 * Module popup action marked @Deprecated. It is enabled only when the base module checks pass, the
 * module is phasing in or OK, and the current user is not a technician.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

@Deprecated
public class ActionModulePhaseOutReady extends XIVModuleAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.MODULE_PHASEOUT_READY;

	public ActionModulePhaseOutReady(MachineHW element) {
		super(displayName, element, ActionModulePhaseOutReady.class.getName());

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isModulePhasingInOrOK() && isNotTech();
	}
}
