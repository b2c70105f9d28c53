/*
 * Overwrites one selected snapshot through SnapshotsUtil.overwriteThisClone. isEnabled requires
 * base enablement and a single selected row. It then rejects internal snapshots, snapshots that
 * belong to a snapshot group, and volumes that isVolHasUnsyncDM flags. Each rejection sets its own
 * reason id, and the checks stop at the first failure.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotOverwrite extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.OVERWRITE_SNAPSHOT;
	private static final String	ACTION_ID			= "SnapshotOverwrite";

	public XIVActionSnapshotOverwrite(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
		SnapshotsUtil.overwriteThisClone((Volume)getSelectedVolume(), getElement());
    }
	
	public boolean isEnabled()
	{
		// When these two conditions fail, no reason id is set in this method.
		if(!super.isEnabled() || !isOneRowSelected())
			return false;

		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
		
		if(SnapshotsUtil.isOneVolIsInternal(selectedVolumes))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
			return false;
		}
		
		// Uses the OVERWRITTEN variant of the group reason rather than the MODIFIED one used by
		// lock and rename.
		if(SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(selectedVolumes))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_OVERWRITTEN);
			return false;
		}
		
		// The cast to Volume is reached only after the single-row check above has passed.
		if(SnapshotsUtil.isVolHasUnsyncDM((Volume)getSelectedVolume()))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_HAS_UNSYNC_DM);
			return false;
		}
		
		return true;
	}
}
