/*
 * Base for pool actions whose element is a table frame. The shorter constructor defaults to a
 * non-toolbar action, and getElement narrows the inherited element to
 * XIVAbstractInternalFrameWithXTable so subclasses can read table row selections without casting.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

public abstract class XIVPoolAction extends XIVFrameWithHierarchcalObjectAction 
{
	private static final long serialVersionUID = 12L;
	
		
	public XIVPoolAction(String displayName,XIVAbstractInternalFrameWithXTable element, String actionID)
	{
		this(displayName, element, actionID, false);
	}
	
	public XIVPoolAction(String displayName,XIVAbstractInternalFrameWithXTable element, String actionID, boolean isToolbarAction)
	{
		super(displayName, element, actionID, isToolbarAction);
	}
	
	
    @Override
    @SuppressWarnings("unchecked")
	public XIVAbstractInternalFrameWithXTable  getElement()
    {
        return (XIVAbstractInternalFrameWithXTable) super.getElement();
    }
	
	
}
