package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Hardware menu tab action which tests the selected FC port.
 */
public class ActionFcPortTest extends XIVFcPortAction {

    private static String displayName = ActionConstants.FC_PORT_TEST;
    private static final long serialVersionUID = 12L;

    public ActionFcPortTest(MachineHW element) 
    { 
        super(displayName, element, ActionFcPortTest.class.getName());
    }

	/**
	 * Test the selected port when the action is performed.
	 */
    public void doActionPerformed(ActionEvent e) {
    	// Unlike the disk test there is no shouldContinueTechnician() prompt; isEnabled already
    	// limits this action to technicians and failed ports.
    	MachineHWUtils.testComponent(getElement().getFcPortForPopup().getComponentID(),getElement());
    }
    
	/**
	 * Enabled only for technicians and only when the port has failed.
	 */
    public boolean isEnabled () 
    {
		return super.isEnabled() && isTech() && isComponentFailed(getElement().getFcPortForPopup()); 
    }
    
}
