/*
 * Builds a one-column row-number gutter for another JTable. It shares that table's model, so its
 * row count follows the main table, but it shows each row's index instead of model data. Cells are
 * drawn with the main table's header colors and font, cannot be edited, and take their height from
 * the main table.
 */
package com.obtaren.common;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class LineNumberTable extends JTable {
	private static final long serialVersionUID = 12L;
	/**
	 * Source of the model, header styling and row height; it must be non-null because the
	 * constructor reads its model.
	 */
	private JTable mainTable;
	
	public LineNumberTable(JTable table) {
		
		super();
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);		
		setOpaque(false);
		setSelectionBackground(XIVImages.selectedBG);
		setSelectionForeground(Color.black);
		setRowHeight(21);						
		setFont(XIVPreloadImages.tableRowFont);
		setIntercellSpacing(XIVLayout.emptyDimension);

		setCellSelectionEnabled(true);

		setFocusable(false);
		
		
		mainTable = table;
		// Turned off before setModel so the shared model's columns are not copied in; the only
		// column is the one added below.
		setAutoCreateColumnsFromModel(false);
		setModel(mainTable.getModel());
		
		TableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 12L;			
			public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Header colors and font are read on every render, so a change to the main table's
				// header shows on the next repaint.
				this.setForeground(LineNumberTable.this.mainTable.getTableHeader().getForeground());
				this.setBackground(LineNumberTable.this.mainTable.getTableHeader().getBackground());
				this.setFont(LineNumberTable.this.mainTable.getTableHeader().getFont());
				this.setValue(value);
				this.setHorizontalAlignment(SwingConstants.CENTER);
				this.setBorder(BorderFactory.createBevelBorder(0));
				return this;
			}
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHints(XIVPreloadImages.aAliasT);
				super.paintComponent(g2d);
			}
		};
		addColumn(new TableColumn());
		getColumnModel().getColumn(0).setCellRenderer(cellRenderer);
		getColumnModel().getColumn(0).setPreferredWidth(40);
		
		// Computed after the 40-pixel column is added, so the preferred viewport width covers that
		// column.
		this.setPreferredScrollableViewportSize(this.getPreferredSize());
	}
	
	/**
	 * Line Number Table Doesn't Need To Be Edited
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * Each Row In 1st Column Holds Row Number
	 */
	public Object getValueAt(int row, int column) {
		// Returns the view row index, so the first row shows 0; the model's data is never read.
		return new Integer(row);
	}
	
	/**
	 * Row Heights Are Same Between This And Main Table
	 */
	public int getRowHeight(int row) {
		// Every row uses the main table's single row height rather than the 21 set in the
		// constructor, so rows line up only while the main table has no per-row heights.
		return mainTable.getRowHeight();
	}

	
}
