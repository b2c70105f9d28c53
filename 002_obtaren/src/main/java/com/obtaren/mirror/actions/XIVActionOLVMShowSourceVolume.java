/*
 * Jumps from the selected OLVM to the volume with the same name on its source system. isEnabled
 * needs one selected row, a monitored source system and authorization on the source object. It
 * does not check the OLVM's role. The action is permanent and available in read-only mode and for
 * disconnected systems with cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

public class XIVActionOLVMShowSourceVolume extends XIVOLVMAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_OLVM_SOURCE_VOLUME");

	public XIVActionOLVMShowSourceVolume(XIVAbstractInternalFrameWithXTable element){

		super(DISPLAY_NAME, element, XIVActionOLVMShowSourceVolume.class.getName());

		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}


	/**
	 * A null selection returns early; otherwise the volume is looked up by the OLVM's name on the
	 * system from getSourceSystemName.
	 */
	private void switchToSourceVolume(OLVM selectedOLVM)
	{
	    if(selectedOLVM==null)
	    	return;

	    String systemName = getSourceSystemName(selectedOLVM);
	    String volumeName = selectedOLVM.getName();

	    switchToVolume(systemName, volumeName);

	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    switchToSourceVolume((OLVM) (getElement().getTable().getSelectedRowObject()));
	}


	@Override
	public boolean isEnabled()
	{
        OLVM olvm = (OLVM) (getElement().getTable().getSelectedRowObject());
		// The monitoring check runs before the authorization check, so an unmonitored source
		// system is reported first.
		return super.isEnabled() && isOneRowSelected() && isSourceSystemMonitored(olvm, ActionReasons.ReasonIDs.OLVM_SOURCE_SYSTEM_NOT_MONITORED)
				&& isAuthorizedOnSourceObject(olvm);
	}
}
