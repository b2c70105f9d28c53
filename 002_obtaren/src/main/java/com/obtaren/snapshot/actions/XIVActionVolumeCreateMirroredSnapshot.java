/*
 * Offers and launches the creation of a mirrored snapshot for one selected volume.
 * doActionPerformed only opens SnapshotsUtil.createMirrorSnapshotDialog, so all the gating lives
 * in isEnabled. That method walks an ordered list of conditions: OLVM phase, existing mirror,
 * local version 10.2.1 or later, remote sync support, consistency group membership, mirror
 * activity, primary role and operational state. The first failing condition sets its reason ID and
 * returns false, so only one reason is shown even when several apply.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeCreateMirroredSnapshot extends XIVVolumeAction
{
    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.CREATE_VOLUME_MIRROR_SNAPSHOT;
    private static final String ACTION_ID = "VolumeCreateMirroredSnapshot";
    
    public XIVActionVolumeCreateMirroredSnapshot(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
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
        SnapshotsUtil.createMirrorSnapshotDialog((XIVAbstractObject) getSelectedVolume());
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
        // OLVM gate. An OLVM source goes on to the mirror checks below only when it is not in proxy
        // phase, a destination only when it is. A selection that is not a Volume skips this block.
        if(getSelectedVolume() instanceof Volume){
            Volume selectedVol = (Volume) getSelectedVolume();
            if(selectedVol.isVolumeOLVMSource()){
                if (selectedVol.isVolumeOLVMSourceInProxyPhase()){
                    setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_PROXY_NO_MIRRORING_SNAPSHOT);
                    return false;
                }
            }
            else if(selectedVol.isVolumeOLVMDestination()){
                if(!selectedVol.isVolumeOLVMDestinationInProxyPhase()){
                    setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_DESTINATION_NOT_IN_PROXY_NO_MIRRORING_SNAPSHOT);
                    return false;
                }
            }
        }
        
        List<XIVAbstractObject> selectedRowObjects = getSelectedVolumes();
        // Every selected object must already be mirrored, which is the reverse of the
        // create-mirror action, where none may be.
        if(!SnapshotsUtil.areAllObjsHasMirror(selectedRowObjects)){
            setReasonId(ActionReasons.ReasonIDs.VOL_HAS_NO_MIRROR);
            return false;
        } 
        // The version is read from XIVState's current system, not from the system of the selected
        // object that the other actions use.
        if( !XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_2_1)){
            setReasonId(ActionReasons.ReasonIDs.VOL_CREATE_MIRROR_SNAP);
            return false;
        }
        Object selectedVolume =  getSelectedVolume();
        // Remote support is checked only after the local version passes. An old local system
        // therefore reports VOL_CREATE_MIRROR_SNAP rather than the remote reason.
        if (!SnapshotsUtil.isSyncNowSupportedOnRemoteSystem((Volume)selectedVolume)){
            setReasonId(ActionReasons.ReasonIDs.VOL_CREATE_MIRROR_SNAP_REMOTE);
            return false;
        }
        if(SnapshotsUtil.isOneVolumeBelongsToAMirroredCG(selectedRowObjects)){
            setReasonId(ActionReasons.ReasonIDs.VOL_SOME_MIRRORS_ARE_LEAFS);
            return false;
        }
        // Only frames backed by an XTable can run the empty-or-consistency-group check; other
        // element types skip it.
        if (getElement() instanceof XIVAbstractInternalFrameWithXTable
                && SnapshotsUtil.isOneSelectedObjCGOrEmpty(((XIVAbstractInternalFrameWithXTable) getElement()).getTable())) {
            setReasonId(ActionReasons.ReasonIDs.MIRROR_CANNOT_SYNC_EMPTY_CG);
            return false;
        }
        if(SnapshotsUtil.isMirrorInactive((XIVLogicalObject)selectedVolume, true)){
            setReasonId(ActionReasons.ReasonIDs.VOL_MIRROR_IS_INACTIVE);
            return false;
        }
        // Inactivity is checked before role, so an inactive mirror reports VOL_MIRROR_IS_INACTIVE
        // even if it is also not primary.
        if(!SnapshotsUtil.isPrimaryMirror((XIVLogicalObject)selectedVolume)){
            setReasonId(ActionReasons.ReasonIDs.VOL_MIRROR_NOT_PRIMARY);
            return false;
        }
        if(SnapshotsUtil.isOneMirrorNotOperational(selectedRowObjects)){
            setReasonId(ActionReasons.ReasonIDs.VOL_MIRRORS_NOT_OPERATIONAL);
            return false;
        }
             
        return true;
        
    }

}
