package com.obtaren.host.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;

import java.awt.event.ActionEvent;

/**
 * Action titled TOOLBAR_REMOVE_ALL_HOSTS_HRL_GROUP, enabled for one selected performance class.
 */
public class ActionPerfClassRemoveHosts extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    /**
     * Constructor
     * 
     * @param aElement
     *            - Table View
     */
    public ActionPerfClassRemoveHosts(XIVAbstractInternalFrameWithXTable aElement) {
        super(Constants.TOOLBAR_REMOVE_ALL_HOSTS_HRL_GROUP, aElement, ActionPerfClassRemoveHosts.class
                .getName());
        setPermanent(true);
    }

    /**
     * Action Implementation
     * 
     * @param aE
     *            - Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {

    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        // Needs exactly one selected row, and isNonEmptyPerfClassSelected must also pass.
        return super.isEnabled() && isOneRowSelected() && isNonEmptyPerfClassSelected();
    }
}
