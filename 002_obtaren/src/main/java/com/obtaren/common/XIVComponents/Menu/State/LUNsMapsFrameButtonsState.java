package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the LUN maps table; all behaviour comes from XIVTreeTableButtonState.
 */
public class LUNsMapsFrameButtonsState extends XIVTreeTableButtonState {

	public LUNsMapsFrameButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl) {
		super(selectedRows, selectedRow, treeTableRowControl);
	}
}
