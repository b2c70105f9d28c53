package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Host;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is defined to manage properties & attributes of the host top level action.
 * </p>
 */
public class ActionHostEdit extends XIVHostAction
{

	private static final long serialVersionUID = 12L;

	public ActionHostEdit(XIVAbstractInternalFrameWithXTable element)
	{
		super(com.obtaren.hardware.actions.ActionConstants.EDIT, element, ActionHostEdit.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		List<Host> hosts = new LinkedList<Host>();
		for (Object obj : getElement().getTable().getSelectedRowObjects())
		{
			// The cast relies on isEnabled requiring all selected rows to be the same host.
			Host host = (Host) obj;
			hosts.add(host);
		}
		HostsUtils.editHost(hosts);
	}

	@Override
	public boolean isEnabled()
	{
		// Editing requires all selected rows to be the same host.
		return super.isEnabled() && isHostActionAllowedOnAllSelectedObjectsSystems()
				&& areAllSelectedRowsAreTheSameHost();
	}

	@Override
	public boolean isMultiSelectionValid()
	{
		// A multi-selection is valid only when all rows are of one type.
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
}
