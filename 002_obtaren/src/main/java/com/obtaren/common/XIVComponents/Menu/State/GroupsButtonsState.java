/*
 * Button state for a groups tree table, passing the selected rows, row count and button control
 * vector straight to XIVTreeTableButtonState.
 */
package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

public class GroupsButtonsState extends XIVTreeTableButtonState {
	private static final long serialVersionUID = 12L;

	public GroupsButtonsState(int[] selectedRows, int rows, Vector buttonContorl) {
		super(selectedRows, rows, buttonContorl);
	}

}
