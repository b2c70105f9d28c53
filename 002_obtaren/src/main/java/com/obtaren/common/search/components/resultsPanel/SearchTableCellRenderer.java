/*
 * Renders search-result cells in two steps. getTableCellRendererComponent records selection,
 * column and separator state and sets clipped text or an icon. paintComponent uses that state to
 * draw separator lines, the column-0 background image, selection images and, in column 1, text
 * styled per "  /  " segment with the current search text highlighted. getSearchResultText builds
 * that segmented text and is also used for tooltips.
 */
package com.obtaren.common.search.components.resultsPanel;

import com.ibm.icu.text.MessageFormat;
import com.obtaren.XIVImages;
import com.obtaren.common.search.QuickSearchResult;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.search.components.SearchSeparator;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.LayersManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SearchTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 12L;

	/**
	 * These fields carry per-cell state from getTableCellRendererComponent to paintComponent,
	 * because one renderer instance paints many cells in turn.
	 */
	private boolean isSelected;
	private boolean isSeperator;
	private int column;
	private int separatorIndex;

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		this.isSelected = isSelected;
		this.isSeperator = false;
		this.column = column;
		this.separatorIndex = row == 0 ? -1: separatorIndex;// reset the separator row
		setFont(table.getFont());
		setForeground(table.getForeground());
		// Icon and text are cleared so that values from the previously rendered cell do not carry
		// over.
		setIcon(null);
		setText(null);
		
		// The first and last visible rows are found by probing x=0 at the top and bottom edges of
		// the visible rectangle.
		Rectangle rect = table.getVisibleRect();
		int lastListResultsVisibleRow = table.rowAtPoint(new Point(0, rect.y + rect.height - 1));
		int firstListResultsVisibleRow = table.rowAtPoint(new Point(0,rect.y));

		if (value == null) {
			return this;
		} else if (value instanceof SearchSeparator) {
            setText("");
            // A separator line is drawn only when the separator row is neither the first nor the
            // last visible row; at the viewport's edges it renders blank.
            isSeperator = ((firstListResultsVisibleRow != row) && (lastListResultsVisibleRow != row));
            separatorIndex = row;
		} else if (value instanceof ImageIcon) {
			setIcon((Icon) value);
		} else if (value instanceof QuickSearchResult){  
            final String text = getSearchResultText((QuickSearchResult)value);
            
            // Text is clipped to the column width minus 10 pixels.
            int width  = table.getColumnModel().getColumn(column).getWidth() - 10;
			String showText = ViewUtils.getClippedText(text, getFontMetrics(getFont()), width);
            setText(showText);
		} else {
			int width  = table.getColumnModel().getColumn(column).getWidth() - 10;
			String showText = ViewUtils.getClippedText(value.toString(), getFontMetrics(getFont()), width);
			setText(showText);
		} 
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {

		drawSeperator(g);

		// Column 0 centers the background image horizontally, stretches it to the cell height,
		// then paints the selection on top.
		if (this.column == 0) {

			g.drawImage(XIVImages.searchAreaC, (getWidth()/2) - (XIVImages.searchAreaC.getWidth(this)/2),  0, XIVImages.searchAreaC.getWidth(this), getHeight(), this);
			drawSelected(g);

		} else if (this.column == 1) {

			String text = getText();
			if(text.length() > 0){
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			
				// "Vol1  /  SysA  /  Pool2" splits into name 0-4, system parent 9-13 and object
				// parent 18-23; a missing delimiter ends a segment at the text length, so later
				// segments start past the end and their styling is skipped.
				int tmp=0;  
				int nameIdxStart = 0;
				tmp = text.indexOf("  /  ",nameIdxStart);
				int nameIdxEnd =  tmp>0? tmp : text.length();
				int sysParentIdxStart = nameIdxEnd + "  /  ".length();
				tmp = text.indexOf("  /  ",sysParentIdxStart);
				int sysParentIdxEnd =  tmp > 0? tmp : text.length();
				int objectParentIdxStart = sysParentIdxEnd + "  /  ".length();
				tmp = text.indexOf("  /  ",objectParentIdxStart);
				int objectParentIdxEnd = tmp > 0? tmp : text.length();
				
				
				AttributedString attrString = new AttributedString(text);
				attrString.addAttributes(SearchConstants.searchResultSytleAttributes, nameIdxStart, nameIdxEnd);
				if(sysParentIdxStart < sysParentIdxEnd){
					 attrString.addAttributes(SearchConstants.searchParentSeperatorSytleAttributes, nameIdxEnd, sysParentIdxStart);
				     attrString.addAttributes(SearchConstants.searchSystemParentSytleAttributes, sysParentIdxStart, sysParentIdxEnd);
				}
				if(objectParentIdxStart < objectParentIdxEnd){
					 attrString.addAttributes(SearchConstants.searchParentSeperatorSytleAttributes, sysParentIdxEnd, objectParentIdxStart);
				  	 attrString.addAttributes(SearchConstants.searchObjectParentStyleAttributes, objectParentIdxStart, objectParentIdxEnd);
				}
				// The selection is painted first, then the highlight, then the styled text, so the
				// text stays on top.
				drawSelected(g);
				drawHighlight(g, text,0,(getHeight() / 2) + 4);
				g.drawString(attrString.getIterator(), 0,(getHeight() / 2) + 4);
				// Clearing the text keeps super.paintComponent from drawing the plain string over
				// the styled one; the next getTableCellRendererComponent call sets it again.
				setText("");
			}
		}

		super.paintComponent(g);
	}
	/**
	 * Finds the first case-insensitive match of the search panel's text; for "Volume" and "lum",
	 * the box starts at the width of "Vo" and spans the width of "lum", from the baseline up by
	 * the font height plus descent, in yellow with alpha 100.
	 */
	private void drawHighlight(Graphics g,String text,int x,int y) {

		Color originC = g.getColor();
		String serchText = LayersManager.getInstance().getSearchPanel().getSearchText();
		int height = g.getFontMetrics().getHeight();

		int begin = text.toLowerCase().indexOf(serchText.toLowerCase());
		if (begin >= 0) {

			int end = serchText.length();
			int xOffset = g.getFontMetrics().stringWidth(text.substring(0, begin));
			String adjastedSearchStr = text.substring(begin, begin+end);
			int searchStrWidth = g.getFontMetrics().stringWidth(adjastedSearchStr);

			Color c = Color.yellow;
			c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 100);
			g.setColor(c);
			g.fillRect(x+xOffset, y-height+g.getFontMetrics().getDescent(), searchStrWidth, height);
		}

		g.setColor(originC);
	}

	/**
	 * Column 1 draws center, center and right slices across the full width. Other columns draw
	 * left, center and center slices, clipped to exclude the strip under the column-0 background
	 * image, so the line stops at that image.
	 */
	private void drawSeperator(Graphics g) {
		if (this.isSeperator) {
			if (this.column == 1) {
				Image[] slices = {XIVImages.searchLineC, XIVImages.searchLineC, XIVImages.searchLineR};
				Rectangle bounds = new Rectangle(0, (getHeight()/2), getWidth(), XIVImages.searchLineL.getHeight(this));
				ViewUtils.drawLeftCenterRightSlices(slices, bounds, g, this);
			} else {

				Area clipArea = new Area(new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
				clipArea.subtract(new Area(new Rectangle2D.Double((getWidth() / 2) - XIVImages.searchAreaC.getWidth(this) / 2 + 3,0,XIVImages.searchAreaC.getWidth(this)-5,getHeight())));
				Shape oldClip = g.getClip();
				g.setClip(clipArea);

				Image[] slices = {XIVImages.searchLineL, XIVImages.searchLineC, XIVImages.searchLineC};
				Rectangle bounds = new Rectangle(0, (getHeight()/2), getWidth(), XIVImages.searchLineL.getHeight(this));
				ViewUtils.drawLeftCenterRightSlices(slices, bounds, g, this);

				// restore the clip
				g.setClip(oldClip);
			}
		}
	}
	
	/**
	 * Column 0 draws a left cap followed by a stretched center; other columns draw a stretched
	 * center and a right cap flush with the right edge, all at the center image's height.
	 */
	private void drawSelected(Graphics g) {
		if (this.isSelected ) {
			int lWidth = XIVImages.searchSelectedL.getWidth(this);
			int cHeight = XIVImages.searchSelectedC.getHeight(this);
			int rWidth = XIVImages.searchSelectedR.getWidth(this);
			if (column == 0) {
				g.drawImage(XIVImages.searchSelectedL, 0, 0, this);
				g.drawImage(XIVImages.searchSelectedC, lWidth, 0, getWidth() - lWidth, cHeight, this);
			} else {
				g.drawImage(XIVImages.searchSelectedC, 0, 0, getWidth()- rWidth , cHeight, this);
				g.drawImage(XIVImages.searchSelectedR, getWidth() - rWidth, 0, this);
			}
		}
	}
	
	/**
	 * Machines and system groups show only their name, and multi-system results show name and
	 * display type. Results with a parent get three segments, with parent and system text swapped
	 * for three-way results; any other result shows name and system text.
	 */
	public static String getSearchResultText(QuickSearchResult sr){
		if (sr.isMachine())
		{
			return	 sr.getName();
		} else if (sr.isSystemGroup()) {
			return sr.getName();
		} else if (sr.isMultiSystemResult()) {

			return MessageFormat.format("{0}  /  {1}",sr.getName(),
					sr.getDisplayType());

		} else if (!Util.isEmpty(sr.getParent())){
			
			if (sr.isResultPartOfThreeWay()) {
				return MessageFormat.format("{0}  /  {1}  /  {2}",sr.getName(),getParentSystemText(sr),sr.getParent());
			} else {
				return MessageFormat.format("{0}  /  {1}  /  {2}",sr.getName(),sr.getParent(),getParentSystemText(sr));
			}
		} else {
			return MessageFormat.format("{0}  /  {1}",sr.getName(),getParentSystemText(sr));
		}
	}
	/**
	 * Mirror, mirrored-volume and mirrored-CG results use the localized MIRROR_WITH_TARGET message
	 * built from the parent system and the target; all other results return the parent system as
	 * is.
	 */
	private static String getParentSystemText(QuickSearchResult sr){
		if ((sr.isMirror()) || (sr.isMirroredVolume()) || (sr.isMirroredCG())) {
			return BundleManager.getInstance().getMessage(Resource.labels,"MIRROR_WITH_TARGET",sr.getParentSystem(),sr.getTarget());
		}
		return sr.getParentSystem();
	}
}
