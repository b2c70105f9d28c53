package com.obtaren.host.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.host.HostsUtils;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Adds Cluster.
 */

public class ActionClusterAdd extends XIVHostAction
{
	private static final long serialVersionUID = 12L;

	/**
	 * The fourth argument is the same toolbar-action flag that ActionHostAdd's second constructor
	 * passes, so this action is always built as a toolbar action.
	 */
	public ActionClusterAdd(XIVAbstractInternalFrameWithXTable element)
	{
		super(Constants.CL_TITLE, element, ActionClusterAdd.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// The target system comes from the current selection, and addCluster is never called with
		// a null system.
		SystemState system = getSystemFromSelectedObject();
		if (system == null)
		{
			// no system is selected, nothing to do
			return;
		}

		HostsUtils.addCluster(system);
	}

	@Override
	public boolean isEnabled()
	{
		// the option is enabled only if the user is not a Technician('tech').
		return super.isEnabled() && isNotTech() && isHostActionAllowedOnAnySystem();
	}

	@Override
	public Image[] getIcons()
	{
		return XIVImages.barIconAddCluster;
	}

}
