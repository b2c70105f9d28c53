package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XIVVolumeAction extends XIVFrameWithHierarchcalObjectAction {
    private static final long serialVersionUID = 12L;

    public XIVVolumeAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element,
            String actionID) {
        super(displayName, element, actionID);
    }

    public XIVVolumeAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element,
            String actionID, boolean isToolbarAction) {
        super(displayName, element, actionID, isToolbarAction);
    }

    @Override
    public boolean isEnabled() {
        // Order matters: the base check runs first, then online state, then temporary volumes, and
        // the first failure sets the reason.
        return isHierarchalObjectActionEnabled() && areAllVolumesOnline() && !isAnySelectedVolumeTemporary();
    }

    /**
     * Reaches the hierarchical-object check directly, without the online and temporary-volume
     * checks added by this class.
     */
    protected boolean isHierarchalObjectActionEnabled() {
        return super.isEnabled();
    }

    /**
     * If the action requires volumes to be online but there are offline volumes among them, then action should be
     * disabled. Returns true if all volumes are online, or if the action does not check for online volumes.
     * 
     * @return boolean if all volumes are online.
     */
    private boolean areAllVolumesOnline() {
        // Do not allow offline selection
        if (!allowActionForOfflineVolumes() && getElement() != null) {
            List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
            // Singular or plural is chosen by selection size. In the single case the message names
            // the volume.
            boolean isMany = selectedVolumes.size() > 1;
            for (XIVAbstractObject selectedObject : getSelectedVolumes()) {
                // Selected objects that are not Volumes are ignored by the online check.
                if (selectedObject instanceof Volume) {
                    Volume selectedVolume = (Volume) selectedObject;
                    if (selectedVolume.isOnline() == false) {
                        if (isMany) {
                            setReasonId(ActionReasons.ReasonIDs.VOLUME_OFFLINE_MANY);
                        } else {
                            setReasonId(ActionReasons.ReasonIDs.VOLUME_OFFLINE, selectedVolume.getName());
                        }

                        return false;
                    }
                }
            }
        }
        return true;
    }

    protected boolean isAllVolsInCurrentAccessControl(Collection<XIVAbstractObject> volumes) {
        if (SnapshotsUtil.isAllVolsInCurrentAccessControl(volumes)) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;
    }

    protected boolean isVolInCurrentAccessControl(XIVAbstractObject volume) {
        ArrayList<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>();
        volumes.add(volume);
        if (SnapshotsUtil.isAllVolsInCurrentAccessControl(volumes)) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;
    }

    /**
     * Get the volume from the selected lunmap, if a lunmap is selected, or the selected volume.
     */
    protected Object getSelectedVolume() {
        Object selectedRowObject = getElement().getSelectedRowObject();
        if (selectedRowObject instanceof LunMap) {
            return SnapshotsUtil.getVolumeFromLunMap((LunMap) selectedRowObject);
        } else {
            return selectedRowObject;
        }
    }

    /**
     * Get the volumes from the selected lunmap, if a lunmap is selected, or the selected volume list.
     */
    protected List<XIVAbstractObject> getSelectedVolumes() {
        ArrayList selectedRowObjects = getElement().getSelectedRowObjects();
        // Only the first row's type is checked: if it is a LunMap, every row is cast to LunMap and
        // mapped to its volume. Otherwise the rows are returned as they are; an empty selection
        // returns the empty row list.
        if (selectedRowObjects.size() > 0) {
            if (selectedRowObjects.get(0) instanceof LunMap) {
                List<XIVAbstractObject> volumes = new ArrayList<>(selectedRowObjects.size());
                for (Object lunmap : selectedRowObjects) {
                    volumes.add(SnapshotsUtil.getVolumeFromLunMap((LunMap) lunmap));
                }
                return volumes;
            }
        }
        return selectedRowObjects;
    }

    /**
     * Get the volumes from the selected volume list.
     */
    protected List<Volume> getVolumesList() {
        List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
        List<Volume> volumes = new ArrayList<>(selectedVolumes.size());
        for (XIVAbstractObject vol : selectedVolumes) {
            // Each selected object must be a Volume, or the cast throws.
            volumes.add((Volume) vol);
        }
        return volumes;
    }

    /**
     * @return true if all the volumes are not in transformation, false otherwise.
     */
    protected boolean areAllVolumesNotInTransformation(boolean ignoreFailure) {

        List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();

        // Get token that says if it is a single or multi volume selection
        boolean isMultipleSelected = selectedVolumes.size() > 1;

        for (XIVAbstractObject volumeObject : selectedVolumes) {
            Volume vol = (Volume) volumeObject;
            if (vol.isTransformationExist()) {
                // With ignoreFailure, a volume whose transformation failed does not block the
                // action. Any other transformation state does.
                if (!ignoreFailure
                        || !vol.getTransformStatus().equals(Volume.CompressionState.TRANSFORMATION_FAILED)) {
                    setVolumesAreInTransformationReasonId(isMultipleSelected, vol);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return true if all the volumes are not in transformation, false otherwise.
     */
    protected boolean areAllVolumesNotInTransformation() {
        return areAllVolumesNotInTransformation(false);
    }

    /**
     * This function generate the reason id for volumes in transformation status (Compressed, compressing, pending ,
     * etc').
     */
    protected void setVolumesAreInTransformationReasonId(boolean isMultipleSelected, Volume vol) {
        // Priority order: running, then failed, then suspended. Anything else is treated as
        // pending, with decompress or compress chosen by the transformation mode.
        boolean isTransformationDecompress = vol.isTransformationModeDecompress();

        ActionReasons.ReasonIDs reason = null;

        // Could be running, failed, etc'.
        if (vol.isTransformationRunning()) {
            if (isTransformationDecompress) {
                reason = ActionReasons.ReasonIDs.VOL_DECOMPRESSION_RUNNING;
            } else {
                reason = ActionReasons.ReasonIDs.VOL_COMPRESSION_RUNNING;
            }
        }

        else if (vol.isTransformationFailed()) {
            reason = ActionReasons.ReasonIDs.VOL_TRANSFORMATION_FAILED;
        }

        else if (vol.isTransformationSuspended()) {
            reason = ActionReasons.ReasonIDs.VOL_TRANSFORMATION_SUSPENDED;
        }

        // Compress/decompress pending condition
        else {
            if (isTransformationDecompress)
                reason = ActionReasons.ReasonIDs.VOL_DECOMPRESSION_PENDING;
            else
                reason = ActionReasons.ReasonIDs.VOL_COMPRESSION_PENDING;
        }

        // Failed and suspended messages also take the transformation mode, before the volume's
        // presentation value.
        if (vol.isTransformationFailed() || vol.isTransformationSuspended()) {
            setReasonId(reason, vol.getTransformMode(), vol.getPresentationValue());
        } else {
            setReasonId(reason, vol.getPresentationValue());
        }
    }

    /**
     * The Function determines if volume action should be enabled/disabled during temprary volume existench
     * 
     * @return boolean
     */
    private boolean isAnySelectedVolumeTemporary() {
        // Toolbar actions and subclasses that opt in skip this check entirely.
        if (isToolbarAction() || shouldBeEnabledForTemporaryVolume()) {
            return false;
        }

        for (XIVAbstractObject selectedObject : getSelectedVolumes()) {
            if (selectedObject instanceof Volume) {
                Volume selectedVolume = (Volume) selectedObject;
                // Temporary volumes carry a '#' in their name
                if (selectedVolume.getName().contains("#")) {
                    setReasonId(ActionReasons.ReasonIDs.VOL_OPERATION_DISABLED_WHILE_TRANSFORMATION_RUNNING);
                    return true;
                }
            }
        }

        return false;
    }

    protected Map<SystemState, Long> getCompressedCapacityToAddSystem(final Volume selectedVolume) {
        Map<SystemState, Long> compressedCapacityToAddBySystem = new HashMap<>();
        // An uncompressed volume gives an empty map. A compressed one gives one entry, its owner
        // system mapped to its size in blocks.
        if (selectedVolume.isCompressed()) {
            SystemState system = selectedVolume.getOwnerSystemState();
            compressedCapacityToAddBySystem.put(system, selectedVolume.getSizeInBlocks());
        }
        return compressedCapacityToAddBySystem;
    }
    
    /**
     * Return whether this action should be enabled regardless to a transformation that is currently running.
     * 
     * @return true if action should be enabled, false otherwise.
     */
    protected boolean shouldBeEnabledForTemporaryVolume() {
        return false;
    }
    
    /**
     * Returns whether or not the action is enabled if the selected volume is offline.
     * This function should be overridden in case an action does not prevent offline volumes from being selected.
     * By default, offline volumes should not be allowed.
     * @return true if the action is allowed for offline volumes, false otherwise.
     */
    protected boolean allowActionForOfflineVolumes() {
        return false;
    }
}
