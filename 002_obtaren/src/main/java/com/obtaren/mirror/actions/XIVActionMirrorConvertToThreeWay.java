/*
 * Converts one selected coupled mirror into a three-way mirror, starting from its source mirror.
 * isEnabled allows the action only when the base checks pass, exactly one row is selected,
 * isNotTech holds and isMirrorSelectedAndValidFor3Way accepts the mirror. That last check stops at
 * the first failing rule and records its reason id. doActionPerformed runs the conversion through
 * MirrorUtils. When the changed system reports new object ids, it asks the poller for changes and
 * selects the new three-way mirror.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * create Mirror to three way action.
 */
public class XIVActionMirrorConvertToThreeWay extends XIVMirrorAction {

	private static final long serialVersionUID = 12L;
	
	/**
	 * Looked up once when the class is initialized, not once per instance.
	 */
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_XMIRROR");

	private static final String[] LRS_TEMPLATES = { "standby-most-recent-", "standby-replicated-",
			"standby-last-replicated-" };

	public XIVActionMirrorConvertToThreeWay(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorConvertToThreeWay.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		Mirror mirror = getSelectedCoupledMirror().getSourceMirror();
		// convertToThreeWayMirror runs on the source mirror's owner system; a null result or an
		// empty list of new object ids skips both the change poll and the selection.
		SystemState changedSystem = MirrorUtils.convertToThreeWayMirror(mirror.getOwnerSystemState(), mirror);
		if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs())) {			
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.THREE_WAY_MIRROR, this);
		}

	}

	
	private boolean isMirrorSelectedAndValidFor3Way(){
		
		// Checks run in a fixed order and the first failure wins, so a mirror with several
		// problems reports only the earliest reason.
		CoupledMirror selectedMirror = getSelectedCoupledMirror();
		if (selectedMirror == null) {
			setReasonId(ActionReasons.ReasonIDs.NO_MIRROR_SELECTED);
			return false;
		}
		
		if (selectedMirror.isRoleConflict()) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_ROLE_CONFLICT_2WAY);
			return false;
		}
		//check source version
		if (!SystemsManager.isSystemExistsAndConnected(selectedMirror.getSourceSystemState())) {
			setReasonId(ActionReasons.ReasonIDs.MIRRORING_SOURCE_SYSTEM_NOT_MONITORED);
			return false;
		}
		
		// The source system must exist and be connected before its feature support is tested, so
		// an unconnected source reports the monitoring reason rather than a version reason.
		if (!FeatureSupport.Feature.XMirror.isSupported(selectedMirror.getSourceSystemState())) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION_WITH_SYSTEM, selectedMirror.getSourceSystemName());
			return false;
		}
		
		//check target version
		if(selectedMirror.getDestinationSystemState() != null){
			// When the destination system state is known, its feature support is tested directly.
			if (!FeatureSupport.Feature.XMirror.isSupported(selectedMirror.getDestinationSystemState())) {
				setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION_WITH_SYSTEM, selectedMirror.getDestinationSystemName());
				return false;
			}
		} else {
			//not connected, check target version
			SystemState sourceSystem = selectedMirror.getSourceSystemState();
			// With no destination state, the target is fetched from the source system by the
			// mirror's target index. Its version is then queried through the source system, so the
			// version rule still applies to a target that is not monitored.
			Target target = (Target)ObjectsManager.getInstance().getObjectByUniqueId(sourceSystem, ObjectsManager.ObjectType.TARGET, selectedMirror.getTargetIndex());
			SystemState.Version targetVersion = AdministratorCmd.getVersionFromUnmonitoredTarget(sourceSystem, target.getName());
			if (!FeatureSupport.Feature.XMirror.isSupported(targetVersion)) {
				setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION_WITH_SYSTEM, target.toString());
				return false;
			}
		}
		
		//not standby
		if (Boolean.TRUE.equals(selectedMirror.isStandBy())) {
			// Boolean.TRUE.equals gives false for a null value, so a null from isStandBy does not
			// block here, while a null from isLocalType below does block as not primary.
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED_FOR_STANDBY_MIRROR);
			return false;
		}
		
		//local remote is connected		
		if (!selectedMirror.isLinked()) {
			setReasonId(ActionReasons.ReasonIDs.MC_TARGET_SYSTEM_DISCONNECTED);
			return false;
		}
		
		//mirror target is not cg
		if(MirrorUtils.isMirrorObjectCG(selectedMirror)){
			setReasonId(ActionReasons.ReasonIDs.ONLY_AVAILABLE_FOR_MIRRORED_VOLUME);
			return false;
		}
		
		//Only Primary
		if (!Boolean.TRUE.equals(selectedMirror.isLocalType())) {
			setReasonId(ActionReasons.ReasonIDs.CANT_CONVERT_NOT_PRIMARY_MIRROR);
			return false;
		}
		
		//"Mirror Already Part of 3 Way Mirror"
		if (selectedMirror.isPartOfXMirror()) {
			setReasonId(ActionReasons.ReasonIDs.MIRROR_IS_ALREADY_IN_3WAY_RELATION);
			return false;
		}
		
		//Mirror Part of CG
		if (!Util.isEmpty(selectedMirror.getConsistencyGroupId()) && !"0".equals(selectedMirror.getConsistencyGroupId())) {
			// A consistency group id counts as none when it is empty or the string "0"; any other
			// id, such as "5", blocks the conversion.
			setReasonId(ActionReasons.ReasonIDs.MIRROR_PART_OF_CG);
			return false;
		}

		
		return true;
	}
	
	private boolean isMirrorVolumeHaveLRS(CoupledMirror selectedMirror) {
		// check if source or target volumes have LRS snapshots
		Mirror sourceMirror = selectedMirror.getLocalMirror();

		// get source volume
		Volume sourceVolume = MirrorUtils.getVolumeFromMirror(sourceMirror);
		// check local volume 
		if (SnapshotsUtil.isVolumeHasLRSSnapshots(sourceVolume,
				UserCategories.isAppAdminUser(sourceVolume.getOwnerSystemState()), LRS_TEMPLATES)) {
			return true;
		}

		SystemState destinationSystem = selectedMirror.getDestinationSystemState();
		if (destinationSystem == null) {
			return false;
		}

		// get target volume (target system is mounted - can check target either)
		Volume sourceMirrorTargetVolume = (Volume) ObjectsManager.getInstance().getObjectByName(destinationSystem,
				ObjectsManager.ObjectType.VOLUME, sourceMirror.getRemoteName());

		if (SnapshotsUtil.isVolumeHasLRSSnapshots(sourceMirrorTargetVolume,
				UserCategories.isAppAdminUser(sourceMirrorTargetVolume.getOwnerSystemState()), LRS_TEMPLATES)) {
			return true;
		}

		return false;
	}
	
	@Override
	public boolean isEnabled() {

		// The && chain short-circuits, so isMirrorSelectedAndValidFor3Way, which sets reason ids,
		// only runs after the base, single-row and isNotTech checks pass.
		return super.isEnabled() && isOneRowSelected() && isNotTech()
				&& isMirrorSelectedAndValidFor3Way()
				;
	}
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddMirror;
	}
}
