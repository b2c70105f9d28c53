package com.obtaren.host.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.util.Util;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * The class is a host action class.
 * <br>
 * The action is defined to manage properties & attributes of the host top level action.
 * </p>
 */
public class ActionHostAdd extends com.obtaren.host.actions.XIVHostAction
{

	private static final long serialVersionUID = 12L;

	/**
	 * When built through this constructor, the action always counts as a toolbar action.
	 */
	public ActionHostAdd(XIVAbstractInternalFrameWithXTable element)
	{
		super(Constants.CI_TITLE, element, ActionHostAdd.class.getName(), true);
	}

	public ActionHostAdd(XIVAbstractInternalFrameWithXTable element, boolean isToolBarAction)
	{
		super(Constants.CI_TITLE, element, ActionHostAdd.class.getName(), isToolBarAction);
	}

	/**
	 * Only the selected rows that are clusters are kept, and other row types are skipped. The list
	 * is empty when there is no element or no selection.
	 */
	private List<Cluster> getPreSelectedClusters()
	{
		List<Cluster> clusters = new LinkedList<Cluster>();
		if (getElement() != null && !Util.isEmpty(getElement().getTable().getSelectedRowObjects()))
		{
			for (Object selectedRowObject : getElement().getTable().getSelectedRowObjects())
			{
				if (selectedRowObject instanceof Cluster)
				{
					clusters.add((Cluster) selectedRowObject);
				}
			}
		}

		return clusters;
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// A cluster list is passed only for a right-click invocation whose selection is all one
		// cluster; otherwise null is passed. The same-cluster check can also set the reason id as
		// a side effect.
		HostsUtils.addHost(getSystemFromSelectedObject(),
				// the preselected clusters are relevant only if the action was carried in the Right Click menu.
				// 
				// there are 2 possible scenarios that can fire this action:
				// 1. From the Toolbar
				// 2. From the Right Click menu in the Hosts or Cluster GUI
				((isToolbarAction() || !isAllSelectedRowsAreTheSameCluster()) ? null : getPreSelectedClusters()));
	}

	@Override
	public boolean isEnabled()
	{
		// the option is enabled only if the user is not a Technician('tech').
		return super.isEnabled() && 
				isNotTech() && 
				isEnabledForRC() && 
				canAddHostForAtLeastOneSystem() && 
				isHostActionAllowedOnAnySelectedSystems();
	}

	/**
	 * Returns true, and clears the reason, as soon as one system both allows host management for
	 * the user and is below its host limit. Otherwise it returns false and leaves the reason of
	 * the last failing system. Example: system A is at its limit and system B is not permitted, so
	 * the result is NOT_PERMITED. A system that is both not permitted and at its limit reports the
	 * limit.
	 */
	private boolean canAddHostForAtLeastOneSystem()
	{
		boolean permitted = true;
		Collection<SystemState> selectedConnectedSystems = null;
		if (!isToolbarAction())
		{
			// don't add multi connected support if not toolbar action
			selectedConnectedSystems = Arrays.asList(getSystemFromSelectedObject());
		}
		else
		{
			// include multi connected system support & check max hosts for multi systems
			selectedConnectedSystems = SystemSelectionManager.getSelectedConnectedSystems(-1);
		}

		for (SystemState system : selectedConnectedSystems)
		{
			if (UserCategories.isAllowedClusterHostMngActionsForUser(system)
					&& !HostsUtils.isMaxHostsReached(system))
			{
				setReasonId(null);
				return true;
			}
			else if (HostsUtils.isMaxHostsReached(system))
			{
				// The limit is read only to fill in the tooltip text.
				int limit = system.getSysDefs().getMaxHosts();
				setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "hosts", Integer.toString(limit));
			}
			else
			{ // not permitted
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				permitted = false;
			}
		}

		// When several systems were checked and none failed on permission, all of them are at
		// their limit. The per-system reason is then replaced by this summary.
		if (permitted && selectedConnectedSystems.size() > 1)
		{
			setReasonId(ActionReasons.ReasonIDs.MAX_HOSTS_DEFINE_ON_ALL_SELECTED_SYSTEMS);
		}

		return false;
	}

	/**
	 * A toolbar invocation skips the selection check. A right-click invocation requires the
	 * selected rows to be one cluster, and an empty selection passes.
	 */
	private boolean isEnabledForRC()
	{
		if (!isToolbarAction())
		{
			// was not invoked from toolbar
			return isAllSelectedRowsAreTheSameCluster();
		}

		return true; // avoids checking
	}

	/**
	 * Same rule as ActionClusterEdit: every row must be a Cluster with one shared name, and an
	 * empty selection returns true.
	 */
	private boolean isAllSelectedRowsAreTheSameCluster()
	{
		String name = null;
		for (Object o : getElement().getTable().getSelectedRowObjects())
		{
			if (o instanceof Cluster)
			{
				if (name == null)
				{
					name = ((Cluster) o).getName();
				}
				else if (!name.equals(((Cluster) o).getName()))
				{ // not all are of the same clusters
					setReasonId(ActionReasons.ReasonIDs.MC_CLUSTER_MUST_BE_EQUAL);
					return false;
				}
			}
			else
			{
				setReasonId(ActionReasons.ReasonIDs.MC_NOT_ALL_SELECTED_ARE_CLUSTER);
				return false;
			}
		}
		return true;
	}

	@Override
	public Image[] getIcons()
	{
		return XIVImages.barIconAddHost;
	}
}
