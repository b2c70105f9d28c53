/*
 * Declares what a view supplies to be exported to CSV: header prefixes, an optional top-level
 * exporter, its column choice, and its own CSVExportHelper for given file settings.
 */
package com.obtaren.xtable.export;

import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;

import java.util.List;

public interface CSVExportable {

	List<String> getCSVLowLevelColumnsHeaderPrefixes();

	CSVTopLevelExporter getTopLevelCSVExporter();

	List<AbstractXColumn> getColumnsToExportFromTable(XTable table,boolean exportAllColumns);

	boolean forceExportAllTableColumns();

	CSVExportHelper getCSVExportHelper(CSVExportHelper.ExportedFileData exportedFileData);

}
