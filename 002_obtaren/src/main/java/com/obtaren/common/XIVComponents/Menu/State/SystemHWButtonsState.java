package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the systems view: the selected systems and the index of the area the popup
 * was opened on (-1 for none).
 */
public class SystemHWButtonsState extends XIVTreeTableButtonState {

	private int selectedAreaForPopup;

	public SystemHWButtonsState(int[] selectedSystems, int selectedSystem, Vector treeTableRowControl, int selectedAreaForPopup) {
		super(selectedSystems, selectedSystem, treeTableRowControl);
		this.selectedAreaForPopup = selectedAreaForPopup;
	}

	public int getSelectedAreaForPopup() {
		return selectedAreaForPopup;
	}
}
