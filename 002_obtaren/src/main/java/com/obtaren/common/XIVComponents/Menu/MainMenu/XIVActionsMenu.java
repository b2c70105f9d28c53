/*
 * Main menu bar entry whose pull-down is filled from a list of actions. The constructor passes
 * that list to the bar-menu base class, and setPopupMenu wraps it, with the menu context and
 * listener, in an ActionsMenuBarPopupMenus. The new-notion hint queries for this entry go to
 * XIVNewNotionHint.
 */
package com.obtaren.common.XIVComponents.Menu.MainMenu;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.ActionsMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionListener;
import java.util.List;

/**
 * Actions Menu main menu bar item
 *
 */
public class XIVActionsMenu extends XIVBarMenu
{
	private static final long serialVersionUID = 12L;

	public XIVActionsMenu(String elementName, boolean isTopMenu, int shiftND, int shiftOffset, MenuContextEnum context, List<XIVAction<?>> actionsList)
	{
		super(elementName, isTopMenu, shiftND, shiftOffset, context, actionsList);
	}
		
	@Override
	protected void setPopupMenu(ActionListener listener)
	{
		// Built from getContext() and getActionsList(), so the pull-down follows the menu context
		// and the supplied actions rather than fixed item keys.
		setPopupMenu(new ActionsMenuBarPopupMenus(getContext(), listener, getActionsList() ));
	}

	@Override
	public String getNotionId()
	{
		return "MENU_ACTIONS";
	}

	@Override
	public boolean isNotionVisible() 
	{
		// Both hint checks hand this menu itself to XIVNewNotionHint, which makes the visibility
		// and turn-off decisions.
		return XIVNewNotionHint.isNotionVisible( this );
	}

	@Override
	public boolean turnOffNewNotion() 
	{
		return XIVNewNotionHint.setNewNotionOff( this );
	}
}
