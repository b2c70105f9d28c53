/*
 * Paints one row of a tree table as a single picture on a Swing panel. It draws the
 * expand/collapse arrow and the row icon, greyed when the row's system is disconnected with cached
 * data or the object is externally managed. It then draws the clipped title with any filter
 * highlight, an optional second line (owner system name, or a disconnected label image), and an
 * optional domain name, and hands the rest of the row to the subclass's paintRow. setPaintParams
 * must run before paintComponent, because painting reads the fields it sets. Tooltip text,
 * override flags and domain hit areas are kept in maps keyed by the row object, so one renderer
 * instance can answer getToolTipText for any row it painted.
 */
package com.obtaren.xtable;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;

public abstract class AbstractRowRenderer extends JPanel {
	
	private static final long serialVersionUID = 1L;
	// vertical offset between the title line and the system name line
	public static int systemNameHeightOffset = 5;
		
	// context of current instance
	
	// TODO: Remove exposed fields and update methods such as paintRow method 
	protected Rectangle view;
	protected int rowHeight;
	protected int rowWidth;
	/**
	 * X where the title text was drawn on the last paint; the system-name line and the
	 * disconnected label are aligned to it.
	 */
	protected int nameStartX;
	/**
	 * The row being painted; it is also the key used by every per-row map below.
	 */
	protected Object row;
	/**
	 * Tooltip text per row object, written by setToolTipText and read back by getToolTipText after
	 * painting.
	 */
	private Map<Object, String> toolTipTextMap = new HashMap<Object, String>();
	/**
	 * Names of active tooltip overrides per row, such as "SYSTEM_VIEW" or "DOMAIN_NAME"; while the
	 * set is non-empty, title clipping does not replace the tooltip.
	 */
	private Map<Object, Set<String>> toolTipOverrideMap = new HashMap<Object, Set<String>>();
	private boolean selected;
	private boolean focus;
	private TreeNode node;
	protected XTable table;
	protected QueryObjects.QueryView frameQueryView;
	/**
	 * Only has effect outside single selection mode, see shouldPaintSystemName.
	 */
	private boolean paintSystemName = false;
	/**
	 * Hit area of the domain name per row, present only if the name was clipped on its last paint;
	 * used to show the full name as a tooltip.
	 */
	private Map<Object, Rectangle> domainNameRectMap = new HashMap<Object, Rectangle>();
	
	// row decoration parameters  
	protected Point mousePosition = null;
	/**
	 * Its y offset moves row-relative hit rectangles into the same space as mousePosition.
	 */
	protected Rectangle expandCollapseCellRect;
	protected Rectangle nameCellRect;
	/**
	 * Set only when an icon is drawn; getToolTipText tests it for the managed-object tooltip.
	 */
	protected Rectangle iconCellRect;
	
	// text highlighting parameters
	private String textToHighlight = null;
	/**
	 * Empty or null means the filter applies to all columns, so both name and domain get
	 * highlighted.
	 */
	private String filteredColumnKey = null;	
	private boolean isCaseSensitive = false;
	
	/**
	 * Leaves paintSystemName false, so rows show a single line.
	 */
	public AbstractRowRenderer(){		
	}
	
	public AbstractRowRenderer(boolean paintSystemName) {
		this.paintSystemName = paintSystemName;
	}
	
	/**
	 * Must be called before each paint, since paintComponent and its helpers read every field set
	 * here.
	 */
	public void setPaintParams(Rectangle clip, Object row, boolean selected,
			boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, Rectangle expandCollapsCellRect, Rectangle nameCellRect) {
		view = clip;
		this.row = row;
		this.selected = selected;
		this.focus = focus;
		this.node = node;
		this.rowWidth = rowWidth;
		this.rowHeight = rowHeight;
		this.table = table;
		this.expandCollapseCellRect = expandCollapsCellRect;
		this.nameCellRect = nameCellRect;
		
		XTableFrame tableFrame = table.getTableFrame();
		// frameQueryView is only replaced when a containing frame exists; otherwise it keeps its
		// previous value.
		if (tableFrame != null && tableFrame.getContainingFrame() != null)
			frameQueryView = tableFrame.getContainingFrame().getQueryView();
	}

	/**
	 * Casts row without a check; callers must first know it is an XIVAbstractObject, as
	 * isDisconnectedStateRow does.
	 */
	protected SystemState getRowSystem()
	{
		return ((XIVAbstractObject)row).getOwnerSystemState();
	}
	
	protected String getDisconnectedRowLabelText()
	{
		SystemState system = getRowSystem();
		return getDisconnectedSystemLabelText(system);
	}
	
	/**
	 * Returns true if the row represents something that is about a XIV System AND
	 * the Health Monitor was disconnected from that system AND we have disconnected
	 * data that we can present.
	 */
	public boolean isDisconnectedStateRow()
	{
		if (row instanceof XIVAbstractObject) 
		{
			SystemState system = getRowSystem();
			if (system != null) {
				return system.isSystemDisconnectedWithCacheDataAvailable();
			}			
		}		
		return false;
	}

	/**
	 * Return true if this row should be rendered as Disconnected. Change this function
	 * If you want to render some row types as Disconnected even if no such exists.
	 */
	public boolean shouldRenderAsDisconnectedRow()
	{
		return isDisconnectedStateRow();
	}
	
	/**
	 * The disconnected check comes first, so a disconnected managed row is greyed with
	 * getRowIconGrayscaleGamma rather than the fixed 0.5. Grey images are held in the medium-life
	 * "RowIcons" cache and the builder supplies one for a missing key. For example, an icon with
	 * hash 42 and gamma 1.0 gets the key "42-1.000000".
	 */
	private Image getRowIconDS() {
		final Image icon = getRowIcon(row);
		if (icon != null && shouldRenderAsDisconnectedRow())
		{ 
			// we are disconnected!! shade image to grey (or apply any 
			// other DS visual)
			String key = String.format("%d-%f", icon.hashCode(), getRowIconGrayscaleGamma(row));
			return (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("RowIcons", key, new ImageProcessing.ImageCache.SmartBuilder() {

				@Override
				public Object buildObject() {
					return ImageProcessing.makeGrayscaleImageAccurate(icon, getRowIconGrayscaleGamma(row));
				}
			});						
		}
		else if (icon != null && isManagedRow(row)) { // managed object //TODO: move to decorator class
			// This branch keys the cache by the icon object itself, not by a formatted string.
			return (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("RowIcons", icon, new ImageProcessing.ImageCache.SmartBuilder() {
				@Override
				public Object buildObject() {
					return ImageProcessing.makeGrayscaleImageAccurate(icon, 0.5);
				}
			});
		}
		return icon;
	}
	
	
	/**
	 * True if the row is a managed XIVDomainManagedObject or a managed Domain; any other type is
	 * false.
	 */
	private boolean isManagedRow(Object row) { //TODO: move to decorator class
		if (row instanceof XIVDomainManagedObject) {
			if (((XIVDomainManagedObject) row).isManaged()) {
				return true;
			}
		}
		if (row instanceof Domain) {
			if (((Domain) row).isManaged()) {
				return true;
			}
		}
		return false;			
	}

	/**
	 * Hook for subclasses to push the whole row content right; the default starts at x 0.
	 */
	protected int getInitialLeftInset(Object row){
		return 0;
	}
	
	@Override
	public void paintComponent(Graphics g_) {
		// Grows the clip to the panel height so the full row is covered by the translated drawing.
		if (view.getHeight() < this.getHeight())
		{
			view.height = this.getHeight();
		}
		
		// A copy is used so anti-aliasing and the translation do not leak into the caller's
		// Graphics; it is disposed at the end.
		Graphics g = g_.create();
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		g.setClip(g_.getClip());
		// Moves the origin so that row-relative coordinates land inside the clip rectangle.
		g.translate(-view.x, -view.y);		
		
		// The background uses the untranslated Graphics, so it fills the panel regardless of view
		// offset.
		XIVDefaultTableCellRenderer.drawBackground(g_, this);

		// Expand collapse icon. Inserted before 
		// the indentation so disconnected icon 
		// will not be painted over it.
		XTableModel.ExpandCollapseState rowState = table.getRowState(row);
		int leftInset = getInitialLeftInset(row);
		// NONE marks a row with no children; no arrow is drawn, but the inset below is still
		// reserved.
		if (rowState != XTableModel.ExpandCollapseState.NONE) {
			Rectangle expandCollapseIconRect = new Rectangle(leftInset, 0, expandCollapseCellRect.width, expandCollapseCellRect.height);
			// Shifted by the cell's y so the hover test compares in the same coordinate space as
			// mousePosition.
			expandCollapseIconRect.translate(0, expandCollapseCellRect.y);
			ImageIcon icon;
			if (mousePosition != null && expandCollapseIconRect.contains(mousePosition)) {
				icon = (rowState == XTableModel.ExpandCollapseState.COLLAPSED) ? 
						XIVImages.treeTableRowClosedOver : XIVImages.treeTableRowOpenedOver; 
			} else {
				icon = (rowState == XTableModel.ExpandCollapseState.COLLAPSED) ? 
						XIVImages.treeTableRowClosed : XIVImages.treeTableRowOpened;
			}
			Image image = icon.getImage();
			// Centres vertically using the closed icon's height for both states.
			int iconY = (rowHeight - XIVImages.treeTableRowClosed.getIconHeight())/2;
			g.drawImage(image, leftInset + 4, iconY, null);
		}
		
		// Reserves twice the arrow width whether or not an arrow was drawn, so leaf and parent
		// titles line up; a 12 px arrow gives 24 px.
		if (addExpandCollapseInset()) {
			leftInset += 2 * XIVImages.treeTableRowClosed.getIconWidth();
		}
		
		Image icon = getRowIconDS();
		if (icon != null) {
			iconCellRect = new Rectangle(leftInset, 0, icon.getWidth(null), icon.getHeight(null));
			// The icon's bottom is aligned with the row's bottom edge.
			g.drawImage(icon, leftInset, rowHeight - icon.getHeight(null), null);
			leftInset += icon.getWidth(null); 
		}
		// Fixed 9 px gap between icon and title.
		leftInset += 9;		
		
		// Returns the title clipped to its available width, and may set or clear the row's tooltip
		// as a side effect.
		String nodeText = getRowSystemOrTitle(row, g, leftInset, true);
		if (nodeText != null) {
			g.setColor(XIVPreloadImages.rowRendererTitleColor);
			g.setFont(XIVImages.rowRendererTitleFont);
			setTextFontAndColor(g);
			FontMetrics fm = g.getFontMetrics();
			// The highlight boxes are filled before the text so the title is drawn over them.
			if (isFilteredByName())
				drawTextHighlight(g, getFullLengthSystemOrTitle(row, true), nodeText, fm, leftInset, true);
			nameStartX = leftInset;
			g.drawString(nodeText, nameStartX,  getNameHeight(rowHeight, fm));
			paintSystemNameIfNeeded(g, leftInset);
			paintDomainIfNeeded(row, g, fm);
			// Advances past the clipped title so paintRow starts after it.
			leftInset += fm.stringWidth(nodeText);		
		}
		
		leftInset += 2;
		// Resets font and color because the system-name and domain painters changed them.
		setTextFontAndColor(g);
				
		paintRow(g, view, row, selected, focus, node, rowWidth, rowHeight, table, leftInset);
		
		g.dispose();
	}
	
	/**
	 * The domain is drawn at getDomainX and clipped to 10% of the row width; with rowWidth 900
	 * that is x 300 and at most 90 px. When clipped, a hit area 5 px wider on each side and as
	 * tall as the row is stored so the full name can be shown as a tooltip. When it fits, any old
	 * hit area is dropped.
	 */
	public void paintDomainIfNeeded(Object row, Graphics g, FontMetrics fm) {
		
		String domainName = getDomainName(row);
		if (!Util.isEmpty(domainName)) {
			g.setColor(XIVPreloadImages.rowRendererTitleColor);
			g.setFont(XIVImages.rowRendererTitleFont);
			setTextFontAndColor(g);
			int domainWidth = getDomainReservedWidth();
			String clippedDomainName = clipText(g, domainName, domainWidth);
			if (isFilteredByDomain())
				drawTextHighlight(g, domainName, clippedDomainName, g.getFontMetrics(), getDomainX(), false);
			if (!clippedDomainName.equals(domainName)) {
				domainNameRectMap.put(row, new Rectangle(getDomainX() - 5, 0, 
						fm.stringWidth(clippedDomainName) + 10, rowHeight));
			} else {
				domainNameRectMap.remove(row);
			}
			g.drawString(clippedDomainName, getDomainX(),  getDomainHeight(rowHeight, fm));
		}
	}
	
	/**
	 * Also caps the title width in getMaxXForRowTitle, so title and domain do not overlap.
	 */
	protected int getDomainX() {
		return rowWidth / 3; // default return 1/3 of row
	}
	
	/**
	 * Hook: return false to drop the space reserved for the expand/collapse arrow.
	 */
	protected boolean addExpandCollapseInset() {
		return true;
	}
	
	/**
	 * Return true if the column at certain index should be 
	 * painted when implementing the paintRow method.
	 * Override and implement this method to return true 
	 * for all column indexes that should be painted.
	 */
	public boolean shouldPaintValueAt(int index, TableCellRenderer valueRenderer)
	{
		return false;
	}
	
	
	/**
	 * Paints the system name as a second line if the flag is on;
	 * for a row in Disconnected state a disconnected label is painted instead.
	 * @param g
	 * @param leftInset
	 */
	protected void paintSystemNameIfNeeded(Graphics g, int leftInset) {
		// The second line sits 2 * systemNameHeightOffset (10 px) below the text centre, while the
		// title is raised by 5 px.
		if (shouldPaintSystemName()) {
			String systemName = getRowSystemOrTitle(row, g, leftInset, false);
			if (Util.isEmpty(systemName))
				return;
			int textY = getVerticalYForTextCenter(rowHeight, g.getFontMetrics()) + systemNameHeightOffset*2;		
			Rectangle dsSystemNameRect = null;
			// A disconnected row gets the label image instead of plain text; its bounds become the
			// hover area.
			if (isDisconnectedStateRow()) {				
				dsSystemNameRect = paintSystemNameDS(g, leftInset);		
			}
			else {				
				g.setFont(XIVFonts.font2_boldItalic_3);
				g.setColor(XIVImages.qosSmallFontColor);
				g.drawString(systemName, nameStartX, textY);
			}
			// Hover handling runs only while the mouse is inside the name cell.
			if (mousePosition != null && nameCellRect.contains(mousePosition)) {
				if (shouldFocusOnSystemName(row, systemName)) {
					Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(systemName, g);
					int textHeight = (int) stringBounds.getHeight();
					// For plain text, the hit area spans the text from leftInset, with 4 px extra
					// height below the baseline.
					Rectangle rect = (dsSystemNameRect == null) ? new Rectangle(leftInset, 
							textY - textHeight, g.getFontMetrics().stringWidth(systemName), textHeight + 4)
							: dsSystemNameRect;
					rect.translate(0, expandCollapseCellRect.y);					
					if (rect.contains(mousePosition)) {	
						if (dsSystemNameRect == null)
							g.drawLine(nameStartX, textY + 2, (int)(nameStartX + stringBounds.getWidth()), textY + 2);
						table.setTopLevelMouseOverSystem(systemName);
						Rectangle r = nameCellRect;
						// center tooltip on name cell
						int oldTooltipY = r.y - table.getVisibleRect().y + r.height/2 - 100;
						int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(oldTooltipY, table);
						table.putClientProperty("tooltipLocation", new Point(nameStartX + 100, tooltipY
								+ table.getVisibleRect().y));
						// Marks the override so getRowSystemOrTitle will not replace this system
						// tooltip on later paints.
						setToolTipOverride("SYSTEM_VIEW", true);
						String systemId = getLogicalObjectSystemId();
						setToolTipText(XIVToolTipSystemHW.getViewToolTipText(systemId, false, oldTooltipY - tooltipY));
					} 
					else {
						handleNotFocusOnSystemName(systemName);
					}
				}
			} 
		}
	}

	/**
	 * Hook run when the mouse is in the name cell but off the system name; the default clears the
	 * hovered system and the override.
	 */
	protected void handleNotFocusOnSystemName(String systemName) {
		table.setTopLevelMouseOverSystem(null);
		setToolTipOverride("SYSTEM_VIEW", false);			
	}

	/**
	 * Casts row to XIVLogicalObject without a check.
	 */
	protected String getLogicalObjectSystemId() {
		return ((XIVLogicalObject)row).getOwnerSystemId();
	}

	protected boolean shouldFocusOnSystemName(Object row, String drawingSystemName) {
		return true;
	}

	/**
	 * Gives "" for a null system, otherwise "machine name - offline duration".
	 */
	public static String getDisconnectedSystemLabelText(SystemState system)
	{
		if( system == null ){
			return "";
		}
		return String.format("%s - %s", system.getMachineName(), system.getOfflineDuration(false));
	}
	
	private Rectangle paintSystemNameDS(Graphics g, int leftInset)
	{
		// label spacing and color gradient
		final int LR_SPACE = 5;
		final int GRADIENT_WIDTH = 45;
		final double GRADIENT_POWER = 2.0;
		DateHandler handler = DateHandler.getDefault();
		handler.setPattern(DateHandler.BOTH, 3, 3);
		String formatedText = getDisconnectedRowLabelText();
		// Returns null when there is no system, so the caller falls back to the plain-text hit
		// area.
		if (formatedText.isEmpty()) {
			return null;
		}		
		int rowDisconnectedLabelAvailableWidth = getRowDisconnectedLabelAvailableWidth(row, leftInset);
		// A negative width from the hook means there is no room, so nothing is drawn.
		if (rowDisconnectedLabelAvailableWidth < 0) {
			return null;
		}
			

		// A 45 px fade with power 2 is applied only if the label has to be cut to the available
		// width.
		Image lbl = renderDSLabaelCached(g, formatedText, rowDisconnectedLabelAvailableWidth, GRADIENT_WIDTH,
				GRADIENT_POWER, LR_SPACE);
		g.setFont(XIVFonts.font3_boldItalic_3);
		Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(formatedText, g);
		int textHeight = (int) stringBounds.getHeight();
		int textY = getVerticalYForTextCenter(rowHeight, g.getFontMetrics()) + systemNameHeightOffset*2;
		// Drawn 5 px left of nameStartX so the label's inner padding puts its text in line with
		// the title.
		g.drawImage(lbl, nameStartX - LR_SPACE, textY - textHeight + 1, null);
		// Returned as the hover area for the system-name tooltip.
		return new Rectangle(nameStartX - LR_SPACE, textY - textHeight + 1, lbl.getWidth(null), lbl.getHeight(null));
	}

	protected int getNameHeight(int rowHeight, FontMetrics fontMetrics) {
		// Raises the title by 5 px when a second line is shown, leaving room below it.
		return getVerticalYForTextCenter(rowHeight, fontMetrics) - (shouldPaintSystemName() ? systemNameHeightOffset : 0);
	}
	
	protected int getDomainHeight(int rowHeight, FontMetrics fontMetrics) {
		return getVerticalYForTextCenter(rowHeight, fontMetrics);
	}
	

	/**
	 * Return true if system name should be added as second line 
	 * to rows (For example in status tab rows when in not single mode)
	 */	
	protected boolean shouldPaintSystemName() {
		return paintSystemName && !SystemSelectionManager.isSingleSelectionMode();
	}
	
	/**
	 * Matching runs on lowercased copies unless case-sensitive (textToHighlight was lowercased in
	 * setHighlightText). Widths are measured on the original strings so the boxes cover the real
	 * glyphs. The box top is taken from the panel height, not rowHeight.
	 */
	protected void drawTextHighlight(Graphics g, String value, String clippedValue, 
			FontMetrics fm, int textStart, boolean hasBothLines) {
		Color originalColor = g.getColor();
		// With no filter text nothing is drawn.
		if (Util.isEmpty(textToHighlight)) {
			g.setColor(originalColor);
			return;
		}			
		int startIndex = 0;
		int textY;
		int height = fm.getHeight();
		textY = ((getHeight() - height)/2) - ((hasBothLines && shouldPaintSystemName()) 
				? systemNameHeightOffset : 0);
		
		String originalValue = value;
		String originalClippedValue = clippedValue;
		value = isCaseSensitive ? value : value.toLowerCase();
		clippedValue = isCaseSensitive ? clippedValue : clippedValue.toLowerCase();
		
		int indexOf = clippedValue.indexOf(textToHighlight, startIndex);
		// Starts at minus the match length so that, if no match is visible, the search after
		// clipping begins at index 0.
		int lastVisibleIndex = -1 * textToHighlight.length();
		int endIndex;
		int length;
		g.setColor(XIVImages.filterHighlightColor);
		while (indexOf != -1 ) {
			String start = originalClippedValue.substring(0, indexOf);
			String text = originalClippedValue.substring(indexOf, indexOf + textToHighlight.length());
			int startX = fm.stringWidth(start) + textStart;
			length = fm.stringWidth(text);
			g.fillRect(startX, textY, length, height);
			startIndex = indexOf + textToHighlight.length();
			lastVisibleIndex = indexOf;
			indexOf = clippedValue.indexOf(textToHighlight, startIndex);
		}
		// Only a clipped string can hide a match. For example, "Volume_12" shown as "Vol..." with
		// filter "ume" has no visible match; the full-string match at 3 is not before the ellipsis
		// at 3, so the ellipsis (3 to 6) is highlighted.
		if (!originalValue.equals(originalClippedValue)) {
			// highlight a match hidden by clipping, or the ellipsis itself
			indexOf = value.indexOf(textToHighlight, lastVisibleIndex + textToHighlight.length());
			int indexOfClippingBegin = clippedValue.indexOf("...");
			// A match that starts before the ellipsis is highlighted up to the clipped length. If
			// no match is found (-1), nothing is drawn, since the index check below fails.
			if (indexOf < indexOfClippingBegin) {
				endIndex = Math.min(indexOf + textToHighlight.length(), clippedValue.length());
			} else {
				indexOf = indexOfClippingBegin;
				endIndex = indexOf + 3;
			}
			if (indexOf > -1) {
				String start = originalClippedValue.substring(0, indexOf);
				String text = originalClippedValue.substring(indexOf, endIndex);
				int startX = fm.stringWidth(start) + textStart;
				length = fm.stringWidth(text);
				g.fillRect(startX, textY, length, height);
			}
		}
		g.setColor(originalColor);
	}
	
	protected int getVerticalYForTextCenter(int rowHeight, FontMetrics fontMetrics) {
		return ViewUtils.getVerticalYForTextCenter(rowHeight, fontMetrics);
	}
	
	/**
	 * Available width is the title column plus column 0 when that is the expand/collapse column,
	 * capped by getMaxXForRowTitle, minus leftInset. For example, 300 + 20 = 320, capped at 300 by
	 * a domain at x 300, minus inset 50 leaves 250 px.
	 */
	protected String getRowSystemOrTitle(Object row, Graphics g, int leftInset, boolean isTitleLine) {

		String rowSystemOrTitle = getFullLengthSystemOrTitle(row, isTitleLine);
		if (Util.isEmpty(rowSystemOrTitle))
			return rowSystemOrTitle;
		
		int columnWidth = rowWidth;
		int columnIndex = getTitleColumnIdx();
				
		// -1 means no title column, so the whole row width is used.
		if (columnIndex != -1){
			columnWidth = table.getColumnModel().getColumn(columnIndex).getWidth();
			if (((XTableModel)table.getModel()).getColumn(0) instanceof ExpandCollapseColumn) {
				columnWidth += table.getColumnModel().getColumn(0).getWidth();
			}
		}
		
		int nameWidth = Math.min(columnWidth, getMaxXForRowTitle());
		int maxTextWidth = getMaxTextWidth(nameWidth, leftInset);
		String newSystemOrTitle = clipText(g, rowSystemOrTitle, maxTextWidth);

		boolean toolTipIsOverriden = isToolTipOverriden();
		// Only the title line touches the tooltip, and only with no override: the full text when
		// clipped, otherwise null.
		if(!toolTipIsOverriden && isTitleLine) //do this for title only!
		{
			if (newSystemOrTitle != null && !newSystemOrTitle.equals(rowSystemOrTitle)) {
				setToolTipText(rowSystemOrTitle);
			} else if(!toolTipIsOverriden){
				setToolTipText(null);
			}
		}
		return newSystemOrTitle;
	}

	/** Clips text according to real string graphics (A:V kerning)*/
	protected String clipText(Graphics g, String text, int maxTextWidth) {
		return ViewUtils.getClippedText(text , g.getFontMetrics(XIVImages.rowRendererTitleFont), maxTextWidth);
	}

	private int getDomainReservedWidth() {
		
		if (!Util.isEmpty(getDomainName(row))) {			
			// 10% of the row, or 0 when the row has no domain.
			return (int) (rowWidth * 0.1); // default of 10% of row for information
		}
		return 0;
	}
	
	/**
	 * A String row has a title and an empty system line. A logical object gives its name and its
	 * owner system's name. Any other object returns toString for both lines.
	 */
	protected String getFullLengthSystemOrTitle(Object row, boolean isTitle) {
		if (row instanceof String) {
			if (isTitle) {
				return row.toString();
			} else {
				return "";
			}			
		} else if (row instanceof XIVLogicalObject) {
			return isTitle ? ((XIVLogicalObject)row).getName() : 
				((XIVLogicalObject)row).getOwnerSystemName();
		}		
		return row.toString();
	}
	

	protected String getDomainName(Object row) {
		return CommonColumnsUtil.getDomainName(row);
	}
	
	/**
	 * Return the title column Index. The default is '1'.
	 */
	protected int getTitleColumnIdx()
	{
		return 1;
	}

	/**
	 * With a domain shown, the title may not extend past the domain's x.
	 */
	protected int getMaxXForRowTitle(){
		String domainName = getDomainName(row);
		if (!Util.isEmpty(domainName)) {
			return getDomainX();
		}
		return rowWidth;
	}
	
	/**
	 * Null turns off all hover effects on the next paint.
	 */
	public void setMousePosition(Point mousePosition) {
		this.mousePosition = mousePosition;
	}
	
	public void setStatusLabelString(XTableStatusLabel label) {
		label.setText("");
	}
	
	protected void setTextFontAndColor(Graphics g) {
		g.setFont(XIVImages.rowRendererTextFont);
		g.setColor(XIVImages.rowRendererTextColor);
	}
	
	/**
	 * May return null, in which case no icon is drawn and no icon space is taken.
	 */
	protected abstract Image getRowIcon(Object row);
	
	/**
	 * Also part of the grey-icon cache key, so a subclass returning different gammas gets separate
	 * cached images.
	 */
	protected double getRowIconGrayscaleGamma(Object row)
	{
		return 1.0;
	}
	
	/**
	 * Return the maximum width that can be used to show the disconnected label
	 * Return a negative value if not room for disconnected label.
	 * Return 0 or positive value if disconnected label should be rendered.
	 * @param row
	 * @param leftInset
	 */
	protected int getRowDisconnectedLabelAvailableWidth(Object row, int leftInset)
	{
		return rowWidth - leftInset;
	}
	
	/**
	 * Receives the translated Graphics with the text font and color set, and the x where free
	 * space begins.
	 */
	protected abstract void paintRow(Graphics g, Rectangle clip, Object row,
			boolean selected, boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, int leftInset);
	
	public int getRowWidth() {
		return rowWidth;
	}

	/**
	 * The managed-object message wins when the point is over the icon. Otherwise the domain
	 * override is updated before the stored text for the row is returned.
	 */
	public String getToolTipText(Object row, Point point) {

		boolean isManaged = isManagedRow(row);
		if (isManaged && iconCellRect.contains(point)) 
		{
			return BundleManager.getInstance().getMessage(Resource.tooltips, "EXTERNALLY_MANAGED_OBJECT");
		}
		setDomainTooltipOverrideIfNeeded(row, point);		
		return toolTipTextMap.get(row);
	}

	/**
	 * setToolTipText stores under the current row field, so this matches the row argument only
	 * when that row was the last one painted.
	 */
	private void setDomainTooltipOverrideIfNeeded(Object row, Point point) {
		Rectangle rectangle = domainNameRectMap.get(row);
		if (rectangle != null && rectangle.contains(point)) {
			setToolTipOverride("DOMAIN_NAME", true);
			setToolTipText(getDomainName(row));
		} else {			
			setToolTipOverride("DOMAIN_NAME", false);
		}
	}
	
	@Override
	public void setToolTipText(String text) {
		toolTipTextMap.put(row, text);
	}
	
	/**
	 * A set is created only when adding; removing from a missing set does nothing, and an empty
	 * set counts as no override.
	 */
	public void setToolTipOverride(String customViewName, boolean isOverride) {
		Set<String> set = toolTipOverrideMap.get(row);
		if (set == null) {
			if (isOverride) {
				set = new HashSet<String>();
				toolTipOverrideMap.put(row, set);
				set.add(customViewName);
			}
		} else {
			if (isOverride) {
				set.add(customViewName); 
			} else {
				set.remove(customViewName);
			}
		}
	}
	
	public boolean isToolTipOverriden() {
		return !Util.isEmpty(toolTipOverrideMap.get(row));
	}
	
	public Rectangle getSubAreaForToolTip(Object row, Point point) {
		return null;
	}

	public void setHighlightText(String filteredColumnKey, String textToHighlight, boolean isCaseSensitive) {
		// Lowercased once here so drawTextHighlight can compare it with lowercased values.
		this.textToHighlight = (textToHighlight != null && !isCaseSensitive) ? textToHighlight.toLowerCase() :
			textToHighlight;
		this.filteredColumnKey = filteredColumnKey;
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * An empty key means no specific column, so the name is highlighted too.
	 */
	protected boolean isFilteredByName(){
		return Util.isEmpty(filteredColumnKey) || filteredColumnKey.equals("GENERAL_NAME");
	}
	
	private boolean isFilteredByDomain() {
		return Util.isEmpty(filteredColumnKey) || filteredColumnKey.equals("DOMAIN_NAME");
	}
	
	protected int getMaxTextWidth(int nameWidth, int leftInset) {
		return nameWidth - leftInset;
	}

	static final String DSLabelCacheGroup = "DSLabel";

	/**
	 * Width 0 means natural width; otherwise the smaller of width and text width plus padding. For
	 * example, 100 px text with 5 px spacing needs 110, and width 80 gives 80. Height is fixed at
	 * 15 px.
	 */
	public static Image renderDSLabael(Graphics g, String content, int width, int gradientWidth,
			double power, int lrSpacing){

		// without a graphics context, measure text with one from a dummy image
		if(g == null){			
			// The 1x1 image exists only to get font metrics.
			BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
			g = dummyImage.createGraphics();
		}
		
		g.setFont(XIVFonts.font3_boldItalic_3);
		int stringWidth = g.getFontMetrics().stringWidth(content) + lrSpacing*2; // add extra space
		int resWidth = (width == 0 ? stringWidth : (width < stringWidth ? width : stringWidth));
		int resHeight = 15;
		BufferedImage dstBufImg = new BufferedImage(resWidth, resHeight, BufferedImage.TYPE_INT_ARGB);    			
		Graphics2D dstContext = dstBufImg.createGraphics();
		dstContext.setRenderingHints(XIVPreloadImages.aAliasT);
		// Cleared to fully transparent so only the slice images and text show.
		dstContext.setBackground(new Color(0,0,0,0));
		dstContext.clearRect(0, 0, resWidth, resHeight);
		ViewUtils.drawLeftCenterRightSlices(XTableImages.syslbl_disconnected_L, XTableImages.syslbl_disconnected_M, 
				XTableImages.syslbl_disconnected_R, 
				new Rectangle(0, 0, resWidth, resHeight), dstContext, null);
		int textY = ViewUtils.getVerticalYForTextCenter(15,	g.getFontMetrics());
		dstContext.setFont(XIVFonts.font3_boldItalic_3);
		dstContext.setColor(new Color(0,0,0, 240)); // shadow
		// A dark copy one pixel higher acts as a shadow under the white text.
		dstContext.drawString(content, lrSpacing, textY - 1);
		dstContext.setColor(new Color(255,255,255,255));
		dstContext.drawString(content, lrSpacing, textY);
		dstContext.dispose();
		// Fades only when the label was cut. A negative gradientWidth asks for a fade as wide as
		// the overflow, clamped to between 5 and its absolute value: -30 with 2 px overflow gives
		// 5, and with 40 px overflow gives 30.
		if (resWidth < stringWidth && gradientWidth != 0) {
			if (gradientWidth<0) {
				int maxGW = -gradientWidth;
				gradientWidth = stringWidth - resWidth;
				if (gradientWidth < 5) {
					gradientWidth = 5;
				}
				if (gradientWidth > maxGW) {
					gradientWidth = maxGW;
				}
			}		
			// TYPE_INT_ARGB gives one int per pixel, laid out row by row.
			int pixels[] = (int[])dstBufImg.getRaster().getDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), null);
			if(pixels==null) return dstBufImg;
			for (int x = resWidth-gradientWidth; x < resWidth; x++) {
				//alpha@255 -> alpha@0 , 0->1
				double gPos = 1.0 - ((double)(x - (resWidth - gradientWidth))) / gradientWidth;
				if(power<0.99f || power>1.01f){
					gPos = Math.pow(gPos, power);
				}					
				int alphaValue = (int)(255 * gPos);
				alphaValue = alphaValue < 0 ? 0 : (alphaValue > 255 ? 255 : alphaValue);
				for (int y = 0; y < resHeight; y++) {			
					int pixPos = y * resWidth + x;
					if (pixPos >= 0 && pixPos < pixels.length) {
						// math:                   srcalpha*value/255
						int srcAlpha = ((pixels[pixPos] & 0xFF000000) >> 24) & 0xFF;
						// Shifting by 8 divides by 256, so full alpha 255 * 255 gives 254.
						int resAlpha = (srcAlpha * alphaValue) >> 8;
						pixels[pixPos] = (resAlpha << 24) | (pixels[pixPos] & 0xFFFFFF);
					}
				}
			}
			// The changed alpha values are written back into the image.
			dstBufImg.getRaster().setDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), pixels);
		}
		return dstBufImg;
	}	
	
	public static Image renderDSLabaelCached(Graphics g, String content, int width, int gradientWidth,
			double power, int lrSpacing){
			
		// Every parameter except g is in the key, for example "Key-abc-80-45-2.000000-5"; the font
		// is fixed inside renderDSLabael.
		String key = String.format("Key-%s-%d-%d-%f-%d",
				content, width, gradientWidth, power, lrSpacing);
		Image ret = (Image)ImageProcessing.ImageCache.SHORTLIFE.get(DSLabelCacheGroup, key);
		if(ret != null) return ret;
		ret = renderDSLabael(g, content, width, gradientWidth,
				 power, lrSpacing);
		ImageProcessing.ImageCache.SHORTLIFE.put(DSLabelCacheGroup, key, ret);
		return ret;
	}
}
