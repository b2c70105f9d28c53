/*
 * Builds the text of a CSV export of an XTable. It splits table columns into shared columns,
 * written first on each row, and regular columns, then turns header names and row values into
 * comma-terminated items. setExportTableColumns fills the column lists that writeHeader,
 * getSharedData and the row-value methods read, so it must run before them. The header has shared
 * columns, then the top-level exporter's columns, then one block of regular columns per low-level
 * prefix. The helper also holds per-export state that the caller sets and reads back: the last
 * parent and grandparent text, one pending parent entry, and the file settings.
 */
package com.obtaren.xtable.export;

import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.XIVHasMoreChildrenDummyObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CSVExportHelper {
	
	/**
	 * Platform line separator that ends the header line.
	 */
	private static final String newLine = System.getProperty("line.separator");
	
	/**
	 * The Unicode byte order mark, written as the first character of the header.
	 */
	private static final char unicodeChar =  0xFEFF;

	public final static char PREFIX_SEPARATOR= '_';

	private CSVExportable csvExportable = null;

	private CSVTopLevelExporter topLevelExporter = null;

	/**
	 * Shared column keys in the order they were given; this order sets the header order.
	 */
	private List<String>sharedColumnsKeys = new ArrayList<String>();

	/**
	 * The same keys as a set, used to skip shared columns among the top-level exporter's columns
	 * and data.
	 */
	private Set<String> sharedColumnsKeysSet = new HashSet<String>();

	/**
	 * Taken once from the exportable in the constructor; each prefix adds one block of regular
	 * column names to the header.
	 */
	private List<String> columnsPrefixes = null;

	private List<String> regularColumnsName = new ArrayList<String>();

	private List<AbstractXColumn> sharedColumns = new ArrayList<AbstractXColumn>();

	private List<AbstractXColumn> regularColumnsWithoutSharedColumns = new ArrayList<AbstractXColumn>();

	private String lastGrandParentCSVData = null;

	private String lastParentCSVData = null;

	//pair left: the data., pair right: the level.
	private Pair<String, Integer>pendingParentsDataToInsert = new Pair<String, Integer>(null, null);

	private ExportedFileData exportedFileData;

	private boolean exportAllColumns;

	public CSVExportHelper(CSVExportable csvExportable,ExportedFileData exportedFileData, boolean exportAllColumns){
		this.csvExportable = csvExportable;
		this.topLevelExporter = csvExportable.getTopLevelCSVExporter();
		columnsPrefixes = csvExportable.getCSVLowLevelColumnsHeaderPrefixes();
		this.exportedFileData = exportedFileData;
		this.exportAllColumns = exportAllColumns;
	}

	/**
	 * Repeat calls add to the existing lists rather than replacing them. A regular column is kept
	 * only if it is not flagged as shared and is marked for CSV export. Every shared column is
	 * kept with no such check.
	 */
	public void setExportTableColumns(List<AbstractXColumn> regularColumns, List<AbstractXColumn> sharedColumns){
		if (!Util.isEmpty(regularColumns)){
			for (AbstractXColumn abstractXColumn: regularColumns){
				if ((!abstractXColumn.isSharedWhenExportingToCSV()) && (abstractXColumn.shouldExportToCSV())){
					String columnFirstName = abstractXColumn.getColumnNameKeyForCSV();
					regularColumnsName.add(columnFirstName);	
					regularColumnsWithoutSharedColumns.add(abstractXColumn);
				}
			}
		}		
		if (!Util.isEmpty(sharedColumns)){
			for (AbstractXColumn abstractXColumn: sharedColumns){
				String columnFirstName = abstractXColumn.getColumnNameKeyForCSV();
				sharedColumnsKeys.add(columnFirstName);	
				sharedColumnsKeysSet.add(columnFirstName);
				this.sharedColumns.add(abstractXColumn);
			}
		}		
	}

	public CSVTopLevelExporter getTopLevelExporter(){
		return topLevelExporter;
	}

	/**
	 * Returns one comma-terminated item per shared column, in list order, or an empty string when
	 * there are no shared columns.
	 */
	public String getSharedData(Object row){
		if (sharedColumns.isEmpty()){
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (AbstractXColumn column: sharedColumns){
			String itemData = column.getValueForExportCSV(row);
			appendCSVItem(buffer, itemData);
		}
		return buffer.toString();
	}

	/**
	 * The top-level loop advances colIndex even for skipped shared keys, so getColumnsPrefix still
	 * receives each column's position in the exporter's own list. A prefix is left off only when
	 * there is no top-level exporter and exactly one prefix. With prefixes Host and Volume and
	 * regular keys A and B, the tail reads Host_A, Host_B, Volume_A, Volume_B, each name
	 * localized.
	 */
	public void writeHeader(String exportFilePath) throws IOException {	
		StringBuffer header = new StringBuffer();
		header.append(unicodeChar);
		for (String sharedColumn: sharedColumnsKeys){
			String columnName = BundleManager.getInstance().getMessage(Resource.columnsNames, sharedColumn);
			appendCSVItem(header, columnName);
		}	
		boolean ignoreTableColumns = false;
		if (topLevelExporter!=null){
			ignoreTableColumns = topLevelExporter.ignoreTableColumns();
			List<String> columnsNamesForCSV= topLevelExporter.getColumnsNamesForCSV();
			if (!Util.isEmpty(columnsNamesForCSV)){
				int colIndex = 0;
				for (String topLevelColumnName:columnsNamesForCSV){
					if (sharedColumnsKeysSet.contains(topLevelColumnName)){
						colIndex++;
						continue;
					}
					String prefix = topLevelExporter.getColumnsPrefix(colIndex);
					String columnName = BundleManager.getInstance().getMessage(Resource.columnsNames, topLevelColumnName);
					if (prefix!=null){
						columnName = new StringBuffer().append(prefix).append(PREFIX_SEPARATOR).append(columnName).toString();
					}
					appendCSVItem(header, columnName);
					colIndex++;
				}
			}		
		}
		boolean prefixNotNeeded = (topLevelExporter==null) && (columnsPrefixes.size()==1);
		Iterator<String> prefixIterator = columnsPrefixes.iterator();
		if (!ignoreTableColumns){
			while (prefixIterator.hasNext()){
				String prefix = prefixIterator.next();
				List<String> notTopLevelColumns = getNotTopLevelColumnsNames(prefix);
				prefix = prefixNotNeeded?"":prefix+PREFIX_SEPARATOR;
				for (String notTopLevelColumn : notTopLevelColumns) {
					String columnName = BundleManager.getInstance().getMessage(Resource.columnsNames, notTopLevelColumn);
					appendCSVItem(header, new StringBuffer().append(prefix).append(columnName).toString());
				}
			}
		}	
		header.append(newLine);
		// The finished header, with its line separator, is handed to FileUtil.prependToFile with
		// the export path.
		FileUtil.prependToFile(exportFilePath, header.toString(), true);
	}


	/**
	 * Hook for a prefix's header block; the base returns the same regular-name list for every
	 * prefix.
	 */
	protected List<String> getNotTopLevelColumnsNames(
			String prefix) {
		return regularColumnsName;
	}	

	/**
	 * Checks shouldExportToCSV again for each column; the base ignores rowLevel.
	 */
	public void appendValuesForRow(StringBuffer rowBuffer, Object row,int rowLevel){
		for (AbstractXColumn column: regularColumnsWithoutSharedColumns){
			if (column.shouldExportToCSV()){
				String itemData = column.getValueForExportCSV(row);
				appendCSVItem(rowBuffer, itemData);
			}
		}
	}

	/**
	 * Writes one empty item per regular column so later items stay under their headers.
	 */
	protected void appendEmptyValuesForRow(StringBuffer rowBuffer){
		for (int i = 0; i < regularColumnsWithoutSharedColumns.size(); i++) {
			appendCSVItem(rowBuffer, "");
		}
	}

	/**
	 * Returns an empty string, never null, when no value has been set.
	 */
	public String getLastGrandParentCSVData() {
		return lastGrandParentCSVData==null?"":lastGrandParentCSVData;
	}

	public void setLastGrandParentCSVData(String lastGrandParentCSVData) {
		this.lastGrandParentCSVData = lastGrandParentCSVData;
	}

	public String getLastParentCSVData() {
		return lastParentCSVData==null?"":lastParentCSVData;
	}

	public void setLastParentCSVData(String lastParentCSVData) {
		this.lastParentCSVData = lastParentCSVData;
	}

	/**
	 * Null becomes an empty string before it goes through StorageUtil.addQuoteToName. Each item is
	 * followed by a comma, so every line ends with a trailing comma.
	 */
	protected void appendCSVItem(StringBuffer buffer, String dataToWrite){
		dataToWrite = dataToWrite==null?"":dataToWrite;
		buffer.append(StorageUtil.addQuoteToName(dataToWrite));
		buffer.append(",");
	}

	public Set<String> getSharedColumnsKeysSet(){
		return sharedColumnsKeysSet;
	}

	/**
	 * Dummy "has more children" rows are always excluded; subclasses can only narrow the result
	 * further through the hook.
	 */
	public final boolean shouldIncludeRow(Object row, int rowLevel){
		return (!(row instanceof XIVHasMoreChildrenDummyObject)) && shouldIncludeRowAdditionalChecks(row, rowLevel);
	}

	protected boolean shouldIncludeRowAdditionalChecks(Object row, int rowLevel) {
		return true;
	}

	public void setPendingParentsDataToInsert(String pendingParentsDataToInsert, int level) {
		this.pendingParentsDataToInsert.left = pendingParentsDataToInsert;
		this.pendingParentsDataToInsert.right = level;
	}

	/**
	 * Returns null until data has been set. After that it returns the live pair, so later setter
	 * calls change what the caller holds.
	 */
	public Pair<String, Integer> getPendingParentsDataToInsert() {
		if (pendingParentsDataToInsert.left == null){
			return null;
		}
		return pendingParentsDataToInsert;
	}

	/**
	 * With no shared keys, this returns the exporter's own list unchanged. Otherwise it returns a
	 * new list without the shared keys.
	 */
	public static List<String> getColumnsNamesWithoutSharedColumns(CSVTopLevelExporter csvExporter, Set<String> sharedColumnsKeysSet){
		List<String> columns = new ArrayList<String>();
		List<String> columnsNamesForCSV = csvExporter.getColumnsNamesForCSV();
		if (Util.isEmpty(sharedColumnsKeysSet)){
			return columnsNamesForCSV;
		}
		for (String column: columnsNamesForCSV){
			if (!sharedColumnsKeysSet.contains(column)){
				columns.add(column);
			}
		}
		return columns;
	}

	/**
	 * Each pair is a column key and its value. Values whose key is shared are dropped. A pair
	 * keyed ADD_HELPER_ROWS_DATA is replaced by the row's regular column values, and those are
	 * appended after all other values wherever the marker sits. For pairs NAME=h1,
	 * ADD_HELPER_ROWS_DATA, SIZE=10 with SIZE shared, the result is h1 followed by the regular
	 * values.
	 */
	public List<String> getColumnsDataWithoutSharedColumns(CSVTopLevelExporter csvExporter, Object row, int rowLevel) {
		List<String> columns = new ArrayList<String>();
		List<Pair<String, String>> dataForCSV = csvExporter.getDataForCSV(row);
		List<String> defaultDataColumns = new ArrayList<String>();
		for (Pair<String, String> columnData: dataForCSV){
			if (CSVTopLevelExporter.ADD_HELPER_ROWS_DATA.equals(columnData.left)){
				for (AbstractXColumn column: regularColumnsWithoutSharedColumns){
					if (column.shouldExportToCSV()){
						String itemData = column.getValueForExportCSV(row);
						defaultDataColumns.add(itemData);
					}
				}
				continue;
			}
			if (!getSharedColumnsKeysSet().contains(columnData.left)){
				columns.add(columnData.right);
			}
		}
		if (!Util.isEmpty(defaultDataColumns)){
			columns.addAll(defaultDataColumns);
		}
		return columns;
	}

	public String getFilePath() {
		return exportedFileData.filePath;
	}

	public String getValidViewNameForFile() {
		return exportedFileData.validViewNameForFile;
	}

	public int getMaxRowsInFile() {
		return exportedFileData.maxRowsInFile;
	}

	public String getFilePostfix() {
		return exportedFileData.filePostfix;
	}

	/**
	 * Plain holder of the output file settings; the outer class reads its private fields directly.
	 */
	public static class ExportedFileData{
		private String filePath = null;
		private String validViewNameForFile = null;
		private int maxRowsInFile = 0;
		private String filePostfix = null;

		public ExportedFileData(String selectedPath, String validViewNameForFile,
				int maxRowsInFile, String filePostfix) {
			this.filePath = selectedPath;
			this.validViewNameForFile = validViewNameForFile;
			this.maxRowsInFile = maxRowsInFile;
			this.filePostfix = filePostfix;
		}

	}

	public boolean isExportAllColumns() {
		return exportAllColumns;
	}

	public List<AbstractXColumn> getColumnsToExportFromTable(XTable table) {
		return csvExportable.getColumnsToExportFromTable(table, isExportAllColumns());
	}

}
