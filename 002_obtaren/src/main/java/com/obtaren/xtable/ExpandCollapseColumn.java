/*
 * Defines a virtual column that is always visible and shares its header with the next column. Its
 * cell value is the model's row state for each row.
 */
package com.obtaren.xtable;

import javax.swing.SortOrder;

/**
 * The expand/collapse column is a virtual column used for 
 * the expand/collapse arrows.
 */
public class ExpandCollapseColumn extends AbstractXColumn {
  
  public static final String COLUMN_NAME = "ExpandCollapse";
  
  protected ExpandCollapseColumn() {
    super(COLUMN_NAME, AbstractXColumn.XVisibility.ALWAYS);
    setMergeHeaderWithNextColumn(true);
  }
  
  @Override
  public Object getValue(Object row) {
    return getModel().getRowState(row);
  }

  @Override
  public SortOrder getSortOrder() {
   return super.getSortOrder();
  }

  @Override
  public int getSortOrderIndex() {
    return super.getSortOrderIndex();
  }

  @Override
  public Class<?> getColumnClass() {
    // The reported column class is this column's own runtime class, not the class of the row-state
    // values that getValue returns.
    return getClass();
  }
}
