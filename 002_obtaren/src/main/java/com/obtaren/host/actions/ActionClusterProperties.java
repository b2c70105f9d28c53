package com.obtaren.host.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Cluster;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is defined to show properties of a selected cluster.
 * </p>
 */
public class ActionClusterProperties extends XIVHostAction
{
	private static final long serialVersionUID = 12L;

	public ActionClusterProperties(XIVAbstractInternalFrameWithXTable element)
	{
		super(Constants.PROPERTIES_TITLE, element, ActionClusterProperties.class.getName());
		// The action only shows data, so it stays available to read-only users and on disconnected
		// systems that still have cached data.
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		HostsUtils.showClusterProperties((Cluster) getElement().getTable().getSelectedRowObject());
	}

	@Override
	public boolean isEnabled()
	{
		// Properties are shown for one cluster at a time.
		return super.isEnabled() && isOneRowSelected();
	}
}
