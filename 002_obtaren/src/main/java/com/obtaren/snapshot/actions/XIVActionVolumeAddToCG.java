/*
 * Decides whether the selected volumes may be added to an existing consistency group, and when run
 * hands the selection and the frame to SnapshotsOperations.addVolumesToCG. Each check is a small
 * predicate that records a reason id through setReasonId before returning false. isEnabled chains
 * these predicates with short-circuit operators, so the first failing check decides which reason
 * is shown. The base enable check and the transformation check run first, and the remaining checks
 * work on the volume list read once at the start.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsOperations;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action for adding a volume to a CG.
 * 
 */
public class XIVActionVolumeAddToCG extends XIVVolumeAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.ADD_VOLUME_TO_CG;
	private static final String ACTION_ID = "VolumeAddToCG";

	/**
	 * Constructs an Add volume to consistency group action for the given element
	 * 
	 * @param element
	 *            the element related with the action
	 */
	public XIVActionVolumeAddToCG(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// All selection validation happens in isEnabled; this method passes the current selection
		// through without further checks.
		SnapshotsOperations.addVolumesToCG(getSelectedVolumes(), getElement());
	}

	private boolean isNoVolHasCG(List<XIVAbstractObject> volumes) {
		if (SnapshotsUtil.isOneVolHasCG(volumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_PART_OF_CG);
			return false;
		}
		return true;
	}

	private boolean isNoVolHasUnSynchedDM(List<XIVAbstractObject> volumes) {
		if (SnapshotsUtil.isOneVolHasUnsyncDM(volumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_HAS_UNSYNC_DM_CG);
			return false;
		}
		return true;
	}
	
	private boolean isAllMirrorsSynched(List<XIVAbstractObject> volumes) {
		if (!SnapshotsUtil.areAllVolsMirrorsSynched(volumes)) {
			setReasonId(ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_SYNCHRONIZED_M_CANT_ADD_TO_CG);
			return false;
		}
		
		return true;
	}
	

	@Override
	public boolean isEnabled() {
		List<XIVAbstractObject> volumes = getSelectedVolumes();
		
		boolean isEnabled = super.isEnabled();
		if (!isEnabled) {
			return false;
		}
		if (!areAllVolumesNotInTransformation()) {
			return false;
		}
		
		// The last term accepts the volumes directly when their pool has an unmirrored consistency
		// group. Only when that check fails are the mirror checks tried, in this order: matching
		// mirrors, primary role, synchronisation, then an existing mirrored group.
		// isPoolHasUnMirroredCG sets its reason before the mirror branch runs, so a failing mirror
		// check overwrites it and the shown reason comes from the mirror path.
		return isAllVolsNotBelongsToOLVMInCGIncompatiblePhase(volumes) &&
				isNoVolHasCG(volumes) &&
				isNumberOfSelectedVolsSmallerThanMax(volumes.size()) &&
				isNoVolHasUnSynchedDM(volumes) &&
				isAnotherValidCGExist(volumes) && (
						isPoolHasUnMirroredCG(volumes) || 
						(areAllVolsHaveMatchingMirrors(volumes) && areAllVolsMirrorsPrimary(volumes) && isAllMirrorsSynched(volumes) &&
						isValidMirroredCGExist(volumes))
					
				);
		
	}

	protected boolean isValidMirroredCGExist(List<XIVAbstractObject> volumes) {
		boolean validMirroredCGExist = SnapshotsUtil.isValidMirroredCGExist(volumes, null);
		if (!validMirroredCGExist) {
			setReasonId(ActionReasons.ReasonIDs.NO_MIRRORED_CG_EXIST_FOR_MIRROR);
		}
		return validMirroredCGExist;
	}

	protected boolean areAllVolsMirrorsPrimary(List<XIVAbstractObject> volumes) {
		boolean areAllVolsMirrorsPrimary = SnapshotsUtil.areAllVolsMirrorsPrimary(volumes);
		if (!areAllVolsMirrorsPrimary) {
			setReasonId(ActionReasons.ReasonIDs.VOLUMES_MIRRORS_NOT_PRIMARY);
		}
		return areAllVolsMirrorsPrimary;
	}

	protected boolean areAllVolsHaveMatchingMirrors(List<XIVAbstractObject> volumes) {
		boolean areAllVolsHaveMatchingMirrors = SnapshotsUtil.areAllVolsHaveMatchingMirrors(volumes);
		if (!areAllVolsHaveMatchingMirrors) {
			setReasonId(ActionReasons.ReasonIDs.VOLUMES_MIRRORS_DONT_MATCH);
		}
		return areAllVolsHaveMatchingMirrors;
	}

	private boolean isAllVolsNotBelongsToOLVMInCGIncompatiblePhase(List<XIVAbstractObject> volumes) {
		if (SnapshotsUtil.isOneVolHasOLVMButNotDestinationInProxyPhase(volumes)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_HAS_OLVM_CG);
			return false;
		}
		return true;
	}

	private boolean isNumberOfSelectedVolsSmallerThanMax(int size) {
		// The limit is inclusive: with a limit of 4 per group, selecting 4 volumes passes and
		// selecting 5 fails. The limit comes from the definitions of the selected object's system,
		// not from each volume's own system.
		if (size > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolsInCG().intValue()) {
			setReasonId(
					ActionReasons.ReasonIDs.CG_MAX_VOLS,
					XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolsInCG() + "");
			return false;
		}
		return true;
	}

	private boolean isPoolHasUnMirroredCG(List<XIVAbstractObject> volumes) {
		// Only the first selected volume's pool and owning system are consulted; the pools of the
		// other volumes are not examined here.
		Volume volume = (Volume) volumes.get(0);
		String poolName = volume.getPoolName();
		if (!SnapshotsUtil.isPoolHasUnmirroredCG(volume.getOwnerSystemState(), poolName)) {
			setReasonId(ActionReasons.ReasonIDs.VOL_NO_UNMIRRORED_CONSISTENCY_GROUPS_EXSIST);
			return false;
		}
		return true;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
	
	private boolean isAnotherValidCGExist(List<XIVAbstractObject> volumes) {
		// SnapshotsUtil returns null when moving the volumes is possible, and otherwise returns
		// the reason to show, which is passed through unchanged.
		ActionReasons.ReasonIDs reason = SnapshotsUtil.checkMovingVolumesCGPossible(volumes);
		if (reason !=null) {
			setReasonId(reason);
			return false;
		}
		
		return true;
	}
	
}
