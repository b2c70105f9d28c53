package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Testing the UPS
 *
 */
public class ActionUpsTest extends XIVUpsAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.UPS_TEST;
	/**
	 * Constructor
	 * @param element the MachineHW object that the UI call this constructor
	 */
	public  ActionUpsTest(MachineHW element) {
		super(displayName,element, ActionUpsTest.class.getName());
	}
	
	/*
	 * Defines the actual operation of this action
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		// The test runs only if shouldContinueTechnician returns true, which for a warned
		// technician means confirming a dialog first.
		if ( shouldContinueTechnician() ) MachineHWUtils.testComponent(getElement().getUpsForPopup().getComponentID(), getElement());		
	}
	
	/*
	 * Defines when this action should be enabled/disabled.
	 */
	@Override
	public boolean isEnabled() {
		// Offered only for a UPS already in failed state.
		return super.isEnabled() && isComponentFailed(getElement().getUpsForPopup());
	}
}
