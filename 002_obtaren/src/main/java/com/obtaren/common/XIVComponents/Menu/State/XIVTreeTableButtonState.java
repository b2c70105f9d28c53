package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Selection of a table or tree table: the selected rows, the row the action refers to and the
 * row controls of the table (TreeTableRowControl per row, indexed by row), which may be null.
 * All are stored by reference.
 */
@SuppressWarnings("rawtypes")
public class XIVTreeTableButtonState extends XIVButtonsState {

	private int[] selectedItems;
	private int selectedItem;
	private Vector treeTableRowControl;

	/**
	 * @param selectedItems the selected rows, null when there is no selection
	 * @param selectedItem the selected row, -1 when there is none
	 * @param treeTableRowControl the row controls of the table, or null
	 */
	public XIVTreeTableButtonState(int[] selectedItems, int selectedItem, Vector treeTableRowControl) {
		this.selectedItems = selectedItems;
		this.selectedItem = selectedItem;
		this.treeTableRowControl = treeTableRowControl;
	}

	/**
	 * @return the selected rows, or null
	 */
	public int[] getSelectedItems() {
		return selectedItems;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public Vector getTreeTableRowControl() {
		return treeTableRowControl;
	}

	@Override
	public boolean isNoItemSelected() {
		return selectedItems == null || selectedItems.length == 0;
	}

	@Override
	public boolean isOneItemSelected() {
		return selectedItems != null && selectedItems.length == 1;
	}
}
