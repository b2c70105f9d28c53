/*
 * Starts creation of a new mirror on the system of the selected object, with no preset source
 * object, and selects the new mirror once the system reports it. isEnabled allows this only when
 * the base checks pass, isNotTech holds and at least one system in the user's selection has a
 * volume or consistency group.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * create Mirror action.
 */
public class XIVActionMirrorCreate extends XIVMirrorAction {

	private static final long serialVersionUID = 12L;
	
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_MIRROR");

	public XIVActionMirrorCreate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorCreate.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The null is cast to XIVAbstractObject so the call resolves to the createMirror overload
		// taking that type; a null changed system or an empty new-id list skips the poll and the
		// selection.
		SystemState changedSystem = MirrorUtils.createMirror(this.getSystemFromSelectedObject(), (XIVAbstractObject)null);
		if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs())) {			
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.MIRROR, this);
		}

	}

	
	private boolean isMaxMirrorsNotReaced(){
		//Max Mirrors/DM Reached
		if(!SnapshotsUtil.isMaxMirrorsAndDMReached(getSystemFromSelectedObject())){
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.MIRROR_MAX_MIRRORS_AND_DM_REACHED);
		return false;
		
	}
	
	private boolean isTargetsExist() {
		// remote systems
		for (SystemState system : getAllSystemsInUserSelection()) {
			if (system.getTargetsMirroringTotal() > 0) {
				return true; 
			}
		}
		
		// no targets is found
		setReasonId(ActionReasons.ReasonIDs.NO_MIRROR_TARGETS);
		return false;
	}
	
	private boolean areVolumesOrCGsExist() {
		Collection<SystemState> selectedConnectedSystems = getAllSystemsInUserSelection(); 
		
		// Returns at the first system with any volume or CG, counting both with the false flag; an
		// empty collection of systems falls straight through to the NO_PRIMARY_OBJECTS reason.
		for (SystemState system : selectedConnectedSystems) {
			if ((system.getDomainVolumesTotal(false) > 0) || (system.getDomainCGSTotal(false) > 0)) {
				return true;
			}
		}

		setReasonId(ActionReasons.ReasonIDs.NO_PRIMARY_OBJECTS_FOR_MIRRORING_EXISTS);
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		// areVolumesOrCGsExist comes last, so its reason id is set only when the earlier checks
		// pass.
		return super.isEnabled() 
				&& isNotTech()
				&& areVolumesOrCGsExist()
				;
	}
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddMirror;
	}
}
