package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the support centers table; all behaviour comes from XIVTreeTableButtonState.
 */
public class SupportCenterButtonsState extends XIVTreeTableButtonState {

	public SupportCenterButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl) {
		super(selectedRows, selectedRow, treeTableRowControl);
	}
}
