package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Manually phasing OUT the UPS for failed
 *
 */
public class ActionUpsPhaseOutFailed extends XIVUpsAction {
	private static String displayName = ActionConstants.UPS_PHASEOUT_FAILED;
	private static final long serialVersionUID = 12L;
	
	/**
	 * Constructor
	 * @param element the MachineHW object that the UI call this constructor
	 */
	public ActionUpsPhaseOutFailed(MachineHW element) {
		super(displayName, element, ActionUpsPhaseOutFailed.class.getName());
	}

	/*
	 * Defines the actual operation of this action
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		// Addresses the popup's UPS by component ID. Unlike the UPS test, no technician
		// confirmation is asked first.
		MachineHWUtils.phaseOutFailedComponent(getElement().getUpsForPopup().getComponentID(), getElement());
	}

	/*
	 * Defines when this action should be enabled/disabled.
	 */
	@Override
	public boolean isEnabled() {
		// Requires an OK UPS; otherwise the tooltip reason becomes COMPONENT_NOT_OK_FAILED with
		// the label "ups".
		return super.isEnabled() &&
				isComponentOK(getElement().getUpsForPopup(), ActionReasons.ReasonIDs.COMPONENT_NOT_OK_FAILED, "ups");
	}
}
