/*
 * Draws one performance class limit on a statistics chart: a dashed horizontal line across the
 * plot area at a given y coordinate, with a localized label centred above it. The label text
 * depends on whether the limit counts IOPS or bandwidth, and includes the group name and the limit
 * value. Instances sort by limit and then by group name.
 */
package com.obtaren.statistics;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.CompareTypes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 
 * The purpose of this class is to paint the limit of a particular performance class in the statistics window.
 * It wrappers the limit, the group name and the line color.
 */
public class PerfClassLimitForStatistics implements Comparable<PerfClassLimitForStatistics> {

	protected static final BasicStroke LINE_STORKE = new BasicStroke(1.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
			1f, new float[] {1f, 2f}, 1f);

	protected int limit;
	protected boolean isIops;
	protected String groupName;
	protected Color lineColor;
	protected Rectangle2D plotArea;
	
	public PerfClassLimitForStatistics(int limit,boolean isIops, String groupName,Color lineColor,Rectangle2D plotArea) {
		super();
		this.limit = limit;
		this.isIops = isIops;
		this.groupName = groupName;
		this.lineColor = lineColor;
		this.plotArea = plotArea;
	}
	
	/**
	 * Picks the IOPS or bandwidth message key and fills it with the group name and the limit.
	 */
	public String toString() {
		
		return isIops ? 
				BundleManager.getInstance().getMessage( Resource.titles, "STATISTICS_IOPS_LIMIT_2", groupName,limit) :
				BundleManager.getInstance().getMessage( Resource.titles, "STATISTICS_BW_LIMIT_2", groupName,limit);
	}
	
	
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public boolean isIops() {
		return isIops;
	}
	public void setIops(boolean isIops) {
		this.isIops = isIops;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Color getLineColor() {
		return lineColor;
	}
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
	
	/**
	 * The text is centred within chartWidth, offset from the plot's left edge: with chartWidth 400
	 * and a 100-pixel label, x is plotX + 150. The baseline sits 2 pixels above the line so the
	 * text does not touch it.
	 */
	public void paintGroupLimitText(Graphics g , int chartWidth, int yCoordinate) {
		
		g.setColor(lineColor);
		
		String limitStr = toString();
		int textWidth = g.getFontMetrics().stringWidth(limitStr);
		int x = (int) (plotArea.getX() + ((chartWidth - textWidth)/2));
		g.drawString(limitStr, x, yCoordinate - 2);
		// The Graphics passed in must be a Graphics2D or the cast throws ClassCastException; the
		// dashed stroke set on it stays in effect after this call.
		Graphics2D g2D = (Graphics2D) g;
		g2D.setStroke(LINE_STORKE);
		g2D.drawLine((int)plotArea.getX() , yCoordinate,(int)plotArea.getX() + (int)plotArea.getWidth(), yCoordinate);
		
	}

	/**
	 * Orders by limit through CompareTypes.compareByInteger; when the limits are equal, the group
	 * names break the tie in String natural order, so this group's name must not be null.
	 */
	public int compareTo(PerfClassLimitForStatistics o) {
		
		Integer thisLimit = getLimit();
		Integer otherLimit = o !=null ? o.getLimit() : null;
		int compareByInteger = CompareTypes.compareByInteger(thisLimit, otherLimit);
		if(compareByInteger == 0) {
			String otherGroupName = ( o != null) ? o.getGroupName() : null;
			return getGroupName().compareTo(otherGroupName);
		}
		return compareByInteger;
	}

	public void setPlotArea(Rectangle2D plotArea) {
		this.plotArea = plotArea;
		
	}
	
	
	
}
