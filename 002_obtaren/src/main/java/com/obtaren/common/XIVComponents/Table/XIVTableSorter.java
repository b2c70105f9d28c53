package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.host.HostsControlManager;
import com.obtaren.qos.QosPerfClassControlManager;
import com.obtaren.snapshot.SnapshotsControlManager;
import com.obtaren.user.UsersControlManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Table model that shows another table model sorted by one or more columns. Clicking a column
 * header cycles that column through ascending, descending and not sorted; with multiple columns
 * sorting, a click with Ctrl held adds the column as a further sort key instead of replacing the
 * keys. The sorting is saved in the properties under the prefix given by initializeSortingState.
 * <p>
 * In a tree table the rows keep the order of the wrapped model, because the table's command puts
 * groups and their rows in order itself: a header click sets the group sort of the table's
 * control manager to the clicked column and rebuilds the table, and getSortingColumns gives the
 * sort keys to the commands that sort the groups.
 */
public class XIVTableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVTableSorter.class);

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	/**
	 * One sort key: a model column and its direction (ASCENDING or DESCENDING).
	 */
	public static class Directive {
		private int column;
		private int direction;

		public Directive(int column, int direction) {
			this.column = column;
			this.direction = direction;
		}

		public int getColumn() {
			return column;
		}

		public int getDirection() {
			return direction;
		}
	}

	protected TableModel tableModel;

	private JTableHeader tableHeader;
	private final MouseAdapter mouseListener = new MouseHandler();
	private final TableModelListener tableModelListener = new TableModelHandler();

	/** Model row of each view row, null until needed. */
	private Row[] viewToModel;
	/** View row of each model row, null until needed. */
	private int[] modelToView;

	private ArrayList<Directive> sortingColumns = new ArrayList<Directive>();

	private final boolean multipleColumnsSorting;
	private final boolean treeTable;

	/** Properties prefixes of the saved sort keys and group sort, null when not saved. */
	private String sortingPrefix;
	private String groupSortingPrefix;
	private int columnCount;

	/** Name of the tree table, for its control manager. */
	private String tableName;
	/** Column the groups are sorted by, -1 for none. */
	private int groupSortColumn = -1;

	private int frameIndex = -1;

	/** Whether header clicks change the sorting. */
	private boolean allowSorting = true;

	public XIVTableSorter(TableModel tableModel) {
		this(tableModel, false);
	}

	public XIVTableSorter(TableModel tableModel, boolean multipleColumnsSorting) {
		this(tableModel, multipleColumnsSorting, false);
	}

	/**
	 * @param multipleColumnsSorting whether Ctrl-clicking a header adds a further sort key
	 * @param treeTable whether the model is a tree table whose rows must keep their order
	 */
	public XIVTableSorter(TableModel tableModel, boolean multipleColumnsSorting, boolean treeTable) {
		this.multipleColumnsSorting = multipleColumnsSorting;
		this.treeTable = treeTable;
		this.tableModel = tableModel;
		tableModel.addTableModelListener(tableModelListener);
		if (tableModel instanceof XIVTableModel) {
			tableName = ((XIVTableModel) tableModel).getTableName();
		}
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Makes clicks on the header change the sorting.
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null) {
			this.tableHeader.removeMouseListener(mouseListener);
		}
		this.tableHeader = tableHeader;
		if (this.tableHeader != null) {
			this.tableHeader.addMouseListener(mouseListener);
		}
	}

	/**
	 * @param allowSorting false keeps the rows in the model's order whatever header is clicked
	 */
	public void setAllowSorting(boolean allowSorting) {
		this.allowSorting = allowSorting;
	}

	/**
	 * @return the sort keys, the first one sorts first
	 */
	public ArrayList<Directive> getSortingColumns() {
		return sortingColumns;
	}

	private Directive getDirective(int column) {
		for (Directive directive : sortingColumns) {
			if (directive.column == column) {
				return directive;
			}
		}
		return null;
	}

	public int getSortingStatus(int column) {
		Directive directive = getDirective(column);
		return directive == null ? NOT_SORTED : directive.direction;
	}

	/**
	 * Sets the direction of a column, NOT_SORTED removes it from the sort keys. A column that was
	 * not sorted becomes the last sort key.
	 */
	public void setSortingStatus(int column, int status) {
		Directive directive = getDirective(column);
		if (directive != null) {
			sortingColumns.remove(directive);
		}
		if (status != NOT_SORTED) {
			sortingColumns.add(new Directive(column, status));
		}
		sortingStatusChanged();
	}

	private void cancelSorting() {
		sortingColumns.clear();
		sortingStatusChanged();
	}

	private void sortingStatusChanged() {
		clearSortingState();
		if (treeTable) {
			Directive first = sortingColumns.isEmpty() ? null : sortingColumns.get(0);
			setGroupSort(first == null ? -1 : first.column, first == null ? -1 : first.direction);
		}
		saveSortingState();
		fireTableDataChanged();
		if (tableHeader != null) {
			tableHeader.repaint();
		}
	}

	/**
	 * Loads the saved sorting of the table: state holds {column, direction} per sort key, keys of
	 * columns from columnCount on are ignored. Later changes are saved under prefix.
	 */
	public void initializeSortingState(String prefix, int columnCount, int[][] state) {
		this.sortingPrefix = prefix;
		this.columnCount = columnCount;
		sortingColumns.clear();
		for (int[] oneColumn : state) {
			if (oneColumn[0] < columnCount && oneColumn[1] != NOT_SORTED) {
				sortingColumns.add(new Directive(oneColumn[0], oneColumn[1]));
			}
		}
		clearSortingState();
		fireTableDataChanged();
	}

	/**
	 * As initializeSortingState(prefix, columnCount, state); the group sort of the tree table is
	 * saved under groupPrefix.
	 */
	public void initializeSortingState(String groupPrefix, String prefix, int columnCount, int[][] state) {
		this.groupSortingPrefix = groupPrefix;
		initializeSortingState(prefix, columnCount, state);
	}

	/**
	 * Applies the saved group sort {column, direction} to the table's control manager. An empty
	 * state leaves the group sort as it is.
	 */
	public void initializeGroupSortingState(int[] state) {
		if (state.length < 2) {
			return;
		}
		setGroupSort(state[0], state[1]);
	}

	public void initializeGroupSortingState(int[] state, String tableName) {
		this.tableName = tableName;
		initializeGroupSortingState(state);
	}

	/**
	 * A new view of the frame has columns of its own, so the sorting of the previous view is
	 * cancelled.
	 */
	public void setFrameIndex(int frameIndex) {
		if (this.frameIndex != -1 && this.frameIndex != frameIndex) {
			log.debug("View changed from " + this.frameIndex + " to " + frameIndex + " - cancelling the sorting");
			this.frameIndex = frameIndex;
			cancelSorting();
		} else {
			this.frameIndex = frameIndex;
		}
	}

	/**
	 * Sets the group sort of the table's control manager; a column of -1 means not sorted.
	 */
	private void setGroupSort(int column, int direction) {
		groupSortColumn = column;
		if (tableName == null) {
			return;
		}
		if (TreeControlManager.isSnapshotsTable(tableName)) {
			SnapshotsControlManager.setSnapshotsGroupSort(column, direction);
		} else if (TreeControlManager.isHostsTable(tableName)) {
			HostsControlManager.setHostsGroupSort(column, direction);
		} else if (TreeControlManager.isUsersTable(tableName)) {
			UsersControlManager.setUsersGroupSort(column, direction);
		} else if (TreeControlManager.isPerfClassTable(tableName)) {
			QosPerfClassControlManager.setPerfClassGroupSort(column, direction);
		}
	}

	private void saveSortingState() {
		if (sortingPrefix == null && groupSortingPrefix == null) {
			return;
		}
		if (sortingPrefix != null) {
			int[][] state = new int[sortingColumns.size()][2];
			for (int i = 0; i < state.length; i++) {
				state[i][0] = sortingColumns.get(i).column;
				state[i][1] = sortingColumns.get(i).direction;
			}
			XIVProperties.getInstance().setTableColumnsSortProperties(sortingPrefix, columnCount, state);
		}
		if (treeTable && groupSortingPrefix != null) {
			if (sortingColumns.isEmpty()) {
				XIVProperties.getInstance().remove(groupSortingPrefix);
			} else {
				XIVProperties.getInstance().setProperty(groupSortingPrefix, sortingColumns.get(0).column + "," + sortingColumns.get(0).direction);
			}
		}
		XIVProperties.getInstance().store();
	}

	/**
	 * The sort icon of a column: descending or ascending, by the position of the column among the
	 * sort keys; the group variant for the column the groups of a tree table are sorted by. Null
	 * when the column is not sorted.
	 */
	public Icon getHeaderRendererIcon(int column) {
		Directive directive = getDirective(column);
		if (directive == null) {
			return null;
		}
		int row = directive.direction == DESCENDING ? 0 : 1;
		if (treeTable && column == groupSortColumn) {
			return XIVPreloadImages.sortIcons[row][XIVPreloadImages.sortIcons[row].length - 1];
		}
		return XIVPreloadImages.sortIcons[row][Math.min(sortingColumns.indexOf(directive), XIVPreloadImages.sortIcons[row].length - 2)];
	}

	public boolean isSorting() {
		return !treeTable && !sortingColumns.isEmpty();
	}

	private void clearSortingState() {
		viewToModel = null;
		modelToView = null;
	}

	private Row[] getViewToModel() {
		if (viewToModel == null) {
			int tableModelRowCount = tableModel.getRowCount();
			viewToModel = new Row[tableModelRowCount];
			for (int row = 0; row < tableModelRowCount; row++) {
				viewToModel[row] = new Row(row);
			}
			if (isSorting()) {
				Arrays.sort(viewToModel);
			}
		}
		return viewToModel;
	}

	/**
	 * @return the model row shown at the view row
	 */
	public int modelIndex(int viewIndex) {
		return getViewToModel()[viewIndex].modelIndex;
	}

	/**
	 * @return the view row that shows the model row
	 */
	public int viewIndex(int modelIndex) {
		if (modelToView == null) {
			int n = getViewToModel().length;
			modelToView = new int[n];
			for (int i = 0; i < n; i++) {
				modelToView[modelIndex(i)] = i;
			}
		}
		return modelToView[modelIndex];
	}

	/**
	 * Compares cell values: XIVImageIcons by sort index, comparable values of one class naturally
	 * (text ignoring case), numbers by value, anything else by its text. Null and empty cells sort
	 * first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object o1, Object o2) {
		boolean empty1 = o1 == null || "".equals(o1);
		boolean empty2 = o2 == null || "".equals(o2);
		if (empty1 || empty2) {
			return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
		}
		if (o1 instanceof XIVImageIcon && o2 instanceof XIVImageIcon) {
			return ((XIVImageIcon) o1).getSortIndex() - ((XIVImageIcon) o2).getSortIndex();
		}
		if (o1 instanceof String && o2 instanceof String) {
			return ((String) o1).compareToIgnoreCase((String) o2);
		}
		if (o1 instanceof Number && o2 instanceof Number) {
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareToIgnoreCase(o2.toString());
	}

	/**
	 * A model row, ordered by the sort keys.
	 */
	private class Row implements Comparable<Row> {
		private int modelIndex;

		public Row(int index) {
			this.modelIndex = index;
		}

		public int compareTo(Row other) {
			for (Directive directive : sortingColumns) {
				int comparison = compareValues(tableModel.getValueAt(modelIndex, directive.column),
						tableModel.getValueAt(other.modelIndex, directive.column));
				if (comparison != 0) {
					return directive.direction == DESCENDING ? -comparison : comparison;
				}
			}
			return modelIndex - other.modelIndex;
		}
	}

	// TableModel interface, with view rows mapped to model rows

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		tableModel.setValueAt(aValue, modelIndex(row), column);
	}

	/**
	 * Passes the changes of the model on. While the rows are sorted, any change may move rows, so
	 * the sorted order is built again and the whole table is reported changed.
	 */
	private class TableModelHandler implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				clearSortingState();
				fireTableChanged(new TableModelEvent(XIVTableSorter.this, TableModelEvent.HEADER_ROW));
				return;
			}
			clearSortingState();
			if (isSorting()) {
				fireTableDataChanged();
			} else {
				fireTableChanged(new TableModelEvent(XIVTableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			}
		}
	}

	private class MouseHandler extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1 || !allowSorting) {
				return;
			}
			JTableHeader header = (JTableHeader) e.getSource();
			TableColumnModel columnModel = header.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			if (viewColumn == -1) {
				return;
			}
			int column = columnModel.getColumn(viewColumn).getModelIndex();
			// Not sorted, then ascending, then descending, then not sorted again.
			int status = getSortingStatus(column);
			int nextStatus = status == NOT_SORTED ? ASCENDING : (status == ASCENDING ? DESCENDING : NOT_SORTED);
			if (!(multipleColumnsSorting && e.isControlDown()) || treeTable) {
				sortingColumns.clear();
			}
			setSortingStatus(column, nextStatus);
			if (treeTable && tableName != null) {
				TreeControlManager.rebuildTableAfterControllerStateChange(tableName);
			}
		}
	}
}
