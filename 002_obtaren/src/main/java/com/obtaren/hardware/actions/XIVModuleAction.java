package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Module;
import com.obtaren.hardware.MachineHW;

/**
 * Base class for all actions on Modules
 *
 */
public abstract class XIVModuleAction extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;

	/**
	 * Constructor - as defined on the base
	 * @param displayName
	 * @param element
	 * @param actionID
	 */
	public XIVModuleAction(String displayName, MachineHW element, String actionID) {
		super(displayName, element, actionID);
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}
	
	
	/**
	 * Checks if module can phase out to Failed or ready to insert.
	 * @param module
	 * @return boolean
	 */
	protected boolean isModuleReadyOrPhaseOutToFailed(Module module) {
		// Takes the module from the caller; on false the tooltip reason becomes
		// NOT_PHASING_OUT_TO_FAILED_OR_READY.
		if ( MachineHWUtils.isModuleReadyOrPhaseOutToFailed(module) ) return true;
		
		setReasonId(ActionReasons.ReasonIDs.NOT_PHASING_OUT_TO_FAILED_OR_READY);
		return false;
	}
	
	/**
	 * checks if module is in Phasing in or OK state
	 * @return boolean
	 */
	protected boolean isModulePhasingInOrOK() {
		// Unlike the check above, this always inspects the module picked for the popup rather than
		// a parameter.
		if ( MachineHWUtils.isComponentPhasingInOrOK(getElement().getModuleForPopup()) ) return true;
		
		setReasonId(ActionReasons.ReasonIDs.NOT_PHASING_IN_OR_OK);
		return false;
	}
}
