/*
 * Wraps a Swing default table model as a read-only source for display, which can suppress event
 * firing while the data is rebuilt. Reads pass through getValueAt, which turns a missing cell into
 * an empty string and a Double into an Integer. Unless zero values are shown, it blanks integer
 * zeros in chosen columns, using the tree controller for tree tables. Callers should freeze
 * changes before loading many rows and unfreeze after, so that views refresh once.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.common.XIVComponents.Tree.CustomTreeController;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class XIVTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 12L;
	private final static Logger log = Logger.getLogger(XIVTableModel.class);

	private boolean showZeroValues;
	private boolean treeTableModel;
	private String tableName;
	
	private boolean freezeChanges = false;
	private CustomTreeController treeController;
	
	/**
	 * A plain table model; its rows are no groups.
	 */
	public XIVTableModel() {
		// Through the single-controller constructor this yields showZeroValues true and
		// treeTableModel false, so zeros are not blanked.
		this(new LegacyTreeControlManager(""));
	}

	/**
	 * The groups of a tree table are those TreeControlManager keeps for the table name.
	 */
	public XIVTableModel(boolean treeTableModel, String tableName) {
		// This path leaves showZeroValues false, so getValueAt blanks zeros in non-group rows.
		this(treeTableModel, tableName, new LegacyTreeControlManager(tableName));
	}

	public XIVTableModel(CustomTreeController treeController) {
		this(true, treeController);
	}
	
	public XIVTableModel(boolean showZeroValues, CustomTreeController treeController) {
		this(showZeroValues, false, "", treeController);
	}
	
	public XIVTableModel(boolean treeTableModel, String tableName, CustomTreeController treeController) {
		this(false, treeTableModel, tableName, treeController);
	}
	
	public XIVTableModel(boolean showZeroValues, boolean treeTableModel, String tableName, CustomTreeController treeController) {
		this.showZeroValues = showZeroValues;
		this.treeTableModel = treeTableModel;
		this.tableName = tableName;
		this.treeController = treeController;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		// Every cell is read-only, whatever its row, column or value.
		return false;
	}
	
	/**
	 * Unfreezing fires one data-changed event, so views catch up on edits whose events
	 * fireTableChanged dropped while frozen.
	 */
	public void setFreezeChanges(boolean freezeChanges) {
		this.freezeChanges = freezeChanges;

		if (!freezeChanges) {
			fireTableDataChanged();
		}
	}
	
	public void setDataVector(Vector<Vector<Object>> dataVector) {
		// The caller's vector becomes the backing store, so later changes to it show through
		// without events. The fire below is dropped while frozen.
		super.dataVector = (Vector) dataVector;
		fireTableDataChanged();
	}
	
	public void fireTableChanged(TableModelEvent e) {
		// All model events go through here, so a frozen model notifies no listener.
		if (!freezeChanges) {
			super.fireTableChanged(e);
		}
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
	    Object cellValue = null;
	    // An out-of-range row or column is logged and then treated like a null cell, yielding an
	    // empty string.
	    try {
    		cellValue = super.getValueAt(rowIndex, columnIndex);
	    } catch (Exception e) {
	    	log.error("Can't get value at row-column: " + rowIndex + "-" + columnIndex + ". Error: " + e.getMessage());
	    }
	    if (cellValue == null) {
	    	return "";
	    } 
	    // The Double becomes an Integer by truncation, for example 2.7 to 2, so the zero test
	    // below also catches 0.4.
	    if (cellValue.getClass().equals(Double.class)) {
		    	cellValue = doubleToInteger(cellValue);
	    }
	    if (!showZeroValues) {
	    	if (treeTableModel) {
	    		// In tree mode, only columns before the controller's group-column count and other
	    		// than column 1 are blanked. The cell is blanked only for non-group rows.
	    		if (columnIndex < treeController.getTableNoGroupColumns() && columnIndex != 1) {
	    			if (!treeController.isRowGroup(rowIndex) && isIntegerZero(cellValue)) {
				    	return "";
	    			}
	    		}
	    	} else {
			    // In a flat table, column 0 keeps its zero and every later column blanks it.
			    if (columnIndex > 0 && isIntegerZero(cellValue)) {
			    	return "";
			    }
	    	}
	    }
	   	return cellValue;
	}

	public String getTableName() {
		return tableName;
	}

	private boolean isIntegerZero(Object cellValue) {
		return cellValue.getClass().equals(Integer.class) && (Integer) cellValue == 0; 
	}

	private Integer doubleToInteger(Object cellValue) {
		return new Integer(((Double)cellValue).intValue());
	}

	public Class<?> getColumnClass(int columnIndex) {
		try {
			// The class comes from the raw value in row 0, not from getValueAt. An empty model or
			// a null first cell throws, and the catch reports String.
			return super.getValueAt(0, columnIndex).getClass();
		}
		catch (Exception e) {
			return "".getClass();
		}
	}
	
	public CustomTreeController getTreeController(){
		return treeController;
	}
}
