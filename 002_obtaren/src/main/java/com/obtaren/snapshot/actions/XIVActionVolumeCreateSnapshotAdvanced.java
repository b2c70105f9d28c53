/*
 * Gates and runs the advanced snapshot path for one selected volume. doActionPerformed calls
 * SnapshotsUtil.createSnapshotAdvanced with only the volume and selects any new snapshot it
 * reports. isEnabled runs the same checks as the plain snapshot action, except that the
 * transformation check comes before the OLVM proxy check. A transforming volume therefore returns
 * false without a reason before the proxy reason can be set. isPermanent is not overridden here.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVActionVolumeCreateSnapshotAdvanced extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.CREATE_VOLUME_SNAPSHOT_ADVANCED;
    private static final String ACTION_ID = "VolumeCreateSnapshotAdvanced";


    public XIVActionVolumeCreateSnapshotAdvanced(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        isAllowedForAppAdmin = true;
        setDeferredEnableCheck(true);
    }

    
    @Override
    public void doActionPerformed(ActionEvent e)
    {
        SystemState system = SnapshotsUtil.createSnapshotAdvanced((Volume) getSelectedVolume());
        // The returned state's new-ID list decides whether there is a snapshot to select; an empty
        // list skips the search.
        if (!Util.isEmpty(system.getNewObjectsObjectIDs())){
            QuickSearchAndSelectWorker.findAndSelect(system, ObjectsManager.ObjectType.SNAPSHOT, this);
        }
       
    }
    
    
    @Override
    public boolean isEnabled()
    {
        if(!super.isEnabled()){
            return false;
        }
        if(!isOneRowSelected()){
            return false;
        }
                     
        if (!areAllVolumesNotInTransformation()){
            return false;
        }
        Volume selectedVolume = (Volume) getSelectedVolume();
        if(selectedVolume.isVolumeOLVMSourceInProxyPhase()){
            setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_PROXY_NO_SNAPSHOTS);
            return false;
        }
        if(!isVolInCurrentAccessControl(selectedVolume)){
            return false;
        }
        // For example, a system with 4999 volumes and a maximum of 5000 passes because 5000 is not
        // greater than 5000. At 5000 volumes, 5001 > 5000 fails with MAX_OBJECTS_REACHED.
        if(getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes().intValue()){
            setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes() + "");
            return false;
        }
        if (SnapshotsUtil.isVolHasUnsyncDM(selectedVolume)){
            setReasonId(ActionReasons.ReasonIDs.VOL_HAS_UNSYNC_DM_SNAPSHOT);
            return false;
        }
        String poolId = selectedVolume.getPoolId();
        Pool pool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(
                getSystemFromSelectedObject(), ObjectsManager.ObjectType.POOL, poolId);
        // A missing pool skips the snapshot-size check, and a pool whose snapshot size is 0
        // disables the action.
        if (pool != null){
            if(pool.getSnapshotsSize().intValue() == 0){
                setReasonId(ActionReasons.ReasonIDs.POOL_SNAPSHOT_SIZE_ZERO);
                return false;
            }
        }
        // Both compression checks apply only to compressed volumes and return false without
        // setting a reason in this method.
        if(selectedVolume.isCompressed() && isAnySystemReachedMaxCompressedVolumes()){
            return false;
        }
        if(selectedVolume.isCompressed() && isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem(selectedVolume))){
            return false;
        }
   
        return true;
        
    }
}
