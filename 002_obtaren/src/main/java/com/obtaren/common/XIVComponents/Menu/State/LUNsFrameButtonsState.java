package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the LUN table of a host; all behaviour comes from XIVTreeTableButtonState.
 */
public class LUNsFrameButtonsState extends XIVTreeTableButtonState {

	public LUNsFrameButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl) {
		super(selectedRows, selectedRow, treeTableRowControl);
	}
}
