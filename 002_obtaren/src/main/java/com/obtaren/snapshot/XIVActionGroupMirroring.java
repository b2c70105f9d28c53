/*
 * Bundles a list of actions into one group whose display name is the mirroring menu item text.
 */
package com.obtaren.snapshot;

import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.stage.action.XIVActionGroup;

import java.util.List;

import javax.swing.Action;

public class XIVActionGroupMirroring extends XIVActionGroup {

    private static final long serialVersionUID = 1L;
    /**
     * The same name is shared by every instance.
     */
    private static final String displayName = ActionConstants.MIRRORING_GROUP_MENU_ITEM;

    public XIVActionGroupMirroring(List<? extends Action> actions) {
        super(displayName, actions);
    }
}
