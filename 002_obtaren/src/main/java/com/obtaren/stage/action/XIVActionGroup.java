package com.obtaren.stage.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * This action allows grouping actions inside menu 
 *
 */
public class XIVActionGroup extends XIVAction<Void>
{   
    List<Action> actions = new ArrayList<Action>();
    /**
     * Shadows the base field. Both overrides use this copy, so the base class's isPermanent field
     * is never changed through them.
     */
    boolean isPermanent = false;
    
    private static final long serialVersionUID = 1L;
    
    @Override
	public boolean isPermanent()
	{
		return isPermanent;
	}

	@Override
	public void setPermanent(boolean isPermanent)
	{
		this.isPermanent = isPermanent;
	}
    
	public XIVActionGroup(String displayName, List<? extends Action> actions)
    {
		// a group has no element; its display name serves as the action id
        super(displayName, null, displayName);
        this.setAllowedForReadOnly(true);
        // Copies the caller's list, so later changes to that list are not seen here.
        this.actions.addAll(actions);
    }
    
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// does nothing as this is a group without logic
		
	}

	public List<Action> getActions()
	{
		// Returns the internal list itself; changes made through it alter this group.
		return actions;
	}
    
}
