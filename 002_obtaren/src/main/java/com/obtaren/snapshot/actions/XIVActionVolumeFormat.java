/*
 * Formats the selected volumes through SnapshotsUtil, using the bulk call when more than one row
 * is selected and the single-volume call otherwise. Enabling follows the same order as the other
 * volume actions: base checks, then the transformation check, then an ordered chain of
 * SnapshotsUtil predicates. The first predicate that matches records its reason, in the
 * multi-volume form when the selection holds more than one volume.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 *         action for volume format.
 */
public class XIVActionVolumeFormat extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;

    private static final String DISPLAY_NAME   = ActionConstants.FORMAT_VOLUME;
    private static final String ACTION_ID      = "VolumeFormat";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeFormat(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {

        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    /**
     * Volume format.
     * 
     * @param ae
     *            action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        // With one row selected, the selection is cast to Volume before it is passed on.
        if (getElement().getSelectedRowCount() > 1)
        {
            SnapshotsUtil.formatVolumes(getSelectedVolumes(), getElement());
        } else
        {
            SnapshotsUtil.formatVolume((Volume) getSelectedVolume(), getElement());
        }
    }

    /**
     * Returns if enabled.
     * 
     * @return if enabled or not.
     */
    @Override
    public boolean isEnabled()
    {
        if (!super.isEnabled())
        {
            return false;
        }

        // Returns false without setting a reason ID in this method.
        if (!areAllVolumesNotInTransformation())
        {
            return false;
        }

        List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
        // A null list yields false, so the singular reason IDs are chosen.
        boolean isMultipleVolumesSelected = selectedVolumes != null && selectedVolumes.size() > 1;

        // Order decides the reported reason. For example, a volume that matches the OLVM predicate
        // and also has snapshots reports the OLVM reason, and a locked, mirrored volume reports
        // the locked reason.
        if (SnapshotsUtil.isOneVolHasOLVMButNotDestinationInProxyPhase(selectedVolumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_HAS_OLVM_CANT_FORMAT_MULTI : ReasonIDs.VOL_HAS_OLVM_CANT_FORMAT);
            return false;
        } else if (SnapshotsUtil.isOneVolHasSnapshot(selectedVolumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_HAS_SNAPSHOTS_MULTI : ReasonIDs.VOL_HAS_SNAPSHOTS);
            return false;
        } else if (SnapshotsUtil.isOneVolIsLocked(selectedVolumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_LOCKED_MODIFY_MULTI : ReasonIDs.VOL_LOCKED_MODIFY);
            return false;
        } else if (SnapshotsUtil.isOneVolHasMirror(selectedVolumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_HAS_MIRROR_CANT_FORMAT_MULTI : ReasonIDs.VOL_HAS_MIRROR_CANT_FORMAT);
            return false;
        } else if (SnapshotsUtil.isOneVolHasDM(selectedVolumes))
        {
            setReasonId(isMultipleVolumesSelected ? ReasonIDs.VOL_HAS_DM_MULTI : ReasonIDs.VOL_HAS_DM);
            return false;
        }

        return true;
    }
}
