/*
 * Shows search results as a transparent, headerless, gridless table with one row selectable at a
 * time, where separator rows cannot be selected. Each column gets its own SearchTableCellRenderer
 * with the alignment given for that column. Clipped string cells show their full text in a
 * tooltip, whose look and position come from XIVToolTip.
 */
package com.obtaren.common.search.components;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.search.SearchConstants;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class SearchResultsList extends JTable implements XIVTooltipable {
	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger
			.getLogger(SearchResultsList.class);

	/**
	 * One horizontal alignment per column, indexed by column; the array length is the number of
	 * columns configured.
	 */
	private int[] columnsAlignments;

	public SearchResultsList(XIVTableModel dataModel, int[] columnsAlignments) {
		super(dataModel);

		this.columnsAlignments = columnsAlignments;

		initialize();
		configureTable(columnsAlignments.length);
	}

	private void initialize() {
		setFont(SearchConstants.searchFont);
		setForeground(SearchConstants.searchResultsForeground);
		setRowHeight(21);

		// This font is the one in effect afterwards; getToolTipText measures text with it, and
		// each cell renderer copies it from the table.
		setFont(XIVImages.listRowFont);

		setFocusable(false);

		setOpaque(false);
		setShowGrid(false);
		setIntercellSpacing(XIVLayout.emptyDimension);
		setTableHeader(null);

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// The ToolTipManager is shared by the whole application, so any mouse move over
				// the table turns tooltips back on everywhere.
				ToolTipManager.sharedInstance().setEnabled(true);
			}
		});

		setSelectionModel(new DefaultListSelectionModel() {
			public void setSelectionInterval(int index0, int index1) {
				// A selection whose start or end row holds a SearchSeparator in column 0 is
				// dropped, so clicks or keys landing on a separator leave the selection as it was.
				if (getValueAt(index0, 0) instanceof SearchSeparator
						|| getValueAt(index1, 0) instanceof SearchSeparator) {
					return;
				}
				super.setSelectionInterval(index0, index1);
			}
		});
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVImages.aAliasT);

		super.paintComponent(g2d);
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		// Non-opaque renderers skip their background fill, so the table's transparent background
		// and the renderer's own images stay visible.
		if (c instanceof JComponent) {
			((JComponent) c).setOpaque(false);
		}
		return c;
	}

	/**
	 * A fresh renderer is made for each column because the renderer keeps per-cell state between
	 * rendering and painting; the model needs at least numberOfColumns columns.
	 */
	public void configureTable(int numberOfColumns) {
		for (int i = 0; i < numberOfColumns; i++) {
			SearchTableCellRenderer borderRenderer = new SearchTableCellRenderer();
			borderRenderer.setHorizontalAlignment(columnsAlignments[i]);
			getColumnModel().getColumn(i).setCellRenderer(borderRenderer);
		}
	}

	/**
	 * Setting minimum, maximum and preferred widths to one value pins the column so resizing
	 * cannot change it; any exception, such as for a column the model lacks, is logged as a
	 * warning instead.
	 */
	public void setListColumnFixWidth(int column, int fixWidth) {
		try {
			getColumnModel().getColumn(column).setMinWidth(fixWidth);
			getColumnModel().getColumn(column).setMaxWidth(fixWidth);
			getColumnModel().getColumn(column).setPreferredWidth(fixWidth);
		} catch (Exception e) {
			log.warn("Could not set fix width of Column " + column + " to "
					+ fixWidth + ". " + e.getMessage());
		}
	}

	/**
	 * Returns text only for a String cell wider than its column minus 16; with a 200-pixel column,
	 * 190-pixel text exceeds 184 and gets a trimmed tooltip, while 180-pixel text returns null and
	 * shows none.
	 */
	public String getToolTipText(MouseEvent e) {
		java.awt.Point P = e.getPoint();
		int row = rowAtPoint(P);
		int column = columnAtPoint(P);
		Object cellValue = getValueAt(row, column);

		String tooltipText;
		if (cellValue == null) {
			tooltipText = null;
		} else if (cellValue instanceof String) {
			int currentColumnWidth = getColumnModel().getColumn(column)
					.getWidth() - 16;
			int textWidth = getFontMetrics(getFont()).stringWidth(
					cellValue.toString());
			tooltipText = textWidth > currentColumnWidth ? cellValue.toString()
					.trim() : null;
		} else {
			tooltipText = null;
		}

		return tooltipText;
	}

	/**
	 * Tooltip look and placement are handed to XIVToolTip.
	 */
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

}
