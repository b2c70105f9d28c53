/*
 * Renders group rows in the system selection table: every row, whatever its value, gets the same
 * group icon.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.XTable;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.tree.TreeNode;

public class XIVSystemGroupRowRenderer extends AbstractRowRenderer{
    private static final long serialVersionUID = 12L;

	@Override
	protected Image getRowIcon(Object row) {
		return XIVImages.systemSelectionGroupIcon.getImage();
	}

	/**
	 * Draws nothing for the row itself; only the icon is set by this class.
	 */
	@Override
	protected void paintRow(Graphics g, Rectangle clip, Object row, boolean setThisColor, boolean isLeaf, TreeNode pn,
			int columnWidth, int currentRowHeight, XTable table, int iconWidth) {
	}

}
