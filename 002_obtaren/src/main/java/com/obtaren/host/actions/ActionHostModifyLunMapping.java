/*
 * Opens the LUN mapping editor for the one selected host. The action is allowed for app admins and
 * always reported as permanent. It is enabled only when the base checks pass, exactly one row is
 * selected, and that host passes SnapshotsUtil's current access control test; failing the test
 * sets NOT_PERMITED.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Host;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is defined to manage LUN mapping of the host.
 * </p>
 */
public class ActionHostModifyLunMapping extends XIVHostAction
{

	private static final long serialVersionUID = 12L;

	public ActionHostModifyLunMapping(XIVAbstractInternalFrameWithXTable element)
	{
		super(BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.MODIFY_LUN_MAPPING"), element, ActionHostModifyLunMapping.class.getName());
		setAllowedForAppAdmin(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		HostsUtils.openObjectLunsForHost((Host) getElement().getTable().getSelectedRowObject());
	}

	@Override
	public boolean isEnabled()
	{
		// Because && short-circuits, isHostInCurrentAccessControl reads the single selected row
		// only after isOneRowSelected has passed.
		return super.isEnabled()
				&& isOneRowSelected() && isHostInCurrentAccessControl();
	}

	private boolean isHostInCurrentAccessControl()
	{
		if (!SnapshotsUtil.isHostOrClusterInCurrentAccessControl((Host) getElement().getTable()
				.getSelectedRowObject()))
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}

		return true;
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

}
