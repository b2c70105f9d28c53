/*
 * Opens the LUN mapping editor for the one selected cluster. isEnabled first refuses with
 * NOT_PERMITED when app-admin actions are not allowed and the selected system's mode is 1.
 * Otherwise it requires the base checks, exactly one selected row, and that the cluster passes
 * SnapshotsUtil's current access control test.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is defined to manage LUN mapping of a selected cluster.
 * </p>
 */
public class ActionClusterModifyLunMapping extends XIVHostAction
{

	private static final long serialVersionUID = 12L;

	public ActionClusterModifyLunMapping(XIVAbstractInternalFrameWithXTable element)
	{
		super(BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.MODIFY_LUN_MAPPING"), element,
				ActionClusterModifyLunMapping.class.getName());
		// This marks the action as allowed for app admins, but isEnabled still applies its own
		// mode test before the base checks.
		setAllowedForAppAdmin(true);

	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		HostsUtils.openObjectLunsForCluster((Cluster) getElement().getTable().getSelectedRowObject());
	}

	@Override
	public boolean isEnabled()
	{
		SystemState sys = getSystemFromSelectedObject();
		// If no system is resolved from the selection, sys is null and the mode test is skipped,
		// so the usual checks below decide.
		if (!UserCategories.allowActionsForAppAdmin() && sys != null && sys.getMode() == 1)
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}

		// The && chain short-circuits, so isClusterInCurrentAccessControl casts the selected row
		// only after isOneRowSelected has passed.
		return super.isEnabled() && isOneRowSelected() && isClusterInCurrentAccessControl();
	}

	private boolean isClusterInCurrentAccessControl()
	{
		if (!SnapshotsUtil.isHostOrClusterInCurrentAccessControl((Cluster) getElement().getTable().getSelectedRowObject()))
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}

		return true;
	}

	/**
	 * The action reports itself as permanent whatever the selection.
	 */
	@Override
	public boolean isPermanent()
	{
		return true;
	}
}
