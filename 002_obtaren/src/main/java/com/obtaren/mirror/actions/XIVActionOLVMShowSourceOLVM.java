/*
 * Jumps from a selected destination OLVM to the OLVM with the same name on its source system.
 * isEnabled requires one selected row, a destination-role OLVM, a monitored source system and
 * authorization on the source object. The failed role and monitoring checks each set a reason id.
 * The action is permanent and available in read-only mode and for disconnected systems with cached
 * data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

public class XIVActionOLVMShowSourceOLVM extends XIVOLVMAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_OLVM_SOURCE_OLVM");

	public XIVActionOLVMShowSourceOLVM(XIVAbstractInternalFrameWithXTable element){

		super(DISPLAY_NAME, element, XIVActionOLVMShowSourceOLVM.class.getName());

		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}


	/**
	 * A null selection does nothing; otherwise the OLVM's name is reused to locate its counterpart
	 * on the source system.
	 */
	private void switchToSourceOLVM(OLVM selectedOLVM)
	{
	    if(selectedOLVM==null)
	    	return;

	    String systemName = getSourceSystemName(selectedOLVM);
	    String olvmName = selectedOLVM.getName();

	    switchToOLVM(systemName, olvmName);

	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    switchToSourceOLVM((OLVM) (getElement().getTable().getSelectedRowObject()));
	}


	@Override
	public boolean isEnabled()
	{
	    OLVM olvm = (OLVM) (getElement().getTable().getSelectedRowObject());
		// A source-role OLVM fails here with the already-source reason before the source system's
		// monitoring is checked.
		return super.isEnabled() && isOneRowSelected()
				&& isDestinationOLVM(olvm, ActionReasons.ReasonIDs.OLVM_ALREADY_SOURCE_OLVM)
				&& isSourceSystemMonitored(olvm, ActionReasons.ReasonIDs.OLVM_SOURCE_SYSTEM_NOT_MONITORED)
				&& isAuthorizedOnSourceObject(olvm);
	}
}
