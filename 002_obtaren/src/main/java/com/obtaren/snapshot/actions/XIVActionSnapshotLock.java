/*
 * Locks the selected snapshots and then asks the changes poller to fetch updates. isEnabled runs
 * its checks in order and stops at the first one that fails: base enablement, then membership in a
 * snapshot group, then the locked-check helper. Each failure after the base check sets a reason
 * id, which names either a single or a multiple selection.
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

public class XIVActionSnapshotLock extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.LOCK_SNAPSHOT;
	private static final String	ACTION_ID			= "SnapshotLock";

	public XIVActionSnapshotLock(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
	    // More than one row takes the batch call with the whole list. Otherwise the single
	    // selection is cast to Volume. Both calls pass true as the lock flag, where unlock passes
	    // false.
	    if(getElement().getSelectedRowCount() > 1)
	    	SnapshotsUtil.doLockVolumes(getSelectedVolumes(), getElement(), true, true);
	    else
	    	SnapshotsUtil.doLockVolume((Volume)getSelectedVolume(), getElement(), true, true);
		
		// Runs after either branch, so a refresh is requested whether one snapshot or many were
		// locked.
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
			// The group check runs before the lock checks, so a grouped snapshot that is already
			// locked reports the group reason. For example, one grouped snapshot gives the
			// MODIFIED reason and three selected give MODIFIED_MULTI.
			setReasonId( objs.size() == 1 ? 
					ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_MODIFIED : 
						ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_MODIFIED_MULTI);
			return false;
		}
		
		//if single selection
		if(objs.size() == 1 && SnapshotsUtil.isOneVolIsLocked(objs))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_ALREADY_LOCKED);
			return false;
		}
		
		//if multiple selection
		if(objs.size() > 1 && SnapshotsUtil.isOneVolIsLocked(objs))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_ALREADY_LOCKED_ALL);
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
