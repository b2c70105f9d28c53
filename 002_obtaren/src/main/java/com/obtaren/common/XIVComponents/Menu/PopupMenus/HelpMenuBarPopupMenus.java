/*
 * Fills the Help pull-down with a fixed sequence of shortcuts, user guide and about, each set
 * apart by a separator. It does not consult the context or any system state.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;

import java.awt.event.ActionListener;

/**
 * Sets the popup pull down menu items of the Help main menu
 *
 */
public class HelpMenuBarPopupMenus extends MenuBarPopupMenus
{
	private static final long serialVersionUID = 12L;

	public HelpMenuBarPopupMenus(MenuContextEnum context, ActionListener listener )
	{
		super(context, listener);
	}

	@Override
	public void buildMenu(ActionListener listener)
	{
		add( buildItem("MENU_HELP_SHORTCUTS", listener) );
		add( new XIVMenuSeparator() );
		add( buildItem("MENU_HELP_USER_GUIDE", listener) );
		add( new XIVMenuSeparator() );
		add( buildItem("MENU_HELP_ABOUT", listener) );
	}
}
