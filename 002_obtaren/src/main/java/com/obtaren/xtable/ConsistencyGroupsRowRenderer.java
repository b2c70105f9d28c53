/*
 * Paints one table row per consistency group: a clipped, right-justified pool name ending just
 * left of a column at five ninths of the row width, then a pool capacity bar, the soft size text
 * and, when set, the clipped CSCG name. Painting records the bounds of each clipped pool name by
 * row, and the tooltip lookup reads those bounds to show the full name, so a row needs painting
 * before its pool tooltip can appear.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreeNode;

public class ConsistencyGroupsRowRenderer extends VolumesByPoolsRowRenderer
{
	private static final long serialVersionUID = 12L;
	/**
	 * Holds bounds only for pool names that were clipped; a name that fits removes its entry, so a
	 * hit always means the full name is hidden.
	 */
	private Map<Object, Rectangle> poolNameRectMap = new HashMap<>();
	private final int poolNameWidth = 100;

	public ConsistencyGroupsRowRenderer()
	{
		super();
	}

	public ConsistencyGroupsRowRenderer(boolean paintSystemName)
	{
		super(paintSystemName);
	}

	@Override
	protected Image getRowIcon(Object row)
	{
		return XIVImages.consistencyGroup;
	}

	@Override
	protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, int insetLeft)
	{
		insetLeft = (rowWidth / 3) - 30;

		FontMetrics fontMetrics = g.getFontMetrics();
		int verticalYForTextCenter = getVerticalYForTextCenter(rowHeight, fontMetrics);
		
		// Rows of any other type paint nothing.
		if (!(row instanceof ConsistencyGroup))
			return;
		
		ConsistencyGroup cg = (ConsistencyGroup)row;
		
		insetLeft = getStartX() - 10;
		
		String fullName = cg.getPoolName();
		// The pool name may use a tenth of the row width, e.g. 90 pixels in a 900-pixel row.
		String poolName = ViewUtils.getClippedText(fullName, fontMetrics, (int)(rowWidth*0.1));

		int stringWidth = fontMetrics.stringWidth(poolName);
		insetLeft -= stringWidth;		// text is right justified
		g.drawString(poolName, insetLeft, verticalYForTextCenter);
		
		if (!poolName.equals(fullName))
			poolNameRectMap.put(row, new Rectangle(insetLeft, verticalYForTextCenter - fontMetrics.getAscent(), stringWidth, fontMetrics.getHeight()));
		else
			poolNameRectMap.remove(row);
		
		// The bar's return value is the x where the soft size text starts.
		insetLeft = drawPoolCapacityBar(g, rowWidth, rowHeight, cg.getPoolSize(), cg.getPoolFree(), cg.getOwnerSystemState());
		
		String softSize = BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", cg.getPoolSoftSize(),"GB");
		g.drawString(softSize, insetLeft, getVerticalYForTextCenter(rowHeight, g.getFontMetrics()));
		insetLeft += g.getFontMetrics().stringWidth(softSize) +2;
		
		if (cg.isUnderCSCG())
		{
			// Leaves a 20-pixel gap after the soft size text.
			insetLeft += 20;
			String fullCscgName = cg.getCscgName();
			String cscgName = ViewUtils.getClippedText(fullCscgName, fontMetrics, poolNameWidth);

			g.drawString(cscgName, insetLeft, verticalYForTextCenter);
		}
	}
	
	@Override
	protected int getStartX()
	{
		// For example, a 900-pixel row gives 500, so pool names end at 490.
		return (5*getRowWidth())/9;	// 5/9s
	}
	
	@Override
	public String getToolTipText(Object row, Point point)
	{
		// shift the point by the y location of the expand/collapse cell while testing the pool name area
		point.translate(0, -expandCollapseCellRect.y);
		
		Rectangle rectangle = poolNameRectMap.get(row);
		if (rectangle != null && rectangle.contains(point))
		{
			setToolTipOverride("pool=", true);
			ConsistencyGroup cg = (ConsistencyGroup)row;
			String fullName = cg.getPoolName();
			setToolTipText(fullName);
		}
		else
			setToolTipOverride("pool=", false);
		
		// Undoes the shift so the superclass sees the point as it was passed in.
		point.translate(0, expandCollapseCellRect.y);
		
		return super.getToolTipText(row, point);
	}

	@Override
	protected int getRowDisconnectedLabelAvailableWidth(Object row, int leftInset)
	{
		// Ignores both arguments; the width runs from nameStartX to the title's maximum x.
		return getMaxXForRowTitle() - nameStartX;
	}
}
