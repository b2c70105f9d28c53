package com.obtaren.common.XIVComponents.Tree;

import java.util.Vector;

/**
 * Tree controller of a table that is handled by the static TreeControlManager: every answer comes
 * from TreeControlManager for the table name.
 */
@SuppressWarnings("unchecked")
public class LegacyTreeControlManager extends AbstractTreeController {

	public LegacyTreeControlManager(String tableName) {
		super(tableName);
	}

	@Override
	public void rebuildControls() {
		TreeControlManager.rebuildTableAfterControllerStateChange(tableName);
	}

	@Override
	public Vector<TreeTableRowControl> getTableControls() {
		return TreeControlManager.getTableControl(tableName);
	}

	@Override
	public Vector<Vector> getTableData() {
		return TreeControlManager.getTableData(tableName);
	}

	@Override
	public int getTableNoGroupColumns() {
		return TreeControlManager.getTableNoGroupColumns(tableName);
	}

	/**
	 * The row is a row of the table on screen; TreeControlManager finds its control through the
	 * table's frame.
	 */
	@Override
	public boolean isRowGroup(int row) {
		return TreeControlManager.isRowGroup(tableName, row);
	}

	@Override
	public boolean isRowSubGroup(int row) {
		return TreeControlManager.isRowSubGroup(tableName, row);
	}
}
