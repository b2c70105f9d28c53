package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Host;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

/**
 * Rename the host
 */
public class ActionHostRename extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    /**
     * 
     * @param aElement -
     *            The Table View
     */
    public ActionHostRename(XIVAbstractInternalFrameWithXTable aElement) {
        super(ActionConstants.RENAME, aElement, ActionHostRename.class.getName());
    }

    /**
     * Action Implementation
     * 
     * @param aE -
     *            Action Event
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // Renames only the row from getSelectedRowObject; the one-row check in isEnabled backs the
        // cast to Host.
        HostsUtils.renameHost((Host) getElement().getTable().getSelectedRowObject(), getElement());
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        // Also requires host actions to be allowed on the systems of the selection.
        return super.isEnabled() && isHostActionAllowedOnAllSelectedObjectsSystems() && isOneRowSelected();
    }
}
