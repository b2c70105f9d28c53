/*
 * Renders the cells of an XTable in two phases, since Swing reuses one renderer instance for every
 * cell. getTableCellRendererComponent records the cell's row, column, selection, column alignment,
 * font and colour, highlight state and row indent in fields, and unwraps ValueWithSystem values.
 * paintComponent then reads those fields and paints in a fixed order: background, search-text
 * bands, the cell content, the highlight bar and the row-range rectangle. The static helpers
 * drawBackground and drawHighlightedCell also serve other renderers, such as XIVIconRenderer.
 * ValueWithSystem draws a value with a system-name line below it and reports hover over that name
 * to the table.
 */
package com.obtaren.xtable;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.DateHandler;
import com.obtaren.state.SystemState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class XIVDefaultTableCellRenderer extends DefaultTableCellRenderer
{

	/**
	 * The BG_* properties are read from the rendering component itself in drawBackground, while
	 * ROWS_RECTANGLE_RANGE is read from the table.
	 */
	public static final String BG_IMAGE_KEY = "BG_IMAGE";
	public static final String BG_ALPHA_COMPOSITE_KEY = "BG_ALPHA_COMPOSITE";
	public static final String BG_OVERLAY_COLOR_KEY = "BG_OVERLAY_COLOR";
	public static final String BG_COLUMN_ONLY_OVERLAY_COLOR_KEY = "BG_COLUMN_ONLY_OVERLAY_COLOR";
	public static final String ROWS_RECTANGLE_RANGE_KEY = "ROWS_RECTANGLE_RANGE";

	/**
	 * These fields are overwritten on every getTableCellRendererComponent call and read during
	 * paint, so they only describe the cell being painted now.
	 */
	protected boolean shouldHighlightCell = false;
	protected int identForHighlightCell;
	protected String cellValue = null;
	protected ValueWithSystem valueWithSystem = null;
	protected XTable table;
	protected int row = -1;
	protected int col = -1;
	protected boolean isSelected;

	private static final long serialVersionUID = 1L;

	/**
	 * Set through setHighlightText and already lower-cased when matching is case-insensitive.
	 */
	private String textToHighlight = null;
	private boolean isCaseSensitive = false;
	/**
	 * Vertical shift of the search band: 0 for plain strings and -6 for ValueWithSystem, whose
	 * value line sits above the system-name line.
	 */
	private int textHighlightYOffset = 0;
	/**
	 * The left value is the first row and the right value is the last row of the outlined range;
	 * null means no rectangle is drawn.
	 */
	private Pair<Integer, Integer> rectRowsRange;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		
		this.row = row;
		this.col = column;
		this.isSelected = isSelected;
		
		// The casts here and on the table model assume an XTable with an XTableModel; any other
		// table throws ClassCastException.
		this.table = (XTable)table;

		this.rectRowsRange = (Pair<Integer, Integer>)table.getClientProperty(ROWS_RECTANGLE_RANGE_KEY);
		
		// The icon is cleared before super is called so an icon set for the previous cell does not
		// carry over to this one.
		setIcon(null);
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// The view column index is converted to a model index, because the user can reorder
		// columns.
		AbstractXColumn modelCol = ((XTableModel)table.getModel()).getColumn(table.convertColumnIndexToModel(column));
		int alignment = modelCol.getAlignment();
		// An alignment of -1 means the column sets none, so the text falls back to LEFT.
		if (alignment != -1){
			setHorizontalAlignment(alignment);
		} else {
			setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
		}

		if (modelCol.getFont(row) != null){ 
			comp.setFont(modelCol.getFont(row));
		}

		if (modelCol.getForeground() != null){
			comp.setForeground(modelCol.getForeground());
		}

		shouldHighlightCell = ((XTable)table).isCellHighlighted(row, column);
		identForHighlightCell = ((XTable)table).getIndentForRow(row);

		// Both values are reset so that a value which is neither a String nor a ValueWithSystem
		// leaves cellValue null. That turns off the search bands and the text in the highlight
		// bar.
		valueWithSystem = null;
		cellValue = null;
		if (value instanceof String){
			cellValue = (String)value;
			this.textHighlightYOffset = 0;

		} else if (value instanceof ValueWithSystem) {
			valueWithSystem = (ValueWithSystem)value;
			cellValue = valueWithSystem.getValue();

			// The label text becomes the bare value rather than toString's "value/systemName", so
			// getText-based measurement in getStartTextOffset sees the real value.
			setValue(cellValue);
			this.textHighlightYOffset = -6;

			valueWithSystem.setTable(this.table);
			valueWithSystem.setRowAndColumn(row, column);
			
			// The width of the view column is what the value and system name are later clipped to.
			int columnWidth = table.getColumnModel().getColumn(col).getWidth();
			valueWithSystem.setColumnWidth(columnWidth);
		}

		return comp;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Paint order matters: the search band is drawn before the content so it sits behind the
		// glyphs. The highlight bar and the range rectangle come last so they lie on top.
		ViewUtils.enableAntiAliasing((Graphics2D)g);
		drawBackground(g, this);

		drawTextHighlight(g);
		
		// A mouse-over painter, when present, replaces the normal content painting for this cell.
		XTable.CellPainter mouseOverPainter = table.getMouseOverPainter(row, col);
		if (mouseOverPainter != null){
			mouseOverPainter.paintCell(this, g, row, col, isSelected);
		}else {
			doPaintComponent(g);
		}
		
		drawHighlightedCell(g, shouldHighlightCell, cellValue, identForHighlightCell, this);
		
		drawRectangleRange(g);
	}
	
	/**
	 * Each cell draws only its own share of an orange frame around rows startRow..endRow: the top
	 * edge in the start row, the bottom edge in the end row, the left edge in column 0 and the
	 * right edge in the last column. The 3-pixel stroke is centred on a line inset by 1 so it is
	 * not clipped; for example, with height 20 the bottom line lies at y=18.
	 */
	protected void drawRectangleRange(Graphics g){
		if (this.rectRowsRange != null){
			int startRow = this.rectRowsRange.left;
			int endRow = this.rectRowsRange.right;
			Graphics2D g2d = (Graphics2D)g;
			int thickness = 3;
			g2d.setStroke(new BasicStroke(thickness));
			g2d.setColor(Color.orange);
			thickness -= 2;
			if (this.row == startRow){
				g.drawLine(0, thickness, getWidth(), thickness);
			}
			if (this.row == endRow){
				g.drawLine(0, getHeight() - thickness - 1, getWidth(), getHeight() - thickness - 1);
			}
			if (row >= startRow && row <= endRow){
				if (col == 0)
					g.drawLine(1, 0, 1, getHeight());
				if (col == table.getColumnCount() - 1)
					g.drawLine(getWidth() - thickness - 1, 0, getWidth() - thickness - 1, getHeight());
			}
		}
	}
	
	/**
	 * Fills a band behind each match of textToHighlight in the text that fits the cell. Each
	 * band's x is the measured width of the text before the match plus the start offset. For
	 * example, for the value "abcabc" with search "bc" and offset 4, the first band starts at
	 * stringWidth("a")+3.
	 */
	protected void drawTextHighlight (Graphics g){
		Color originalColor = g.getColor();
		
		if (!Util.isEmpty(this.textToHighlight) && this.cellValue != null){
			int startIndex = 0;
			g.setColor(getHighlightColor());
			int startY = getHeight() / 2 + this.textHighlightYOffset;
			int offset = getStartTextOffset();
			
			int rightInset = getBorder() == null ? 0 :  getBorder().getBorderInsets(this).right;
			FontMetrics fontMetrics = g.getFontMetrics();
			int height = fontMetrics.getHeight();
			String originalClippedValue = ViewUtils.getClippedText(this.cellValue, getFontMetrics(getFont()),getWidth() - offset - rightInset);
			String originalValue = this.cellValue;
			String value = this.isCaseSensitive ? originalValue : originalValue.toLowerCase();
			String clippedValue = this.isCaseSensitive ? originalClippedValue : originalClippedValue.toLowerCase();
			int indexOf = clippedValue.indexOf(this.textToHighlight, startIndex);
			// lastVisibleIndex starts at minus the search length, so the search for a cut-off
			// match begins at index 0 when no match was fully visible.
			int lastVisibleIndex = -1 * this.textToHighlight.length();
			
			// draw all fully visible matches
			if (indexOf != -1){
				while (indexOf != -1){
	    			String start = originalClippedValue.substring(0, indexOf);
	    			String text = originalClippedValue.substring(indexOf, indexOf + this.textToHighlight.length());
	    			int startX = fontMetrics.stringWidth(start) + offset - 1;
	    			int length = fontMetrics.stringWidth(text) + 1;
	    			g.fillRect(startX, startY - height/2, length, height); 
	    			startIndex = indexOf + this.textToHighlight.length();
	    			lastVisibleIndex = indexOf;
					indexOf = clippedValue.indexOf(this.textToHighlight, startIndex);
				}
			}
			// draw the next match that is cut off by clipping
			if (!originalValue.equals(originalClippedValue)) {
				indexOf = value.indexOf(this.textToHighlight, lastVisibleIndex + this.textToHighlight.length());
				int endIndex;
				if (indexOf < clippedValue.length() - 3){
					// match starts inside the visible text
					endIndex = Math.min(indexOf + this.textToHighlight.length(), clippedValue.length());
				} else {
					// match lies in the clipped part: draw the last three characters
					indexOf = clippedValue.length() - 3;
					endIndex = clippedValue.length();
				}
				// indexOf stays -1 when no further match exists, because -1 takes the first
				// branch; nothing is drawn in that case.
				if (indexOf > -1) {
	    			String start = originalClippedValue.substring(0, indexOf);
	    			String text = originalClippedValue.substring(indexOf, endIndex);
	    			int startX = fontMetrics.stringWidth(start) + offset - 1;
	    			int length = fontMetrics.stringWidth(text) + 1;
	    			g.fillRect(startX, startY - height/2, length, height); 
				}
			}
		} 
		
		g.setColor(originalColor);
	}
	
	/**
	 * Returns the x where the label text begins. For left alignment this is the left inset plus
	 * the icon width and gap, minus 9 for a ValueWithSystem. For right alignment it is width minus
	 * right inset minus text width; for example, 100-2-40 gives 58. If that would fall left of the
	 * left inset, the clipped text is measured instead.
	 */
	protected int getStartTextOffset() {
		int offset = 0;
		boolean rightAllign = getHorizontalAlignment() == DefaultTableCellRenderer.RIGHT;
		Insets borderInsets = getBorder() == null ? new Insets(0,0,0,0) :  getBorder().getBorderInsets(this);
		offset += rightAllign ? borderInsets.right : borderInsets.left;
		

		if (!rightAllign && getIcon() != null){
			boolean hasValueWithSystem = this.valueWithSystem != null;
            offset += getIcon().getIconWidth();
            offset += getIconTextGap();
            if (hasValueWithSystem)
            	offset -= 9;
 		}
        
        if (rightAllign) {
        	FontMetrics fontMetrics = getFontMetrics(getFont());
        	int newOffset = getWidth() - offset - fontMetrics.stringWidth(getText());
        	if (newOffset <  borderInsets.left) {
        		String clippedText = ViewUtils.getClippedText(getText(), fontMetrics, getWidth() - borderInsets.left - borderInsets.right);
				newOffset = getWidth() - offset - fontMetrics.stringWidth(clippedText);
        	}
        	return newOffset;
        }
        
		return offset;
	}
	
	protected Color getHighlightColor(){
		return XIVImages.filterHighlightColor;
	}
	
	/**
	 * A ValueWithSystem draws its value and system name itself, then clears the label text so
	 * super.paintComponent does not paint the value a second time. The next
	 * getTableCellRendererComponent call sets the text again.
	 */
	public void doPaintComponent(Graphics g){
		if (this.valueWithSystem != null){
			valueWithSystem.setDrawData(getStartTextOffset(), getHeight() );
			valueWithSystem.drawValue(g);
			setValue(null);
		}
		super.paintComponent(g);
	}
	
	/**
	 * Shifts by the row indent minus 22 and then draws the text at x=22, so the text starts
	 * exactly at the indent. It fills selectedBG and lays the three-slice bar (left cap, stretched
	 * middle, right cap) over a width from calcTextHighlightWidth. Without text there is no shift
	 * and the bar spans the whole cell. The translation is undone at the end so later painting
	 * uses cell coordinates again.
	 */
	private static void drawHighlightedCell_NoIcon(Graphics g, String cellValue, int identForHighlightCell, JComponent comp){
		final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
        int leftWidth= XIVImages.tableCellHightlightBar[0].getWidth(null);
        int rightWidth=XIVImages.tableCellHightlightBar[2].getWidth(null);
        int totalWidth = comp.getWidth();
        
        int textShift = identForHighlightCell - 22;
        if (cellValue != null)
        {
            // shift to the row indent; cells are left aligned
            g2d.translate(textShift,0);
            totalWidth = calcTextHighlightWidth(g2d, cellValue, XIVPreloadImages.tableRowFont);
            
            g2d.setColor(XIVImages.selectedBG);
	        // position from the text starting point        
	        g2d.fillRect(1,0,totalWidth - 3, comp.getHeight() - 1);
	        // render the text
	        g2d.setColor(Color.black);
	        g2d.setFont(XIVPreloadImages.tableRowFont);
	        g2d.drawString(cellValue,22,14);
        }
        
        g2d.drawImage(XIVImages.tableCellHightlightBar[0],0,0,comp);
        g2d.drawImage(XIVImages.tableCellHightlightBar[1],leftWidth,0,totalWidth - leftWidth - rightWidth, XIVImages.tableCellHightlightBar[1].getHeight(null),comp);
        g2d.drawImage(XIVImages.tableCellHightlightBar[2],totalWidth -rightWidth, 0,comp);

        g2d.setColor(XIVImages.tableGrpBorder[0]);
        if (cellValue != null)
            g2d.translate(-textShift,0);
	}
	
	/**
	 * Same as the no-icon variant, but it also shifts past the icon width and gap. The bar is
	 * pulled in by the gap on both sides: its width shrinks by twice the gap and every piece moves
	 * right by one gap.
	 */
	private static void drawHighlightedCell_Icon(Graphics g, String cellValue, int identForHighlightCell, JComponent comp){

		int iconOffset = ((XIVDefaultTableCellRenderer)comp).getIcon().getIconWidth() + ((XIVDefaultTableCellRenderer)comp).getIconTextGap();
		int iconModeSideCut = ((XIVDefaultTableCellRenderer)comp).getIconTextGap();

		final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
        int leftWidth= XIVImages.tableCellHightlightBar[0].getWidth(null);
        int rightWidth=XIVImages.tableCellHightlightBar[2].getWidth(null);
        int totalWidth = comp.getWidth();
        
        int textShift = identForHighlightCell - 22 + iconOffset;
        if (cellValue != null)
        {
            // shift to the row indent; cells are left aligned
            g2d.translate(textShift,0);
            totalWidth = calcTextHighlightWidth(g2d, cellValue, XIVPreloadImages.tableRowFont) - iconModeSideCut * 2;
            
            
            g2d.setColor(XIVImages.selectedBG);
	        // position from the text starting point        
	        g2d.fillRect(1 + iconModeSideCut,0,totalWidth - 3, comp.getHeight() - 1);
	        // render the text
	        g2d.setColor(Color.black);
	        g2d.setFont(XIVPreloadImages.tableRowFont);
	        g2d.drawString(cellValue,22,14);
        }
        
        g2d.drawImage(XIVImages.tableCellHightlightBar[0],iconModeSideCut,0,comp);
        g2d.drawImage(XIVImages.tableCellHightlightBar[1],leftWidth + iconModeSideCut,0,totalWidth - leftWidth - rightWidth, XIVImages.tableCellHightlightBar[1].getHeight(null),comp);
        g2d.drawImage(XIVImages.tableCellHightlightBar[2],totalWidth -rightWidth + iconModeSideCut, 0, comp);

        g2d.setColor(XIVImages.tableGrpBorder[0]);
        if (cellValue != null)
            g2d.translate(-textShift,0);
	}

	/**
	 * Only instances of this renderer that show an icon use the icon layout; any other component
	 * always uses the no-icon layout.
	 */
	public static void drawHighlightedCell(Graphics g,boolean shouldHighlightCell, String cellValue,int identForHighlightCell, JComponent comp){
        if (!shouldHighlightCell)
            return;
        
        boolean iconMode = false;
        
        if (comp instanceof XIVDefaultTableCellRenderer){
        	iconMode = ((XIVDefaultTableCellRenderer)comp).getIcon() != null;
        }

        if (iconMode)
        	drawHighlightedCell_Icon(g, cellValue, identForHighlightCell, comp);
        else
        	drawHighlightedCell_NoIcon(g, cellValue, identForHighlightCell, comp);
	}
	
	/**
	 * Adds twice the width of the leading and trailing whitespace to the text width, then a net 45
	 * pixels. For example, a width of 20 with a trimmed width of 14 gives 20+12-10+55=77.
	 */
	public static int calcTextHighlightWidth(Graphics g, String text, Font font) {
		int textWidthWithSpaces = g.getFontMetrics(font).stringWidth(text);
		int textWidthWithoutSpaces = g.getFontMetrics(font).stringWidth(text.trim());
		int totalWidth = textWidthWithSpaces + (textWidthWithSpaces - textWidthWithoutSpaces) * 2 - 10;
		return totalWidth + 55;
	}
	
	/**
	 * Always makes comp non-opaque so its own background fill is skipped, even when there is no
	 * image. When an image is set, an optional alpha composite is swapped in, and the image is
	 * stretched over the cell as the centre slice. The overlay colour and then the column-only
	 * colour are filled over it, and the previous composite is restored.
	 */
	public static void drawBackground(Graphics g, JComponent comp){
		Image bgImage = (Image)comp.getClientProperty(XIVDefaultTableCellRenderer.BG_IMAGE_KEY);
		AlphaComposite newAlphaComposite = (AlphaComposite)comp.getClientProperty(XIVDefaultTableCellRenderer.BG_ALPHA_COMPOSITE_KEY);
		comp.setOpaque(false);
		if (bgImage != null)
		{
			Graphics2D g2d = (Graphics2D)g;
			AlphaComposite oldAlphaComp = null;
			if (newAlphaComposite != null)
			{
				oldAlphaComp = (AlphaComposite)g2d.getComposite();
				g2d.setComposite(newAlphaComposite);
			}
	
			ViewUtils.drawLeftCenterRightSlices(null,bgImage,null,new Rectangle(comp.getSize()),g2d,comp);
	
			Color overlayColor = (Color)comp.getClientProperty(XIVDefaultTableCellRenderer.BG_OVERLAY_COLOR_KEY);
			if (overlayColor != null) {
				g.setColor(overlayColor);
				g.fillRect(0, 0, comp.getSize().width, comp.getSize().height);
			}
			
			Color columnOnly = (Color)comp.getClientProperty(XIVDefaultTableCellRenderer.BG_COLUMN_ONLY_OVERLAY_COLOR_KEY);
			if (columnOnly != null){
				g.setColor(columnOnly);
				g.fillRect(0, 0, comp.getSize().width, comp.getSize().height);
			}
			
			if (newAlphaComposite != null)
			{
				g2d.setComposite(oldAlphaComp);
			}
		}
	}
	
	/**
	 * The search text is lower-cased once here because drawTextHighlight lower-cases the cell text
	 * for case-insensitive matching.
	 */
	public void setHighlightText(String textToHighlight, boolean isCaseSensitive){
		this.textToHighlight = textToHighlight != null && !isCaseSensitive  ? textToHighlight.toLowerCase() : textToHighlight;
		this.isCaseSensitive = isCaseSensitive;
	}
	
	/**
	 * The renderer must fill in the table, row, column and width in getTableCellRendererComponent,
	 * and the offset and height in doPaintComponent, before drawValue can be called.
	 */
	public static class ValueWithSystem {
		
		private String value;
		private String systemName;

		private XTable table;
		private int row;
		private int column;
		private SystemState system;
		private int columnWidth;
		private int textOffset = 0;
		private int rowHeight = 0;
		
		public ValueWithSystem(String value, String systemName, SystemState system){
			this.value = value;
			this.systemName = systemName;
			this.system = system;
		}
		
		public void setColumnWidth (int columnWidth){
			this.columnWidth = columnWidth;
		}
		
		public String getValue(){
			return this.value;
		}
		
		public void setTable (XTable table){
			this.table = table;
		}
		
		public void setRowAndColumn(int row, int column){
			this.row = row;
			this.column = column;
		}
		
		public void setDrawData (int textOffset, int rowHeight){
			this.textOffset = textOffset;
			this.rowHeight = rowHeight;
		}
		
		/**
		 * The value is clipped to the column width minus the text offset.
		 */
		public void drawValue(Graphics g){
			g.setColor(XIVPreloadImages.rowRendererTitleColor);
			g.drawString(ViewUtils.getClippedText(value, g.getFontMetrics(), this.columnWidth - this.textOffset), this.textOffset, getNameHeight(g.getFontMetrics()));
			paintSystemNameIfNeeded (g);
		}

		@Override
		public String toString(){
			return value + "/" + systemName;
		}
		
		/**
		 * When a system name exists, the value line is raised by systemNameHeightOffset above the
		 * vertical centre to leave room for the name line.
		 */
		protected int getNameHeight(FontMetrics fontMetrics){
			return ViewUtils.getVerticalYForTextCenter(this.rowHeight, fontMetrics) 
				- (Util.isEmpty(this.systemName) ? 0 : AbstractRowRenderer.systemNameHeightOffset);
		}

		/**
		 * The name baseline lies two offsets below the centre, which puts it three offsets below a
		 * value line that is raised.
		 */
		protected int getSystemHeight(FontMetrics fontMetrics){
			return ViewUtils.getVerticalYForTextCenter(this.rowHeight, fontMetrics)
			+ AbstractRowRenderer.systemNameHeightOffset * 2;
		}
		
		
		/**
		 * Used for disconnected systems that still have cached data. It first sets the default
		 * DateHandler to short date and time, then draws a cached gradient label image starting 5
		 * pixels left of the text offset with its bottom 4 pixels below the name baseline. It
		 * returns the label's rectangle in cell coordinates so the hover test can use it.
		 */
		private java.awt.Rectangle paintSystemNameDS(Graphics g, int leftInset, SystemState system){

			final int LR_SPACE = 5;
			final int GRADIENT_WIDTH = 45;
			final double GRADIENT_POWER = 2;

			DateHandler handler = DateHandler.getDefault();
			handler.setPattern(DateHandler.BOTH, DateFormat.SHORT, DateFormat.SHORT);
			String formatedText = AbstractRowRenderer.getDisconnectedSystemLabelText(system);

			Rectangle cellRect = this.table.getCellRect(this.row, this.column, false);
			
			Image dsLabel = AbstractRowRenderer.renderDSLabaelCached(g, formatedText, cellRect.width - leftInset , GRADIENT_WIDTH, GRADIENT_POWER, LR_SPACE);
			
			g.setFont(XIVFonts.font3_boldItalic_3);
			java.awt.geom.Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(formatedText,g);
			int textHeight = (int)stringBounds.getHeight();
			int textY = getSystemHeight(g.getFontMetrics());
		
			Rectangle drawRect = new Rectangle(this.textOffset - LR_SPACE, 
					textY - dsLabel.getHeight(null) + 4,
					dsLabel.getWidth(null),dsLabel.getHeight(null));
			
			g.drawImage(dsLabel, drawRect.x, drawRect.y, null);
			
			return drawRect;
		}

		/**
		 * Does nothing when the system name is empty. After drawing the name, it checks whether
		 * the mouse is over this row's name cell. If the mouse is also inside the drawn name, it
		 * underlines plain names and tells the table which system is hovered; otherwise it clears
		 * the hovered system. The original colour and font are restored at the end.
		 */
		private void paintSystemNameIfNeeded (Graphics g){

			if (!Util.isEmpty(systemName)){
				Color originalColor = g.getColor();
				Font originalFont = g.getFont();

				Rectangle dsSystemNameRect = null;
				int textY = getSystemHeight(g.getFontMetrics());

				if (this.system.isSystemDisconnectedWithCacheDataAvailable()){
					dsSystemNameRect  = paintSystemNameDS(g, this.textOffset, this.system);
				} else {
					g.setFont(XIVFonts.font2_boldItalic_3);
					g.setColor(XIVImages.qosSmallFontColor);
					g.drawString(ViewUtils.getClippedText(systemName, g.getFontMetrics(), this.columnWidth - this.textOffset), this.textOffset, textY);
				}

				// draw underline if the system is under mouse cursor
				Point mousePosition = this.table.getMousePosition();
				
				// The name cell is column 1 in tree tables and column 0 otherwise.
				Rectangle nameCellRect = this.table.getCellRect(row, table.isTreeTable() ? 1 : 0, true);
				boolean isOverNameCell = mousePosition == null ? false : nameCellRect.contains(mousePosition);
				if (isOverNameCell){
					java.awt.geom.Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(systemName,g);
					int textHeight = (int)stringBounds.getHeight();
					
					Rectangle rect = dsSystemNameRect == null ? new Rectangle(textOffset, textY - textHeight, 
							g.getFontMetrics().stringWidth(systemName), textHeight + 4) : dsSystemNameRect;
					
					Rectangle cellRect = this.table.getCellRect(this.row, this.column, true);
					// rect is in cell coordinates, while the mouse position is in table
					// coordinates, so it is moved by the cell's x and y.
					rect.translate(cellRect.x, cellRect.y);
					
					if (rect.contains(mousePosition)){
						if (dsSystemNameRect == null){
							g.drawLine(textOffset, textY + 2, (int)(textOffset + stringBounds.getWidth()), textY + 2);
						}
						this.table.setTopLevelMouseOverSystem(systemName);
					} else {
						this.table.setTopLevelMouseOverSystem(null);
					}
				}

				g.setColor(originalColor);
				g.setFont(originalFont);
			}
		}
	}
}
