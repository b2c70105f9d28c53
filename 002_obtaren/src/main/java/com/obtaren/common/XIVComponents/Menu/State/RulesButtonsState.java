package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the event rules table; all behaviour comes from XIVTreeTableButtonState.
 */
public class RulesButtonsState extends XIVTreeTableButtonState {

	public RulesButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl) {
		super(selectedRows, selectedRow, treeTableRowControl);
	}
}
