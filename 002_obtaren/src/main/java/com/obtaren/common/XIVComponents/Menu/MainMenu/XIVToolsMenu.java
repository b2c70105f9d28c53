/*
 * Main menu bar entry for the tools pull-down. setPopupMenu builds a ToolsMenuBarPopupMenus from
 * the menu context and the listener. The entry reports MENU_TOOLS as its notion id and SHOW_3 as
 * its flag entrance order for new-notion hints.
 */
package com.obtaren.common.XIVComponents.Menu.MainMenu;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.ToolsMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;

import java.awt.event.ActionListener;

/**
 * Tools Menu main menu bar item
 *
 */
public class XIVToolsMenu extends XIVBarMenu
{
	private static final long serialVersionUID = 12L;

	public XIVToolsMenu(String elementName, boolean isTopMenu, int shiftND, int shiftOffset, MenuContextEnum context, ActionListener listener)
	{
		super(elementName, isTopMenu, shiftND, shiftOffset, context, listener);
	}
	
	@Override
	protected void setPopupMenu(ActionListener listener)
	{
		setPopupMenu(new ToolsMenuBarPopupMenus( getContext(), listener));
	}
	
	@Override
	public XIVNewNotionHintable.FlagEntranceOrder getFlagEntranceOrder() 
	{
		// SHOW_3 follows SHOW_1 on the System menu and SHOW_2 on the View menu, so these three
		// menus each carry a distinct value.
		return XIVNewNotionHintable.FlagEntranceOrder.SHOW_3;
	}

	@Override
	public String getNotionId()
	{
		return "MENU_TOOLS";
	}
}
