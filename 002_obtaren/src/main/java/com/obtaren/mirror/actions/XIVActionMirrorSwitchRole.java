/*
 * Action that swaps the roles of the selected mirrors and then queues the affected coupled mirrors
 * for selection again. One mirror goes through MirrorUtils.switchRoles and several go through
 * switchMultipleRoles. Enablement is a chain of checks over the selection, each passed its own
 * reason ID. The action is permanent and allowed for appadmin in advanced mode.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class XIVActionMirrorSwitchRole extends XIVMirrorAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "SWITCH_ROLE");
	
	public XIVActionMirrorSwitchRole(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorSwitchRole.class.getName());
		setDeferredEnableCheck(true);
		setPermanent(true);
		setAllowedForAppadminInAdvancedMode(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// Both lists are read before the role switch runs. The coupled list then drives the
		// re-selection loop below.
		ArrayList<XIVAbstractObject> coupledMirrorsToExpand = getSelectedCoupledMirrors();
		ArrayList<XIVAbstractObject> theMirrors = getSelectedMirrors();
		// Exactly one mirror takes the single path. This assumes at least one mirror is selected,
		// because get(0) on an empty list throws IndexOutOfBoundsException.
		if(theMirrors.size() > 1) {
			MirrorUtils.switchMultipleRoles(theMirrors, getElement(), getElement());
		} else {
			MirrorUtils.switchRoles((Mirror)theMirrors.get(0), getElement());
		}

		for (XIVAbstractObject coupledMirrorToExpand : coupledMirrorsToExpand)
		{
			// extractMirror picks a side of each coupled pair according to the inherited
			// isRemoteOperation flag. That mirror is queued for selection together with the
			// frame's ungrouped-objects attribute, so getElement must be a ConsolidatedFrame here
			// or the cast throws.
			Mirror futureFocusedMirror = extractMirror((CoupledMirror)coupledMirrorToExpand, isRemoteOperation);
			QuickSearchAndSelectWorker.getInstance().addMirrorToSelection(futureFocusedMirror, isRemoteOperation, ((ConsolidatedFrame)getElement()).getAttributeValueForUngroupedObjects());
		}
	}

	@Override
	public boolean isEnabled() {
		
		// Base-class conditions are checked before any mirror is inspected.
		if(!super.isEnabled()) {
			return false;
		}
		
		boolean isEnabled = false;

		List<XIVAbstractObject> theMirrors = getSelectedMirrors();

		// A selection that contains an X mirror disables the action immediately, and no reason ID
		// is passed for this check.
		isEnabled = isNotContainsXMirror(theMirrors);
		if(!isEnabled) {
			return false;
		}
		// The && chain stops at the first failing check, so only that check's reason applies. The
		// role-conflict check runs on the coupled selection rather than on the plain mirror list.
		isEnabled = isAllMirrorsActive(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_INACTIVE_CANT_SWITCH_ROLE) &&
					isNoMirrorVolUnderMirroredCG(theMirrors, ActionReasons.ReasonIDs.MIRRORED_VOL_BELONGS_TO_MIRRORED_CG_CANT_SWITCH_ROLE) &&
				    isAllMirrorsPrimary(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_SWITCH_ROLE) &&
					isAllMirrorsSynchronized(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_SYNCHRONIZED_M_CANT_SWITCH_ROLE) &&
					isAllMirrorTargetConnected(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_TARGETS_NOT_CONNECTED_M_CANT_SWITCH_ROLE) &&
					isAllMirrorsIsNotInRoleConflict(getSelectedCoupledMirrors());
		
		return isEnabled;
	}
}
