/*
 * Shows the host mappings of the one selected cluster. The constructor allows it for read-only
 * users and for disconnected systems with cached data, and isEnabled requires exactly one selected
 * row.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Cluster;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

public class ActionClusterViewLunMapping extends XIVHostAction
{
	private static final long serialVersionUID = 12L;

	public ActionClusterViewLunMapping(XIVAbstractInternalFrameWithXTable element)
	{
		super(BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.VIEW_LUN_MAPPING"), element,
				ActionClusterViewLunMapping.class.getName());
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		Cluster cluster = (Cluster) getElement().getTable().getSelectedRowObject();
		// The owner system, cluster name and map index together tell showHostMappings which
		// mappings to display.
		HostsUtils.showHostMappings(cluster.getOwnerSystemState(), cluster.getName(), cluster.getMapIndex());
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isOneRowSelected();
	}
}
