/*
 * Renders search frame rows: paintRow leaves the row area unpainted, and getRowIcon returns the
 * same hostsGroup image for every row, whatever row object is passed in.
 */
package com.obtaren.common.search;

import com.obtaren.XIVImages;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.XTable;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.tree.TreeNode;

public class SearchFrameRowRenderer extends AbstractRowRenderer {

    private static final long serialVersionUID = 12L;

    @Override
    protected void paintRow(Graphics g, Rectangle clip, Object row, boolean isSelected, boolean hasFocus, TreeNode node, int columnWidth, int height, XTable table, int gridColumn) {
        // intentionally paints nothing
    }

    @Override
    protected Image getRowIcon(Object row) {
        return XIVImages.hostsGroup;
    }

}
