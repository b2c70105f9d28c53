/*
 * Maps the selected snapshots to hosts by calling SnapshotsUtil.mapVolumesToHost with true as its
 * last argument; the manual variant passes false. Application administrators may run it. isEnabled
 * checks, in order, for internal snapshots, then access control, then whether any host or cluster
 * exists. The first check that fails records its reason id.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotMapSelectedVolumes extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.SNAPSHOT_MAP_SELECTED_VOLUMES;
	private static final String	ACTION_ID			= "SnapshotMapSelectedVols";

	public XIVActionSnapshotMapSelectedVolumes(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForAppAdmin(true);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
		SnapshotsUtil.mapVolumesToHost(getSystemFromSelectedObject(), getVolumesList(), getElement(), true);
    }
	
	public boolean isEnabled()
	{
		if(!super.isEnabled())
			return false;
		
		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
		
		if(SnapshotsUtil.isOneVolIsInternal(selectedVolumes))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
			return false;
		}

		// The access-control test applies only to app admin users; other users skip straight to
		// the host check.
		if(UserCategories.isAppAdminUser() && !SnapshotsUtil.isAllSnapshotsInCurrentAccessControl(selectedVolumes)) 
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}

		// Both totals must be zero to block. For example, 0 clusters and 2 hosts keeps the action
		// enabled.
		if(getSystemFromSelectedObject().getClustersTotal() == 0 && getSystemFromSelectedObject().getHostsTotal() == 0)
		{
			setReasonId(ActionReasons.ReasonIDs.HOST_NO_HOSTS_AND_CLUSTERS);
			return false;
		}
		
		return true;
	}
}
