/*
 * Gives internal frames that show a tree-structured table their shared group, selection, search
 * and scrolling behaviour. Opening or closing a group first updates the group state through
 * TreeControlManager, then inserts or removes the child rows in the underlying XIVTableModel,
 * saving the selection before and restoring it after. Search scans the tree controller's full row
 * data in the columns a subclass chooses and maps each hit to the row control at the same
 * position. Most methods do nothing when getTable() is not an XIVTable.
 */
package com.obtaren.common;

import com.obtaren.common.XIVComponents.Table.TableRowControl;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.search.SearchResult;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 *
 * This ABSTRACT class provides methods to handle default dspGroup behaviour for internal frames with tables.
 *
 *
 */
public abstract class XIVAbstractInternalFrameWithTable extends XIVAbstractInternalFrame implements XIVInternalFrameWithTable {

    private static final Logger log = Logger.getLogger(XIVAbstractInternalFrameWithTable.class);
    private static final long   serialVersionUID = 1L;

  public XIVAbstractInternalFrameWithTable(boolean isAnAllSystemsFrame) {
    super(isAnAllSystemsFrame);
  }

  @Override
  public Object getSavedData() {
    // The saved data is the selected rows' object IDs, or null for a plain JTable, which
    // restoreSavedData then ignores.
    JTable table = getTable();
    if (table instanceof XIVTable){
      return ((XIVTable)table).getCurrentSelectedRowsObjectIDCopy();
    }else{
      return null;
    }
  }

  @Override
  public void restoreSavedData(Object savedData) {
    if (savedData != null){
      // Unchecked cast: savedData must be a Collection<String>, as produced by getSavedData.
      replaceSelection((Collection<String>) savedData);
    }
  }

  @Override
  public void openGroup(TreeTableRowControl oneControl) {
    JTable table = getTable();
    if (table instanceof XIVTable){
      XIVTable xivTable = (XIVTable)table;
      XIVTableModel xivModel = getXivModel(xivTable);

      // Inserting rows shifts model indices, so the selection is saved and cleared first and
      // restored once the rows are in place.
      xivTable.saveSelection();
      xivTable.clearSelection();

      String tableName = ((XIVTable)table).getTableName();
      // Group parameter 2 holds the child count and is unboxed from an Integer.
      int groupSize = (Integer)oneControl.getGroupParm(2);
      int realIndex = oneControl.getRealIndex();
      int rowIndex = oneControl.getRowIndex();
      // Child rows go into the model directly below the header's model row.
      int currentRealIndex = realIndex+1;
      int i;
      TableRowControl rowControl;
      AbstractTableModel tableModel = (AbstractTableModel)table.getModel();

      log.debug("Going to open group of ID " + oneControl.getObjectID());

      // The group is closed - need to open.
      TreeControlManager.openGroup(tableName, oneControl);

      // Walks the header's children in the tree's full row list and inserts only those with a real
      // model index. Example: rowIndex 4, realIndex 2, groupSize 3 scans tree rows 5 to 7; if row
      // 6 has real index -1, row 5 lands at model row 3 and row 7 at model row 4.
      for (i = rowIndex+1 ; i < rowIndex+1+groupSize ; i++)
      {
        rowControl = TreeControlManager.getRowControl(tableName, i);
        if(rowControl.getRealIndex() != -1)
        {
        	xivModel.insertRow(currentRealIndex++,(Vector<Object>) TreeControlManager.getTableData(tableName).get(i));
        }
      }
      log.debug("TableModel Size after group open is " + tableModel.getRowCount());
      // Selection events are accepted again before the saved selection is reapplied.
      xivTable.setIgnoreSelectionEvents(false);
      xivTable.refreshTreeControllersState();
      xivTable.restoreSelection(this);
    }
  }

  @Override
  public void openPopupMenuOnEmptySpace(Component component, int x, int y) {
    // Override if you want to implement popup
  }

  /**
   * Unwraps a sorter to reach the XIVTableModel beneath it; returns null for any other model type.
   */
  private XIVTableModel getXivModel(XIVTable xivTable) {
    TableModel model = xivTable.getModel();
    XIVTableModel xivModel = null;
    if (model instanceof XIVTableModel){
      xivModel = (XIVTableModel)model;
    }else{
      if (model instanceof XIVTableSorter){
        xivModel = (XIVTableModel)((XIVTableSorter)model).getTableModel();
      }
    }
    return xivModel;
  }

  public void openPopupMenuOnSelectedRow(XIVTable table, int row, Component component) {
    //do nothing
  }

  /**
   * The row menu opened from the keyboard goes through openPopupMenuOnSelectedRow(XIVTable, int,
   * Component); a table that is not an XIVTable gets none.
   */
  @Override
  public void openPopupMenuOnSelectedRow(int rowIndex) {
    JTable table = getTable();
    if (table instanceof XIVTable) {
      openPopupMenuOnSelectedRow((XIVTable) table, rowIndex, table);
    }
  }

  @Override
  public void closeGroup(TreeTableRowControl oneControl) {
    JTable table = getTable();
    if (table instanceof XIVTable){
      XIVTable xivTable = (XIVTable)table;
      XIVTableModel xivModel = getXivModel(xivTable);

      // Without a model there are no rows to remove, so the group is left untouched.
      if (xivModel == null){
        return;
      }

      xivTable.saveSelection();

      String tableName = ((XIVTable)table).getTableName();
      int selectedRow = oneControl.getRealIndex();
      int i;
      int currentAmountOfOpenItems;

      log.debug("Going to close group of ID " + oneControl.getObjectID());

      // TreeControlManager.closeGroup returns how many rows currently follow the header in the
      // model.
      currentAmountOfOpenItems = TreeControlManager.closeGroup(tableName, oneControl, xivTable);

      xivModel.setFreezeChanges(true);
      // Rows are removed from the bottom up so each removal leaves the remaining indices
      // unchanged. Example: header at model row 2 with 3 open items removes rows 5, 4, then 3.
      for (i = (selectedRow+currentAmountOfOpenItems) ; i > selectedRow ; i-- )
      {
    	  xivModel.removeRow(i);
      }
      xivModel.setFreezeChanges(false);
      xivTable.setIgnoreSelectionEvents(false);
      xivTable.refreshTreeControllersState();
      xivTable.restoreSelection(this);
    }
  }

  @Override
  public abstract XIVTableFrame getTableFrame();

  @Override
  public void printTable() {
    getTableFrame().printTable();
  }

  @Override
  public void selectAll() {
    getTable().selectAll();
  }

  protected void replaceSelection(Collection<String> selection) {
    JTable table = getTable();
    if (table instanceof XIVTable) {
      ((XIVTable) table).replaceCurrentSelectedRowsObjectID(selection);
    }
  }

  @Override
  public ArrayList<SearchResult> search(String search) {
    ArrayList<SearchResult> result = new ArrayList<SearchResult>();
    Vector<Vector> tableData = getTableData();
    // A null data set or an empty search string yields an empty list.
    if (tableData == null || search.isEmpty()) {
      return result;
    }

    int index = 0;
    for (Vector<Object> oneData : tableData) {
      // Search columns are indexes into each row's data Vector.
      int[] searchColumns = getSearchColumns();

        Object columnValueObj;
        String columnValue;
        for (int i = 0; i < searchColumns.length; i++) {
            columnValueObj = oneData.get(searchColumns[i]);
            if (columnValueObj == null){
              continue;
            }
            if (columnValueObj instanceof String){
              columnValue = columnValueObj.toString().trim();
            }
            else{
              columnValue = String.valueOf(columnValueObj).trim();
            }
            // Pattern.quote treats the search text literally, so this is a case-insensitive
            // substring match.
            if (Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE ).matcher(columnValue).find()){
              SearchResult searchResult = new SearchResult();
              searchResult.setText(columnValue);
              // index counts data rows, so the data list and the control list must line up
              // position for position.
              searchResult.setId(getTableControls().get(index).getObjectID());
              searchResult.setIcon(getObjectImageByType(getTableControls().get(index).getRowType()));
              result.add(searchResult);
              // Each row yields at most one result, carrying the text of the first matching column
              // in searchColumns order.
              break;
            }
        }
      index++;
    }
    return result;
  }

  protected Vector<Vector> getTableData() {
    if(!(getTable() instanceof XIVTable)){
      return null;
    }
    XIVTableModel model = getXivModel((XIVTable)getTable());
    return model.getTreeController().getTableData();
  }

  private Vector<TreeTableRowControl> getTableControls() {
    if(!(getTable() instanceof XIVTable)){
      return null;
    }
    XIVTableModel model = getXivModel((XIVTable)getTable());
    return model.getTreeController().getTableControls();
  }

  /**
   * With no columns by default, search finds nothing unless a subclass overrides this.
   */
  protected int[] getSearchColumns() {
    return new int[]{};
  }

  /**
   * A null viewport by default makes forceScrollToRow do nothing.
   */
  protected XIVViewport getViewport() {
    return null;
  }
  
  public void forceScrollToRow(int row) {
    if(!(getTable() instanceof XIVTable)){
      return;
    }

    XIVTable table = (XIVTable)getTable();
    XIVTableModel model = getXivModel(table);
    XIVViewport viewport = getViewport();
    
    // row only serves as a bound check; the scroll call itself targets the table's selected rows.
    if (viewport == null || (row >= table.getRowCount())) {
      return;
    }
    
    model.getTreeController().scrollTableToSelectedRows(table, model, viewport, true);
  }

}
