/*
 * Jumps from a selected source OLVM to the OLVM with the same name on its destination system. The
 * action is enabled only with one row selected, when the OLVM is a source, its destination system
 * is monitored, and the user is authorized on the destination object. Each failed role or
 * monitoring check sets its own reason id. The action stays available in read-only mode and for
 * disconnected systems with cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

public class XIVActionOLVMShowDestinationOLVM extends XIVOLVMAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_OLVM_DESTINATION_OLVM");

	public XIVActionOLVMShowDestinationOLVM(XIVAbstractInternalFrameWithXTable element){

		super(DISPLAY_NAME, element, XIVActionOLVMShowDestinationOLVM.class.getName());

		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}


	/**
	 * A null selection does nothing; otherwise the OLVM's own name is reused as the name on the
	 * destination system.
	 */
	private void switchToDestinationOLVM(OLVM selectedOLVM)
	{
	    if(selectedOLVM==null)
	    	return;

	    String systemName = getDestinationSystemName(selectedOLVM);
	    String olvmName = selectedOLVM.getName();

	    switchToOLVM(systemName, olvmName);

	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    switchToDestinationOLVM((OLVM) (getElement().getTable().getSelectedRowObject()));
	}


	@Override
	public boolean isEnabled()
	{
	    OLVM olvm = (OLVM) (getElement().getTable().getSelectedRowObject());
		// The role check comes before the monitoring check, so a destination OLVM reports that it
		// is already a destination rather than reporting monitoring.
		return super.isEnabled() && isOneRowSelected()
				&& isSourceOLVM(olvm, ActionReasons.ReasonIDs.OLVM_ALREADY_DESTINATION_OLVM)
				&& isDestinationSystemMonitored(olvm, ActionReasons.ReasonIDs.OLVM_DESTINATION_SYSTEM_NOT_MONITORED)
				&& isAuthorizedOnDestinationObject(olvm);
	}
}
