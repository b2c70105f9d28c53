package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVHorizontalScrollBar;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.images.XIVScrollBarUIImages;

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
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * XIVTableFrame with a fixed table on the left of the main table, sharing its
 * selection, and a panel below the fixed table painted so both look like a
 * single table.
 */
public class XIVMatrixFrame extends XIVTableFrame implements KeyListener
{
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(
			XIVMatrixFrame.class);
	private JPanel underFixedTable;
	private JPanel fixedPanel;
	protected JScrollPane jFixedScrollPane;

	/**
	 * -1 and null together mean no highlight. The painter tests highlightCellValue.
	 */
	private int highlightStartX = -1;
	private String highlightCellValue = null;
	private Font highlightCellFont = null;
	
	public void setLastRowHighlighted(
		int start,
		String text,
		Font font) {
		// underFixedTable exists only once getJPanelTableShadow has built the panels, so this must
		// not be called earlier.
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

	/**
	 * The 3rd param is used in {@link #connectTwoTables(JViewport, JViewport)}
	 * as the 2nd param for it
	 * 
	 * @param title
	 * @param tableViewport
	 * @param fixedTableViewport
	 */
	public XIVMatrixFrame(
			String title,
			JViewport tableViewport,
			JViewport fixedTableViewport) {
		this(title, tableViewport, fixedTableViewport, (JPanel)null);
	}

	public XIVMatrixFrame(
			String title,
			JViewport tableViewport,
			JViewport fixedTableViewport,
			JPanel tableFilter) {
		super(title, tableViewport, fixedTableViewport, tableFilter, 0, null);
	}

	/**
	 * Initializes the JScrollPane "jScrollPane",
	 * sets the viewport, the horizontal scroll bar and the vertical
	 * scroll bar
	 * 
	 * @return javax.swing.JScrollPane
	 */
	@Override
	protected JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewport(tableViewport);
			jScrollPane.setBorder(BorderFactory.createLineBorder(
					Color.black, 0));
			// Whichever pane is built first creates the vertical scroll bar. The other pane reuses
			// the same instance.
			if (verticalScrollbar == null) {
				verticalScrollbar = new XIVVerticalScrollBar(
						XIVLayout.noRowsInViewBlock,
						21);
			}
			jScrollPane.setVerticalScrollBar(verticalScrollbar);
			jScrollPane.setCorner(
					ScrollPaneConstants.UPPER_RIGHT_CORNER,
					new XIVTableCorner());
			jScrollPane.setCorner(
					ScrollPaneConstants.LOWER_RIGHT_CORNER,
					new JComponent() {
				@Override
				protected void paintComponent(Graphics g) {
					g.setColor(
							XIVScrollBarUIImages.scrollbarBorder);
					g.drawLine(0, 0, 0, 0);
				}
			});
			if (horizontalScrollbar == null) {
				horizontalScrollbar = new XIVHorizontalScrollBar();
			}
			// re-adjust the table height whenever the horizontal scroll bar
			// is shown or hidden
			horizontalScrollbar.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentHidden(ComponentEvent e) {
					adjustTableHeight();
				}
				@Override
				public void componentShown(ComponentEvent e) {
					adjustTableHeight();
				}
			});
			jScrollPane.setHorizontalScrollBar(horizontalScrollbar);
		}
		return jScrollPane;
	}

	/**
	 * Initializes the JScrollPane "jFixedScrollPane",
	 * sets the viewport and the vertical scroll bar
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJFixedScrollPane() {
		if (jFixedScrollPane == null) {
			jFixedScrollPane = new JScrollPane();
			jFixedScrollPane.setViewport(fixedTableViewport);
			jFixedScrollPane.setBorder(BorderFactory.createLineBorder(
					Color.black, 0));
			if (verticalScrollbar == null) {
				verticalScrollbar = new XIVVerticalScrollBar(
						XIVLayout.noRowsInViewBlock,
						21);
			}
			jFixedScrollPane.setVerticalScrollBar(verticalScrollbar);
		}
		return jFixedScrollPane;
	}

	/**
	 * Puts the connected tables into a JPanel, with a XIVComponentShadow
	 * 
	 * @return javax.swing.JPanel
	 */
	@Override
	protected JPanel getJPanelTableShadow() {
		if (jPanelTableShadow == null) {
			JPanel jPanelTables = connectTwoTables(
					tableViewport,
					fixedTableViewport);
			jPanelTables.setBorder(
					BorderFactory.createLineBorder(
							XIVImages.tableBorderColor,
							1));
			jPanelTableShadow = new XIVComponentShadow(jPanelTables);
		}
		return jPanelTableShadow;
	}

	/**
	 * Lays out the fixed table on the left of the main table and makes the
	 * fixed table share selection and forward mouse events to the main one.
	 * 
	 * @param main
	 * @param secondary
	 * @return
	 */
	private JPanel connectTwoTables(
			JViewport main,
			JViewport secondary) {
		JPanel jPanelTables = new JPanel();
		jPanelTables.setLayout(new BorderLayout());
		fixedPanel = new JPanel();
		fixedPanel.setLayout(new BorderLayout());
		// This 425 must match the width in switchToMatrixView. A height of 1 lets BorderLayout
		// stretch the panel vertically.
		fixedPanel.setPreferredSize(new Dimension(425, 1));
		underFixedTable = new JPanel() {
			private static final long serialVersionUID = 10L;

			@Override
			protected void paintComponent(Graphics g) {
				// fill with color
				g.setColor(new Color(192, 192, 178));
				// Width minus 1 leaves the rightmost pixel column unfilled.
				g.fillRect(0, 0, underFixedTable.getWidth() - 1, underFixedTable.getHeight());
				// The separator is drawn only when the fixed table's rows are at least as tall as
				// its viewport.
				if (jFixedScrollPane.getViewport().getHeight() <= jFixedScrollPane.getViewport().getView().getHeight()) {
                    if (highlightCellValue == null) {
						g.setColor(XIVImages.tableGrpBorder[0]);
						g.drawLine(
								0,
								0,
								underFixedTable.getWidth() - 1,
								0); // 1 pixel line
					}
					else {
						// highlight the part of the line under the highlighted cell text
						int width = XIVBorderCellRenderer.calcTextHighlightWidth(
							g,
							highlightCellValue,
							highlightCellFont) - 2;
						g.setColor(XIVImages.tableGrpBorder[0]);
						g.drawLine(
							0,
							0,
							highlightStartX,
							0); // 1 pixel line
						g.setColor(new Color(126, 126, 126));
						g.drawLine(
							highlightStartX + 1,
							0,
							highlightStartX + width - 1,
							0); // 1 pixel line
						g.setColor(XIVImages.tableGrpBorder[0]);
						g.drawLine(
							highlightStartX + width,
							0,
							underFixedTable.getWidth() - 1,
							0); // 1 pixel line
					}
				}

				// keep the shade
				g.drawImage(
						XIVImages.fixedTableShade.getImage(),
						getWidth() - XIVLayout.tableRightShadowWidth,
						0,
						XIVLayout.tableRightShadowWidth,
						getHeight(),
						this);
			}
		};
		// The width is taken from the secondary viewport at build time and is not updated
		// afterwards.
		underFixedTable.setPreferredSize(new Dimension(
				secondary.getWidth(),
				14));
		underFixedTable.setBackground(XIVImages.transparentBG);
		fixedPanel.add(getJFixedScrollPane(), BorderLayout.CENTER);
		fixedPanel.add(underFixedTable, BorderLayout.SOUTH);
		jPanelTables.add(fixedPanel, BorderLayout.WEST);
		jPanelTables.add(getJScrollPane(), BorderLayout.CENTER);
		// Both views must be XIVTable, and main must be an XIVViewport, or the casts throw.
		final XIVTable mainTable = (XIVTable)main.getView();
		XIVTable secondaryTable = (XIVTable)secondary.getView();
		secondary.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				((XIVViewport)main).mouseEvent(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				((XIVViewport)main).mouseEvent(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				((XIVViewport)main).mouseEvent(e);
			}
		});
		// Sharing both selection models keeps row and column selection identical in the two
		// tables.
		secondaryTable.setSelectionModel(mainTable.getSelectionModel());
		secondaryTable.getColumnModel().setSelectionModel(
				mainTable.getColumnModel().getSelectionModel());
		secondaryTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only single clicks are forwarded. Presses are forwarded only when they are popup
				// triggers.
				if (e.getClickCount() == 1)
					mainTable.mouseEvent(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mainTable.mouseEvent(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					mainTable.mouseEvent(e);
				}
			}
		});
		return jPanelTables;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// keep the fixed table's modifier key state in sync
		XIVTable tv = (XIVTable)fixedTableViewport.getView();
		// The fixed table's modifier flags follow the frame's key events.
		tv.isCtrlPressed = e.isControlDown();
		tv.isShiftPressed = e.isShiftDown();
		super.keyPressed(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// keep the fixed table's modifier key state in sync
		XIVTable tv = (XIVTable)fixedTableViewport.getView();
		// Any key release clears both flags, whichever key was released.
		tv.isCtrlPressed = false;
		tv.isShiftPressed = false;
		super.keyReleased(e);
	}

	/**
	 * Shows or collapses the fixed table panel.
	 * 
	 * @param isMatrix
	 */
	public void switchToMatrixView(boolean isMatrix) {
		// A width of 0 collapses the fixed panel and keeps its current height.
		Dimension newFixedPanelSize = new Dimension(isMatrix
				? 425
				: 0, fixedPanel.getHeight());
		fixedPanel.setSize(newFixedPanelSize);
		fixedPanel.setPreferredSize(newFixedPanelSize);
	}

	public void setColWidthForScrollBar(
			int width,
			int noCols) {
		horizontalScrollbar.setColWidth(width);
		horizontalScrollbar.setColsNo(noCols);
	}

	@Override
	public void adjustTableHeight() {
		// Example: a visible horizontal bar 17 pixels tall adds 21 - 17 = 4.
		int newBelowTableHeight = 10 + XIVDesktop.getInstance().getTableAdjustableHeight(21);
		if (horizontalScrollbar.isVisible()) {
			newBelowTableHeight += 21 - horizontalScrollbar.getHeight();
		}
		// the panel under the fixed table is shown only together with the horizontal scroll bar
		underFixedTable.setVisible(horizontalScrollbar.isVisible());
		super.adjustTableHeight(newBelowTableHeight);
	}

	public void adjustTableWidth(int gap) {
		// 24 pixels plus the given gap.
		int newWidth = 24 + gap;
		XIVLayout.setComponentHeightFitSize(jPanelE, newWidth);
	}

	/**
	 * Checks if given row is the last (possibly partially) visible row in the
	 * fixed table view port.
	 * 
	 * @param rowNo
	 * @return true is last row in fixed table view port
	 */
	public boolean isLastRowInFixedViewPort(int rowNo) {
		Rectangle viewRect = jFixedScrollPane.getViewport().getViewRect();
		XIVTable table = (XIVTable)jFixedScrollPane.getViewport()
				.getView();
		// Probes the last visible pixel row of the viewport. rowAtPoint gives -1 when no row is
		// there, so a rowNo of -1 then matches.
		int lastRow = table
				.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
		return rowNo == lastRow;
	}
}
