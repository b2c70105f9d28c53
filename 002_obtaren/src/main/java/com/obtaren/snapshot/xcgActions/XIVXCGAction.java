package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonWithArgs;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class XIVXCGAction.
 */
public abstract class XIVXCGAction extends XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = 12L;

	/**
	 * Instantiates a new XCG action.
	 *
	 * @param displayName the display name
	 * @param element the element
	 * @param actionID the action ID
	 */
	public XIVXCGAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID) {
		super(displayName, element, actionID, false);
	}

	@Override
	public boolean isEnabled() {
		// The stability check runs first and sets the disabled reason itself, so the parent and
		// tech checks are skipped for an unstable selection.
		return areSelectedCscgStable() && super.isEnabled() && !isTech();
	}

	/**
	 * Checks if is selected CSCGs stable.
	 *
	 * @return true, if is selected CSCGs stable
	 */
	protected boolean areSelectedCscgStable() {
		// Stops at the first unstable CSCG, so the reason names that one only. An empty selection
		// counts as stable.
		List<CrossSystemCG> selectedCSCGs = getSelectedCSCGs();
		for (CrossSystemCG crossSystemCG : selectedCSCGs) {
			if (!crossSystemCG.isStableStateForActions()) {
				ReasonWithArgs unstableStateReason = XCGUtil.getUnstableStateReason(crossSystemCG,true);
				setReasonId(unstableStateReason.reasonID, unstableStateReason.args);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets the selected CSCGs.
	 *
	 * @return the selected CSCGs
	 */
	protected List<CrossSystemCG> getSelectedCSCGs() {
		ArrayList<CrossSystemCG> selectedRowObjects = getElement().getSelectedRowObjects();
		// Copied into a new list, so callers cannot change the table's selection list. The
		// unchecked copy assumes every selected row is a CrossSystemCG.
		List<CrossSystemCG> cscgs = new ArrayList(selectedRowObjects);
		return cscgs;
	}
	
	/**
	 * Checks if is create snap group allowed for every CG in CSCG.
	 *
	 * @return true, if is create snap group allowed for every CG in CSCG
	 */
	protected boolean isCreateSnapGroupAllowedForEveryCGinCSCG() {
		// Only the first selected CSCG is checked. An empty selection throws
		// NoSuchElementException. Every CG on every system must pass each check, and the first
		// failure sets the reason.
		CrossSystemCG cscg = getSelectedCSCGs().iterator().next();
		Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
		Set<String> sysIds = sysIdsToCgs.keySet();
		for (Iterator<String> iterator = sysIds.iterator(); iterator.hasNext();) {
			String sysId = iterator.next();
			SystemState system = SystemsManager.getInstance().getSystemById(sysId);
			List<ConsistencyGroup> cgsObjects = sysIdsToCgs.get(sysId);
			for (ConsistencyGroup cg : cgsObjects) {
				if (UserCategories.isAppAdminUser(system) && !SnapshotsUtil.isAllVolsInCurrentAccessControl(cg) ) {
					setReasonId(ReasonIDs.NOT_PERMITED);
					return false;
				}
				if (!ConsistencyGroupUtil.areCGsHaveMasterVol(Arrays.asList(cg))) {
					setReasonId(ReasonIDs.CG_OF_CSCG_HAS_NO_VOLS, cg.getOwnerSystemName(), cg.getName());			
					return false;
				}
				// At least one free volume slot is required. With a maximum of 1000, a total of
				// 999 passes and a total of 1000 is rejected.
				if (cg.getOwnerSystemState().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(system).getMaxVolumes().intValue()) {
					setReasonId(ReasonIDs.MAX_OBJECTS_REACHED_ON_SYSTEM, "volumes", XIVState.getSystemDefs(system).getMaxVolumes()+"",system.getMachineName());
					return false;
				}
				// The helper sets its own reason when it returns true.
				if (isOneCgVolumeIsMirrorSlave(cg)) {
					return false;
				}
				String poolId = cg.getPoolId();
				Pool pool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectType.POOL, poolId);
				// A pool with zero snapshot size blocks the action.
				if (pool.getSnapshotsSize().intValue()==0) {
					setReasonId(ReasonIDs.CG_OF_CSCG_POOL_SNAPSHOT_SIZE_ZERO, cg.getOwnerSystemName(), cg.getName());
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks if is XCG not empty.
	 *
	 * @return true, if is XCG not empty
	 */
	protected boolean isXCGNotEmpty() {
		// Only the first selected CSCG is checked, so the selection must not be empty.
		CrossSystemCG cscg = getSelectedCSCGs().iterator().next();
		if (cscg.getCgsCount() == 0) {
			setReasonId(ReasonIDs.XCG_HAS_NO_CGS, cscg.getName());
			return false;
		}
		return true;
	}
	
	/**
	 * Checks if is XCG has snap groups.
	 *
	 * @return true, if is XCG has snap groups
	 */
	protected boolean isXCGHasSnapGroups() {
		CrossSystemCG cscg = getSelectedCSCGs().iterator().next();
		if (cscg.getAllCrossSystemSnapGroupsOfXCG().isEmpty()) {
			setReasonId(ReasonIDs.XCG_HAS_NO_SNAPSHOT_GROUPS, cscg.getName());
			return false;
		}
		return true;
	}

	/**
	 * Checks if is one CG volume is mirror slave.
	 *
	 * @param cg the CG
	 * @return true, if is one CG volume is mirror slave
	 */
	protected boolean isOneCgVolumeIsMirrorSlave(ConsistencyGroup cg){
		// The reason is set only when a slave volume is found. A false result leaves the reason
		// unchanged.
		boolean oneCgVolumeIsMirrorSlave = ConsistencyGroupUtil.isOneCgVolumeIsMirrorSlave(cg);
		if(oneCgVolumeIsMirrorSlave){
			setReasonId(ReasonIDs.CG_OF_CSCG_HAS_VOLUME_SLAVE_MIRRORS, cg.getOwnerSystemName(), cg.getName());
		}
		return oneCgVolumeIsMirrorSlave;
	}

	/**
	 * Checks if is any vol transforming.
	 *
	 * @return true, if is any vol transforming
	 */
	protected boolean isAnyVolTransforming() {
		// Returns true when the action must be blocked. It stops at the first system with a
		// transforming volume and names that system and volume.
		for (CrossSystemCG cscg : getSelectedCSCGs()) {
			Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
			Set<String> sysIds = sysIdsToCgs.keySet();
			for (Iterator<String> iterator = sysIds.iterator(); iterator.hasNext();) {
				String sysId = iterator.next();
				SystemState system = SystemsManager.getInstance().getSystemById(sysId);
				List<ConsistencyGroup> cgsObjects = sysIdsToCgs.get(sysId);
				String transformingVolumeName = ConsistencyGroupUtil.getFirstTransformingsVolume(cgsObjects);
				if(transformingVolumeName != null){
					setReasonId(ReasonIDs.CSCG_VOLUME_IS_TRANSFORMING,system.getMachineName(), transformingVolumeName);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Gets the compressed volumes systems.
	 *
	 * @return the compressed volumes systems
	 */
	protected Collection<SystemState> getCompressedVolumesSystems(){
		// A HashSet, so a system with compressed volumes in several CGs appears once.
		Collection<SystemState> systems = new HashSet<>();
		for (CrossSystemCG cscg : getSelectedCSCGs()) {
			Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
			Set<String> sysIds = sysIdsToCgs.keySet();
			for (Iterator<String> iterator = sysIds.iterator(); iterator.hasNext();) {
				String sysId = iterator.next();
				List<ConsistencyGroup> cgsObjects = sysIdsToCgs.get(sysId);
				Collection<Volume> compressedVolumes = ConsistencyGroupUtil.getAllCompressedVolume(cgsObjects);
				for (Volume vol : compressedVolumes) {
					systems.add(vol.getOwnerSystemState());
				}
			}
		}

		return systems;

	}

	/**
	 * Gets the compressed capacity to add system.
	 *
	 * @return the compressed capacity to add system
	 */
	protected Map<SystemState, Long> getCompressedCapacityToAddSystem(){
		// All compressed volumes of all selected CSCGs are collected, and the per-system grouping
		// is left to SnapshotsUtil.
		Collection<XIVAbstractObject> volumes = new LinkedList<>();
		for (CrossSystemCG cscg : getSelectedCSCGs()) {
			Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
			Set<String> sysIds = sysIdsToCgs.keySet();
			for (Iterator<String> iterator = sysIds.iterator(); iterator.hasNext();) {
				String sysId = iterator.next();
				List<ConsistencyGroup> cgsObjects = sysIdsToCgs.get(sysId);
				volumes.addAll(ConsistencyGroupUtil.getAllCompressedVolume(cgsObjects));
			}
		}
		return SnapshotsUtil
				.getCompressedCapacityToAddBySystem(volumes);
	}

}
