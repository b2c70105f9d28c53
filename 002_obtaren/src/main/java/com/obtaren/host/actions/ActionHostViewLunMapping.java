/*
 * Provides a host-table action that opens the LUN mapping view for exactly one selected host. It
 * stays usable for read-only users and for disconnected systems that have cached data.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Host;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * Show host mappings
 */
public class ActionHostViewLunMapping extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    /**
     * Constructor
     * 
     * @param aElement -
     *            Table View
     */
    public ActionHostViewLunMapping(XIVAbstractInternalFrameWithXTable aElement) {
        super(BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.VIEW_LUN_MAPPING"), aElement,
                ActionHostViewLunMapping.class.getName());
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    /**
     * Action Implementation
     * 
     * @param aE -
     *            Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // isEnabled requires exactly one selected row, so the selected object is cast straight to
        // Host. Its owning system, name and map index together identify the host whose mappings
        // are shown.
        Host host = (Host) getElement().getTable().getSelectedRowObject();
        HostsUtils.showHostMappings(host.getOwnerSystemState(), host.getName(), host.getMapIndex());
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isOneRowSelected();
    }
}
