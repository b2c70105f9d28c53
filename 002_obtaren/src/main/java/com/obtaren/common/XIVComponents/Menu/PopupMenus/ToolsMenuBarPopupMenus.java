/*
 * Fills the Tools pull-down with a fixed list in groups divided by separators: the commands log;
 * then support center, support logs and capacity report; the partitions count; the two launch
 * items; and the management settings.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;

import java.awt.event.ActionListener;

/**
 * Sets the popup pull down menu items of the Tools main menu
 *
 */
public class ToolsMenuBarPopupMenus extends MenuBarPopupMenus {

	private static final long serialVersionUID = 12L;

	public ToolsMenuBarPopupMenus(MenuContextEnum context, ActionListener listener)
	{
		super(context, listener);
	}

	@Override
	public void buildMenu(ActionListener listener) {

		add( buildItem( "MENU_TOOLS_COMMANDS_LOG", listener) );
		add( new XIVMenuSeparator() );
		// This feature test takes no system argument, unlike the checks in the System menu, so
		// support center does not depend on the selected system.
		if (FeatureSupport.Feature.SupportCenter.isSupported() ) {
			add( buildItem("MENU_TOOLS_SUPPORT_CENTER", listener) );
		}
		add( buildItem("MENU_HELP_SUPPORT_LOGS", listener) );
		add( buildItem("MENU_TOOLS_GENERATE_CAPACITY_REPORT", listener) );
		add( new XIVMenuSeparator() );
		add( buildItem("MENU_TOOLS_PARTITIONS_COUNT", listener) );	
		add( new XIVMenuSeparator() );
		add( buildItem("MENU_TOOLS_LAUNCH_XIVTOP", listener) );
		add( buildItem("MENU_TOOLS_LAUNCH_XCLI", listener) );	
		add( new XIVMenuSeparator() );
		add( buildItem("MENU_TOOLS_MENU_SETTINGS_MANAGEMENT", listener) );
	}
}
