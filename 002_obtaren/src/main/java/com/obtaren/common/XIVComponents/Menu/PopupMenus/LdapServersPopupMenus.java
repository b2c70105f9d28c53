package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;

import java.awt.event.ActionListener;

/**
 * Popup menu for LDAP servers, built on the dynamic popup base class. Both setEnabled overloads
 * return without touching the element. An item is allowed for a tree table only when the base
 * class check passes and isFullMode reports full mode for that item; the base check runs first, so
 * an item it rejects never reaches the mode test.
 */
public class LdapServersPopupMenus extends XIVPopUpMenusDynamicObject {

	private static final long serialVersionUID = 12L;

	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
						   XIVButtonsState state)
	{
		return;
	}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
						   XIVButtonsState state)
	{
		return;
	}

	public LdapServersPopupMenus(String type) 
	{
		super(type);
	}

	/**
	 * The four-argument form passes the context, both property prefixes and the listener straight
	 * to the base class.
	 */
	public LdapServersPopupMenus(String context, String prefixProperties, String secondprefix, ActionListener listener)
	{
		super(context, prefixProperties, secondprefix, listener);
	}

	@Override
	public boolean isPossibleActionForTreeTable(
			XIVTooltipExtendedMenuItem menuelem, XIVTreeTableButtonState state)
	{
		if(!super.isPossibleActionForTreeTable(menuelem, state))
		{
			return false;
		}

		if (!isFullMode(menuelem))
		{
			return false;
		}

		return true;
	}
}
