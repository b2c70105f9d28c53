package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves hosts to the selected Cluster
 */
public class ActionHostMoveToCluster extends XIVHostAction {
    /**
     * Every action in this package uses the same serialVersionUID value.
     */
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.MOVE_HOST_TO_CLUSTER");

    /**
     * Constructor
     * 
     * @param aElement -
     *            Table View
     */
    public ActionHostMoveToCluster(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionHostMoveToCluster.class.getName());
    }

    /**
     * Action Implementation
     * 
     * @param aE -
     *            Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        List<XIVAbstractObject> selectedHosts = getElement().getTable().getSelectedRowObjects();
        
        // No target cluster is chosen here: only the owning system and the selected rows are
        // passed, with null as the third argument.
        HostsUtils.moveToCluster(getSystemFromSelectedObject(), selectedHosts, null);
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        // Each check ends the test when it fails, so the order decides which reason id is left
        // set.
        if (!super.isEnabled()) {
            return false;
        }

        if (!isHostActionAllowedOnAllSelectedObjectsSystems()) {
            return false;
        }

        // Enable the action only if clusters exist
        if (!isClusterExist()) {
            return false;
        }

        // We have clusters to move to, maybe this hosts are of several systems aand they don't have a common
        // cluster, so disable
        if (!isCommonClusterExist()) {
            return false;
        }
        
        if (!isAllowedOnAllLuns())
        {
        	return false;
        }

        return true;
    }

    /**
     * Check that every selected row is a host
     * 
     * @return true if all selected rows are hosts
     */
    @Override
    protected boolean areAllSelectedRowsAreTheSameHost() {
        // One row that is not a Host rejects the whole selection; an empty selection passes.
        for (Object selectedRowObject : getElement().getTable().getSelectedRowObjects()) {
            if (!(selectedRowObject instanceof Host)) {
                setReasonId(ActionReasons.ReasonIDs.MC_NOT_ALL_SELECTED_ARE_HOST);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Does all the selected hosts have a common cluster
     * @return true if a common cluster exists
     */
    public boolean isCommonClusterExist() {
        // Look up the clusters common to the systems of all selected hosts
        if (Util.isEmpty(HostsUtils.getCommonClusters(getSelectedSystemFromObjects()))) {
            // Uses NO_CLUSTERS even when clusters exist but none is common to all systems.
            setReasonId(ActionReasons.ReasonIDs.NO_CLUSTERS);
            return false;
        }

        return true;
    }
    
    /**
     * Get all selected hosts matched system states
     * @return Collection of all selected objects system states
     */
    private Collection <SystemState> getSelectedSystemFromObjects() {
        // A set, so three hosts on two systems give two entries; every row is cast to Host, which
        // relies on the selection holding only hosts.
        Set<SystemState> systems = new HashSet<SystemState>();
        for (Object selectedRowObject : getElement().getTable().getSelectedRowObjects()) {
            systems.add(((com.obtaren.common.objects.Host)selectedRowObject).getOwnerSystemState());
        }
        
        return systems;
    }

    @Override
    public boolean isMultiSelectionValid() {
        // A selection of mixed row types is not valid.
        return areSameRowTypesSelected(getElement().getSelectedRowObjects());
    }
}
