/*
 * Declares the extra, top-level columns an export can put before the table's own columns.
 */
package com.obtaren.xtable.export;

import com.obtaren.core.common.util.Pair;

import java.util.List;

public interface CSVTopLevelExporter {
	
	/**
	 * A getDataForCSV key that stands for the row's regular table column values rather than a
	 * single value.
	 */
	public static final String ADD_HELPER_ROWS_DATA = "ADD_HELPER_ROWS_DATA";

	List<String> getColumnsNamesForCSV();

	List<Pair<String, String>> getDataForCSV(Object row);

	String getColumnsPrefix(int colIndex);

	boolean ignoreTableColumns();

}
