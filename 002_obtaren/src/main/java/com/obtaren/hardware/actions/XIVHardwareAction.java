package com.obtaren.hardware.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVHardwareObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineHW;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;

/**
 * Base class for all actions on HW objects
 *
 */
public abstract class XIVHardwareAction extends XIVAction<MachineHW> {
	private static final long serialVersionUID = 12L;

	/**
	 * Constructor 
	 * @param displayName
	 * @param element
	 * @param actionID
	 */
	public XIVHardwareAction(String displayName, MachineHW element, String actionID) {
		super(displayName, element, actionID);
	}
	
	/**
	 * Determinates if HW component is in failed state.
	 * @param component
	 * @return boolean
	 */
	protected boolean isComponentFailed(XIVHardwareObject component) {
		return isComponentFailed(component, "component");
	}

	/**
	 * Determinates if HW component is in failed state.
	 * @param component
	 * @param componentType - to show in error message if exist
	 * @return boolean
	 */
	protected boolean isComponentFailed(XIVHardwareObject component,
			String componentType) {
		// Each check either returns true silently or sets a reason and returns false, so isEnabled
		// chains them with && and the first failing check supplies the tooltip.
		if ( MachineHWUtils.isComponentFailed(component)) return true;
		
		setReasonId(ActionReasons.ReasonIDs.COMPONENT_NOT_FAILED, componentType);
		return false;
	}
	
	protected boolean isComponentReady(XIVHardwareObject component,
			String componentType) {
		if (MachineHWUtils.isComponentReady(component)) return true;
		
		setReasonId(ActionReasons.ReasonIDs.COMPONENT_NOT_READY, componentType);
		return false;
	}

	
	/**
	 * The caller picks the reason ID, since the same OK check gates different actions with
	 * different explanations.
	 */
	protected boolean isComponentOK(XIVHardwareObject component,
			ActionReasons.ReasonIDs reason, String componentType) {
		if (MachineHWUtils.isComponentOK(component)) return true;
		
		setReasonId(reason, componentType);
		return false;
	}

	protected boolean shouldContinueTechnician() {
		// The warning applies only to technician users when this property reads "true";
		// Boolean.valueOf treats a missing property as false.
		String property = XIVProperties.getInstance().getProperty("show_technician_warning");
		Boolean showMsg = UserCategories.isTechUser() && Boolean.valueOf(property);
		if ( !showMsg ) return true;		
		
		String message = XIVProperties.getInstance().getMessageProperty("TA_WARNING_MSG");
		String title = BundleManager.getInstance().getMessage(Resource.titles, "TA_WARNING_MSG");
		// Returns the user's answer, so declining stops the caller's operation.
		return MessageDialogs.confirmMessage(message,title);
	}
	
	/** Returns the system of the element. **/
	protected SystemState getSystem(){
		return getElement().getSystem();
	}

}
