/*
 * Provides a delete action for host ports that passes every selected row object, along with the
 * table view, to HostsUtils.deletePort.
 */
package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.HostPort;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.host.HostsUtils;

import java.awt.event.ActionEvent;

public class ActionPortDelete extends XIVHostAction {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.DELETE;

    public ActionPortDelete(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionPortDelete.class.getName());
    }

    @Override
    public void doActionPerformed(ActionEvent aE) {
        HostsUtils.deletePort(getElement().getTable().getSelectedRowObjects(), getElement());
    }

    /**
     * Check if can select multiple rows
     * 
     * @return true - if can have multiple selection , else otherwise
     */
    @Override
    public boolean isMultiSelectionValid() {
        // Multi-selection is valid only when every selected row is a HostPort. The first other
        // object sets the wrong-multi-select reason and stops the scan, while an empty selection
        // passes.
        for (Object obj : getElement().getTable().getSelectedRowObjects()) {
            if (!(obj instanceof HostPort)) {
                setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                return false;
            }
        }
        return true;
    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled ,else otherwise
     */
    @Override
    public boolean isEnabled() {
        // Adds no checks beyond the inherited ones; the port-only rule for several rows lives in
        // isMultiSelectionValid.
        return super.isEnabled();
    }
}
