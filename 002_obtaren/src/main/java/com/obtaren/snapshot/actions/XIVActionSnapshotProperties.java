/*
 * Shows the properties of the single selected snapshot through
 * SnapshotsUtil.showSnapshotProperties. The action is marked permanent, is allowed for read-only
 * users and for disconnected systems with cached data, and has no deferred enable check.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotProperties extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.SNAPSHOT_PROPERTIES;
	private static final String	ACTION_ID			= "SnapshotProperties";

	public XIVActionSnapshotProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForReadOnly(true);
		// Permanence is set through the setter here, whereas lock and unlock override isPermanent
		// instead.
		setPermanent(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
		setDeferredEnableCheck(false);
    }
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		Volume myVolume = (Volume) getSelectedVolume();
		SnapshotsUtil.showSnapshotProperties(myVolume);
	}
	
	public boolean isEnabled()
    {
		// Only the base result and a one-row selection are tested; no reason id is ever set here.
		return super.isEnabled() && isOneRowSelected();
    }
	
}
