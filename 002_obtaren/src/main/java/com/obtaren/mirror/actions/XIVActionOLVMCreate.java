/*
 * Action that creates an OLVM on the system of the selected object through
 * SnapshotsUtil.createOLVM. When the returned state lists new object IDs, it asks for a change
 * poll and selects the new OLVM. The action is enabled when isNotTech passes, some selected system
 * has volumes and at least one selected system supports the OLVM feature. Each private check
 * records its own reason ID before returning false.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionOLVMCreate extends XIVMirrorAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_OLVM");

	public XIVActionOLVMCreate(XIVAbstractInternalFrameWithXTable element) {
		// The extra true argument goes to the XIVMirrorAction constructor. Unlike the other
		// actions here, this one sets no deferred enable check and no permanent flag.
		super(DISPLAY_NAME, element, XIVActionOLVMCreate.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent dummy) {
		SystemState changedSystem = SnapshotsUtil.createOLVM(getSystemFromSelectedObject(), null);

		// Refresh and selection run only when a non-null state comes back with at least one new
		// object ID.
		if(changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs())){
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.OLVM, this);
		}
	}

	/**
	 * Returns true as soon as any system in the user's selection has a mirroring target. If none
	 * does, it records NO_MIRROR_TARGETS.
	 */
	private boolean isTargetsExist() {
		for (SystemState system : getAllSystemsInUserSelection()) {
			if (system.getTargetsMirroringTotal() > 0) {
				return true;
			}
		}
		setReasonId(ActionReasons.ReasonIDs.NO_MIRROR_TARGETS);
		return false;
	}

	private boolean areVolumesExist() {
		for (SystemState system : getAllSystemsInUserSelection()) {
			// One system with a positive volume total is enough. For example, systems with 0 and 3
			// volumes pass this check.
			if (system.getVolumesTotal(false) > 0) {
				return true;
			}
		}
		setReasonId(ActionReasons.ReasonIDs.NO_PRIMARY_VOLS_FOR_OLVM_EXISTS);
		return false;
	}

	@Override
	public boolean isEnabled() {
		// These checks short-circuit, so the feature-support check runs last and only after
		// volumes are found.
		return  super.isEnabled() &&
				isNotTech() &&
				areVolumesExist() &&
				isAtLeastOneSystemSupportsOLVM();
	}

	private boolean isAtLeastOneSystemSupportsOLVM() {
		// One supporting system among the selected ones is enough, and none at all records
		// VOL_OLVM_NOT_SUPPORTED.
		if(!FeatureSupport.Feature.OLVM.isAtLeastOneSelectedSystemSupported()) {
			setReasonId(ActionReasons.ReasonIDs.VOL_OLVM_NOT_SUPPORTED);
			return false;
		}
		return true;
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddMirror;
	}
	
}
