package com.obtaren.common;

import com.obtaren.XIVProperties;
import com.obtaren.xtable.XTable;

/**
 * Reads back the column and grand-parent sort state that XTable.saveState stores in the
 * properties. A table's state is stored under its table ID, which is the simple class name of the
 * frame or table that owns it.
 */
public class XTableImportExportHelper {

	/**
	 * The table's columns must already be in its model, since the state names columns. With no
	 * stored state the table keeps its default columns and sort.
	 */
	public static void importTableState(Class<?> ownerClass, XTable table) {
		String tableID = ownerClass.getSimpleName();
		table.importState(XIVProperties.getInstance().getXTableColumnsProperties(tableID));
		table.importGPState(XIVProperties.getInstance().getXTableColumnsProperties(tableID + XTable.GRANDPARENTS_KEY_SUFFIX));
	}
}
