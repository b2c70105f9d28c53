/*
 * Pull-down for the Actions menu whose items come wholly from the action list passed to the
 * constructor.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionListener;
import java.util.List;

/**
 * Sets the popup pull down menu items of the Actions main menu
 *
 */
public class ActionsMenuBarPopupMenus extends MenuBarPopupMenus {

	private static final long serialVersionUID = 12L;

	public ActionsMenuBarPopupMenus(MenuContextEnum context, ActionListener listener, List<XIVAction<?>> actionsList) 
	{
		super(context, listener, actionsList);
	}

	@Override
	public void buildMenu(ActionListener listener)
	{
		// No fixed property keys are used here; buildMenuFromActionsList in the base class turns
		// the stored actions into entries.
		buildMenuFromActionsList( listener );
	}
}
