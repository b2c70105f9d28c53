/*
 * Bundles a list of actions into one group whose display name is the snapshot menu item text.
 */
package com.obtaren.snapshot;

import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.stage.action.XIVActionGroup;

import java.util.List;

import javax.swing.Action;

public class XIVActionGroupSnapshot extends XIVActionGroup {

    private static final long serialVersionUID = 1L;
    /**
     * The same name is shared by every instance.
     */
    private static final String displayName = ActionConstants.SNAPSHOT_GROUP_MENU_ITEM;

    public XIVActionGroupSnapshot(List<? extends Action> actions) {
        super(displayName, actions);
    }
}
