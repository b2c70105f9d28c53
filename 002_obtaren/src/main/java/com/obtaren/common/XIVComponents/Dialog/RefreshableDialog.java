package com.obtaren.common.XIVComponents.Dialog;

/**
 * Implemented by dialogs that can redraw after their data has been updated.
 */
public interface RefreshableDialog {
	/**
	 * if the dialog needs to be refresh
	 *
	 * @return
	 */
	public boolean isRefreshNeeded();

	/**
	 * Refresh the dialog - if you got here the data is already updated
	 */
	public void doRefresh();
}
