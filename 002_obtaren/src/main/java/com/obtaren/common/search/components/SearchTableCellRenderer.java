/*
 * Renders one search-result column and paints selection, area and separator decorations.
 * getTableCellRendererComponent records the row state in fields, and paintComponent draws from
 * them, so the two calls must pair for each cell. separatorIndex carries the last separator row
 * across calls while one pass runs, which is why each column needs its own instance.
 */
package com.obtaren.common.search.components;

import com.obtaren.XIVImages;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.util.ViewUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SearchTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 10L;

	private boolean isSelected;
	private boolean isSeperator;
	private int column;
	/**
	 * Row of the last separator rendered since row 0; -1 when none.
	 */
	private int separatorIndex;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

        int lastListResultsVisibleRow;
        int firstListResultsVisibleRow;
        this.isSelected = isSelected;
		this.isSeperator = false;
		this.column = column;
		// Rendering row 0 clears the remembered separator; other rows keep the row last recorded.
		this.separatorIndex = row == 0 ? -1 : separatorIndex;

		setFont(table.getFont());
		setForeground(table.getForeground());
		setIcon(null);
		setText(null);

		// The rows at the top and bottom edges of the visible area decide whether a separator line
		// is drawn.
		Rectangle rect = table.getVisibleRect();
		lastListResultsVisibleRow = table.rowAtPoint(new Point(0,
				rect.y + rect.height - 1));
		firstListResultsVisibleRow = table.rowAtPoint(new Point(0,
				rect.y));

		// The first visible row below a known separator is returned with no text or icon, so it
		// renders blank.
		if (firstListResultsVisibleRow == row && separatorIndex > -1
				&& row > separatorIndex) {
			return this;
		}

		if (value instanceof SearchSeparator) {
			setText("");
			// A separator draws its line only if it is neither the first nor the last visible row.
			isSeperator = (firstListResultsVisibleRow != row && lastListResultsVisibleRow != row);
			separatorIndex = row;
		} else if (value instanceof ImageIcon) {
			setIcon((Icon) value);
		} else if (value != null) {
			// Text is clipped to the column width minus 6 so it fits inside the cell.
			int width = table.getColumnModel().getColumn(column).getWidth() - 6;
			String showText = ViewUtils.getClippedText(value.toString(),
					getFontMetrics(getFont()), width);
			setText(showText);
		}
		return this;
	}

	protected void paintComponent(Graphics g) {

		if (isSelected) {

			int lWidth = XIVImages.searchSelectedL.getWidth(this);
			int cHeight = XIVImages.searchSelectedC.getHeight(this);
			int rWidth = XIVImages.searchSelectedR.getWidth(this);

			// Column 0 gets a left cap plus stretched centre, other columns a stretched centre
			// plus right cap, so a selected row reads as one bar.
			if (column == 0) {
				g.drawImage(XIVImages.searchSelectedL, 0, 0, this);
				g.drawImage(XIVImages.searchSelectedC, lWidth, 0, getWidth()
						- lWidth, cHeight, this);
			} else {
				g.drawImage(XIVImages.searchSelectedC, 0, 0, getWidth()
						- rWidth, cHeight, this);
				g.drawImage(XIVImages.searchSelectedR, getWidth() - rWidth, 0,
						this);
			}

		}

		// Column 0 is underlaid with the area image, inset 6 pixels on each side.
		if (column == 0)
			g.drawImage(XIVImages.searchAreaC, 6, 0, getWidth() - 12,
					getHeight(), this);

		super.paintComponent(g);

		// The line is drawn after the text so it sits on top, across the cell's vertical middle.
		if (isSeperator) {
			g.setColor(SearchConstants.searchSeparatorColor);
			g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
		}

	}
}
