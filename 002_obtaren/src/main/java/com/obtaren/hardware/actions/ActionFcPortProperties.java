package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Hardware menu tab action which shows the properties of the selected FC port.
 */
public class ActionFcPortProperties extends XIVFcPortAction {

    private static String displayName = ActionConstants.FC_PORT_PROPERTIES;
    private static final long serialVersionUID = 12L;

    public ActionFcPortProperties(MachineHW element) 
    { 
        super(displayName, element, ActionFcPortProperties.class.getName());
    }

	/**
	 * Display the properties for the selected port when the action is performed.
	 */
    public void doActionPerformed(ActionEvent e) {
		MachineHWUtils.showPortProperties(getElement().getFcPortForPopup());
    }
    
    public boolean isEnabled () 
    {
		// Adds no role or state check, so viewing properties is allowed whenever the base action
		// is enabled, unlike configure and test.
		return super.isEnabled();
    }
    
}
