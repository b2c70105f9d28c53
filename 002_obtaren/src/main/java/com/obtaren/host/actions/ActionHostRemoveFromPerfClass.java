package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

/**
 * Action titled by HOSTS.REMOVE_FROM_PERFCLASS for removing hosts from a performance class.
 */
public class ActionHostRemoveFromPerfClass extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles,
            "HOSTS.REMOVE_FROM_PERFCLASS");

    /**
     * Constructor
     * 
     * @param aElement
     *            - Table View
     */
    public ActionHostRemoveFromPerfClass(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionHostRemoveFromPerfClass.class.getName());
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
        // Adds no condition of its own to the inherited check.
        return super.isEnabled();
    }
}
