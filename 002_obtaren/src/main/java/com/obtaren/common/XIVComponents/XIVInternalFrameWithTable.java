/*
 * Contract for an internal frame built around a table: it exposes the table and its framing panel
 * and acts on them by opening or closing tree-table groups, deleting, printing, selecting all,
 * showing properties and opening popup menus for empty space or a row.
 */
package com.obtaren.common.XIVComponents;

import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public interface XIVInternalFrameWithTable extends XIVInternalFrame {
    
    /**
     * The panel that frames the table: an XIVTableFrame or an XTableFrame.
     */
    public JComponent getTableFrame();
    public void showProperties();    
    public void openGroup(TreeTableRowControl row);
    public void closeGroup(TreeTableRowControl row);
    public void deleteObject();
    public JTable getTable();
    public void printTable();
    public void selectAll();
    public void openPopupMenuOnEmptySpace(Component component, int x, int y);
    public void openPopupMenuOnSelectedRow(int rowIndex);
}
