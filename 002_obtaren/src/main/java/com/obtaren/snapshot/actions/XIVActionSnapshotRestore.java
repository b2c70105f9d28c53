/*
 * Restores the single selected snapshot through SnapshotsUtil.restoreSnapshot, passing false as
 * its second argument. isEnabled requires base enablement and one selected row, and it blocks
 * internal snapshots with the SNAP_IS_INTERNAL reason.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotRestore extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.RESTORE_SNAPSHOT;
	private static final String	ACTION_ID			= "SnapshotRestore";

	public XIVActionSnapshotRestore(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
		SnapshotsUtil.restoreSnapshot((Volume)getSelectedVolume(), false, getElement());
    }
	
	@Override
    public boolean isEnabled()
    {
		if(!super.isEnabled() || !isOneRowSelected())
			return false;
		
		Volume volume = (Volume)getSelectedVolume();
		
		// Reads isInternal directly on the cast Volume, instead of the list helper the other
		// actions use.
		if(volume.isInternal())
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
			return false;
		}
		
		return true;
    }
}
