/*
 * Exposes a JTable's geometry and contents to automation through AutomationTableApi. The first
 * visible row is found from the leading corner of the visible rectangle and serves as the base for
 * rows passed to getRectAtRowColumn. Visible rows are counted by subtracting row heights from the
 * visible height. Cell text is looked up by header name through getHeaders and
 * getValueAtRowColumn.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.automation.AutomationTableApi;
import com.obtaren.windows.XIVPortal;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public abstract class JTableWithAutomation extends JTable implements AutomationTableApi {

    private static final Logger log = Logger.getLogger(JTableWithAutomation.class);
    private static final long serialVersionUID = 12L;

	public JTableWithAutomation(TableModel model) {
		super(model);
	}
	
	public JTableWithAutomation() {
		super();
	}

	@Override
	public Rectangle getRectAtRowColumn(int row, int column) {
		// The row argument is relative to the top of the view: with row 2 while row 10 is the
		// first visible row, the rectangle of row 12 is returned.
		row = row+ getFirstVisibleRow();
		Rectangle rectangle = getCellRect(row, column, true );
		// The cell rectangle comes in table coordinates and is turned into screen coordinates so
		// automation can act on it.
		rectangle = XIVPortal.convertRectToScreen(rectangle, this);
		return rectangle;
	}

	@Override
	public String getInfoByHeader(String header, int rowNum) {
		String result = null;
		List<String> headers = getHeaders();
		// indexOf gives -1 for an unknown header, in which case null is returned and the miss is
		// logged.
		int columnNum = headers.indexOf(header);
		if (columnNum > -1) {
			result = getValueAtRowColumn(rowNum, columnNum);
		}else{
			log.info("The header: " + header + "was not found\n");
		}
		return result;
	}

	@Override
	public int getFirstVisibleRow(){
		return getLeadingRow(getVisibleRect());
	}
	
	/**
	 * Calculates leading row number
	 * 
	 * @param visibleRect
	 *            jtable visible rect
	 * @return row number
	 */
	private int getLeadingRow(Rectangle visibleRect) {
		Point leadingPoint;
		// In right-to-left orientation the leading edge is the right side, so the last pixel
		// column of the visible rectangle is tested instead.
		if (getComponentOrientation().isLeftToRight()) {
			leadingPoint = new Point(visibleRect.x, visibleRect.y);
		} else {
			leadingPoint = new Point(visibleRect.x + visibleRect.width - 1, visibleRect.y);
		}
		return rowAtPoint(leadingPoint);
	}
	
	@Override
	public int getVisibleRowCount() {
		return getRowsCountInVisibleRect(getFirstVisibleRow(),true);
	}
	
	
	@Override
	public int getVisibleColumnCount() {
		return getColumnCount();
	}

	/**
	 * Calculates the rows count in visible rect (in JTable coordinates)
	 * 
	 * @param firstRow
	 *            the first row number
	 * @param isDirectionDown
	 *            if true than calculates rows taking into account only first
	 *            row and successors rows
	 * @return rows count
	 */
	public int getRowsCountInVisibleRect(int firstRow, boolean isDirectionDown) {
		// Only rows that fit completely are counted: with a visible height of 100 and rows 30
		// high, three rows leave 10, and the fourth drives the height to -20 and is not counted. A
		// row that brings the height exactly to 0 is still counted.
		int visibleHeight = getVisibleRect().height;
		int result = 0;
		if (isDirectionDown) {
			for (int i = firstRow; i < getRowCount(); ++i) {
				if (visibleHeight <= 0) {
					break;
				}
				visibleHeight -= getRowHeight(i);
				if (visibleHeight >= 0) {
					++result;
				}
			}
		} else {
			// Counting upward walks from firstRow toward row 0 under the same fit rule.
			for (int i = firstRow; i >= 0; --i) {
				if (visibleHeight <= 0) {
					break;
				}
				visibleHeight -= getRowHeight(i);
				if (visibleHeight >= 0) {
					++result;
				}
			}
		}
		return result;
	}
	
	@Override
	public String getSelectedRowsAsString() {

		StringBuilder resultStringBuilder = new StringBuilder();
		int[] selectedRows = getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			resultStringBuilder.append(String.valueOf(selectedRows[i])).append(',');
		}
		int len = resultStringBuilder.length();
		// The trailing comma is dropped, so rows 1 and 4 give "1,4" and an empty selection gives
		// an empty string.
		resultStringBuilder.setLength((len > 0) ? len - 1 : 0);
		return resultStringBuilder.toString();
	}
}
