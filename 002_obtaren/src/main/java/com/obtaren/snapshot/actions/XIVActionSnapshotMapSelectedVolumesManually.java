/*
 * Maps the selected snapshots to hosts through the same SnapshotsUtil.mapVolumesToHost call as the
 * non-manual variant, but with false as the last argument. Application administrators are allowed.
 * isEnabled uses the same three gates in the same order: an internal snapshot, an app admin
 * selection outside the current access control, and a system with neither clusters nor hosts.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotMapSelectedVolumesManually extends XIVSnapshotAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME		= ActionConstants.SNAPSHOT_MAP_SELECTED_VOLUMES_MANUALLY;
	private static final String	ACTION_ID			= "SnapshotMapSelectedVolsManual";

	public XIVActionSnapshotMapSelectedVolumesManually(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForAppAdmin(true);
    }
	
	@Override
    public void doActionPerformed(ActionEvent e)
    {
		SnapshotsUtil.mapVolumesToHost(getSystemFromSelectedObject(), getVolumesList(), getElement(), false);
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

		// Non-admin users never reach the access-control helper, because the && short-circuits
		// when isAppAdminUser is false.
		if(UserCategories.isAppAdminUser() && !SnapshotsUtil.isAllSnapshotsInCurrentAccessControl(selectedVolumes)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}

		// A system with 1 cluster and 0 hosts passes; only zero of each sets
		// HOST_NO_HOSTS_AND_CLUSTERS.
		if(getSystemFromSelectedObject().getClustersTotal() == 0 && getSystemFromSelectedObject().getHostsTotal() == 0)
		{
			setReasonId(ActionReasons.ReasonIDs.HOST_NO_HOSTS_AND_CLUSTERS);
			return false;
		}
		
		return true;
	}
}
