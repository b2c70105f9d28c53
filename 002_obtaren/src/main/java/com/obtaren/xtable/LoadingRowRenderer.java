/*
 * Renders placeholder cells for a row that is still loading. Name-like columns show the loading
 * row's text, other columns show dashes and the expand/collapse column stays empty. The text is
 * gray, cut to fit the cell, and centered outside name columns.
 */
package com.obtaren.xtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JTable;

public class LoadingRowRenderer extends XIVDefaultTableCellRenderer {

    private static final long serialVersionUID = 12L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
            boolean hasFocus, int row, int column) {
        
        AbstractXColumn modelCol = ((XTableModel)table.getModel())
                                                    .getColumn(table.convertColumnIndexToModel(column));
        // A column counts as a name column if its name is GENERAL_NAME, ignoring case, or if it is
        // a double column.
        boolean nameColumn = modelCol.getColumnName().equalsIgnoreCase("GENERAL_NAME") ||
                             modelCol.isDoubleColumn();
        boolean expandColumn = modelCol instanceof ExpandCollapseColumn;
        String newValue = "";
        
        if (!expandColumn) {
            newValue = nameColumn ? ConsolidatedXTableModel.loadingRow.toString() : "------";
        }
        
        Rectangle cellRect = table.getCellRect(row, column, true);
        FontMetrics fontMetrics = getFontMetrics(getFont());
        // Drops one trailing character at a time until the text fits the cell width minus 20 px;
        // stops at the empty string.
        while(newValue.length() > 0 && fontMetrics.stringWidth(newValue) > 
                                            (cellRect.width - 20)) {
            newValue = newValue.substring(0, newValue.length()-1);
        }
        
        setForeground(Color.GRAY);
        Component tableCellRendererComponent = super.getTableCellRendererComponent(table, newValue, isSelected, hasFocus, row,
                column);
        
        if (!nameColumn) setHorizontalAlignment(CENTER);
        
        return tableCellRendererComponent;
    }
}
