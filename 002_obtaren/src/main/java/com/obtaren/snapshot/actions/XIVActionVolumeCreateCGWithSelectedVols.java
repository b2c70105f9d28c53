/*
 * Creates a new consistency group from the selected volumes, then refreshes and selects
 * consistency groups. isEnabled runs its checks in a fixed order, each setting a reason and
 * returning at the first failure: the system group limit, volume transformation, the per-group
 * volume limit, OLVM state, existing group membership, unsynchronised DM and a shared pool.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeCreateCGWithSelectedVols extends XIVVolumeAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CREATE_CG_WITH_SELECTED_VOLS;
	private static final String ACTION_ID = "VolumeCreateCGWithSelectedVols";

	public XIVActionVolumeCreateCGWithSelectedVols(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		String createdCGName = SnapshotsUtil.addVolumeToNewCG(getSelectedVolumes(), getElement());
		// An empty name from addVolumeToNewCG means no group was created, so no change poll or
		// selection is triggered.
		if (!Util.isEmpty(createdCGName)) {
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.CG, this);
		}
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		
		SystemState system = getSystemFromSelectedObject();
		// Adding one more group must stay within the limit: with a limit of 4, a system holding 3
		// groups passes (4 is not above 4), while one holding 4 fails.
		if (getSystemFromSelectedObject().getCGTotal(true) + 1 > XIVState.getSystemDefs(system).getMaxCGs().intValue()) {
			setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "consistency groups", XIVState.getSystemDefs(system).getMaxCGs() + "");
			return false;
		}
		
		if (!areAllVolumesNotInTransformation()) {
			return false;
		}

		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
		// This limit is inclusive like the group limit, so the selection may hold exactly the
		// per-group maximum of volumes.
		if (selectedVolumes.size() > XIVState.getSystemDefs(system).getMaxVolsInCG().intValue()) {
			setReasonId(ActionReasons.ReasonIDs.CG_MAX_VOLS, XIVState.getSystemDefs(system).getMaxVolsInCG() + "");
			return false;
		}
		
		if (SnapshotsUtil.isOneVolHasOLVMButNotDestinationInProxyPhase(selectedVolumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_HAS_OLVM_CG);
			return false;
		} 
		
		if (SnapshotsUtil.isOneVolHasCG(selectedVolumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_PART_OF_CG);
			return false;
		} else if (SnapshotsUtil.isOneVolHasUnsyncDM(selectedVolumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_HAS_UNSYNC_DM_CG);
			return false;
		} else if (!SnapshotsUtil.isAllVolumesBelongsToTheSamePool(selectedVolumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_NOT_SAME_POOL);
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean isPermanent() {
		return true;
	}
}
