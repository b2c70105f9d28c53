/*
 * Combines several performance class limits whose labels would collide into one label row drawn on
 * a chart. Each group added is stored with its own line y coordinate, in a list that runs in
 * parallel with the group list; the label row is placed at the first group's y. When painting, a
 * single group simply paints itself; with several groups, a generic title is drawn followed by
 * each group's clipped name and limit in that group's colour, and each group gets its own dashed
 * line. The Graphics and chart width must be set before paintGroupLimitText or isOverlaps is
 * called.
 */
package com.obtaren.statistics;

import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PerfClassLimitForStatisticsComposite extends PerfClassLimitForStatistics {
	
	private int chartWidth;
	private List<Integer> yCoordinate = new ArrayList<Integer>();
	private Graphics graphics;
	private List<PerfClassLimitForStatistics> groupsList = new ArrayList<PerfClassLimitForStatistics>();
	
	public PerfClassLimitForStatisticsComposite(PerfClassLimitForStatistics firstGroup, int chartWidth, int yCoordinate ,
			Rectangle2D plotArea,Graphics g ) {
		// Takes its limit and its IOPS or bandwidth kind from the first group; its own title is
		// drawn in black, and its group name is empty because the member groups supply the names.
		super(firstGroup.getLimit(),firstGroup.isIops(), "", Color.black,plotArea);
		groupsList.add(firstGroup);
		this.chartWidth = chartWidth;
		this.yCoordinate.add(yCoordinate);
		this.graphics = g;
	}

	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void setChartWidth(int chartWidth) {
		this.chartWidth = chartWidth;
	}

	/**
	 * Moves every stored y by the same amount so that the first one equals the new value and the
	 * gaps between lines stay the same: for [100,104] with a new value of 90, diff is 10 and the
	 * list becomes [90,94].
	 */
	public void setYCoordinate(int yCoordinate) {
		
		int diff = this.yCoordinate.get(0) - yCoordinate;
		List<Integer> newYList = new ArrayList<Integer>();
		for (Integer oldYCoordinate : this.yCoordinate) {
			newYList.add(oldYCoordinate - diff);
		}
		this.yCoordinate = newYList;
		
	}

	@Override
	public String toString() {
		
		return isIops ? 
				BundleManager.getInstance().getMessage( Resource.titles, "STATISTICS_IOPS_LIMIT") :
				BundleManager.getInstance().getMessage( Resource.titles, "STATISTICS_BW_LIMIT");
	}
	
	/**
	 * Builds the whole row exactly as paintGroupLimitText draws it, with the same clipping, so
	 * that measuring this string gives the width used for centring.
	 */
	public String getTextWithGroupsNames(FontMetrics fontMetrics,int maxTextWidthForGroup) {
		
		StringBuffer text = new StringBuffer(toString());
		
		for (PerfClassLimitForStatistics group : groupsList) {

			text.append(getGroupNameAndLimitWithSpace(group, fontMetrics, maxTextWidthForGroup));
		}
		
		return text.toString();
		
	}
	
	public void paintGroupLimitText() {
		
		Integer textY = yCoordinate.get(0);
		// A lone group is drawn with its own label format; it first receives this composite's plot
		// area, which replaces the plot area stored in that group.
		if (groupsList.size() == 1) {
			PerfClassLimitForStatistics hrlGroup = groupsList.get(0);
			hrlGroup.setPlotArea(plotArea);
			hrlGroup.paintGroupLimitText(graphics, chartWidth, textY);
			return;
		}
		graphics.setColor(lineColor);
		String titleText = toString();
		int titleWidth = graphics.getFontMetrics().stringWidth(titleText);
		// Each group's text gets an equal share of the width left after the title: chartWidth 400,
		// title 100 and 3 groups allow 100 pixels each.
		int maxTextWidthForGroup = (chartWidth - titleWidth)/groupsList.size();
		String titleWithGroupNamesStr = getTextWithGroupsNames(graphics.getFontMetrics(), maxTextWidthForGroup);
		int titleWithGroupNamesWidth = graphics.getFontMetrics().stringWidth(titleWithGroupNamesStr);
	
		// Centres the full row (title plus all group texts), then draws the pieces one after
		// another from this x.
		int x = (int) (plotArea.getX() + ((chartWidth - titleWithGroupNamesWidth)/2));
		graphics.drawString(titleText, x, textY - 2);
		Graphics2D g2D = (Graphics2D) graphics;
		g2D.setStroke(LINE_STORKE);
			
		x += titleWidth;
		int groupIndex = 0;
		HashSet<Integer> alreadyPaintedLimit = new HashSet<Integer>();
		for (PerfClassLimitForStatistics group : groupsList) {
			String drawStr = getGroupNameAndLimitWithSpace(group, graphics.getFontMetrics(), maxTextWidthForGroup);
			graphics.setColor(group.getLineColor());
			graphics.drawString(drawStr, x, textY-2);
			x += graphics.getFontMetrics().stringWidth(drawStr);
			
			int offset  = 0;
			// groupIndex matches each group to the y added alongside it, because the constructor
			// and addToGroupsList add to both lists together.
			Integer currentY = yCoordinate.get(groupIndex++);
			
			// Lines that land on the same y are pushed down 2 pixels at a time: two groups at y
			// 120 are drawn at 120 and 122.
			while(alreadyPaintedLimit.contains(currentY+offset)) {
				offset += 2;
			}
			
			g2D.drawLine((int)plotArea.getX() , currentY+offset,(int)plotArea.getX() + (int)plotArea.getWidth(), currentY+offset);
			alreadyPaintedLimit.add(currentY+offset);
		}
		 	
	}
	/**
	 * Generate the group name and assigned limit, prefixed with spaces.<br>
	 * If the entire string is wider than maxTextWidthForGroup pixels, it will be clipped from the end
	 * using <code>getClippedTextAtTheEnd</code> from <code>ViewUtils</code>.
	 * @param maxTextWidthForGroup the text width for the group should not exceed this value
	 */
	private String getGroupNameAndLimitWithSpace(PerfClassLimitForStatistics group, FontMetrics fontMetrics,
			int maxTextWidthForGroup) {
		
		// The four leading spaces separate each group's text from the text before it.
		String originalStr = "    " + BundleManager.getInstance().
		getMessage( Resource.titles, "STATISTICS_GROUP_LIMIT", group.getGroupName(), group.getLimit());
		
		return ViewUtils.getClippedTextAtTheEnd(originalStr, fontMetrics, maxTextWidthForGroup, 10);
	}

	public void addToGroupsList(PerfClassLimitForStatistics group ,  int yCoordinateForNewGroup) {
		
		groupsList.add(group);
		yCoordinate.add(yCoordinateForNewGroup);
	}

	/**
	 * With the first y at 100 and a font height of 16, textHeight is 15, and any other y below 115
	 * counts as an overlap, including any y above this one.
	 */
	public boolean isOverlaps(int otherYCoordinate) {

		int textHeight = graphics.getFontMetrics().getHeight() - 1;
		if ( yCoordinate.get(0)  + textHeight > otherYCoordinate) {
			return true;
		}
		return false;
	}

}
