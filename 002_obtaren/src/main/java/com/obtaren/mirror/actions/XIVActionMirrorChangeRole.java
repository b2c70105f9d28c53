/*
 * Changes the role of mirrors taken from the selected coupled mirrors, on either the local
 * (source) or the remote (destination) side chosen at construction. isEnabled runs ordered checks,
 * and the first failure records its reason id and stops. The checks are: systems monitored on that
 * side, at least one authorized mirror, no crossed couplings, the helper checks on mirror kind,
 * multi-mirror volumes and mirrored CGs, then role-dependent state checks. getSelectedMirrors is
 * overridden so both isEnabled and doActionPerformed see only the chosen side, and
 * doActionPerformed changes roles through MirrorUtils before reselecting.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Mirror - Change Role action.
 */
public class XIVActionMirrorChangeRole extends XIVMirrorAction {

	private static final long serialVersionUID = 12L;

	/**
	 * isRemoteOperation picks both the display text key and, through the field set below, which
	 * side of each coupled mirror every other method works on.
	 */
	public XIVActionMirrorChangeRole(XIVAbstractInternalFrameWithXTable element, boolean isRemoteOperation) {
		super(BundleManager.getInstance().getMessage(Resource.actions, isRemoteOperation ? "CHANGE_ROLE_REMOTE" : "CHANGE_ROLE_LOCAL"),
				element, XIVActionMirrorChangeRole.class.getName());
		this.isRemoteOperation = isRemoteOperation;
		setDeferredEnableCheck(true);
		setAllowedForAppadminInAdvancedMode(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {

		// Captured before the role change, so the reselection loop below works from the coupled
		// mirrors that were selected when the action started.
		ArrayList<XIVAbstractObject> selectedCoupledMirrors = getSelectedCoupledMirrors();

		List<XIVAbstractObject> selectedMirrors = getSelectedMirrors();
		// More than one mirror goes through the batch call; otherwise get(0) needs at least one
		// mirror, which isEnabled requires before it returns true.
		if (selectedMirrors.size() > 1) {
			MirrorUtils.changeMultipleRoles(selectedMirrors, getElement(), getElement());
		} else {
			Mirror mirror = (Mirror) selectedMirrors.get(0);
			MirrorUtils.changeRole(mirror, getElement());
		}

		// Change the selection to inverse
		for (XIVAbstractObject coupledMirror : selectedCoupledMirrors) {
			// getElement() is cast to ConsolidatedFrame here, so this action needs that frame type
			// as its element; each coupled mirror's chosen-side mirror is added back to the
			// selection.
			QuickSearchAndSelectWorker.getInstance().addMirrorToSelection(
					extractMirror((CoupledMirror) coupledMirror, isRemoteOperation), isRemoteOperation,
					((ConsolidatedFrame) getElement()).getAttributeValueForUngroupedObjects());
		}
	}

	@Override
	public boolean isEnabled() {

		if (!super.isEnabled()) {
			return false;
		}

		List<XIVAbstractObject> coupledMirrors = getSelectedCoupledMirrors();
		if (Util.isEmpty(coupledMirrors)) {
			setReasonId(ActionReasons.ReasonIDs.NO_SOURCE_MIRRORS_SELECTED);
			return false;
		}

		// verify that all source or destinations systems are attached
		for (XIVAbstractObject xivAbstractObject : coupledMirrors) {
			CoupledMirror coupledMirror = (CoupledMirror) xivAbstractObject;
			// The system is looked up on the side being changed, destination for remote and source
			// for local, and a null state disables the action with a side-specific reason.
			SystemState system = null;
			if (isRemoteOperation) {
				system = coupledMirror.getDestinationSystemState();
			} else {
				system = coupledMirror.getSourceSystemState();
			}

			if (system == null) {
				setReasonId(isRemoteOperation ? ActionReasons.ReasonIDs.DESTINATION_SYSTEM_NOT_MONITORED
						: ActionReasons.ReasonIDs.SOURCE_SYSTEM_NOT_MONITORED);
				return false;
			}
		}

		ArrayList<XIVAbstractObject> theMirrors = getSelectedMirrors();
		if (Util.isEmpty(theMirrors)) {
			// No mirror found. This means all mirrors are not authorized
			setReasonId(isRemoteOperation ? ActionReasons.ReasonIDs.DESTINATION_VOLUME_NOT_AUTHORIZED
					: ActionReasons.ReasonIDs.SOURCE_VOLUME_NOT_AUTHORIZED);
			return false;
		}

		// check if coupling cross the mirrors
		for (XIVAbstractObject src : coupledMirrors) {
			// Compares every ordered pair with different indices, so n selected couples give
			// n*(n-1) checks; e.g. couples A and B are rejected if A isCoupleFor B's source
			// mirror, and the reverse direction is tested on its own pass.
			CoupledMirror srcMirror = (CoupledMirror) src;
			for (XIVAbstractObject trgt : coupledMirrors) {
				CoupledMirror trgtMirror = (CoupledMirror) trgt;
				if (!srcMirror.getIndex().equals(trgtMirror.getIndex())) {
					if (srcMirror.isCoupleFor(trgtMirror.getSourceMirror())) {
						setReasonId(ActionReasons.ReasonIDs.CROSSED_MIRROR);
						return false;
					}
				}
			}
		}

		boolean isEnabled = isNotContainsXMirror(theMirrors)
				&& isNotContainsMirroredVolWithMultipleMirrors(theMirrors,
						ActionReasons.ReasonIDs.NOT_PERMITED_FOR_VOL_WITH_MULTIPLE_MIRRORS)
				&& isNoMirrorVolUnderMirroredCG(theMirrors,
						ActionReasons.ReasonIDs.MIRRORED_VOL_BELONGS_TO_MIRRORED_CG_CANT_CHANGE_ROLE);

		if (!isEnabled) {
			return false;
		}

		// If at least one mirror is not primary, only the initializing state is checked; when
		// every mirror is primary they must all share one role and all be inactive.
		if (MirrorUtils.isOneMirrorNotPrimary(theMirrors)) {
			isEnabled = isAllMirrorsNotInitializing(theMirrors);

		} else {
			isEnabled = isAllMirrorsHaveTheSameRole(theMirrors)
					&& isAllMirrorsInactive(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_ACTIVE_CANT_CHANGE_ROLE);
		}
		return isEnabled;
	}

	@Override
	protected ArrayList<XIVAbstractObject> getSelectedMirrors() {

		ArrayList<XIVAbstractObject> theMirrors = new ArrayList<XIVAbstractObject>();
		// Nulls from extractMirror are dropped, so the result can be shorter than the coupled
		// selection, or empty.
		for (XIVAbstractObject xivAbstractObject : getSelectedCoupledMirrors()) {
			CoupledMirror coupledMirror = (CoupledMirror) xivAbstractObject;
			Mirror mirror = extractMirror(coupledMirror, isRemoteOperation);
			if (mirror != null) {
				theMirrors.add(mirror);
			}
		}

		return theMirrors;
	}
}
