/*
 * Shows a dialog for choosing which columns of an XTable are shown, with a hidden list on the
 * left, a visible list on the right, and a disabled right-hand list of columns that are always
 * visible. The three lists are filled from the table's hidden, visible and always-visible column
 * names. Each cell shows a localized header name. When the dialog is confirmed, the right list's
 * order is pushed back to the table, the table state is saved and the dialog closes.
 */
package com.obtaren.dialogs;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListGroupCellRenderer;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.XTable;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CustomizeXColumns extends XIVListsMoveDialog {
	
	private static final long serialVersionUID = 12L;
	
	private XTable table;
	private String tableName;
	
	/**
	 * The table and name are stored before initialize() runs, so the list-model getters and
	 * getListsTitle can read them during setup.
	 */
	public CustomizeXColumns(XTable table, String tableName)
	{
		this.tableName = tableName;
		this.table = table;
		initialize();
	}
	
	@Override
	protected void initialize()
	{
		super.initialize();
		
		jListLeft.setCellRenderer(createCellRendererForLeftSide());
		jListRight.setCellRenderer(createCellRendererForRightSide());
		jListRightDisable.setCellRenderer(createCellRendererForRightSideDisabled());
	}
	
	protected ListCellRenderer createCellRendererForLeftSide() {
		return new ColumnNamesCellRenderer();
	}
	
	protected ListCellRenderer createCellRendererForRightSide() {
		return new ColumnNamesCellRenderer();
	}

	protected ListCellRenderer createCellRendererForRightSideDisabled() {
		return new ColumnNamesCellRenderer();
	}
	
	/**
	 * Renders each column key as its localized header, so the lists show the same names as the
	 * table header while the models keep the raw keys.
	 */
	private static class ColumnNamesCellRenderer extends XIVListGroupCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean hasFocus) {
			String column = value.toString();
			
			String text;
			
			text = XIVTableHeaderUI.getPiiColumnName(column);
			
			// The split is tried only when the whole key has no translation, which shows up as the
			// lookup returning it unchanged. For example, "A/B" becomes the parts "A" and "B",
			// each part is translated, and the two are joined through DOUBLE_COLUMN_TEMPLATE. A
			// key with two or more slashes splits into more than two parts and keeps its
			// untranslated text.
			if (column.contains("/") && text.equals(column))	// Handle a double column name of the form "left/right"
			{
				String[] cols = column.split("/");
				if (cols.length==2)
				{
					String left = XIVTableHeaderUI.getPiiColumnName(cols[0].trim());
					String right = XIVTableHeaderUI.getPiiColumnName(cols[1].trim());
					
					text = BundleManager.getInstance().getMessage(Resource.columnsNames, "DOUBLE_COLUMN_TEMPLATE", left, " ", right);
				}
			}
			
			return super.getListCellRendererComponent(list, text, index, isSelected, hasFocus);
		}

	}

	@Override
	protected void updateLists() {
		
		// The LinkedHashSet keeps the right list's top-to-bottom order, which becomes the visible
		// column order, and drops any duplicate key.
		HashSet<String> columnNames = new LinkedHashSet<String>();
		Object[] names = ((DefaultListModel)jListRight.getModel()).toArray();
		for (Object name : names) {
			columnNames.add((String) name);
		}
		
		// The table is updated first so that saveState stores the new column set. The dialog
		// closes only after both steps.
		table.updateVisibleColumns(columnNames); 

		table.saveState();

		doClose();
	}

	@Override
	protected DefaultListModel getLeftList() {
		List<String> list = table.getHiddenColumnNames();
		return createListModel(list);
	}

	/**
	 * Copies the names into a new model in the list's iteration order. An empty list gives an
	 * empty model.
	 */
	private DefaultListModel createListModel(List<String> list) {
		DefaultListModel defaultListModel = new DefaultListModel<>();
		for (Iterator<String> it = list.iterator(); it .hasNext();) {
			String name =  it.next();
			defaultListModel.addElement(name);
		}
		return defaultListModel;
	}

	@Override
	protected DefaultListModel getRightList() {
		return createListModel(table.getVisibleColumnNames(false));
	}

	@Override
	protected DefaultListModel getRightDisableList() {
		return createListModel(table.getVisibleAlwaysColumnNames());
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
		return XIVTableHeaderUI.getPiiColumnName("HIDDEN_COLUMNS");
	}

	@Override
	protected String getRightTitle() {
		return XIVTableHeaderUI.getPiiColumnName("VISABLE_COLUMNS");
	}

}
