package com.obtaren.xtable;

/**
 * Sort descriptor in identifying a column by it's columnNameKey, and is also defines if it is ascending or descending.
 */
public class SortDescriptor {
	private String columnNameKey;
	private boolean isAscending;

	/**
	 * Identifies the column by its name key rather than its position, so the sort survives
	 * reordered columns.
	 */
	public SortDescriptor(String columnNameKey, boolean isAscending) {
		super();
		this.columnNameKey = columnNameKey;
		this.isAscending = isAscending;
	}
	public String getColumnNameKey() {
		return columnNameKey;
	}
	public boolean isAscending() {
		return isAscending;
	}
	
	
}
