/*
 * Main menu bar entry for the system pull-down. setPopupMenu fills it with a FileMenuBarPopupMenus
 * built from the menu context and the listener. It reports MENU_SYSTEMS as its notion id and
 * SHOW_1 as its flag entrance order for new-notion hints.
 */
package com.obtaren.common.XIVComponents.Menu.MainMenu;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.FileMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;

import java.awt.event.ActionListener;

/**
 * System Menu main menu bar item
 *
 */
public class XIVFileMenu extends XIVBarMenu
{
	private static final long serialVersionUID = 12L;

	public XIVFileMenu(String elementName, boolean isTopMenu, int shiftND, int shiftOffset, MenuContextEnum context, ActionListener listener)
	{
		super(elementName, isTopMenu, shiftND, shiftOffset, context, listener);
	}
	
	@Override
	protected void setPopupMenu(ActionListener listener)
	{
		setPopupMenu(new FileMenuBarPopupMenus( getContext(), listener));
	}
	
	@Override
	public XIVNewNotionHintable.FlagEntranceOrder getFlagEntranceOrder() 
	{
		// View returns SHOW_2 and Tools returns SHOW_3, so each of these bar menus gives its hint
		// flag a different entrance order value.
		return XIVNewNotionHintable.FlagEntranceOrder.SHOW_1;
	}

	@Override
	public String getNotionId()
	{
		return "MENU_SYSTEMS";
	}
}
