/*
 * Carries a tree table's button state: selected rows, selected host and row-control vector go to
 * the parent state, and the row data vector is kept here.
 */
package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

public class PerfClassButtonsState extends XIVTreeTableButtonState {
	
	private Vector treeTableRowsData;
	
	public PerfClassButtonsState (int[] selectedRows, int selectedHost, Vector treeTableRowControl, Vector treeTableData) {
		super(selectedRows, selectedHost, treeTableRowControl);
		// Keeps the caller's Vector reference, not a copy, so later changes to that vector show
		// through getTreeTableRowsData.
		treeTableRowsData = treeTableData;
	}
	
	/**
	 * @return Returns the treeTableRowsData.
	 */
	public Vector getTreeTableRowsData() {
		return treeTableRowsData;
	}

}
