package com.obtaren.host.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Host;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * Show Host Properties
 */
public class ActionHostProperties extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.PROPERTIES_TITLE;

    /**
     * Ctor
     * 
     * @param aElement -
     *            Table View
     */
    public ActionHostProperties(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionHostProperties.class.getName());
        setPermanent(true);
        // Showing properties is allowed for read-only users.
        setAllowedForReadOnly(true);
    }

    /**
     * Process the action
     * 
     * @param aE -
     *            Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // The cast assumes the one selected row is a Host; isEnabled requires exactly one selected
        // row.
        HostsUtils.showHostProperties((Host) getElement().getTable().getSelectedRowObject());
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        // Properties open for a single host, so exactly one row must be selected.
        return super.isEnabled() && isOneRowSelected();
    }
}
