package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the IP interfaces table; all behaviour comes from XIVTreeTableButtonState.
 */
public class IPInterfaceFrameButtonsState extends XIVTreeTableButtonState {

	public IPInterfaceFrameButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl) {
		super(selectedRows, selectedRow, treeTableRowControl);
	}
}
