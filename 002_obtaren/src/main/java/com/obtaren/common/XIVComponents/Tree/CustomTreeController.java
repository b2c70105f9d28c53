package com.obtaren.common.XIVComponents.Tree;

import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.XIVViewport;

import java.util.Vector;

/**
 * Answers the group structure of one tree table for its model, renderers and frame: which rows are
 * groups, how many leading columns belong to the groups, the rows and their controls.
 */
public interface CustomTreeController {

	/**
	 * @return how many leading columns are group columns
	 */
	int getTableNoGroupColumns();

	/**
	 * @return whether the row is a group (a grand group or a sub group)
	 */
	boolean isRowGroup(int row);

	/**
	 * @return whether the row is a group that is not a grand group
	 */
	boolean isRowSubGroup(int row);

	/**
	 * @return all the data rows of the table, shown or not
	 */
	Vector<Vector> getTableData();

	/**
	 * @return the control of each data row, in the order of getTableData
	 */
	Vector<TreeTableRowControl> getTableControls();

	/**
	 * Scrolls the table so the selected rows, and as much of their groups as fits, are shown.
	 * 
	 * @param isForced scroll even when the sort order and grouping did not change
	 */
	void scrollTableToSelectedRows(XIVTable table, XIVTableModel model, XIVViewport viewport, boolean isForced);
}
