/*
 * Creates a mirror for one selected volume and decides when that action is offered. isEnabled runs
 * a fixed chain of checks and stops at the first failure. Some failures record a reason ID through
 * setReasonId, while others return false without one. doActionPerformed passes the selected volume
 * and its system to MirrorUtils.createMirror. Only when the returned state lists new object IDs
 * does it ask the poller for a refresh and search for the new mirror to select it.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeCreateMirror extends XIVVolumeAction
{
    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.CREATE_VOLUME_MIRROR;
    private static final String ACTION_ID = "VolumeCreateMirror";


    public XIVActionVolumeCreateMirror(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }
    @Override
    public void doActionPerformed(ActionEvent e)
    {
        SystemState changedSystem = MirrorUtils.createMirror(getSystemFromSelectedObject(), (Volume) getSelectedVolume());
        // A null result or an empty new-ID list leaves the view as it is, so no refresh or search
        // runs when nothing new was created.
        if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs()))
        {
            ChangesPoller.getInstance().notifyChangesGetNeeded();
            // The search uses the MIRROR type, so the new mirror is selected rather than the
            // source volume.
            QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.MIRROR, this);
        }
    }
    
    @Override
    public boolean isEnabled()
    {
        if(!super.isEnabled()){
            return false;
        }
        // Mirror creation works on exactly one row; any other selection disables the action with
        // no reason set.
        if(!isOneRowSelected()){
            return false; 
        }
        SystemState system = getSystemFromSelectedObject();
        // The system-wide limit is checked before the selected volumes are looked at, so a full
        // system reports this reason even when the volume has other blockers.
        if(SnapshotsUtil.isMaxMirrorsAndDMReached(system)){
            setReasonId(ActionReasons.ReasonIDs.MIRROR_MAX_MIRRORS_AND_DM_REACHED);
            return false;
        }
        if (!areAllVolumesNotInTransformation()){
            return false;
        }
        List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
        // A volume that already has a mirror or a data migration cannot get a new mirror; the
        // mirror reason wins when both apply.
        if(SnapshotsUtil.isOneVolHasMirror(selectedVolumes)){
            setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_HAS_MIRROR);
            return false;
        }
        if(SnapshotsUtil.isOneVolHasDM(selectedVolumes)){
            setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_HAS_DM);
            return false;
        }
        if(SnapshotsUtil.isOneVolHasOLVMButNotDestinationInProxyPhase(selectedVolumes)){
            setReasonId(ActionReasons.ReasonIDs.VOL_HAS_OLVM_CANT_MIRROR);
            return false;
        }
        
        return true;
        
    }

}
