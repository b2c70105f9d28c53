/*
 * Lets the user pick which table columns show for one phase: the column model supplies hidden
 * names for the left list, per-phase visible names for the right, and always-visible names as the
 * right list's locked entries. On confirm, the left list's names go back to the model for that
 * phase and the dialog closes.
 */
package com.obtaren.dialogs;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.XIVComponents.Table.XIVColumns;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import javax.swing.DefaultListModel;

public class CustomizeColumns extends XIVListsMoveDialog {

	private static final long serialVersionUID = 12L;

	private int phase;

	private XIVColumns columns;

	private String tableName;

	/**
	 * Fields are set before initialize() so any overridden getter it calls sees phase, columns and
	 * tableName.
	 */
	public CustomizeColumns(int phase, XIVColumns columns, String tableName) {
		this.phase = phase;
		this.columns = columns;
		this.tableName = tableName;
		initialize();
	}

	@Override
	protected void updateLists() {
		// The cast relies on the left list's model being a DefaultListModel, the type getLeftList
		// supplies.
		columns.updateShowColumns(phase, ((DefaultListModel)jListLeft.getModel()).toArray());
		doClose();
	}

	@Override
	protected DefaultListModel getLeftList() {
		return columns.getHiddenNamesAsList(phase);
	}

	@Override
	protected DefaultListModel getRightList() {
		return columns.getVisibleNamesDynamicAsList(phase);
	}

	@Override
	protected DefaultListModel getRightDisableList() {
		return columns.getVisibleNamesAlwaysAsList();
	}

	@Override
	protected String getDialogTitle() {
		return Constants.CC_TITLE;
	}

	@Override
	protected String getListsTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "CUSTOMIZE_COLUMNS_SUB", tableName);
	}

	@Override
	protected String getLeftTitle() {
		return XIVTableHeaderUI.getPiiColumnName("HIDDEN_COLUMNS"); //$NON-NLS-1$
	}

	@Override
	protected String getRightTitle() {
		return XIVTableHeaderUI.getPiiColumnName("VISABLE_COLUMNS"); //$NON-NLS-1$
	}


}
