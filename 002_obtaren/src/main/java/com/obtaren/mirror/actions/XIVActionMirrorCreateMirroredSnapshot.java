/*
 * Opens the mirrored-snapshot dialog for the one selected mirror. isEnabled requires a single
 * selected row and the base checks, then runs a chain in which the first failure records its
 * reason id. The mirror must have no role conflict and a monitored owner system, with version
 * 10.2.1 on the owner and on any known target. It must not be an async mirror in a three-way
 * relation, nor a volume under a mirrored CG, and a CG must have child rows. Finally the mirrors
 * must be active, primary and operational.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.XTableModel;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Create Mirrored Snapshot 
 */
public class XIVActionMirrorCreateMirroredSnapshot extends XIVMirrorAction {

	
	private static final long serialVersionUID = 12L;
	
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_MIRRORED_SNAPSHOT");

	public XIVActionMirrorCreateMirroredSnapshot(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorCreateMirroredSnapshot.class.getName());
		setDeferredEnableCheck(true);
		setPermanent(true);

	}

	@Override
	public void doActionPerformed(ActionEvent e) {		
		MirrorUtils.createMirrorSnapshotDialog(getSelectedMirror());

	}
	
	private boolean isSupportingVersion10_2_1(SystemState system) {
		if (system.isSupportingVersion(SystemState.Version.Version_10_2_1)) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.VOL_CREATE_MIRROR_SNAP);
		return false;
	}
	
	private boolean isTargetSupportingVersion10_2_1(Mirror mirror) {		
		// The target is looked up by name with a null first argument; when no system is found the
		// check passes, so only a known target below version 10.2.1 blocks the action.
		SystemState target = SystemsManager.getInstance().getSystem(
				null, mirror.getTargetName());
		if (target != null && !target.isSupportingVersion(SystemState.Version.Version_10_2_1)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_CREATE_MIRROR_SNAP_REMOTE);
			return false;
		}
		return true;
	}
	
	private boolean isMirrorVolDoesntUnderMirroredCG(Mirror mirror)  {
		if (MirrorUtils.isMirrorVolUnderMirroredCG(mirror)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_SOME_MIRRORS_ARE_LEAFS);
			return false;
		}
		return true;

	}
	
	private boolean isCGNotEmpty(Mirror mirror)  {
		if (!MirrorUtils.isMirrorObjectCG(mirror)) {
			return true;
		}
		// Only CG mirrors get here: the table model counts the rows nested under the mirror's row,
		// and zero children means an empty group.
		XTableModel model = (XTableModel) getElement().getTable().getModel();
		if (model.getChildCountOfRow(mirror) == 0) {
			setReasonId(ActionReasons.ReasonIDs.MIRROR_CANNOT_SYNC_EMPTY_CG);
			return false;
		}
		
		return true;
	}
	
	private boolean isMirrorOperational(Mirror mirror) {
		if (!mirror.isOperational()) {
			setReasonId(ActionReasons.ReasonIDs.VOL_MIRRORS_NOT_OPERATIONAL);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isEnabled() {
		if (!(isOneRowSelected() && super.isEnabled())) { 
			return false;
		}
		
		List<XIVAbstractObject> theMirrors = getSelectedCoupledMirrors();
		Mirror mirror = getSelectedMirror();
		if(mirror!=null){
			final String sourceMirrorId =  mirror.isLocalType() ? mirror.getUniqueId() :mirror.getRemoteMirrorId();
			final String remoteMirrorId =  !mirror.isLocalType() ? mirror.getUniqueId() :mirror.getRemoteMirrorId();
			mirror.setIndex(sourceMirrorId);
			mirror.setDestinationMirrorId(remoteMirrorId);
		}
		// The coupled-mirror list feeds the all-active and all-primary checks, while the other
		// checks look at the single mirror from getSelectedMirror.
		return isMirrorNotInRoleConflict((CoupledMirror) theMirrors.get(0))
				&& isSystemMonitored(mirror.getOwnerSystemState(), true)
				&& isSupportingVersion10_2_1(mirror.getOwnerSystemState())
				&& isTargetSupportingVersion10_2_1(mirror)
				&& isMirrorVolIsNotUnderAsyncMirrorOfThreeWay(mirror)
				&& isMirrorVolDoesntUnderMirroredCG(mirror)
				&& isCGNotEmpty(mirror)
				&& isAllMirrorsActive(
						theMirrors,
						ActionReasons.ReasonIDs.SOME_MIRRORS_INACTIVE_CANT_CREATE_MIRRORED_SNAPSHOT)
				&& isAllMirrorsPrimary(
						theMirrors,
						ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_CREATE_MIRRORED_SNAPSHOT)
				 && isMirrorOperational(mirror);
	}
	
	private boolean isMirrorVolIsNotUnderAsyncMirrorOfThreeWay(Mirror mirror){
		// Only the combination blocks: an async mirror outside a three-way relation, or a
		// non-async one inside it, passes.
		if(MirrorUtils.isMirrorAsync(mirror) && mirror.isPartOfXMirror()){
			setReasonId(ActionReasons.ReasonIDs.CANT_CREATE_SNAPSHOT_FOR_ASYNC);
			return false;
		}
		return true;
	}

}
