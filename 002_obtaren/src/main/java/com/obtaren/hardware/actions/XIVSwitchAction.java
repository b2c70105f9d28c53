package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

/**
 * Object of all action that performed by the user through popup panel and
 * performed on a switch
 * 
 *
 */
public abstract class XIVSwitchAction extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;

	/**
	 * Constructor
	 * 
	 * @param displayName the string to be printed on the UI
	 * @param element the MachineHW object that the UI call this constructor
	 * @param actionID the string that identify the action inner inforamtion
	 */
	public XIVSwitchAction(String displayName, MachineHW element, String actionID) {
		// Adds no checks of its own; switch actions share the enablement and helper checks of
		// every hardware action.
		super(displayName, element, actionID);
	}
}
