/*
 * Grid-laid-out panel that paints its own background as one segment of a horizontal filter bar.
 * Constructor flags fix whether the segment is first or last, whether it uses the short style, and
 * whether a separator is drawn at its right edge. The suspended setters switch the full-height
 * style to a darker image and add shading at its left or right edge; they only store flags, so the
 * change shows at the next repaint.
 */
package com.obtaren.statistics;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatisticsFilterGroup extends JPanel
{
	private static final long serialVersionUID = 12L;
	
	private boolean isFirst = false;
	private boolean isLast = false;
	private boolean drawSeparator = true;
	
	private boolean isSuspended = false;
	private boolean isFirstSuspended = false;
	private boolean isLastSuspended = false;

	private boolean useShortFilterPanel = false;
	
	/**
	 * The shorter constructors default to a separator drawn, not first, not last and full-height
	 * style.
	 */
	public StatisticsFilterGroup(int rows, int columns)
	{
		this(rows, columns, true);
	}
	
	public StatisticsFilterGroup(int rows, int columns, boolean drawSeparator)
	{
		this(rows, columns, drawSeparator, false);
	}
	
	public StatisticsFilterGroup(int rows, int columns, boolean drawSeparator, boolean isFirst)
	{
		this(rows, columns, drawSeparator, isFirst, false, false);
	}
	
	public StatisticsFilterGroup(int rows, int columns, boolean drawSeparator, boolean isFirst, boolean isLast, boolean shortFilterPanel)
	{
		this.isFirst = isFirst;
		this.isLast = isLast;
		this.drawSeparator = drawSeparator;
		this.useShortFilterPanel = shortFilterPanel;
		initialize(rows, columns);
	}

	private void initialize(int rows, int columns)
	{
		GridLayout gridLayout = new GridLayout(rows, columns);
		setLayout(gridLayout);
		// Only if the panel is neither first nor short.
		if (!isFirst && !useShortFilterPanel) {
			setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 11));
		}
		else {
			// First or short panels get 13 px above and below and only 5 px on the left.
			setBorder(BorderFactory.createEmptyBorder(13, 5, 13, 11));
		}
		if (isFirst) {
			// Only the first panel gets a 4 px vertical gap between rows.
			gridLayout.setVgap(4);
		}
	}
	
	public void setSuspended(boolean isSuspended)
	{
		this.isSuspended = isSuspended;
	}
	
	public void setFirstSuspended(boolean isFirstSuspended)
	{
		this.isFirstSuspended = isFirstSuspended;
	}
	
	public void setLastSuspended(boolean isLastSuspended)
	{
		this.isLastSuspended = isLastSuspended;
	}
	
	protected void paintComponent(Graphics g)
	{
		// The cast assumes the Graphics is a Graphics2D; anti-aliasing is enabled before the
		// superclass paint.
		ViewUtils.enableAntiAliasing((Graphics2D)g);
		super.paintComponent(g);	
		if (useShortFilterPanel) {
			// The short bar is drawn 8 px below the panel top.
			int y = 8;
			int filterHeight = XIVImages.chartShortFilterLightM.getHeight(null);
			int leftCornerWidth = isFirst ? XIVImages.chartShortFilterDarkL.getWidth(this) : 0;
			int rightCornerWidth = isLast ? XIVImages.chartShortFilterLightR.getWidth(this) : 0;
			if (isFirst) {
				g.drawImage(XIVImages.chartShortFilterDarkL, 0, y, this);
			}	
			// The middle is stretched between the corners, 2 px shorter on a first panel so the
			// dark right cap at width minus 2 fits: width 200 with a 10 px left corner gives a 188
			// px middle from x 10 and the cap at 198.
			g.drawImage(isFirst ? XIVImages.chartShortFilterDarkM : XIVImages.chartShortFilterLightM , 
					    leftCornerWidth, y, 
					    getWidth() - (leftCornerWidth + rightCornerWidth) - (isFirst ? 2 : 0), 
					    XIVLayout.filterShortPanelThickness, this);
			if (isLast) {
				g.drawImage(XIVImages.chartShortFilterLightR, getWidth() - rightCornerWidth, y, this);
			}
			else if (drawSeparator) {
				if (isFirst) {
					g.drawImage(XIVImages.chartShortFilterDarkR, getWidth() - 2, y, this);
				} else {
					int seperatorWidth = XIVImages.chartShortFilterSeperator.getWidth(this);
					// The separator image is scaled to 2 px wide and y + 2 + filterHeight - 12 px
					// high, placed 2 px below the bar top.
					g.drawImage(XIVImages.chartShortFilterSeperator, getWidth() - seperatorWidth, y + 2, 2, y + 2 + filterHeight - 12, this);
				}
			}
		} 
		else {
			// The full-height style stretches one middle image across the whole width at the bar
			// thickness, darker when suspended.
			g.drawImage(isSuspended ? XIVImages.statisticsBarMMD : XIVImages.statisticsBarMM, 0, 0, getWidth(), XIVMachineLayout.filterPanelThickness, this);
			if (drawSeparator) {
				g.drawImage(XIVImages.statisticsBarS, getWidth() - 2, 0, this);
			}
			if (isFirstSuspended) {
				g.drawImage(XIVImages.statisticsBarMMDShadeL, 0, 6, this);
			}
			if (isLastSuspended) {
				g.drawImage(XIVImages.statisticsBarMMDShadeR, getWidth() - 5, 6, this);
			}
		}
	}
}
