package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Disk;
import com.obtaren.hardware.MachineHW;

/** 
 * Base class for all actions on HDD/SSD
 *
 */
public abstract class XIVDiskAction extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;

	/**
	 * Constructor - as defined on the base
	 * @param displayName
	 * @param element
	 * @param actionID
	 */
	public XIVDiskAction(String displayName, MachineHW element, String actionID) {
		super(displayName, element, actionID);
	}
	
	
	/**
	 * Determinates if Disk is ready or phasing out.
	 * @param disk
	 * @return boolean
	 * */
	
	protected boolean isDiskReadyOrPhasingOut(Disk disk) {
		// On false the reason ID is set before returning, so the disabled action can explain
		// itself; every check in this hierarchy follows that pattern.
		if ( MachineHWUtils.isComponentReadyOrPhasingOut(disk) ) return true;
		
		setReasonId(ActionReasons.ReasonIDs.NOT_PHASING_OUT_OR_READY);
		return false;
	}

	/**
	 * Determinates if containing module is in expected (OK) state.
	 * @param action
	 * @return boolean
	 * */
	protected boolean isContainingModuleOk(String action) {
		// Checks the module that holds the element's disk, not the disk itself; the action name is
		// put into the reason text.
		if ( MachineHWUtils.isContainingModuleOk(getElement()) ) return true;
		
		setReasonId(ActionReasons.ReasonIDs.CONTAINING_MODULE_BAD_STATE, action);
		return false;
	}
	
	/**
	 * Determinates if HDD is physically ready or phasing-in or OK.
	 * @param disk
	 * @return boolean
	 */
	protected boolean isDiskReadyOrPhasingInOrOK(Disk disk) {
 		// Any one of three states passes: ready, phasing in or OK.
 		if ( MachineHWUtils.isComponentReadyOrPhasingInOrOK(disk) ) return true;
		
		setReasonId(ActionReasons.ReasonIDs.NOT_READY_OR_PHASING_IN_OR_OK);
		return false;
	}
	
	
	@Override
	public boolean isEnabled() {
		// Adds no condition; subclasses combine it with the helper checks above.
		return super.isEnabled(); 
	}
}
