/*
 * Read-only table model for a LUN map: each cell looks up the current system's LUN table by column
 * and then by the row number as text, and shows the name of the volume whose index leads the
 * cell's text, or "" for a missing or "0" cell.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.common.StorageFunctions;
import com.obtaren.state.XIVState;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class XIVLunTableModel extends DefaultTableModel {

	
	private static final long serialVersionUID=10L;
	
	public XIVLunTableModel() {
		super();
    }

	public XIVLunTableModel(Vector columnNames, int rows) {
		super(columnNames, rows);
	}
	
	@Override
	public boolean isCellEditable(int row,int col)
	{
		return false;
	}

	@Override
	public Object getValueAt(int row,int col) {
		 
		String cell = (String)((HashMap)XIVState.getCurrentSystem().getLunTable().get(col)).get(row+"");
		String volName = "";
		if ( (cell != null) && (!cell.equals("0")) )  
		{
		 
			// Only the text before the first comma is parsed, so a cell of "12,3" looks up volume
			// index 12.
			volName = StorageFunctions.getNameFromIndex(XIVState.getCurrentSystem().getVolumes().getS_objectTable(), 2, Integer.parseInt(cell.substring(0,cell.indexOf(","))), 0);
		}
		return volName;
	}
	
	public Class<?> getColumnClass(int col)
	{
		return Integer.class;
	}
}
