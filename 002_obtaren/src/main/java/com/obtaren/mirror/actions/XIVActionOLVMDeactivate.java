/*
 * Action that deactivates the selected OLVMs through the same MirrorUtils activate methods used
 * for activation, passing false. Its label comes from the MIRROR_DEACTIVATE resource key. The
 * action is enabled when every selected OLVM is a source, at least one is active, and all are in
 * pre-proxy phase.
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

public class XIVActionOLVMDeactivate extends XIVOLVMAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "MIRROR_DEACTIVATE");
	
	public XIVActionOLVMDeactivate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionOLVMDeactivate.class.getName());
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// Several rows go to activateMultipleOLVMs with the element passed twice. No poll is
		// requested on this path here.
		if(theOLVMs.size() > 1) {
			MirrorUtils.activateMultipleOLVMs(theOLVMs, getElement(), false, getElement());
		} else {
			// Only a true result from a single deactivation asks ChangesPoller to fetch changes.
			if(MirrorUtils.activateOLVM((OLVM)theOLVMs.get(0), getElement(), false)) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		}
	}
	
	@Override
	public boolean isEnabled() {
		List<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// Example: two source OLVMs in pre-proxy phase, one active and one inactive, pass every
		// check. If both are inactive, the second check fails with
		// ALL_OLVMS_INACTIVE_CANT_DEACTIVATE and the phase check is skipped.
		return super.isEnabled() &&
			   isAllOLVMsSource(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_NOT_SOURCE_CANT_DEACTIVATE) &&
			   isAtLeastOneOLVMActive(theOLVMs, ActionReasons.ReasonIDs.ALL_OLVMS_INACTIVE_CANT_DEACTIVATE) &&
			   isAllOLVMsInPreProxyPhase(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_IN_PROXY_PHASE_CANT_DEACTIVATE);
	}
}
