/*
 * Changes the CSV layout for host connectivity. Level-1 rows become a single item, and the host
 * prefix's header block lists one column.
 */
package com.obtaren.xtable.export;

import com.obtaren.manager.ObjectsManager;

import java.util.ArrayList;
import java.util.List;

public class HostsConnectivityCSVExportHelper extends CSVExportHelper{

	public HostsConnectivityCSVExportHelper(CSVExportable csvExportable, ExportedFileData exportedFileData, boolean exportAllColumns) {
		super(csvExportable, exportedFileData, exportAllColumns);
	}

	@Override
	public void appendValuesForRow(StringBuffer rowBuffer, Object row, int rowLevel) {
		// A level-1 row is written as one item holding its toString text instead of the regular
		// column values.
		if (rowLevel==1 ){
			appendCSVItem(rowBuffer, row.toString());
		}
		else{
			super.appendValuesForRow(rowBuffer, row,rowLevel);
		}
	}

	@Override
	protected List<String> getNotTopLevelColumnsNames(
			String prefix) {
		// Under the host prefix the header lists only GENERAL_NAME instead of all regular columns.
		if (prefix.equals(ObjectsManager.ObjectType.HOST.getDisplayString())){
			List<String> hostColumns = new ArrayList<String>(1);
			hostColumns.add("GENERAL_NAME");
			return hostColumns;
		}
		return super.getNotTopLevelColumnsNames(prefix);
	}


}
