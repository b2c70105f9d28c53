/*
 * Menu action that phases in the disk picked for the popup, labelled with the shared PHASEIN text
 * from ActionConstants.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionDiskPhaseIn extends XIVDiskAction 
{

	private static String displayName = ActionConstants.DISK_PHASEIN;
	private static final long serialVersionUID = 12L;


	public ActionDiskPhaseIn(MachineHW element)
	{
		super(displayName, element, ActionDiskPhaseIn.class.getName() );
		
	}
	public void doActionPerformed(ActionEvent e)
	{
		// Call the utility function to phase in the disk
		MachineHWUtils.phaseInComponent(getElement().getDiskForPopup().getComponentID(),getElement());
		
	}
	
	public boolean isEnabled ()
	{       
                // The checks short-circuit left to right, so the module and disk-state tests run
                // only once the base action is enabled, and the disk must be ready or phasing out.
                return super.isEnabled () && isContainingModuleOk(displayName) &&
                       isDiskReadyOrPhasingOut(getElement().getDiskForPopup());
	}

}
