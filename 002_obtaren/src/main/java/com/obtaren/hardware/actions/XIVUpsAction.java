package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

/**
 * Object of all actions that performed by the user through popup panel and
 * performed on ups
 * 
 *
 */
public abstract class XIVUpsAction extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;

	/**
	 * Constructor
	 * 
	 * @param displayName the string to be printed on the UI
	 * @param element the MachineHW object that the UI call this constructor
	 * @param actionID the string that identify the action inner inforamtion
	 */
	public XIVUpsAction(String displayName, MachineHW element, String actionID) {
		// Adds no checks of its own; the UPS subclasses take their target from getUpsForPopup and
		// pass "ups" as the reason label.
		super(displayName, element, actionID);
	}
}
