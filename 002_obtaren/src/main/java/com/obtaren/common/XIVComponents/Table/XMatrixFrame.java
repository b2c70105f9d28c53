/*
 * Builds a two-part table view with a fixed left table and a scrolling main table beside it. The
 * left side sits in fixedPanel with a thin strip under it that draws a separator line, and part of
 * that line can be highlighted. Both sides share one vertical scrollbar and the same row and
 * column selection models, and mouse events from the fixed side go to the main table. Panels are
 * created lazily. getJPanelTableShadow builds everything through connectTwoTables, so it must run
 * before the highlight, resize or matrix-view methods touch fixedPanel or underFixedTable.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVHorizontalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XVerticalScrollBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class XMatrixFrame extends XTableFrame implements KeyListener {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XMatrixFrame.class);

	private JPanel underFixedTable;
	private JPanel fixedPanel;

	protected JScrollPane jFixedScrollPane;

	/**
	 * State read by the strip's paintComponent. A null highlightCellValue means a plain line and
	 * no highlight.
	 */
	private int highlightStartX = -1;
	private String highlightCellValue = null;
	private Font highlightCellFont = null;

	public XMatrixFrame(String title, JViewport tableViewport, JViewport fixedTableViewport) {
		this(title, tableViewport, fixedTableViewport, null);
	}
	
	public XMatrixFrame(String title, JViewport tableViewport, JViewport fixedTableViewport, JPanel tableFilter) {
		super(title, tableViewport, fixedTableViewport, tableFilter, 0, null);
		
		setOpaque(false);
	}

	/**
	 * start is the x pixel where the darker segment begins, and its length comes from the width of
	 * text drawn in font. The strip is repainted at once, so connectTwoTables must already have
	 * run.
	 */
	public void setLastRowHighlighted(int start, String text, Font font) {
		highlightStartX = start;
		highlightCellValue = text;
		highlightCellFont = font;

		underFixedTable.repaint();
	}
	
	public void cleanLastRowHighlight() {
		highlightStartX = -1;
		highlightCellValue = null;
		highlightCellFont = null;
		
		underFixedTable.repaint();
	}
	
	protected JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setOpaque(false);
			jScrollPane.setViewport(tableViewport);
			jScrollPane.setBorder(BorderFactory.createLineBorder(Color.black, 0));
			// verticalScrollbar is created in getJFixedScrollPane, and connectTwoTables calls that
			// first. The two panes thus share one bar and scroll together.
			jScrollPane.setVerticalScrollBar(verticalScrollbar);

			jScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner());

			XIVTableCorner corner = new XIVTableCorner(true, XIVImages.scrollArrowTogetherCorner);
			corner.setLineColor(null);
			jScrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, corner);
			// A horizontal bar made by the superclass is reused, and only a missing one is created
			// here.
			if (horizontalScrollbar == null) {
				horizontalScrollbar = new XIVHorizontalScrollBar();
				horizontalScrollbar.setUI(new XIVArrowsTogetherScrollBarUI());
			}
			// Showing or hiding the horizontal bar changes the space below the table, so the
			// height is recomputed on both events.
			horizontalScrollbar.addComponentListener(new ComponentAdapter() {
				public void componentHidden(ComponentEvent e) {
					adjustTableHeight();
				}
				public void componentShown(ComponentEvent e) {
					adjustTableHeight();
				}
			});
			jScrollPane.setHorizontalScrollBar(horizontalScrollbar);
			jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
		return jScrollPane;
	}
	
	private JScrollPane getJFixedScrollPane() {
		if (jFixedScrollPane == null) {
			jFixedScrollPane = new JScrollPane();
			jFixedScrollPane.setOpaque(false);
			jFixedScrollPane.setViewport(fixedTableViewport);
			jFixedScrollPane.setBorder(BorderFactory.createLineBorder(Color.black, 0));
			
			if (verticalScrollbar == null) {
				verticalScrollbar = new XVerticalScrollBar(this, true);
				verticalScrollbar.setOpaque(false);
			}

			jFixedScrollPane.setVerticalScrollBar(verticalScrollbar);
		}
		return jFixedScrollPane;
	}
	
	protected JPanel getJPanelTableShadow() {
		if (jPanelTableShadow == null) {
			// Both viewports are joined first, and the joined panel gets a 1-pixel border and is
			// then wrapped in a shadow component. The result is cached, so later calls return the
			// same panel.
			JPanel jPanelTables = connectTwoTables(tableViewport, fixedTableViewport);
			jPanelTables.setOpaque(false);
			jPanelTables.setBorder(BorderFactory.createLineBorder(XIVImages.tableBorderColor, 1));
			jPanelTableShadow = new XIVComponentShadow(jPanelTables);
			jPanelTableShadow.setOpaque(false);
		}
		return jPanelTableShadow;
	}
	
	private JPanel connectTwoTables(final JViewport main, final JViewport secondary) {
		if (jPanelConnectedTables == null) {
			jPanelConnectedTables = new JPanel();
			jPanelConnectedTables.setOpaque(false);
			jPanelConnectedTables.setLayout( new BorderLayout());
			
			fixedPanel = new JPanel() {
				private static final long serialVersionUID = 12L;
				public void paint(Graphics g) {
					super.paint(g);
					// A shade image is drawn over the right edge of the fixed side after its
					// children paint, so it stays on top of the table.
					g.drawImage(XIVImages.fixedTableShade.getImage(), this.getWidth() - XIVLayout.tableRightShadowWidth, 0, XIVLayout.tableRightShadowWidth, this.getHeight(), this);
				}
			};
			fixedPanel.setOpaque(false);
			fixedPanel.setLayout(new BorderLayout());
			
			// BorderLayout.WEST uses only the preferred width, so 425 sets the fixed side's width
			// and the height of 1 has no effect. switchToMatrixView changes this width later.
			fixedPanel.setPreferredSize( new Dimension( 425, 1));
			
			underFixedTable = new JPanel () {
				private static final long serialVersionUID = 12L;
				
				protected void paintComponent(Graphics g) {
					g.setColor(new Color(192, 192, 178));
					// The separator is drawn only when the fixed table is at least as tall as its
					// viewport, so a short table gets no line. The dark colour set just above is
					// replaced before each line is drawn.
					if (jFixedScrollPane.getViewport().getHeight() <= jFixedScrollPane.getViewport().getView().getHeight()) {
						if (highlightCellValue == null) {
							g.setColor(XIVImages.tableGrpBorder[0]);
							g.drawLine(0, 0, underFixedTable.getWidth() - 1, 0);
						} else {
							// Example: highlightStartX 50 and a text width of 42 give width 40.
							// Normal colour covers 0 to 50, the darker colour covers 51 to 89, and
							// normal colour covers 90 to the end.
							int width = XIVBorderCellRenderer.calcTextHighlightWidth(g, highlightCellValue, highlightCellFont) - 2;
							g.setColor(XIVImages.tableGrpBorder[0]);
							g.drawLine(0, 0, highlightStartX, 0);
							g.setColor(new Color(126, 126, 126));
							g.drawLine(highlightStartX + 1, 0, highlightStartX + width - 1, 0);
							g.setColor(XIVImages.tableGrpBorder[0]);
							g.drawLine(highlightStartX + width, 0, underFixedTable.getWidth() - 1, 0);
						}
					}
				}
			};
			underFixedTable.setOpaque(false);
			underFixedTable.setPreferredSize( new Dimension(secondary.getWidth(), 14));
			
			// This call must come before getJScrollPane below so that the shared vertical
			// scrollbar exists when the main pane uses it.
			fixedPanel.add(getJFixedScrollPane(), BorderLayout.CENTER);
			fixedPanel.add(underFixedTable, BorderLayout.SOUTH);

			jPanelConnectedTables.add( fixedPanel, BorderLayout.WEST);
			jPanelConnectedTables.add( getJScrollPane(), BorderLayout.CENTER);

			final XTable mainTable = (XTable) main.getView();
			XTable secondaryTable = (XTable) secondary.getView();
			mainTable.setOpaque(false);
			secondaryTable.setOpaque(false);

			// Clicks on the fixed viewport's empty area, outside the table's rows, reach the main
			// viewport's handler.
			secondary.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					((XIVViewport) main).mouseEvent(e);
				}

				public void mouseReleased(MouseEvent e) {
					((XIVViewport) main).mouseEvent(e);
				}

				public void mousePressed(MouseEvent e) {
					((XIVViewport) main).mouseEvent(e);
				}
			});

			// Sharing both selection models means that selecting on either side selects the same
			// rows and columns on both.
			secondaryTable.setSelectionModel(mainTable.getSelectionModel());
			secondaryTable.getColumnModel().setSelectionModel(mainTable.getColumnModel().getSelectionModel());

			secondaryTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only single clicks are forwarded. Releases always reach the main table, and
					// presses reach it only when they trigger a popup.
					if (e.getClickCount() == 1) {
						mainTable.mouseEvent(e);
					}
				}

				public void mouseReleased(MouseEvent e) {
					mainTable.mouseEvent(e);
				}

				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger())
						mainTable.mouseEvent(e);
				}
			});
		}

		return jPanelConnectedTables;
	}

	public void keyPressed(KeyEvent e) {
		XTable tv = (XTable) fixedTableViewport.getView();
		// The modifier state is stored on the fixed table before the base class handles the key.
		tv.setCtrlPressed(ViewUtils.isCtrlOrMetaDown(e));
		tv.setShiftPressed(e.isShiftDown());
		super.keyPressed(e);
	}
	
	protected XTable getTableForKeyTyped() {
		return (XTable) fixedTableViewport.getView();
	}
	
	public void keyReleased(KeyEvent e) {
		XTable tv = (XTable) fixedTableViewport.getView();
		// Both flags are cleared on any key release, not only on a release of Ctrl or Shift.
		tv.setCtrlPressed(false);
		tv.setShiftPressed(false);
		super.keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		super.keyTyped(e);
	}
	
	public void switchToMatrixView(boolean isMatrix) {
		// A width of 0 hides the fixed side without removing it, and 425 restores the width set in
		// connectTwoTables. The current height is kept.
		Dimension newFixedPanelSize = new Dimension(isMatrix ? 425 : 0, fixedPanel.getHeight());
		fixedPanel.setSize(newFixedPanelSize);
		fixedPanel.setPreferredSize(newFixedPanelSize);
	}
	
	public void setColWidthForScrollBar(int width, int noCols) {
		horizontalScrollbar.setColWidth(width);
		horizontalScrollbar.setColsNo(noCols);
	}
	
	public void adjustTableHeight() {
		// Example: if the bar is visible and 17 pixels high, 4 is added to make up the 21 pixels
		// allowed for it. The strip under the fixed table is shown only while the bar is visible.
		int newBelowTableHeight = 10 + XIVDesktop.getInstance().getTableAdjustableHeight(21);
		if (horizontalScrollbar.isVisible()) {
			newBelowTableHeight += 21 - horizontalScrollbar.getHeight();
		}
		underFixedTable.setVisible( horizontalScrollbar.isVisible());
		super.adjustTableHeight(newBelowTableHeight);
	}

	public void adjustTableWidth(int gap) {
		// A fixed 24 pixels plus the gap is passed to the layout helper for jPanelE.
		int newWidth = 24 + gap;
		XIVLayout.setComponentHeightFitSize(jPanelE, newWidth);
	}
	
	public boolean isLastRowInFixedViewPort(int rowNo) {
		Rectangle viewRect = this.jFixedScrollPane.getViewport().getViewRect();
		XTable table = (XTable) this.jFixedScrollPane.getViewport().getView(); 
		
		// The pixel row probed is the last visible one. For viewRect y 100 and height 200 it is y
		// 299, and rowNo must match the row found there.
		int lastRow = table.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
		
		return rowNo == lastRow;
	}
	
	protected int getWidthForTableFilter(){
		// This width stays zero until the connected panel has been laid out, and the call fails
		// before connectTwoTables has run.
		return jPanelConnectedTables.getWidth();
	}

}
