/*
 * Resizes one selected snapshot through SnapshotsUtil.resizeVolume. isEnabled needs a single
 * selected row and then rejects the snapshot when it has an async mirror, is locked, has DM, has a
 * mirror that is not operational, or has a mirror that is not of local type. The checks run in
 * that order, and the first failure sets its reason id.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotResize extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.RESIZE_SNAPSHOT;
	private static final String	ACTION_ID			= "SnapshotResize";

	public XIVActionSnapshotResize(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
		SnapshotsUtil.resizeVolume((Volume)getSelectedVolume());
    }
	
	@Override
    public boolean isEnabled()
    {
		if(!super.isEnabled() || !isOneRowSelected())
			return false;
		
		Volume selectedVolume = (Volume)getSelectedVolume();
		// The mirror may be null. Each mirror check below tests for null first, so a snapshot with
		// no mirror is judged only by the lock and DM checks.
		Mirror snapsMirror = SnapshotsUtil.getVolumeMirror(selectedVolume);
			
		// The async test compares the sync type's display name against
		// COUPLING_TYPE_ASYNC_4_DISPLAY rather than comparing the type itself.
		if(snapsMirror != null 
				&& snapsMirror.getSyncType().getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_HAS_ASYNC_MIRROR);
			return false;
		}

		if(selectedVolume.isLocked())
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_LOCKED);
			return false;
		}
		
		if(SnapshotsUtil.isVolHasDM(selectedVolume))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_HAS_DM);
			return false;
		}
			
		if(snapsMirror != null && !snapsMirror.isOperational())
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_HAS_NOT_OPERATIONAL_MIRROR);
			return false;
		}
		
		// An operational mirror that is not local type still blocks the action, with the
		// SNAP_IS_SLAVE reason.
		if(snapsMirror != null && !snapsMirror.isLocalType())
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_SLAVE);
			return false;
		}
		
		return true;
    }
}
