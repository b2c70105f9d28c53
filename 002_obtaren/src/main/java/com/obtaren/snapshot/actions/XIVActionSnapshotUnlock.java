/*
 * Unlocks the selected snapshots and then asks the changes poller to fetch updates. isEnabled
 * stops at the first failing check, in this order: base enablement, group membership, internal
 * snapshot, already unlocked, and a formatted snapshot. Each check after the base one sets a
 * reason id. The group and unlocked reasons differ between single and multiple selections.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotUnlock extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.UNLOCK_SNAPSHOT;
	private static final String	ACTION_ID			= "SnapshotUnlock";

	public XIVActionSnapshotUnlock(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
	    // This mirrors the lock action but passes false as the lock flag. The batch call handles
	    // more than one row, and the single call handles one cast Volume.
	    if(getElement().getSelectedRowCount() > 1)
	    	SnapshotsUtil.doLockVolumes(getSelectedVolumes(), getElement(), false, true);
	    else
	    	SnapshotsUtil.doLockVolume((Volume)getSelectedVolume(), getElement(), false, true);
		
		// Requested after both branches so the unlocked state is refetched.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
    }
	
	@Override
	public boolean isEnabled()
	{
		if(!super.isEnabled())
			return false;
		
		List<XIVAbstractObject> objs = getSelectedVolumes();
		if(SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(objs))
		{
			// With one grouped snapshot the MODIFIED reason is set; with several selected,
			// MODIFIED_MULTI.
			setReasonId( objs.size() == 1 ? 
					ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_MODIFIED : 
						ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_MODIFIED_MULTI);
			return false;
		}
		
		// Unlike the lock action, unlock also rejects internal snapshots, and it tests this after
		// the group check.
		if(SnapshotsUtil.isOneVolIsInternal(objs))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
			return false;
		}
		
		//if single selection
		if(objs.size() == 1 && SnapshotsUtil.isOneVolIsUnlocked(objs))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_ALREADY_UNLOCKED);
			return false;
		}
		
		//if multiple selection
		if(objs.size() > 1 && SnapshotsUtil.isOneVolIsUnlocked(objs))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_ALREADY_UNLOCKED_ALL);
			return false;
		}
		
		
		// The formatted test is applied to the volume returned by getSelectedVolume, not to the
		// whole list.
		if(SnapshotsUtil.isSnapFormatted((Volume)getSelectedVolume()))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_FORMATTED);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isPermanent()
	{
		return true;
	}

}
