/*
 * Creates an OLVM relation for one selected volume and decides when that is allowed. isEnabled
 * first checks system-level limits: the SDS version and the combined mirror and data-migration
 * ceiling. It then checks the volume's existing relations, feature support, consistency group and
 * transformation state, and returns false at the first failure. doActionPerformed follows the
 * create-mirror pattern but calls SnapshotsUtil.createOLVM and selects the result as an OLVM
 * object.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeCreateOLVM extends XIVVolumeAction
{
    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.CREATE_VOLUME_OLVM;
    private static final String ACTION_ID = "VolumeCreateOLVM";


    public XIVActionVolumeCreateOLVM(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }
    @Override
    public void doActionPerformed(ActionEvent e)
    {
        SystemState changedSystem = SnapshotsUtil.createOLVM(getSystemFromSelectedObject(), (Volume) getSelectedVolume());
        if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs()))
        {
            ChangesPoller.getInstance().notifyChangesGetNeeded();
            QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.OLVM, this);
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
        SystemState system = getSystemFromSelectedObject();
        // SDS systems need version 11.5.3 or later. For example, an SDS system at 11.5.2 is
        // refused with the iSCSI-source reason, while a non-SDS system passes whatever its
        // version.
        if(system.isSDS() && !(system.getSystemVersionEnum().isHigherOrEquals(SystemState.Version.Version_11_5_3))){
            setReasonId(ActionReasons.ReasonIDs.OLVM_ISCSI_SOURCE_NOT_SUPPORTED);
            return false;
        }
        if(SnapshotsUtil.isMaxMirrorsAndDMReached(system)){
            setReasonId(ActionReasons.ReasonIDs.MIRROR_MAX_MIRRORS_AND_DM_REACHED);
            return false;
        }
        // This check returns false with no reason. The later isAnyTransforming check sets
        // OLVM_NO_ONGOING_TRANSFORMATION, but it is reached only when this one passes.
        if (!areAllVolumesNotInTransformation()){
            return false;
        }
        List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
        if(SnapshotsUtil.isOneVolHasMirror(selectedVolumes)){
            setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_HAS_MIRROR);
            return false;
        }
        if(SnapshotsUtil.isOneVolHasDM(selectedVolumes)){
            setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_HAS_DM);
            return false;
        }
        // The first selected object is cast to Volume and used for the per-volume checks that
        // follow; the single-row check above has already passed.
        Volume vol = (Volume)selectedVolumes.get(0);
        if (vol.isVolumeParticipateInOLVMRelations()){
            setReasonId(ActionReasons.ReasonIDs.VOL_ALREADY_HAS_OLVM);
            return false;
        }
        // Feature support is judged on the volume's owner system state, not on the system fetched
        // at the top of this method.
        if(!FeatureSupport.Feature.OLVM.isSupported(vol.getOwnerSystemState())){
            setReasonId(ActionReasons.ReasonIDs.VOL_OLVM_NOT_SUPPORTED);
            return false;
        }
        if(SnapshotsUtil.isOneVolHasCG(selectedVolumes)){
            setReasonId(ActionReasons.ReasonIDs.VOL_HAS_CG_NO_OLVM);
            return false;
        }
        
        if(SnapshotsUtil.isAnyTransforming(selectedVolumes)) {
            setReasonId(ActionReasons.ReasonIDs.OLVM_NO_ONGOING_TRANSFORMATION);
            return false;
        }
        return true;
        
    }

}
