/*
 * Renames one selected snapshot through SnapshotsUtil.rename. isEnabled requires base enablement
 * and exactly one selected row. It then rejects internal snapshots and snapshots that belong to a
 * snapshot group, recording a reason id for each case.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotRename extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.RENAME_SNAPSHOT;
	private static final String	ACTION_ID			= "SnapshotRename";

	public XIVActionSnapshotRename(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
		// The snapshot is passed to the rename helper with ObjectType.VOLUME as its type.
		SnapshotsUtil.rename(ObjectsManager.ObjectType.VOLUME, getSelectedVolume(), getElement());
    }
	
	@Override
    public boolean isEnabled()
    {

		if(!super.isEnabled() || !isOneRowSelected())
			return false;
		
		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
		
		if(SnapshotsUtil.isOneVolIsInternal(selectedVolumes))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
			return false;
		}
		
		// Only the singular MODIFIED reason is used, because the single-row check above rules out
		// multi-selection.
		if(SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(selectedVolumes))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_MODIFIED);
			return false;
		}
		
		return true;
    }
}
