/*
 * Popup menu definitions for the systems view. The outer class holds the shared checks, and two
 * inner subclasses, one for the empty area and one for a single system, reuse its four-argument
 * constructor. Both setEnabled overloads do nothing, and isPossibleAction only applies the base
 * tree-table check. isNotDemo blocks actions in demo mode and sets a tooltip on the element that
 * explains why.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.State.SystemHWButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.manager.SystemsManager;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionListener;

/**
 * Defines the possible actions of the system hardware pop-up menu
 *
 */
@Deprecated
public class SystemHWPopupMenues extends XIVPopUpMenusObject {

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

	public boolean isPossibleAction(
			XIVTooltipExtendedMenuItem menuelem, SystemHWButtonsState state) 
	{
		if (!super.isPossibleActionForTreeTable(menuelem, state)) 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Outside demo mode it returns true and leaves the tooltip alone. In demo mode it sets the
	 * DEMO_MODE tooltip on the element as a side effect and returns false.
	 */
	public static boolean isNotDemo( XIVTooltipExtendedMenuItem elem ) 
	{
		if ( !XIVPortal.isDemoMode() ) 
		{
			return true;
		}
		else
		{
			elem.setToolTip( XIVProperties.getInstance().getTooltipProperty("DEMO_MODE") );
			return false;
		}
	}

	public SystemHWPopupMenues(String type) 
	{
		super(type);
	}

	public SystemHWPopupMenues(String type, String subType, String fullClassName, ActionListener listener) 
	{
		super(type, subType, fullClassName, listener);
	}

	/**
	 * Popup menu shown over the empty part of the systems view.
	 */
	public class AddPopupMenu extends SystemHWPopupMenues 
	{
		private static final long serialVersionUID = 12L;

		/**
		 * As a non-static inner class, it can be created only through an enclosing
		 * SystemHWPopupMenues instance.
		 */
		public AddPopupMenu(String type, String subType, String fullClassName, ActionListener listener) 
		{
			super(type, subType, fullClassName, listener);
		}
	}

	/**
	 * Popup menu shown over a system of the systems view.
	 */
	public class SystemPopupMenu extends SystemHWPopupMenues 
	{
		private static final long serialVersionUID = 12L;

		/**
		 * Also a non-static inner class, so an outer SystemHWPopupMenues instance must exist
		 * before this menu is built.
		 */
		public SystemPopupMenu(String type, String subType, String fullClassName, ActionListener listener) 
		{
			super(type, subType, fullClassName, listener);
		}

		/**
		 * True when the system the popup was opened on failed to authenticate with its stored
		 * user and password.
		 */
		public boolean isWrongPassword(SystemHWButtonsState state) 
		{
			// Looks up the system named by the selected item and compares its status with
			// BAR_S_AUTHENTICATION. Calling equals on the constant means a null status gives false
			// rather than an exception.
			return Constants.BAR_S_AUTHENTICATION.equals(SystemsManager.getInstance().getSystem(state.getSelectedItem()).getSystemStatus());
		}
	}
}
