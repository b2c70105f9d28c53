/*
 * Shows the host mappings of the single selected snapshot through SnapshotsUtil.showMappings. The
 * action is allowed for read-only users and for disconnected systems with cached data. isEnabled
 * requires one selected row and rejects internal snapshots, setting the SNAP_IS_INTERNAL reason.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotViewVolumeMapping extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.SNAPSHOT_VOLUME_MAPPING;
	private static final String	ACTION_ID			= "SnapshotViewVolMapping";

	public XIVActionSnapshotViewVolumeMapping(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForReadOnly(true);
		setDeferredEnableCheck(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
		setDeferredEnableCheck(false);
    }
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsUtil.showMappings((Volume)getSelectedVolume());
	}
	
	@Override
    public boolean isEnabled()
    {
		if(! super.isEnabled() || !isOneRowSelected())
			return false;
		
		Volume selectedVolume = (Volume)getSelectedVolume();
		
		// This check is reached only with one row selected, so the cast above sees a single
		// selection.
		if(selectedVolume.isInternal())
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
			return false;
		}

		return true;
    }
}
