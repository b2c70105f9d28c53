/*
 * Groups the paste actions under one menu entry and takes its enabled state from a private
 * XIVMassConfigAction built with the same element and selection. The group therefore follows the
 * same source, target and permission checks.
 */
package com.obtaren.mirror.actions;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.Selection;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.state.SystemState;

import java.util.List;

import javax.swing.Action;

public class XIVMassConfigPasteGroupAction extends XIVActionGroup {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = "MC_CONFIG_PASTE";

    private XIVMassConfigAction actionForIsEnabled;

    public XIVMassConfigPasteGroupAction(SystemState element, Selection selection, List<? extends Action> actions) {
        super(BundleManager.getInstance().getMessage(Resource.actions, DISPLAY_NAME), actions);
        actionForIsEnabled = new XIVMassConfigAction(DISPLAY_NAME, element, XIVMassConfigPasteGroupAction.class.getName(), selection);
    }

    @Override
    public boolean isEnabled() {
        if (!actionForIsEnabled.isEnabled()) {
            // Copies the delegate's reason id and arguments so the group shows the same cause when
            // it is disabled.
            setReasonId(actionForIsEnabled.getReasonIdEnum(), actionForIsEnabled.getReasonArgs());
            return false;
        }

        return true;
    }
}
