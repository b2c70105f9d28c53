/*
 * Overwrites an existing snapshot of the single selected volume through
 * SnapshotsUtil.overwriteSnapshot. The action is enabled only when the base checks pass, exactly
 * one row is selected, the volume is not in transformation, it has at least one snapshot and
 * SnapshotsUtil.isVolHasUnsyncDM returns false for it.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionVolumeOverwriteSnapshot extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME  = ActionConstants.OVERWRITE_VOLUME_SNAPSHOT;
    private static final String ACTION_ID     = "VolumeOverwriteSnapshot";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeOverwriteSnapshot(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    /**
     * Overwrite existing snapshot.
     * 
     * @param ae
     *            action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        // Only a single selection can reach here, because isEnabled requires exactly one row.
        SnapshotsUtil.overwriteSnapshot((Volume) getSelectedVolume(), getElement());
    }

    /**
     * Returns if enabled.
     * 
     * @return if enabled or not.
     */
    @Override
    public boolean isEnabled()
    {
        // If the base check fails or the row count is not one, the method falls through to false
        // without setting a reason ID here.
        if (super.isEnabled() && isOneRowSelected())
        {
        	if (!areAllVolumesNotInTransformation())
        	{
        		return false;
        	}
        	
            Volume selectedVolume = (Volume)getSelectedVolume();

            // Checked before the DM test, so a volume with no snapshots reports
            // VOL_HAS_NO_SNAPSHOTS even if it also matches the DM check.
            if (!SnapshotsUtil.isVolHasSnapshot(selectedVolume))
            {
                setReasonId(ReasonIDs.VOL_HAS_NO_SNAPSHOTS);
                return false;
            } else if (SnapshotsUtil.isVolHasUnsyncDM(selectedVolume))
            {
            	setReasonId(ReasonIDs.VOL_HAS_UNSYNC_DM_OW);
                return false;
			}

        	return true;
        }

        return false;
    }
}
