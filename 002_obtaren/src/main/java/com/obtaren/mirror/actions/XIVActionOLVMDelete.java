/*
 * Action that deletes the selected OLVMs, using deleteSingleOLVM for one row or
 * deleteMultipleOLVMs for several, and a true result triggers ChangesPoller. Besides being sources
 * and linked, the OLVMs must be in proxy phase and have no mapped source volume. isPermanent
 * returns true, and getActionDisplayName exposes the label statically.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionOLVMDelete extends XIVOLVMAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "OLVM_DELETE");

	public XIVActionOLVMDelete(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionOLVMDelete.class.getName());
		setDeferredEnableCheck(true);
	}

	public static String getActionDisplayName() {
		return DISPLAY_NAME;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<?> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// More than one row selects the batch delete. A single row is cast to OLVM, so the
		// selection must hold OLVM rows and must not be empty.
		boolean isMultiSelect = theOLVMs.size() > 1;
		
		if ( isMultiSelect ) {
			// Both paths wake the poller only when the utility returns true.
			if(MirrorUtils.deleteMultipleOLVMs(theOLVMs, getElement(), getElement())) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		} else {
			if(MirrorUtils.deleteSingleOLVM((OLVM)theOLVMs.get(0), getElement())) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		ArrayList<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// Example: a linked source OLVM that is not in proxy phase fails the third check with
		// OLVM_NOT_IN_PROXY_PHASE_CANT_DELETE, and the mapping check is never run.
		return super.isEnabled() &&
			   isAllOLVMsSource(theOLVMs, ActionReasons.ReasonIDs.OLVM_NOT_SOURCE_CANT_DELETE) &&
			   isAllOLVMsLinked(theOLVMs, ActionReasons.ReasonIDs.OLVM_NOT_LINKED_CANT_DELETE) &&
			   isAllOLVMsInProxyPhase(theOLVMs, ActionReasons.ReasonIDs.OLVM_NOT_IN_PROXY_PHASE_CANT_DELETE) &&
			   isAllOLVMsSourceVolumesNotMapped(theOLVMs, ActionReasons.ReasonIDs.OLVM_SOURCE_VOLUME_MAPPED_CANT_DELETE);
	}
	
	@Override
	public boolean isPermanent() {
		return true;
	}
}
