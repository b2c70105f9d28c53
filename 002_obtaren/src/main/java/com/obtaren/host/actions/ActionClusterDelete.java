package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is define to delete a selected cluster.
 * </p>
 */
public class ActionClusterDelete extends com.obtaren.host.actions.XIVHostAction
{
	private static final long serialVersionUID = 12L;

	public ActionClusterDelete(XIVAbstractInternalFrameWithXTable element)
	{
		super(com.obtaren.hardware.actions.ActionConstants.DELETE, element, ActionClusterDelete.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// The whole selection is handed over unfiltered; the rows are not checked for type here.
		HostsUtils.deleteClusters(getElement().getTable().getSelectedRowObjects(), getElement());
	}

	@Override
	public boolean isEnabled()
	{
		// Every selected row's system must allow host actions, so a single refusing system
		// disables delete for the whole selection.
		return super.isEnabled()
				&& isHostActionAllowedOnAllSelectedObjectsSystems();
	}
}
