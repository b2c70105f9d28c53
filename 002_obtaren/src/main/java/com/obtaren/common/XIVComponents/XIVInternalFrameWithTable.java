package com.obtaren.common.XIVComponents;

import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;

import javax.swing.JTable;

/**
 * Adds table access and opening or closing of row groups to the frame contract.
 */
public interface XIVInternalFrameWithTable extends XIVInternalFrame {
    
    public XIVTableFrame getTableFrame();
    public void showProperties();    
    public void openGroup(TreeTableRowControl row);
    public void closeGroup(TreeTableRowControl row);
    public void deleteObject();
    public JTable getTable();
}
