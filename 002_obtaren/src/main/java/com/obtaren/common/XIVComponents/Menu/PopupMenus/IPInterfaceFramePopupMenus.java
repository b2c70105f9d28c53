/*
 * Decides which entries of the IP-interface frame's popup menus are enabled, and sets a tooltip
 * key giving the reason when an entry is refused. The outer class holds the shared checks: a gate
 * made of the inherited tree-table check plus a full-mode check, and a test that the interface has
 * no connection. Its own setEnabled overloads do nothing. Two inner subclasses, built with types
 * "iSCSI" and "add", override setEnabled for plain menu items: each casts the state, confirms its
 * type and routes the item by ID through the shared checks. Nested menus are left unchanged by
 * every class here.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.IPInterfaceFrameButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;

public class IPInterfaceFramePopupMenus extends XIVPopUpMenusDynamicObject {

	private static final long serialVersionUID = 10L;

	/**
	 * Left empty so the outer class changes no menu item by itself; the inner subclasses supply
	 * the per-item rules.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
			XIVButtonsState state) {
	}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
			XIVButtonsState state) {
	}

	public IPInterfaceFramePopupMenus(String Context) {
		super(Context);
	}

	public IPInterfaceFramePopupMenus(String type, String subType,
			String fullClassName, ActionListener listener) {
		super(type, subType, fullClassName, listener);
	}

	/**
	 * True only when the inherited tree-table check and the full-mode check both pass. If the
	 * tree-table check passes but full mode fails, the item is disabled here as a side effect
	 * before false is returned. If the tree-table check fails, the item is not touched here.
	 */
	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,
			IPInterfaceFrameButtonsState state) {
		if (super.isPossibleActionForTreeTable(menuelem, state)) {
			if (isFullMode(menuelem)) {
				return true;
			} else {
				menuelem.setEnabled(false);
			}
		}
		return false;
	}

	/**
	 * Returns the query result as is; when the interface still has a connection it also sets the
	 * tooltip key IPI_HAS_CONNECTION, so the disabled item explains why.
	 */
	private boolean isIpInterfaceHasNoConnection(XIVTooltipExtendedMenuItem menuelem,
			IPInterfaceFrameButtonsState state) {
		if (PopupMenuesQueryUtil.isIpInterfaceHasNoConnection(state)){
			return true;
		} else {
			menuelem.setToolTip("IPI_HAS_CONNECTION");			
		}
		return false;
	}
	
	/**
	 * Non-static inner class, so creating one needs an enclosing IPInterfaceFramePopupMenus
	 * instance, as in outer.new ISCSIPopupMenu(...).
	 */
	public class ISCSIPopupMenu extends IPInterfaceFramePopupMenus {

		
		private static final long serialVersionUID = 10L;

		public ISCSIPopupMenu(String _subType, String callingWidgetFullName,
				ActionListener listener) {
			super("iSCSI", _subType, callingWidgetFullName, listener);
		}

		private void setISCSIMenu(XIVTooltipExtendedMenuItem menuelem,
				String ID, IPInterfaceFrameButtonsState buttonState) {
			// Edit, delete and rename are decided only when the gate passes; otherwise they keep
			// whatever state the gate left, such as disabled when the menu is not in full mode.
			if (super.isPossibleAction(menuelem, buttonState)){
				// MENU_EDIT:
				if (ID.equals("MENU_EDIT")) {
					menuelem.setEnabled(isOneItemSelected(menuelem,
							buttonState));
				}
				// MENU_DELETE:
				else if (ID.equals("MENU_DELETE")) {
					// Delete depends on the connection test, not on how many items are selected.
					menuelem.setEnabled(isIpInterfaceHasNoConnection(menuelem, buttonState));
				}
				// MENU_RENAME:
				else if (ID.equals("MENU_RENAME")) {
					menuelem.setEnabled(isOneItemSelected(menuelem,
							buttonState));
				}
			}
			//PROPERTY 
			if (ID.equals("MENU_PROPERTIES")) {
				menuelem.setEnabled(isOneItemSelected(menuelem, buttonState));
			}
		} // END setISCSIMenu

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState state) {
			// Throws ClassCastException if a state of another type is passed.
			IPInterfaceFrameButtonsState buttonState = (IPInterfaceFrameButtonsState) state;
			String ID = menuelem.getId();
			// The constructor passes "iSCSI" as the type; for any other type the item is left
			// unchanged.
			if (getType().equals("iSCSI")) {
				setISCSIMenu(menuelem, ID, buttonState);
			}
		} // END setEnabled

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
		}
	} // END class ISCSIPopupMenu

	public class AddPopupMenu extends IPInterfaceFramePopupMenus{

		private static final long serialVersionUID = 10L;

		
		/**
		 * The state parameter is unused; the answer depends only on the current system held by
		 * XIVState.
		 */
		private boolean isLeftFreePortForIpI(IPInterfaceFrameButtonsState state) {
			return ( StorageFunctions.isSystemHasFreeiScasiPorts(XIVState.getCurrentSystem()));
		}

		private boolean isSystemHasISCIPorts(IPInterfaceFrameButtonsState state) {
			return ( StorageFunctions.isSystemHasiScasiPorts(XIVState.getCurrentSystem()) );
		}
		
		/**
		 * Same test as the overload above, but it also sets the tooltip key NO_ISCSI_PORT when the
		 * system has no iSCSI ports.
		 */
		private boolean isSystemHasISCIPorts(XIVTooltipExtendedMenuItem menuelem,IPInterfaceFrameButtonsState state) {
			if (isSystemHasISCIPorts(state)){
				return true;										
			}
			menuelem.setToolTip("NO_ISCSI_PORT");
			return false;
		}

		/**
		 * Sets the tooltip key ALL_PORTS_HAVE_IPI when no free port is left.
		 */
		private boolean isLeftFreePortForIpI(XIVTooltipExtendedMenuItem menuelem,IPInterfaceFrameButtonsState state) {
			if (isLeftFreePortForIpI(state)){
				return true;										
			}
			menuelem.setToolTip("ALL_PORTS_HAVE_IPI");
			return false;
		}
		
		public AddPopupMenu(String _subType, String callingWidgetFullName,
				ActionListener listener) {
			super("add", _subType, callingWidgetFullName, listener);
		}

		private void setAddMenu(XIVTooltipExtendedMenuItem menuelem,
				String ID, IPInterfaceFrameButtonsState buttonState) {
			if (super.isPossibleAction(menuelem, buttonState)){
				// MENU_DEFINE:
				if (ID.equals("MENU_DEFINE")) {
					// The && short-circuits. With no iSCSI ports the free-port check is skipped,
					// so the tooltip stays NO_ISCSI_PORT. Only a system that has ports but none
					// free gets ALL_PORTS_HAVE_IPI.
					menuelem.setEnabled(  (isSystemHasISCIPorts(menuelem, buttonState) &&
										   isLeftFreePortForIpI(menuelem, buttonState) ));
				} 
			} // END if isPossibleAction
		} // END setAddMenu

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState state) {
			IPInterfaceFrameButtonsState buttonState = (IPInterfaceFrameButtonsState) state;
			String ID = menuelem.getId();
			if (getType().equals("add")) {
				setAddMenu(menuelem, ID, buttonState);
			}
		} // END setEnabled

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
		}
	} // END class AddPopupMenu
}
