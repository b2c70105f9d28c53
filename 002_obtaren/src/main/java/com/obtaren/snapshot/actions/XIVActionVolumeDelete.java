/*
 * Deletes the selected volumes through SnapshotsUtil. The owner frame's selected row count decides
 * between the bulk call and the single-volume call. The enable check runs the base checks first
 * and then the transformation check. After that it tests blocking conditions in a fixed order and
 * records a reason ID for the first one that matches, using the multi-volume form of the reason
 * when more than one volume is selected. Multi-selection is accepted only when every selected
 * object is a Volume that SnapshotsUtil reports as a master volume.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeDelete extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME  = ActionConstants.DELETE_VOLUME;
    private static final String ACTION_ID     = "VolumeDelete";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {

        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    /**
     * Element delete function.
     * @param ae
     *            action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        // The row count, not the volume list, picks the branch. With two or more rows the whole
        // list goes to the bulk delete; otherwise the single selection is cast to Volume, so it
        // must be a Volume here.
        if (getElement().getSelectedRowCount() > 1)
        {
            SnapshotsUtil.deleteVolumes(getSelectedVolumes(), getElement());
        } else
        {
            SnapshotsUtil.deleteVolume((Volume) getSelectedVolume(), getElement());
        }
    }

    /**
     * Returns if action enabled.
     * 
     * @return if enabled or not
     */
    @Override
    public boolean isEnabled()
    {
        if (!super.isEnabled())
        {
            return false;
        }

        // No reason ID is set in this method on this path.
        if (!areAllVolumesNotInTransformation())
        {
            return false;
        }

        List<XIVAbstractObject> volumes = getSelectedVolumes();
        // A null list counts as a single selection, so the singular reason IDs are used.
        boolean isMultipleVolumesSelected = volumes != null && volumes.size() > 1;

        // Only the first matching condition sets the reason, so a volume that is both mirrored and
        // mapped reports the mirror reason, not the mapped one.
        if (SnapshotsUtil.isOneVolHasOLVM(volumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_HAS_OLVM_CANT_DELETE_MULTI : ReasonIDs.VOL_HAS_OLVM_CANT_DELETE);
            return false;
        } else if (SnapshotsUtil.isOneVolHasCG(volumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_IN_CG_WITH_ACTION_CANT_DELETE_MULTI : ReasonIDs.VOL_IN_CG_WITH_ACTION_CANT_DELETE);
            return false;
        } else if (SnapshotsUtil.isOneVolHasMirror(volumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_HAS_MIRROR_CANT_DELETE_MULTI : ReasonIDs.VOL_HAS_MIRROR_CANT_DELETE);
            return false;
        } else if (SnapshotsUtil.isOneVolIsMapped(volumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_IS_MAPPED_MULTI : ReasonIDs.VOL_IS_MAPPED);
            return false;
        }

        return true;
    }

    /**
     * Checks if multi selected rows are supported by the specific action. 
     * At this action: only when all selected objects are master volumes.
     * 
     * @return true/false
     */
    @Override
    public boolean isMultiSelectionValid()
    {
        List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
        // An empty selection skips the loop and returns true. The first object that is not a
        // master Volume sets WRONG_MULTI_SELECT and ends the scan.
        for (Object object : selectedVolumes)
        {
    		if ((object instanceof Volume) && (SnapshotsUtil.isMasterVolume((Volume)object)))
    			continue;
    		else
    		{
    			setReasonId(ReasonIDs.WRONG_MULTI_SELECT);
    			return false;
    		}
        }
        
        return true;
    }
}
