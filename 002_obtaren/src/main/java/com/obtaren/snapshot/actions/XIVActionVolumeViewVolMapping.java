/*
 * Shows the mappings of the one selected volume through SnapshotsUtil.showMappings. The
 * constructor allows it for read-only use and for disconnected systems with cached data. It is
 * enabled only when the base checks pass and exactly one row is selected, and no reason id is set
 * in this class.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class XIVActionVolumeViewVolMapping extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.VIEW_VOLUME_MAPPING;
	private static final String	ACTION_ID		= "VolumeViewVolMapping";

	public XIVActionVolumeViewVolMapping(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		
		setAllowedForReadOnly(true);
		setDeferredEnableCheck(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsUtil.showMappings((Volume) getSelectedVolume());
	}

	@Override
	public boolean isEnabled()
	{
		// A single row is required because doActionPerformed casts getSelectedVolume to Volume.
		return super.isEnabled() && isOneRowSelected();
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}
	/**
	 * Overrides the base hook to return true, opting this view into offline volumes.
	 */
	@Override
	protected boolean allowActionForOfflineVolumes()
	{
		return true;
	}
}
