/*
 * Module popup action that equips the module picked in the popup, identified by its component ID,
 * on the system the hardware view belongs to. The isEnabled override only returns the base class
 * result.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionModuleEquip extends XIVModuleAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.MODULE_EQUIP;

	public ActionModuleEquip(MachineHW element) {
		super(displayName, element, ActionModuleEquip.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		MachineHW view = getElement();
		MachineHWUtils.equipComponent(view.getModuleForPopup().getComponentID(), false, view, view.getSystem());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}
}
