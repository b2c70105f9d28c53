/*
 * Decides which entries of the LUN maps frame's popup menus are enabled. The outer class provides
 * a gate that forwards to the inherited tree-table check, and a test that the default map is not
 * part of the selection. That test sets the tooltip key DEFUALT_MAP when it fails. Its own
 * setEnabled overloads do nothing. Two inner subclasses, built with types "add" and "LunMap", cast
 * the state to LUNsMapsFrameButtonsState and route plain menu items by ID. The LunMap menu
 * combines the default-map test with a single-selection check for edit, delete, rename, change
 * type, duplicate and mappings.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.LUNsMapsFrameButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;

import java.awt.event.ActionListener;

public class LUNsMapsFramePopupMenus  extends XIVPopUpMenusDynamicObject {

	private static final long serialVersionUID = 10L;

	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
			XIVButtonsState state) {	
	}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
			XIVButtonsState state) {
	}

	public LUNsMapsFramePopupMenus(String Context) {
		super(Context);
	}
	
	public LUNsMapsFramePopupMenus(String type, String subType, String fullClassName,ActionListener listener) {
		super(type, subType, fullClassName, listener);
	}

	/**
	 * No full-mode check is added here, so the result always equals the inherited tree-table
	 * check.
	 */
	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,
			LUNsMapsFrameButtonsState state) {
		if (super.isPossibleActionForTreeTable(menuelem, state)){
			return true;
		}
		return false;
	}
	
	/**
	 * Delegates to PopupMenuesQueryUtil; a false result also sets the tooltip key, so the disabled
	 * item shows why.
	 */
	public boolean isDefaultMapNotSelected(XIVTooltipExtendedMenuItem menuelem, LUNsMapsFrameButtonsState state) {
		if (PopupMenuesQueryUtil.isDefaultMapNotSelected(state)){
			return true;					
		}
		menuelem.setToolTip("DEFUALT_MAP");
		return false;
	}
		
	/**
	 * Non-static inner class; creating one needs an enclosing LUNsMapsFramePopupMenus instance.
	 */
	public class AddpopupMenu extends LUNsMapsFramePopupMenus {

		private static final long serialVersionUID = 10L;

		
		public AddpopupMenu(String _subType, String callingWidgetFullName,ActionListener listener) {
			super("add", _subType, callingWidgetFullName, listener);
		}

		private void setAddMenu(XIVTooltipExtendedMenuItem menuelem,LUNsMapsFrameButtonsState buttonState) {
			String ID = menuelem.getId();
			// MENU_ADD is handled only when the gate passes; any other ID leaves the item
			// unchanged.
			if (super.isPossibleAction(menuelem, buttonState)){
				if (ID.equals("MENU_ADD")){
					menuelem.setEnabled();
				}
			}
		} // END setAddMenu

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState state) {
			// Throws ClassCastException if a state of another type is passed.
			LUNsMapsFrameButtonsState buttonState = (LUNsMapsFrameButtonsState) state;
			if (getType().equals("add")) {
				setAddMenu(menuelem, buttonState); 
			}
		} // END setEnabled

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
		}
	} // END class AddpopupMenu

	public class LunMapPopupMenu extends LUNsMapsFramePopupMenus {

		private static final long serialVersionUID = 10L;

		public LunMapPopupMenu(String _subType, String callingWidgetFullName,ActionListener listener) {
			super("LunMap", _subType, callingWidgetFullName, listener);
		} 
		
		private void setLunMapMenu(XIVTooltipExtendedMenuItem menuelem,LUNsMapsFrameButtonsState buttonState) {
			String ID = menuelem.getId();
			// Edit, delete, rename, change-type and duplicate are decided only when the gate
			// passes.
			if (super.isPossibleAction(menuelem, buttonState)){
				// MENU_EDIT:
				if (ID.equals("MENU_EDIT")){
					// The default-map test runs first, so when the default map is selected
					// isOneItemSelected is not called and the default-map tooltip is the one set.
					menuelem.setEnabled(isDefaultMapNotSelected(menuelem,buttonState) 
									    && isOneItemSelected(menuelem, buttonState));
				}
				// MENU_DELETE:
				else if (ID.equals("MENU_DELETE")){
					// Delete accepts several items at once; it only excludes the default map.
					menuelem.setEnabled( isDefaultMapNotSelected(menuelem,buttonState) );
				}
				// MENU_RENAME:
				else if (ID.equals("MENU_RENAME")){
					menuelem.setEnabled(isDefaultMapNotSelected(menuelem,buttonState) &&  
										isOneItemSelected(menuelem, buttonState) );
				}
				// MENU_CHANGE_TYPE:
				else if (ID.equals("MENU_CHANGE_TYPE")){
					menuelem.setEnabled( isDefaultMapNotSelected(menuelem,buttonState) &&  
										 isOneItemSelected(menuelem, buttonState) );
				}
				// MENU_DUPLICATE:
				else if (ID.equals("MENU_DUPLICATE")){
					// Duplicate has no default-map test, so a single selected default map can be
					// duplicated.
					menuelem.setEnabled(isOneItemSelected(menuelem, buttonState) );
				}
			}
			// MENU_MAPPINGS:
			if (ID.equals("MENU_MAPPINGS")){
				menuelem.setEnabled(isOneItemSelected(menuelem, buttonState) );
			}
		} // END setLunMapMenu
		
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState state) {
			LUNsMapsFrameButtonsState buttonState = (LUNsMapsFrameButtonsState)state;
			// The constructor passes "LunMap" as the type; for any other type the item is left
			// unchanged.
			if (getType().equals("LunMap")){
				setLunMapMenu(menuelem, buttonState); 
			}
		} // END setEnabled

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
		}
	} // END class LunMapPopupMenu
}// END LUNsMapsFramePopupMenus
