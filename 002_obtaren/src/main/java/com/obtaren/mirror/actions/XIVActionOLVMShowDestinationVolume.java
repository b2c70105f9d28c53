/*
 * Jumps from the selected OLVM to the volume with the same name on its destination system.
 * isEnabled requires one selected row, a monitored destination system and authorization on the
 * destination object. Unlike the destination-OLVM action, it does not check the OLVM's role. The
 * action is permanent and available in read-only mode and for disconnected systems with cached
 * data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

public class XIVActionOLVMShowDestinationVolume extends XIVOLVMAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_OLVM_DESTINATION_VOLUME");

	public XIVActionOLVMShowDestinationVolume(XIVAbstractInternalFrameWithXTable element){

		super(DISPLAY_NAME, element, XIVActionOLVMShowDestinationVolume.class.getName());

		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}


	private void switchToDestinationVolume(OLVM selectedOLVM)
	{
	    // A null selection returns without switching.
	    if (selectedOLVM == null) {
            return;
        }

	    String systemName = getDestinationSystemName(selectedOLVM);
	    String volumeName = selectedOLVM.getName();

	    // The volume is found by the OLVM's name on the system returned by
	    // getDestinationSystemName.
	    switchToVolume(systemName, volumeName);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    switchToDestinationVolume((OLVM) (getElement().getTable().getSelectedRowObject()));
	}


	@Override
	public boolean isEnabled()
	{
        OLVM olvm = (OLVM) (getElement().getTable().getSelectedRowObject());
		return super.isEnabled() && isOneRowSelected()
				&& isDestinationSystemMonitored(olvm, ActionReasons.ReasonIDs.OLVM_DESTINATION_SYSTEM_NOT_MONITORED)
				&& isAuthorizedOnDestinationObject(olvm);
	}
}
