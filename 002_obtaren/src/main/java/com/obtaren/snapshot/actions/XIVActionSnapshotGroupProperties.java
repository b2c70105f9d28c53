/*
 * Opens the properties view for the snapshot group selected in the owning frame's table. The
 * action is permanent and allowed for read-only users and for disconnected systems with cached
 * data. Its enable check is not deferred. isEnabled adds a one-row selection test on top of the
 * base class result.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotGroupProperties extends XIVSnapshotGroupAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.SNAPSHOT_GROUP_PROPERTIES;
	private static final String	ACTION_ID			= "SnapshotGroupProperties";

	public XIVActionSnapshotGroupProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
		setDeferredEnableCheck(false);
    }
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// The selected row object is cast straight to SnapshotGroup, so the frame this action is
		// built with must list snapshot groups.
		SnapshotGroupUtil.showSnapshotGroupProperties ((SnapshotGroup)getElement().getSelectedRowObject());
	}
	
	public boolean isEnabled()
    {
		return super.isEnabled() && isOneRowSelected();
    }
	
	@Override
	public boolean isPermanent()
	{
		return true;
	}

}
