package com.obtaren.path.interactive;

import com.obtaren.automation.AutomationUtils;
import com.obtaren.path.ISelectablePanel;
import com.obtaren.path.XIVPathAbstractButton;

/**
 * The arrow button of a selectable path panel: pressing it marks the panel selected and opens the
 * panel's popup.
 */
public class XIVIPathButton extends XIVPathAbstractButton {

	private static final long serialVersionUID = 1L;

	private ISelectablePanel panel;

	public XIVIPathButton(ISelectablePanel panel, String accessibleName) {
		super();
		this.panel = panel;
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	@Override
	protected void doMousePressed() {
		panel.setSelected(true);
		panel.showPopup();
	}

	@Override
	protected boolean isPopupOpen() {
		return panel.isPopupShowing();
	}
}
