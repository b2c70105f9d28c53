/*
 * Menu action that marks the popup's disk as failed through a phase-out, offered while that disk
 * is ready, phasing in or OK.
 */
package com.obtaren.hardware.actions;

import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

public class ActionDiskPhaseOutFailed extends XIVDiskAction {
	private static String displayName = ActionConstants.DISK_PHASEOUT_FAILED;
	private static final long serialVersionUID = 12L;

	public ActionDiskPhaseOutFailed(MachineHW element)
	{
		super(displayName, element, ActionDiskPhaseOutFailed.class.getName());
		
	}
	public void doActionPerformed(ActionEvent e)
	{
		// Call the utility function to phase out the disk as failed
		MachineHWUtils.phaseOutFailedComponent(getElement().getDiskForPopup().getComponentID(),getElement());
		
	}

	public boolean isEnabled ()
	{
		// Because of short-circuiting, the popup disk is fetched for the state test only after the
		// base and module checks have passed.
		return super.isEnabled () && isContainingModuleOk(displayName) &&
			isDiskReadyOrPhasingInOrOK(getElement().getDiskForPopup());
	}
}
