package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Manually Phasing IN the UPS
 *
 */
public class ActionUpsPhaseIn extends XIVUpsAction {
	private static String displayName = ActionConstants.UPS_PHASEIN;
	private static final long serialVersionUID = 12L;

	
	/**
	 * Constructor
	 * @param element the MachineHW object that the UI call this constructor
	 */
	public ActionUpsPhaseIn(MachineHW element) {
		super(displayName, element, ActionUpsPhaseIn.class.getName());
	}

	/*
	 * Defines the actual operation of this action
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		// Phases in the UPS chosen for the popup, addressed by its component ID; the MachineHW
		// element is passed along as the context.
		MachineHWUtils.phaseInComponent(getElement().getUpsForPopup().getComponentID(), getElement());		
	}

	/*
	 * Defines when this action should be enabled/disabled.
	 */
	@Override
	public boolean isEnabled() {
		// Because of &&, the ready check and its "ups" reason run only after the base checks pass.
		return super.isEnabled() &&
			isComponentReady(getElement().getUpsForPopup(), "ups");
	}
}
