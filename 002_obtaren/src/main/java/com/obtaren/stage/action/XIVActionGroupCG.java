/*
 * Groups a list of menu actions under a fixed display name, which the parent class also uses as
 * the action ID.
 */
package com.obtaren.stage.action;

import com.obtaren.snapshot.actions.ActionConstants;

import java.util.List;

import javax.swing.Action;

/**
 * This action allows grouping actions inside menu 
 *
 */
public class XIVActionGroupCG extends XIVActionGroup
{   
    private static final long serialVersionUID = 1L;
    private static final String displayName = ActionConstants.CG_GROUP_MENU_ITEM;
	
    public XIVActionGroupCG(List<? extends Action> actions)
    {
        // The parent copies the given actions into its own list and marks the group as allowed for
        // read-only users.
        super(displayName, actions);
    }
}
