package com.obtaren.host.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.HostPort;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * Display target logical port properties
 */
public class ActionPortProperties extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    /**
     * Constructor
     * 
     * @param aElement -
     *            The Table View
     */
    public ActionPortProperties(XIVAbstractInternalFrameWithXTable aElement) {
        super(Constants.PROPERTIES_TITLE, aElement, ActionPortProperties.class.getName());
        setAllowedForReadOnly(true);
        setPermanent(true);
        // Port properties can be viewed by read-only users and from cached data of a disconnected
        // system.
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    /**
     * Proceed action
     * 
     * @param aE -
     *            Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // The cast assumes the one selected row is a HostPort; isEnabled requires exactly one
        // selected row.
        HostsUtils.showPortProperties((HostPort) getElement().getTable().getSelectedRowObject());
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
