package com.obtaren.path;

public interface ISelectablePanel {

	/**
	 * Selection and hover are set separately and may both hold.
	 */
	public void setSelected(boolean isSelected);
	public void setOver(boolean isOver);
	/**
	 * Show popup window with content according to overridden implementation
	 */
	public void showPopup();
	/**
	 * Hide popup window
	 */
	public void hidePopup();
	/**
	 * @return true if popup is showing.
	 */
	public boolean isPopupShowing();
}
