/*
 * Main menu bar entry whose pull-down is a HelpMenuBarPopupMenus made from the menu context and
 * the listener. It reports MENU_HELP as its notion id. It does not override getFlagEntranceOrder,
 * so the base class decides that value.
 */
package com.obtaren.common.XIVComponents.Menu.MainMenu;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.HelpMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;

import java.awt.event.ActionListener;

/**
 * Help Menu main menu bar item
 *
 */
public class XIVHelpMenu extends XIVBarMenu
{
	private static final long serialVersionUID = 12L;

	public XIVHelpMenu(String elementName, boolean isTopMenu, int shiftND, int shiftOffset, MenuContextEnum context, ActionListener listener)
	{
		super(elementName, isTopMenu, shiftND, shiftOffset, context, listener);
	}
	
	@Override
	protected void setPopupMenu(ActionListener listener)
	{
		setPopupMenu(new HelpMenuBarPopupMenus( getContext(), listener));
	}
	
	@Override
	public String getNotionId()
	{
		return "MENU_HELP";
	}
}
