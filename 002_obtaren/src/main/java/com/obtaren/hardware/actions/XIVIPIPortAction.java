package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

/**
 * Object of all actions that performed by the user through popup panel and
 * performed on IP Interface port
 * 
 *
 */
public abstract class XIVIPIPortAction extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;

	/**
	 * Consturctor
	 * @param displayName the string to be printed on the UI
	 * @param element the MachineHW object that the UI call this constructor
	 * @param actionID the string that identify the action inner inforamtion
	 */
	public XIVIPIPortAction(String displayName, MachineHW element, String actionID) {
		super(displayName, element, actionID);
	}
	
	@Override
	public boolean isEnabled()
	{
		// Every IP interface port action also requires a global-domain user on the element's
		// system, checked only after the base checks pass.
		return super.isEnabled() && isGlobalDomainUser(getSystem());
	}
}
