/*
 * Decompresses the selected volumes through SnapshotsOperations.decompressVolumes, using the frame
 * and its system. isEnabled joins the superclass check, the all-compressed check, the
 * no-transformation check and the resource check with &&, so evaluation stops at the first false.
 * The class also overrides three hooks of XIVCompressionVolumeActions for decompression: the space
 * check, the failure reason and the per-volume status rule.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsOperations;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeDecompress extends XIVCompressionVolumeActions
{

    private static final String DISPLAY_NAME = ActionConstants.DECOMPRESS_VOLUME;
    private static final String ACTION_ID = "VolumeDecompress";
    private static final long serialVersionUID = 1L;

    public XIVActionVolumeDecompress(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        XIVAbstractInternalFrameWithHierarchicalModelObject currentElement = getElement();
        // The whole selection is passed on, and isEnabled has no single-row check, so several
        // volumes can be decompressed at once.
        SnapshotsOperations.decompressVolumes(getSelectedVolumes(), currentElement, currentElement.getSystemFromSelectedObject());
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isAllCompressedVolumes() && areAllVolumesNotInTransformation() && isThereEnoughResourcesForVolumes();
    }

    @Override
    protected boolean isEnoughSpaceForCompressionOrDecompression() {
        List<Volume> volumes = getVolumesList();
        // The pool is found from the first volume's owner system and pool name only, and the whole
        // list is then measured against that one pool.
        Volume firstVolume = volumes.get(0);
        Pool pool = (Pool) ObjectsManager.getInstance().getObjectByName(firstVolume.getOwnerSystemState(), ObjectsManager.ObjectType.POOL, firstVolume.getPoolName());
        if (SnapshotsUtil.isThereEnoughSizeForTransformation(pool, volumes)) {
            return true;
        }
        else {
            setReasonId(ActionReasons.ReasonIDs.VOLUME_NO_SPACE_DECOMPRESSION);
            return false;
        }

    }

    @Override
    protected void setVolumesFailedReason(boolean isMultipleSelected, Volume vol) {
        // The plural reason is chosen when several volumes are selected; the volume argument is
        // not used.
        setReasonId(isMultipleSelected ? ActionReasons.ReasonIDs.MANY_CANNOT_DECOMPRESS_FAILED : ActionReasons.ReasonIDs.CANNOT_DECOMPRESS_FAILED);
    }

    @Override
    protected boolean isVolumeTransformationStatusValidForTransformation(Volume vol) {
        // A volume qualifies in two cases: the superclass accepts it and its transformation mode
        // is decompress, or no transformation exists and it is compressed. For example, a
        // compressed volume with no transformation passes by the second branch, while a volume
        // that is being compressed fails both.
        return (super.isVolumeTransformationStatusValidForTransformation(vol) && vol.isTransformationModeDecompress()) || (!vol.isTransformationExist() && vol.isCompressed());
    }

}
