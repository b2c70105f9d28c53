/*
 * Menu action that tests the popup's disk, offered only when that disk is failed and its
 * containing module passes the check.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionDiskTest extends XIVDiskAction {

    private static String displayName = ActionConstants.DISK_TEST;
    private static final long serialVersionUID = 12L;

    public ActionDiskTest(MachineHW element) { 
	super(displayName, element, ActionDiskTest.class.getName());
    }

    public void doActionPerformed(ActionEvent e) 
    {
    	// The test runs only when shouldContinueTechnician returns true; on false the action does
    	// nothing.
    	if (shouldContinueTechnician())
        {
        	MachineHWUtils.testComponent(getElement().getDiskForPopup().getComponentID(),getElement());
        }
    }

    public boolean isEnabled() {
	return super.isEnabled() && isContainingModuleOk(displayName) && isComponentFailed(getElement().getDiskForPopup());
    }
}
