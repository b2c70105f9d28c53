package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Menu.State.SystemHWButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.windows.XIVPortal;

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

	/**
	 * Adds nothing to the inherited tree table check.
	 */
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
	 * In demo mode this returns false and also sets the demo tooltip on the item as a side effect.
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
}
