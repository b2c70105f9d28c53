/*
 * Renders a cell as a centred icon taken from the value, with no text. Painting wraps the label
 * between the shared background and highlight-bar helpers of XIVDefaultTableCellRenderer.
 */
package com.obtaren.xtable;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class XIVIconRenderer extends DefaultTableCellRenderer.UIResource {

	private static final long serialVersionUID = 1L;

	private boolean shouldHighlightCell = false;
	private int identForHighlightCell;
	private String cellValue = null;

	public XIVIconRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // The highlight state is read only from an XTable.
        if (table instanceof XTable) {
        	shouldHighlightCell = ((XTable)table).isCellHighlighted(row, column);
        	identForHighlightCell = ((XTable)table).getIndentForRow(row);
            // Only String values give the highlight bar text to draw; any other value gives a bar
            // without text.
            cellValue = (value instanceof String) ? (String)value : null;
        }

        return comp;
    }
    @Override
    protected void paintComponent(Graphics g) {
    	XIVDefaultTableCellRenderer.drawBackground(g, this);

    	super.paintComponent(g);
    	
    	XIVDefaultTableCellRenderer.drawHighlightedCell(g, shouldHighlightCell, cellValue, identForHighlightCell, this);
    }    
    @Override
	public void setValue(Object value) {
		// The label text is never set here, so any value that is not an Icon shows an empty cell.
		setIcon((value instanceof Icon)?(Icon)value : null);
	}
}
