/*
 * A Swing panel that frames a caller-supplied table viewport with margin panels, a drawn title
 * strip, an optional filter panel above, and a bordered scroll pane with its own vertical scroll
 * bar and corners. The constructor chain builds every child panel and the scroll pane through the
 * lazy getters, so later calls such as adjustTableHeight, getVerticalScrollbar and updateRowHeader
 * find them already created. The frame listens to its own keys: typed characters jump to a row in
 * the "Name" column, and the up and down arrows move the row selection. It also implements
 * Printable, so print draws one page at a time: it scales the table to the page width, clips a
 * band of rows, and paints the header above that band.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.LineNumberTable;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.util.Thread.PrintThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class XIVTableFrame extends JPanel implements Printable, KeyListener {
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(XIVTableFrame.class);
	
	/**
	 * Only TYPE_MATRIX is checked in this class, in getJScrollPane; the other values leave the
	 * scroll pane in its plain form.
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_MATRIX = 1;
	public static final int TYPE_TREE_TABLE = 2;
	
	private JPanel jPanelN        = null;
	private JPanel jPanelE        = null;
	private JPanel jPanelW        = null;
	private JPanel jPanelC        = null;
	private JPanel jPanelS        = null;
	private JPanel jPanelTitle    = null;
	private JPanel jPanelTableShadow = null;
	private JPanel jPanelFilterShadow  = null;
	private JPanel jPanelAboveTable   = null;
	private JPanel jPanelBelowTable   = null;
	private JPanel jPanelEmptyGap   = null;
    
    private JScrollPane       jScrollPane   = null;
	private XIVVerticalScrollBar verticalScrollbar = null;
    
    private String title = null;
    private JPanel tableFilter = null;
	
    private JViewport tableViewport = null;
	private JViewport rowsViewport = null;
	
	private int tableType;

	// variables for search by
	private long lastKeyTypedTime = -1;
	/**
	 * Characters typed less than 500 ms apart build up here into one search prefix; -1 in
	 * lastKeyTypedTime means no key has been typed yet.
	 */
	private String keyTyped = "";

	public XIVTableFrame(String title, JViewport tableViewport) {
		this(title, tableViewport, null);
	}
	
	public XIVTableFrame(String title, JViewport tableViewport, int tableType) {
		this(title, tableViewport, null, tableType);
	}
	
	public XIVTableFrame(String title, JViewport tableViewport, JPanel tableFilter) {
		this(title, tableViewport, tableFilter, TYPE_TABLE);
	}
	
	/**
	 * The fields must be set before initialize(), because the lazy getters it triggers read
	 * tableFilter, tableViewport and tableType.
	 */
	public XIVTableFrame(String title, JViewport tableViewport, JPanel tableFilter, int tableType) {
		this.title = title;
		this.tableFilter = tableFilter;
		this.tableViewport = tableViewport;
		this.tableType = tableType;
		
		initialize();
	}
	

	private void initialize() {
		// Create and set a border layout manager
		BorderLayout borderLayout1 = new BorderLayout();

		this.setBackground(XIVImages.transparentBG);
		this.setLayout(borderLayout1);
		borderLayout1.setHgap(0);
		borderLayout1.setVgap(0);
		this.add(getJPanelN(), BorderLayout.NORTH);
		this.add(getJPanelE(), BorderLayout.EAST);
		this.add(getJPanelW(), BorderLayout.WEST);
		this.add(getJPanelS(), BorderLayout.SOUTH);
		this.add(getJPanelC(), BorderLayout.CENTER);
		
		this.setBorder(XIVLayout.emptyBorder);
		
		this.addKeyListener(this);
	}

	/**
	 * For example, typing "a" and then "b" within half a second searches for a name starting with
	 * "ab"; after a longer pause, "b" starts a new search. The match is case-sensitive and is made
	 * against the trimmed toString() of the cell.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		// if the typed is within 0.5 sec of the last, then append them
		if (System.currentTimeMillis() - lastKeyTypedTime < 500)
			keyTyped += e.getKeyChar();
		else
			keyTyped = e.getKeyChar() + "";
		
		lastKeyTypedTime = System.currentTimeMillis();
		
		// The viewport's view must be a JTable, or this cast throws.
		JTable tv = (JTable) tableViewport.getView();
		int i;
		
		// The column must be titled exactly "Name"; when none is, i ends equal to the column
		// count.
		for (i = 0; i < tv.getColumnCount(); i++) {
			if (tv.getColumnName(i).equals("Name"))
				break;
		}
		
		// no Name column...return
		if (i == tv.getColumnCount())
			return;
		
		int selectedRow = tv.getSelectedRow();
		
		// starting from one after the selected and search in a circular manner
		for (int k = selectedRow + 1; k < (tv.getRowCount() + selectedRow + 1); k++) {
			int j = k % tv.getRowCount();
	
			if (tv.getValueAt(j, i).toString().trim().startsWith(keyTyped)) {
				tv.clearSelection();
				tv.addRowSelectionInterval(j, j);
				tv.scrollRectToVisible(tv.getCellRect(j, 0, true));
				return; // found!
			}
		}		
	}

	/**
	 * Only the up and down arrow keys are handled here; any other key falls through with no
	 * effect.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();

		// Down and up arrows
		if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
			JTable tv = (JTable) tableViewport.getView();
			
			// nothing to select in an empty table
			if (tv.getRowCount() == 0)
				return;
			
			// When nothing is selected, either arrow selects row 0.
			int newSelectedRow = 0;
			int[] selectedRows = tv.getSelectedRows();
			
			if (selectedRows.length > 0) {
				// Up steps from the first selected row and Down from the last, so a block
				// selection is left from its near edge.
				newSelectedRow = (code == KeyEvent.VK_UP)? selectedRows[0] - 1: selectedRows[selectedRows.length - 1] + 1;
			}
						
			// With Ctrl or Shift held, the row is added to the current selection and stops at the
			// table's ends. Without them, the selection is replaced and wraps around: Down on the
			// last of 10 rows gives (10 + 10) % 10 = 0.
			if (e.isControlDown() || e.isShiftDown()) {
				// no row change
				if (newSelectedRow < 0 || newSelectedRow == tv.getRowCount())
					return;
			} else {
				// if we reached the end or start of the array,
				// then wrap around
				// e.g. (-1 + rowCount) % rowCount = rowCount - 1
				newSelectedRow = (newSelectedRow + tv.getRowCount()) % tv.getRowCount();
				tv.clearSelection();
			}

			tv.addRowSelectionInterval(newSelectedRow, newSelectedRow);
			tv.scrollRectToVisible(tv.getCellRect(newSelectedRow, 0, true));
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	public void printTable() {
		PrintThread printTable = new PrintThread(this, true);
		printTable.start();
	}

	/**
	 * The table is redrawn with the same scale and rows-per-page for every pageIndex, so each call
	 * has to work out its own band of rows again.
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(Color.black);
		int fontHeight = g2d.getFontMetrics().getHeight();
		int fontDesent = g2d.getFontMetrics().getDescent();
		log.debug("Font Height is " + fontHeight + ", Font Desent is " + fontDesent);

		JTable tv = (JTable) tableViewport.getView();
		// Two font heights are held back from the printable height: one for the title line at the
		// top and one for the page footer.
		double pageHeight = pf.getImageableHeight() - fontHeight - fontHeight;
		double pageWidth = pf.getImageableWidth();
		double tableWidth = (double) tv.getColumnModel().getTotalColumnWidth();
		double scale = 1;
		// The table is only ever shrunk. A table 1000 wide on a page 500 wide gets scale 0.5, and
		// a narrower table prints at full size.
		if (tableWidth >= pageWidth) {
			scale = pageWidth / tableWidth;
		}

		double headerHeightOnPage = tv.getTableHeader().getHeight() * scale;
		double tableWidthOnPage = tableWidth * scale;

		double oneRowHeight = tv.getRowHeight() * scale;
		// For example, with a table area of 700, a scaled header of 20 and a scaled row height of
		// 8, (700 - 20) / 8 = 85 rows fit on a page, so 200 rows need ceil(200 / 85) = 3 pages. An
		// empty table gives 0 pages, so page 0 already returns NO_SUCH_PAGE.
		int numRowsOnAPage = (int) ((pageHeight - headerHeightOnPage) / oneRowHeight);
		double pageHeightForTable = oneRowHeight * numRowsOnAPage;
		int totalNumPages = (int) Math.ceil(((double) tv.getRowCount()) / numRowsOnAPage);
		
		if (pageIndex >= totalNumPages) {
			return NO_SUCH_PAGE;
		}

		log.debug("Printing ... page " + pageIndex + " of " + totalNumPages
				+ " while " + numRowsOnAPage + " rows in each page");
		
		g2d.translate(pf.getImageableX(), pf.getImageableY());
	
		// The title is centred in the top band, with its baseline one descent above the band's
		// bottom.
		int titleWidth = g.getFontMetrics().stringWidth(title);
		g2d.drawString(title, (int) (pageWidth - titleWidth) / 2,
				+ fontHeight - fontDesent);

		// The footer sits below the table area: the page number on the left, and the print time on
		// the right of the first page only.
		g2d.drawString("Page  " + (pageIndex+1) + "/" + totalNumPages, 0,
				(int) (pageHeight + fontHeight + fontDesent + 6));

		if (pageIndex == 0) {
			String printedAt = "printed at " + (new Date()).toString();
			int dateWidth = g.getFontMetrics().stringWidth(printedAt);
			g2d.drawString(printedAt, (int) pageWidth - dateWidth,
					(int) (pageHeight + fontHeight + fontDesent + 6));
		}

		// draw the header
		g2d.translate(0f, headerHeightOnPage + fontHeight);
		
		// go the begining of the page
		g2d.translate(0f, -pageIndex * pageHeightForTable);
		
		// The table is painted in full but shifted up by pageIndex bands, so the clip at
		// pageHeightForTable * pageIndex shows only this page's rows. On the last page the clip
		// covers only the rows that are left: with 200 rows and 85 per page, page 2 starts at row
		// 170 and clips to 30 rows.
		if (pageIndex + 1 == totalNumPages) {
			// as it doesn't occupy the whole page
			int lastRowPrinted = numRowsOnAPage * pageIndex;
			int numRowsLeft = tv.getRowCount() - lastRowPrinted;
			g2d.setClip(0,
					(int) (pageHeightForTable * pageIndex),
					(int) Math.ceil(tableWidthOnPage),
					(int) Math.ceil(oneRowHeight * numRowsLeft));
		} else {
			g2d.setClip(0,
					(int) (pageHeightForTable * pageIndex),
					(int) Math.ceil(tableWidthOnPage),
					(int) Math.ceil(pageHeightForTable));
		}

		// painting the table and figure out where to start clipping
		g2d.scale(scale, scale);
		// The clip is set before scaling, so it is in page units, while the table paints at its
		// own pixel size under the scale.
		tv.paint(g2d);
		// This undoes the scale and the page shift, putting the origin back at the top of the
		// table area. Moving up by the header height then puts the header just above the first row
		// printed on this page.
		g2d.scale(1 / scale, 1 / scale);
		g2d.translate(0f, (pageIndex) * pageHeightForTable);
		
		// shouldn't be < 0
		g2d.translate(0f, -headerHeightOnPage);
		g2d.setClip(0, 0, (int) Math.ceil(tableWidthOnPage),
				(int) Math.ceil(headerHeightOnPage));

		// painting header
		g2d.scale(scale, scale);
		tv.getTableHeader().paint(g2d);

		return PAGE_EXISTS;
	}

	/**
	 * Only the field is stored; the title strip and print read it each time they draw, so the new
	 * title shows on the next repaint or print.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	private JPanel getJPanelN() {
		if (jPanelN == null) {
			jPanelN = new JPanel();
			jPanelN.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentWidthFitSize(jPanelN, 6);
		}
		return jPanelN;
	}

	private JPanel getJPanelE() {
		if (jPanelE == null) {
			jPanelE = new JPanel();
			jPanelE.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentHeightFitSize(jPanelE, 24);
		}
		return jPanelE;
	}

	private JPanel getJPanelW() {
		if (jPanelW == null) {
			jPanelW = new JPanel();
			jPanelW.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentHeightFitSize(jPanelW, 24);
		}
		return jPanelW;
	}

	/**
	 * With no filter, the title panel alone sits above the table. With a filter, a stack of title,
	 * hidden gap and shadowed filter takes its place.
	 */
	private JPanel getJPanelC() {
		if (jPanelC == null) {
			BorderLayout borderLayout = new BorderLayout();
			jPanelC = new JPanel();
			jPanelC.setBackground(XIVImages.transparentBG);
			jPanelC.setLayout(borderLayout);

			// if have a filter, then have a panel for it
			if (tableFilter == null) {
				jPanelC.add(getJPanelTitle(), BorderLayout.NORTH);
			} else {
				jPanelC.add(getJPanelAboveTable(), BorderLayout.NORTH);
			}

			jPanelC.add(getJPanelTableShadow(), BorderLayout.CENTER);
			jPanelC.add(getJPanelBelowTable(), BorderLayout.SOUTH);
		}
		return jPanelC;
	}

	private JPanel getJPanelS() {
		if (jPanelS == null) {
			jPanelS = new JPanel();
			jPanelS.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentWidthFitSize(jPanelS, 0);
		}
		return jPanelS;
	}
	
	
	/**
	 * This keeps the default height that getJPanelBelowTable gave the spacer under the table.
	 */
	public void adjustTableHeight() {
		adjustTableHeight(XIVMachineLayout.buttonsPanelThickness);
	}
	
	/**
	 * This relies on jPanelBelowTable, which the constructor has already built through getJPanelC.
	 */
	public void adjustTableHeight(int newBelowTableHeight) {
		log.debug("title = " + this.title + ", XIVLayout.buttonsPanelThickness=" + newBelowTableHeight);
		XIVLayout.setComponentWidthFitSize(jPanelBelowTable, newBelowTableHeight);
	}
		
	/**
	 * This is never null after construction, because the constructor reaches getJScrollPane
	 * through getJPanelC and getJPanelTableShadow.
	 */
	public XIVVerticalScrollBar getVerticalScrollbar() {
		return verticalScrollbar;
	}
	
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBorder( BorderFactory.createLineBorder(Color.black, 1) );
			// The caller's viewport replaces the scroll pane's own, so keyTyped, keyPressed and
			// print all work on the same view.
			jScrollPane.setViewport(tableViewport);
			verticalScrollbar = new XIVVerticalScrollBar(XIVLayout.noRowsInViewBlock, 21);
			jScrollPane.setVerticalScrollBar(verticalScrollbar);
			jScrollPane.setCorner("UPPER_RIGHT_CORNER",  new XIVTableCorner());
			
			// Matrix tables get a horizontal scroll bar whose block step is six unit steps (720 =
			// 6 × 120), and extra left-hand corners.
			if (tableType == TYPE_MATRIX) {
				JScrollBar horizontalSB = new JScrollBar(JScrollBar.HORIZONTAL);
				horizontalSB.setUnitIncrement(120);
				horizontalSB.setBlockIncrement(720);
				jScrollPane.setHorizontalScrollBar(horizontalSB);
				jScrollPane.setCorner("UPPER_LEFT_CORNER",  new XIVTableCorner(true, XIVImages.tableLUNsTL));
				jScrollPane.setCorner("LOWER_LEFT_CORNER",  new XIVTableCorner());
			}
		}
		
		return jScrollPane;
	}

	private JPanel getJPanelBelowTable() {
		if (jPanelBelowTable == null) {
			jPanelBelowTable = new JPanel();
			jPanelBelowTable.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentWidthFitSize(jPanelBelowTable, XIVMachineLayout.buttonsPanelThickness);
		}
		return jPanelBelowTable;
	}

	private JPanel getJPanelTableShadow() {
		if (jPanelTableShadow == null) {
			jPanelTableShadow = new XIVComponentShadow(getJScrollPane());
		}
		return jPanelTableShadow;
	}

	private JPanel getJPanelFilterShadow() {
		if (jPanelFilterShadow == null) {
			jPanelFilterShadow = new XIVComponentShadow(tableFilter);
			jPanelFilterShadow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		return jPanelFilterShadow;
	}

	private JPanel getJPanelAboveTable() {
		if (jPanelAboveTable == null) {
			jPanelAboveTable = new JPanel();

			jPanelAboveTable.setLayout(new BoxLayout(jPanelAboveTable, BoxLayout.Y_AXIS));
			jPanelAboveTable.setBackground(XIVImages.transparentBG);
			// leave some space below the filter section
			jPanelAboveTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
			jPanelAboveTable.add(getJPanelTitle(), null);
			jPanelAboveTable.add(getJPanelEmptyGap(), null);
			jPanelAboveTable.add(getJPanelFilterShadow(), null);
		}
		return jPanelAboveTable;
	}

	private JPanel getJPanelTitle() {
		if (jPanelTitle == null) {
			jPanelTitle = new JPanel() {
				private static final long serialVersionUID = 10L;
				
				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					
					super.paintComponent(g2d);
					// The title and the "machine" property are read on every paint, so changes to
					// either show on the next repaint.
					XIVTableFrame.drawFrameTitle(g2d, title, XIVProperties.getInstance().getProperty("machine"), getWidth());
				}
			};
			jPanelTitle.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentWidthFitSize(jPanelTitle, 32 - 24 * (tableFilter == null? 0: 0));
		}
		return jPanelTitle;
	}

	/**
	 * A double rule at y = 5 and y = 7 is drawn in three pieces, leaving gaps for the title on the
	 * left and the system name on the right. The left piece spans 0–34, and the title text starts
	 * at 44. The middle piece runs from 34 + title width + 20 to totalWidth - 34 - system width -
	 * 13, and the system name starts 7 past that end. The dark grey colour set afterwards stays on
	 * g2d.
	 */
	public static void drawFrameTitle(Graphics2D g2d, String title, String system, int width) {
		int totalWidth = width - XIVLayout.tableShadowWidth - 1;
		
		int tableTextWidth    = g2d.getFontMetrics(XIVImages.systemTableNameFont).stringWidth(title)  + 20; 
		int systemTextWidth   = g2d.getFontMetrics(XIVImages.systemTableNameFont).stringWidth(system) + 13;
		
		int stop1 = 34;
		int start2 = stop1 + tableTextWidth;
		int stop2 = totalWidth - stop1 - systemTextWidth;
		int start3 = totalWidth - stop1;
		
		g2d.drawLine(0, 5, stop1, 5);
		g2d.drawLine(0, 7, stop1, 7);
		
		g2d.drawLine(start2, 5, stop2, 5);
		g2d.drawLine(start2, 7, stop2, 7);
		
		g2d.drawLine(start3, 5, totalWidth, 5);
		g2d.drawLine(start3, 7, totalWidth, 7);
					
		g2d.setColor(new Color(40, 40, 40));
		g2d.setFont(XIVImages.systemTableNameFont);
		g2d.drawString(title, stop1 + 10, 11);
		
		g2d.setFont(XIVImages.systemTableNameFont);
		g2d.drawString(system, stop2 + 7, 11);
	}
	
	private JPanel getJPanelEmptyGap() {
		if (jPanelEmptyGap == null) {
			jPanelEmptyGap = new JPanel();
			jPanelEmptyGap.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentWidthFitSize(jPanelEmptyGap, 1);
			jPanelEmptyGap.setVisible(false);
		}
		return jPanelEmptyGap;
	}
	
	/**
	 * Each call builds a fresh line-number table for mainTable and replaces any earlier row
	 * header. It needs jScrollPane, which exists from construction on.
	 */
	public void updateRowHeader(JTable mainTable) {
		LineNumberTable jIndexColumnTable = new LineNumberTable(mainTable);

		rowsViewport = new JViewport();
		rowsViewport.setView(jIndexColumnTable);
		rowsViewport.setBackground(XIVImages.tableHeaderBG);
		
		jScrollPane.setRowHeader(rowsViewport);
	}
}
