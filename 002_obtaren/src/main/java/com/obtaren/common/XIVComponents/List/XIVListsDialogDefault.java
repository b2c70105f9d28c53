package com.obtaren.common.XIVComponents.List;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * List dialog whose lists are backed by plain DefaultTableModels. The columns are the headers
 * given by the subclass, and each row is a vector of cell values in column order. The cells are
 * not editable.
 */
public abstract class XIVListsDialogDefault extends XIVListsDialog {

	private static final long serialVersionUID = 12L;

	public XIVListsDialogDefault(boolean withMovingSupport, boolean withGroupsSupport, boolean withFilter) {
		super(withMovingSupport, withGroupsSupport, withFilter);
	}

	@Override
	protected TableModel createDataModel() {
		return createReadOnlyModel();
	}

	@Override
	protected TableModel createGroupsDataModel() {
		return createReadOnlyModel();
	}

	private static DefaultTableModel createReadOnlyModel() {
		return new DefaultTableModel() {
			private static final long serialVersionUID = 12L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	@Override
	protected void updateVisibleColumns(String[] headers) {
		((DefaultTableModel) getDataModel()).setColumnIdentifiers(headers);
	}

	@Override
	protected void updateGroupsVisibleColumns(String[] headers) {
		((DefaultTableModel) getGroupsDataModel()).setColumnIdentifiers(headers);
	}

	/**
	 * Removes all the rows of the main list.
	 */
	protected void clearRows() {
		((DefaultTableModel) getDataModel()).setRowCount(0);
	}

	/**
	 * Appends a row to the main list.
	 */
	protected void addRow(Vector<Object> row) {
		((DefaultTableModel) getDataModel()).addRow(row);
	}
}
