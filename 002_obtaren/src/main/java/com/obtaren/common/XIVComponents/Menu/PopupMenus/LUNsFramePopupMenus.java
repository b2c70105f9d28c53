/*
 * Decides whether the modify entry of the LUN frame's popup menu is enabled. The outer class
 * provides a gate that forwards to the inherited tree-table check, and a test that the first
 * selected host row is not on the default map. Its own setEnabled overloads do nothing. The inner
 * LunPopupMenu, built with type "Lun", casts the state. For the item with ID MENU_MODIFY_LUNS it
 * requires the gate, a single selection and a non-default map.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.LUNsFrameButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

public class LUNsFramePopupMenus extends XIVPopUpMenusDynamicObject{

	private static final long serialVersionUID = 10L;

	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
			XIVButtonsState state) {	
	}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
			XIVButtonsState state) {
	}

	public LUNsFramePopupMenus(String Context) {
		super(Context);
	}
	
	public LUNsFramePopupMenus(String type, String subType, String fullClassName,ActionListener listener) {
		super(type, subType, fullClassName, listener);
	}

	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,
			LUNsFrameButtonsState state) {
		if (super.isPossibleActionForTreeTable(menuelem, state)){
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the tooltip key DEFUALT_MAP whenever it returns false.
	 */
	public boolean isNotDefaultMap(XIVTooltipExtendedMenuItem menuelem,
			LUNsFrameButtonsState state) {
		// The selected indexes are used as row positions in the current system's host object
		// table.
		int[] selectedCols = state.getSelectedItems();
		// Starts as true, so an empty selection counts as the default map: the method then sets
		// the tooltip and returns false.
		boolean defaultMap = true;
		// Only the first selected row is examined. For example, selection {3, 5} reads column 18
		// of row 3 only, as a String, and compares it with DEFAULT_MAP_NAME.
		if ( selectedCols.length > 0){
			// take the first row	
			String hostMap = (String)
			((Vector)(XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedCols[0]))).get(18);
			defaultMap = hostMap.equals( XIVState.getCurrentSystem().DEFAULT_MAP_NAME);
		}
		if ( !defaultMap ){
			return true;					
		}
		menuelem.setToolTip("DEFUALT_MAP");
		return false;
	}
	
	/**
	 * Non-static inner class; creating one needs an enclosing LUNsFramePopupMenus instance.
	 */
	public class LunPopupMenu extends LUNsFramePopupMenus {

		private static final long serialVersionUID = 10L;

		public LunPopupMenu(String _subType, String callingWidgetFullName,
				ActionListener listener) {
			super("Lun", _subType, callingWidgetFullName, listener);
		}

		
		private void setLunMenu(XIVTooltipExtendedMenuItem menuelem,LUNsFrameButtonsState buttonState) {
			String ID = menuelem.getId();
			// MODIFY_LUN
			if (super.isPossibleAction(menuelem, buttonState)){
				if (ID.equals("MENU_MODIFY_LUNS")){
					// The && short-circuits: isNotDefaultMap, which reads the host table and may
					// set the tooltip, runs only when isOneItemSelected returns true.
					menuelem.setEnabled( isOneItemSelected(menuelem, buttonState) &&
							   			 isNotDefaultMap(menuelem,buttonState));  
				}
			}
		} // END setLunMenu
		
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState state) {
			// Throws ClassCastException if a state of another type is passed.
			LUNsFrameButtonsState buttonState = (LUNsFrameButtonsState) state;
			if (getType().equals("Lun")) {
				setLunMenu(menuelem, buttonState); 
			}		
		} // END setEnabled
		
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
		}
	} // END class LunPopupMenu
}
