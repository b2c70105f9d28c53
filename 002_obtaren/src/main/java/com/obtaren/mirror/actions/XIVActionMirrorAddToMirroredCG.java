/*
 * Adds the selected mirror to a mirrored consistency group through
 * MirrorUtils.addVolumeToMirroredCG, then reselects it and asks ChangesPoller for a refresh.
 * isEnabled requires one selected row, no XMirror, and no mirror already in a CG. It also requires
 * a mirrored CG on each owner system. Per mirror, it needs primary and synchronized state plus a
 * CG matching pool, target and sync type. The first failing check records its reason id.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XIVActionMirrorAddToMirroredCG extends XIVMirrorAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager
			.getInstance().getMessage(Resource.actions, "ADD_TO_CONSISTENCY_GROUP");

	public XIVActionMirrorAddToMirroredCG(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorAddToMirroredCG.class.getName());
		setDeferredEnableCheck(true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		Mirror mirror = getSelectedMirror();
		MirrorUtils.addVolumeToMirroredCG(mirror, getElement(), null);
		// In a consolidated frame, the mirror's unique id is registered as a cross-system
		// COUPLED_MIRROR object, with the frame's value for ungrouped objects. Otherwise the
		// MIRROR is found and selected on its owner system.
		if (getElement() instanceof ConsolidatedFrame) {
			String id = mirror.getUniqueId();
			 QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(
		    	ObjectsManager.ObjectType.COUPLED_MIRROR, id, ((ConsolidatedFrame)getElement()).getAttributeValueForUngroupedObjects());
		} else {
			QuickSearchAndSelectWorker.findAndSelect(mirror.getOwnerSystemState(),ObjectsManager.ObjectType.MIRROR, this);
		}
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

    private boolean isAllMirrorsNotPartOfCG(List<XIVAbstractObject> theMirrors) {
    	if (MirrorUtils.AllMirrorsNotPartOfCG(theMirrors)) {
    		return true;
    	}
    	setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_PART_OF_CG);
		return false;
	}
    

    /**
     * 
     * @param mirror
     * @return true iff a mirrored consistency group exists that fits the
     * mirror's volume pool and target
     */
	private boolean isConsistencyGroupsExistForVolumePoolAndTarget(Mirror mirror) {
    	if (MirrorUtils.consistencyGroupsExistForVolumePoolAndTarget(mirror)) {
    		return true;
    	}
        setReasonId(ActionReasons.ReasonIDs.NO_MIRRORED_CG_EXIST_FOR_MIRROR);
    	return false;
    }
    
    private boolean isConsistencyGroupsExistForSyncType(Mirror mirror) {
    	// The owner system must have a consistency group whose sync kind, async or not, matches
    	// this mirror.
    	if (MirrorUtils.cgExistForSyncType(mirror.getOwnerSystemState(), MirrorUtils.isMirrorAsync(mirror))) {
    		return true;
    	}
        setReasonId(ActionReasons.ReasonIDs.NO_CG_EXIST_FOR_SYNC_TYPE);
    	return false;
    }


	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		List<XIVAbstractObject> theMirrors = getSelectedMirrors();
		return isOneRowSelected()
		    && isNotContainsXMirror(theMirrors)
		    && isAllMirrorsNotPartOfCG(theMirrors) 
			&& areMirroredCGExist(theMirrors) && isActionEnabled(theMirrors);
	}

	private boolean areMirroredCGExist(List<XIVAbstractObject> theMirrors) {
		// A set, so each owner system is queried once however many of its mirrors are selected.
		// Mirrors with no owner system are skipped, and an empty selection passes.
		Set<SystemState> systems = new HashSet<SystemState>();
		for (XIVAbstractObject mirror : theMirrors) {
			SystemState ownerSystemState = mirror.getOwnerSystemState();
			if (ownerSystemState != null) {
				systems.add(ownerSystemState);
			}
		}
		
		for (SystemState system : systems) {
			if (Util.isEmpty(MirrorUtils.getMirroredCGs(system))) {
				setReasonId(ActionReasons.ReasonIDs.NO_CONSISTENCY_GROUPS_EXIST);
				return false;
			}
		}
		return true;
	}

	public boolean isActionEnabled(List<XIVAbstractObject> theMirrors) {
		// The whole-list primary and synchronized checks run first. Then each mirror must pass the
		// pool-and-target check and then the sync-type check. The casts assume every element is a
		// Mirror.
		if (isAllMirrorsPrimary(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_ADD_TO_CG)
			&& isAllMirrorsSynchronized(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_SYNCHRONIZED_M_CANT_ADD_TO_CG)) {
			for(XIVAbstractObject mirror:theMirrors){
				if (!isConsistencyGroupsExistForVolumePoolAndTarget((Mirror)mirror)) {
					return false;
				}
				
				if (!isConsistencyGroupsExistForSyncType((Mirror)mirror)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
