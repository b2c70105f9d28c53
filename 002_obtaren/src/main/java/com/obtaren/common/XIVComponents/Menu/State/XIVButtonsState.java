package com.obtaren.common.XIVComponents.Menu.State;

/**
 * The selection a popup menu or toolbar is enabled for. XIVPopUpMenusObject passes it to the
 * setEnabled methods of every menu item; each kind of frame has its own subclass.
 */
public abstract class XIVButtonsState {

	/**
	 * @return true when nothing is selected
	 */
	public abstract boolean isNoItemSelected();

	/**
	 * @return true when exactly one item is selected
	 */
	public abstract boolean isOneItemSelected();
}
