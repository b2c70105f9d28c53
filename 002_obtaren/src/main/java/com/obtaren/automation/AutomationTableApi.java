package com.obtaren.automation;

import java.awt.Rectangle;
import java.util.List;

/**
 * Interface for use in JTables.
 * Should be implemented by custom AutomationTable components.
 */
public interface AutomationTableApi {

	/**
	 * Returns a table cell by the row and col indices.
	 * @param row
	 *            row index
	 * @param col
	 * 			  column index
	 * @return area of the Rect.
	 */
	public Rectangle getRectAtRowColumn(int row, int col);

	/**
	 * Returns count of visible rows.
	 * @return returns an int
	 */
	public int getVisibleRowCount();

	/**
	 * Returns count of visible columns.
	 * @return returns int
	 */
	public int getVisibleColumnCount();

	/** Returns a the cell value by the given row index and column index.
	 * @param row
	 * 			index of row
	 * @param column
	 * 		   index of column
	 * @return Returns the String value of the given row index and column index.
	 */
	public String getValueAtRowColumn(int row, int column);

	/**
	 * Returns an ArrayList of all table header names.
	 * @return ArrayList of header data
	 */
	public List<String> getHeaders();

	/**
	 * Returns the row data of the header by column index.
	 * @param header
	 *            The table header name.
	 * @param column
	 *            The column index.
	 * @return the row data of the header by column index.
	 */
	public String getInfoByHeader(String header, int column);

	/**
	 * Returns the integer index of the first visible row in a table.
	 * @return first visible row
	 */
	public int getFirstVisibleRow();
	
	/**
	 * Returns String of rows that are selected.
	 * @return the selected rows as a string
	 */
	public String getSelectedRowsAsString();
}
