package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * Remove selected hosts from their cluster
 */
public class ActionHostRemoveFromCluster extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.REMOVE_FROM_CLUSTER");

    /**
     * Constructor
     * 
     * @param aElement -
     *            Table View
     */
    public ActionHostRemoveFromCluster(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionHostRemoveFromCluster.class.getName());
    }

    /**
     * Action Implementation
     * 
     * @param aE -
     *            Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // Every selected row is passed, so several hosts leave their clusters in one call.
        HostsUtils.removeFromCluster(getElement().getTable().getSelectedRowObjects(), getElement());
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        // Enable action only if host is in cluster
        return super.isEnabled() && isHostActionAllowedOnAllSelectedObjectsSystems() && isSingleSelectedHostInAnyCluster(DISPLAY_NAME) && areAllSelectedObjectsHosts(DISPLAY_NAME);
    }

    @Override
    public boolean isMultiSelectionValid() {
        // Any multi-selection is accepted here; isEnabled still requires every selected object to
        // be a host.
        return true;
    }
}
