package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.XIVHardwareObject;
import com.obtaren.hardware.MachineHW;

/**
 * Object of all action that performed by the user through popup panel and
 * performed on FC port
 * 
 *
 */
public abstract class XIVFcPortAction extends XIVHardwareAction {
	private static final long serialVersionUID = 12L;

	/**
	 * Constructor
	 * @param displayName the string to be printed on the UI
	 * @param element the MachineHW object that the UI call this constructor
	 * @param actionID the string that identify the action inner inforamtion
	 */
	public XIVFcPortAction(String displayName, MachineHW element, String actionID) {
		super(displayName, element, actionID);
	}

	/**
	 * Only the one-argument overload is overridden, so calls to isComponentFailed(component, type)
	 * skip the FC port status rule.
	 */
	@Override
	protected boolean isComponentFailed(XIVHardwareObject component) {
		if (!(component instanceof FCPort))
		{
			return super.isComponentFailed(component);
		}
		// FC ports are judged by their status string alone, matched to "Failed" ignoring case.
		String componentStatus = ((FCPort)component).getComponentStatus();
		if (componentStatus.equalsIgnoreCase("Failed")) {
			return true;
		}
		
		// The label is always the generic "component" here.
		setReasonId(ActionReasons.ReasonIDs.COMPONENT_NOT_FAILED, "component");
		return false;
	}
	
	

}
