/*
 * Action that activates the selected OLVMs by calling MirrorUtils.activateOLVM for one row or
 * activateMultipleOLVMs for several, with true as the activate flag. getActionDisplayName exposes
 * the localized label statically. The action is enabled when every selected OLVM is a source and
 * at least one is inactive.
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
import java.util.List;

public class XIVActionOLVMActivate extends XIVOLVMAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "OLVM_ACTIVATE");
	
	public XIVActionOLVMActivate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionOLVMActivate.class.getName());
		setDeferredEnableCheck(true);
	}
	
	public static String getActionDisplayName() {
		return DISPLAY_NAME;
	}


	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// The multi-row path requests no ChangesPoller refresh here, while the single path does so
		// on a true result.
		if(theOLVMs.size() > 1) {
			MirrorUtils.activateMultipleOLVMs(theOLVMs, getElement(), true, getElement());
		} else {
			// true selects activation, and the deactivate action passes false to this same method.
			if(MirrorUtils.activateOLVM((OLVM)theOLVMs.get(0), getElement(), true)) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		}
	}
	
	@Override
	public boolean isEnabled() {
		List<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// One inactive OLVM is enough, so a mix of active and inactive OLVMs still enables the
		// action. If all of them are active, it is disabled with ALL_OLVMS_ACTIVE_CANT_ACTIVATE.
		return super.isEnabled() &&
			   isAllOLVMsSource(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVMS_NOT_SOURCE_CANT_ACTIVATE) &&
			   isAtLeastOneOLVMInactive(theOLVMs, ActionReasons.ReasonIDs.ALL_OLVMS_ACTIVE_CANT_ACTIVATE);
	}
	
	@Override
	public boolean isPermanent() {
		return true;
	}
}
