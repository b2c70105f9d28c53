/*
 * Row renderer that paints no icon and no row content. Before drawing only the background, it
 * raises the view height to the component's height whenever the view is shorter.
 */
package com.obtaren.xtable;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.tree.TreeNode;

public class EmptyRowRenderer extends AbstractRowRenderer
{
	private static final long serialVersionUID = 12l;
	
	@Override
	protected Image getRowIcon(Object row)
	{
		return null;
	}

	@Override
	protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, int insetLeft) {
	}

	@Override
	public void paintComponent(Graphics g) {
		if (view.getHeight() < getHeight())
		{
			view.height = getHeight();
		}
		XIVDefaultTableCellRenderer.drawBackground(g, this);
	}
	


}
