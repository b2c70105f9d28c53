/*
 * Defines the nine columns of the performance class table and their widths. getCurrentTableColumns
 * numbers the columns 1 to 9 in the order it creates them and adds them in that same order. That
 * order must match the cells of the rows built by QosPerfClassCmd: control, data index, name,
 * aggregated IOPS and bandwidth, per-interface IOPS and bandwidth, index and class name. The
 * constructor passes the frame and a LegacyTreeControlManager built from the table name to
 * XIVTable.
 */
package com.obtaren.qos;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Table.XIVColumn;
import com.obtaren.common.XIVComponents.Table.XIVColumns;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVInternalFrame;

import javax.swing.table.AbstractTableModel;

public class QosPerfClassTable extends XIVTable {

	private static final long serialVersionUID = 10L;

	/**
	 * Hold the columns built by the most recent getCurrentTableColumns call; each call replaces
	 * all of them.
	 */
	private XIVColumn _colControl;
	private XIVColumn _colData;
	private XIVColumn _colName; //Name of Performance Class
	private XIVColumn _colIops;
	private XIVColumn _colIopsAggr;
	private XIVColumn _colBw;
	private XIVColumn _colBwAggr;

	private XIVColumn _colIndex;
	private XIVColumn _colPerfClass;
		
	
	public QosPerfClassTable(AbstractTableModel tableSorter, String tableName, XIVInternalFrame xivInternalFrame) {
		super(tableSorter, tableName, "pf_cw_", xivInternalFrame, new LegacyTreeControlManager(tableName));
	}

	/**
	 * @see com.obtaren.common.XIVComponents.Table.XIVTable#getCurrentTableColumns(int)
	 */
	@Override
	public XIVColumns getCurrentTableColumns(int subFrame) {
		XIVColumns columns = new XIVColumns();
		// columnIndex is incremented before each column is built, so numbering starts at 1.
		int columnIndex = 0;

		columnIndex++;
		_colControl = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.TREE_CONTROL.getColumnName(), XIVColumn.Visibility.ALWAYS, 0, false, true, 37);

		columnIndex++;
		_colData = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.DATA_CONTROL.getColumnName());

		columnIndex++;
		_colName = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.NAME.getColumnName(), XIVColumn.Visibility.ALWAYS);

		columnIndex++;
		_colIopsAggr = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.IOPS_LIMIT_AGGREGATED.getColumnName(), XIVColumn.Visibility.ALWAYS);

		columnIndex++;
		_colBwAggr = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.BW_LIMIT_AGGREGATED.getColumnName(), XIVColumn.Visibility.ALWAYS);

		columnIndex++;
		_colIops = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.IOPS_LIMIT.getColumnName(), XIVColumn.Visibility.ALWAYS);

		columnIndex++;
		_colBw = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.BW_LIMIT.getColumnName(), XIVColumn.Visibility.ALWAYS);

		columnIndex++;
		// On class rows this column holds the class ID, and on host rows the host ID.
		_colIndex = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.INDEX.getColumnName(), XIVColumn.Visibility.XIV, 4);

		columnIndex++;
		// Never shown, but it carries each host's class name, which the drag-and-drop handler
		// compares and passes to its commands.
		_colPerfClass = new XIVColumn(columnIndex, Constants.QosPerfClassTableColumns.PERF_CLASS.getColumnName(), XIVColumn.Visibility.NEVER);

		columns.add(_colControl);
		columns.add(_colData);
		columns.add(_colName);
		columns.add(_colIopsAggr);
		columns.add(_colBwAggr);
		columns.add(_colIops);

		columns.add(_colBw);
		columns.add(_colIndex);
		columns.add(_colPerfClass);


		return columns;
	}

	/**
	 * @see com.obtaren.common.XIVComponents.Table.XIVTable#getCurrentTableColumnsWidths(int)
	 */
	@Override
	public int[][] getCurrentTableColumnsWidths(int subFrame) {
		// No support for sub frames
		int[][] sizes = new int[2][];

		// Both rows of the result are the same array, because subFrame is ignored, so a change
		// through one row shows in the other.
		sizes[0] = XIVProperties.perfClassSizes;
		sizes[1] = XIVProperties.perfClassSizes;

		return sizes;
	}

}
