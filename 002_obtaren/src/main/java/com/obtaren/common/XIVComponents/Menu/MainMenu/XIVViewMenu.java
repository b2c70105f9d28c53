/*
 * Main menu bar entry for the view pull-down. setPopupMenu creates a ViewMenuBarPopupMenus from
 * the menu context and the listener. The entry reports MENU_VIEW as its notion id and SHOW_2 as
 * its flag entrance order for new-notion hints.
 */
package com.obtaren.common.XIVComponents.Menu.MainMenu;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.ViewMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;

import java.awt.event.ActionListener;

/**
 * View Menu main menu bar item
 *
 */
public class XIVViewMenu extends XIVBarMenu
{
	private static final long serialVersionUID = 12L;

	public XIVViewMenu(String elementName, boolean isTopMenu, int shiftND, int shiftOffset, MenuContextEnum context, ActionListener listener)
	{
		super(elementName, isTopMenu, shiftND, shiftOffset, context, listener);
	}
	
	@Override
	protected void setPopupMenu(ActionListener listener)
	{
		setPopupMenu(new ViewMenuBarPopupMenus( getContext(), listener));
	}
	
	@Override
	public XIVNewNotionHintable.FlagEntranceOrder getFlagEntranceOrder() 
	{
		// SHOW_2 sits between SHOW_1 on the System menu and SHOW_3 on the Tools menu, giving each
		// of these menus its own value.
		return XIVNewNotionHintable.FlagEntranceOrder.SHOW_2;
	}
	
	@Override
	public String getNotionId()
	{
		return "MENU_VIEW";
	}
}
