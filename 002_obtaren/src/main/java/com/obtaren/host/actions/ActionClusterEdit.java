/*
 * Edit action for clusters. doActionPerformed casts each selected table row to Cluster and passes
 * the list to HostsUtils.editCluster. isEnabled requires the base checks, host actions allowed on
 * every selected object's system, and every selected row being a Cluster with one shared name.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Cluster;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <p>
 * The class is a host action class.
 * <br>
 * The action is defined to manage properties of a selected cluster.
 * </p>
 */
public class ActionClusterEdit extends XIVHostAction
{
	private static final long serialVersionUID = 12L;

	public ActionClusterEdit(XIVAbstractInternalFrameWithXTable element)
	{
		super(com.obtaren.hardware.actions.ActionConstants.EDIT, element, ActionClusterEdit.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		List<Cluster> clusters = new LinkedList<Cluster>();
		for (Object obj : getElement().getTable().getSelectedRowObjects())
		{
			// The cast assumes every selected row is a Cluster, the same condition
			// isAllSelectedRowsAreTheSameCluster tests.
			clusters.add((Cluster) obj);

		}
		HostsUtils.editCluster(clusters);
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isHostActionAllowedOnAllSelectedObjectsSystems()
				&& isAllSelectedRowsAreTheSameCluster();
	}

	/**
	 * Keeps the first cluster name it meets. A later row with a different name, or any row that is
	 * not a Cluster, sets the reason id shown for the disabled action and returns false. An empty
	 * selection returns true.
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
}
