/*
 * Takes a snapshot of one selected volume and decides when that is possible. isEnabled checks, in
 * order: OLVM proxy phase, transformation, access control, the system's volume limit,
 * unsynchronized data migration, the pool's snapshot space and compression limits.
 * doActionPerformed passes the volume and the hosting frame to SnapshotsUtil.createSnapshot and,
 * if new object IDs come back, selects the new snapshot. isAllowedForAppAdmin is set to true, and
 * isPermanent returns true.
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

public class XIVActionVolumeCreateSnapshot extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.CREATE_VOLUME_SNAPSHOT;
    private static final String ACTION_ID = "VolumeCreateSnapshot";


    public XIVActionVolumeCreateSnapshot(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        isAllowedForAppAdmin = true;
        setDeferredEnableCheck(true);
    }
    @Override
    public boolean isPermanent()
    {
        return true;
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        SystemState system = SnapshotsUtil.createSnapshot((Volume) getSelectedVolume(),  getElement());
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
        // Reached only with one row selected, so this is the single target volume for every later
        // check.
        Volume selectedVolume = (Volume) getSelectedVolume();
        if(selectedVolume.isVolumeOLVMSourceInProxyPhase()){
            setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_PROXY_NO_SNAPSHOTS);
            return false;
        }
        if(!areAllVolumesNotInTransformation()){
            return false;
        }
        if(!isVolInCurrentAccessControl(selectedVolume)){
            return false;
        }
        // A new snapshot counts toward the system's volume maximum. With 100 volumes and a maximum
        // of 100, 100 + 1 > 100 disables the action, and the reason receives "volumes" and the
        // limit 100.
        if(getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes().intValue()){
            setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes() + "");
            return false;
        }
        if(SnapshotsUtil.isVolHasUnsyncDM(selectedVolume)){
            setReasonId(ActionReasons.ReasonIDs.VOL_HAS_UNSYNC_DM_SNAPSHOT);
            return false;
        }
        String poolId = selectedVolume.getPoolId();
        Pool pool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(
                getSystemFromSelectedObject(), ObjectsManager.ObjectType.POOL, poolId);
        // If no pool is found, the zero-size check is skipped and the action can still be enabled;
        // a found pool with snapshot size 0 disables it.
        if (pool != null){
            if(pool.getSnapshotsSize().intValue() == 0){
                setReasonId(ActionReasons.ReasonIDs.POOL_SNAPSHOT_SIZE_ZERO);
                return false;
            }
        }
        // Compression limits apply only to compressed volumes, and these two checks set no reason
        // here. The capacity check is given the amount this volume would add.
        if(selectedVolume.isCompressed() && isAnySystemReachedMaxCompressedVolumes()){
            return false;
        }
        if(selectedVolume.isCompressed() && isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem(selectedVolume))){
            return false;
        }
          
              
        return true;
        
    }
}
