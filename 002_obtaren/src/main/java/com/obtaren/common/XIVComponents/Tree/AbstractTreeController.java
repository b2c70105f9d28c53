package com.obtaren.common.XIVComponents.Tree;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Table.TableRowControl;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.XIVViewport;

import java.util.Vector;

/**
 * Base of the tree controllers. Subclasses supply the rows and their controls; the group queries
 * look up the control that is shown at a model row (its real index).
 */
public abstract class AbstractTreeController implements CustomTreeController {

	protected String tableName;

	public AbstractTreeController(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Builds the controls again, after the state of the groups changed.
	 */
	public abstract void rebuildControls();

	public abstract Vector<TreeTableRowControl> getTableControls();

	public abstract Vector<Vector> getTableData();

	public int getTableNoGroupColumns() {
		return TreeControlManager.NO_ELE_INDEX;
	}

	public boolean isRowGroup(int row) {
		TreeTableRowControl control = getShownControl(row);
		return control != null && control.isGroup();
	}

	public boolean isRowSubGroup(int row) {
		TreeTableRowControl control = getShownControl(row);
		return control != null && control.isGroup() && !control.isGrandGroup();
	}

	public void scrollTableToSelectedRows(XIVTable table, XIVTableModel model, XIVViewport viewport, boolean isForced) {
		TreeControlManager.scrollTableToSelectedRows(table, model, viewport, isForced);
	}

	/**
	 * @return the control shown at the model row, or null when there are no controls or none is
	 *         shown there
	 */
	private TreeTableRowControl getShownControl(int row) {
		TableRowControl control = StorageFunctions.searchRowControl(getTableControls(), row);
		return control instanceof TreeTableRowControl ? (TreeTableRowControl) control : null;
	}
}
