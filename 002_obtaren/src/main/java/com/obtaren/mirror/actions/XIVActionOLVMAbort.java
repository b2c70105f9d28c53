/*
 * Action that aborts the selected OLVM rows. One row goes to MirrorUtils.abortSingleOLVM and
 * several go to abortMultipleOLVMs, and a true result asks ChangesPoller to fetch changes.
 * Multi-selection counts as valid only when all selected rows are of the same type. Enablement
 * requires every selected OLVM to be a source, linked, in pre-proxy phase and inactive.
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

public class XIVActionOLVMAbort extends XIVOLVMAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "OLVM_ABORT");

	public XIVActionOLVMAbort(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionOLVMAbort.class.getName());
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<?> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// A selection of exactly one row takes the single path and is cast to OLVM. An empty
		// selection would reach get(0).
		boolean isMultiSelect = theOLVMs.size() > 1;
		
		if ( isMultiSelect ) {
			if(MirrorUtils.abortMultipleOLVMs(theOLVMs, getElement(), getElement())) {
				// A refresh is requested only when the utility returns true.
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		} else {
			if(MirrorUtils.abortSingleOLVM((OLVM)theOLVMs.get(0), getElement())) {
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		}
	}
	
	@Override
	public boolean isMultiSelectionValid() 
    {
        // A selection that mixes row types makes multi-selection invalid.
        return areSameRowTypesSelected(getElement().getSelectedRowObjects());
    }

	@Override
	public boolean isEnabled() {
		ArrayList<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// Order decides which reason is reported. For example, an inactive OLVM that is not linked
		// stops at the second check, and the phase and activity checks never run.
		return super.isEnabled() &&
			   isAllOLVMsSource(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_NOT_SOURCE_CANT_ABORT) &&
			   isAllOLVMsLinked(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_NOT_LINKED_CANT_ABORT) &&
			   isAllOLVMsInPreProxyPhase(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_IN_PROXY_PHASE_CANT_ABORT) &&
			   isAllOLVMsInactive(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVMS_ACTIVE_CANT_ABORT);
	}
	
	@Override
	public boolean isPermanent() {
		return true;
	}
}
