/*
 * Draws a resize-corner image near the bottom-right of the panel and lets mouse gestures resize a
 * delegate component, which is the panel itself unless setResizableComponentDelegate replaces it.
 * When the mouse moves near the bottom-right corner, the move listener puts the SE resize cursor
 * on the delegate. The drag listener then uses the delegate's current cursor type to decide which
 * edges to move. Drags that would leave the size range in isNotValidSize are dropped. On release,
 * a QuickSearchPanel delegate is asked to fineTuneTableHeight.
 */
package com.obtaren.common.search.components.resultsPanel;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.search.QuickSearchPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class ResizeableSearchResultsPanel extends JPanel {
	private static final long serialVersionUID = 12L;

	/**
	 * Set by mousePressed only while the delegate shows a non-default cursor, and cleared on every
	 * mouseReleased.
	 */
	private boolean isHeld = false;
	/**
	 * Receives both the cursor changes and the new bounds; starts as this panel.
	 */
	private Component delegate = null;

	// Distance from the edge that should be considered.
	final int PROX_DIST = 7;
	
	public ResizeableSearchResultsPanel(LayoutManager layout) {
		super(layout);
		delegate = this;
		addMouseListener(clickListener);
		addMouseMotionListener(moveListener);
	}
	
	/**
	 * Super is not called, so only the corner image is painted and no background is filled.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Point p = getDraggingCornerLocation();
		g.drawImage(XIVImages.searchDraggingCornerBR, p.x, p.y, this);
	}

	/**
	 * Insets the image 9 pixels from the right and bottom; a 300x200 panel with a 10x10 image
	 * gives (281, 181).
	 */
	private Point getDraggingCornerLocation() {
		int xEnd = getWidth();
		int draggingCornerHeight = XIVImages.searchDraggingCornerBR.getHeight(this);
		int draggingCornerWidth = XIVImages.searchDraggingCornerBR.getWidth(this);
		  
		int draggingXStart = xEnd - draggingCornerWidth - 9;
		int draggingYStart = getHeight() - draggingCornerHeight - 9;

	  return new Point(draggingXStart, draggingYStart);
	}

	
	public void setResizableComponentDelegate(Component comp) {
		delegate = comp;
	}
	
	public synchronized boolean isHeld() {
		return isHeld;
	}
	
	/**
	 * Shrinks the width by PROX_DIST and the height by PROX_DIST plus r.y, so points in that strip
	 * report OUT_RIGHT or OUT_BOTTOM; a negative height is folded back into y with height 1 so
	 * outcode still has a valid box.
	 */
	private int getOutcode(Point p) {
		Rectangle r = getBounds(new Rectangle());
		r = new Rectangle(r.x, r.y, getWidth() - PROX_DIST, getHeight() - PROX_DIST - r.y);
		if (r.height < 0) {
			r.y += r.height;
			r.height = 1;
		}
		
		return r.outcode(p.x, p.y);
	}
	
	/**
	 * Grows the bounds by PROX_DIST on every side, so bounds (0,0,300,200) become (-7,-7,314,214).
	 */
	private boolean isOverRect(Point p) {
		Rectangle r = getBounds(new Rectangle());
		r.grow(PROX_DIST, PROX_DIST);
		return r.contains(p);
	}
	
	private MouseMotionListener moveListener = new MouseMotionAdapter() {

		@Override
		public void mouseMoved(MouseEvent e) {

			Point p = e.getPoint();
			// Every hit test below uses this shifted point rather than the raw mouse position.
			p.translate(15, 15);

			if (!isOverRect(p)) {
				// Resets only when the cursor differs, which avoids redundant setCursor calls on
				// each move.
				if (delegate.getCursor().getType() != XIVPreloadImages.DefaultCursor.getType()){
					delegate.setCursor(XIVPreloadImages.DefaultCursor);
				}
				return;
			}

			int outcode = getOutcode(p);
			Rectangle r = getBounds();
			
			// Only the right-and-bottom outcode can produce a resize cursor; if that case misses
			// the PROX_DIST test, the cursor is left as it was, and every other outcode resets it.
			switch (outcode) {
			case (Rectangle.OUT_RIGHT | Rectangle.OUT_BOTTOM):
				if ((Math.abs(p.x - (r.x + r.width)) < PROX_DIST) &&
						(Math.abs(p.y - r.height) < PROX_DIST)) {
					delegate.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				}
				break;
			default:
				delegate.setCursor(XIVPreloadImages.DefaultCursor);
				break;
			}
			
			e.consume();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// The cursor type left by mouseMoved picks the branch; within this class only
			// SE_RESIZE is ever set, and the other cases react to cursors set elsewhere.
			Point p = e.getPoint();
			Rectangle rout = delegate.getBounds();
			Rectangle rin = getBounds();

			int type = delegate.getCursor().getType();
			// For a panel at (10,20), a drag at (300,150) gives dx 322 and dy 182, so an SE resize
			// yields a width of 322 and a height of 182.
			int dx = p.x + rin.x + 12;
			int dy = p.y + rin.y + 12;
			int width;
			int height;

			switch (type) {
			case Cursor.S_RESIZE_CURSOR:
				width = rout.width;
				height = dy;
				rout.setRect(rout.x, rout.y, width, height);
				break;
			case Cursor.E_RESIZE_CURSOR:
				width = dx;
				height = rout.height;
				rout.setRect(rout.x, rout.y, width, height);
				break;
			case Cursor.N_RESIZE_CURSOR:
				width = rout.width;
				height = rout.height - dy;
				rout.setRect(rout.x, rout.y + dy, width, height);
				break;
			case Cursor.W_RESIZE_CURSOR:
				width = rout.width - dx;
				height = rout.height;
				rout.setRect(rout.x + dx, rout.y, width, height);
				break;
			case Cursor.SE_RESIZE_CURSOR:
				width = dx;
				height = dy;
				rout.setRect(rout.x, rout.y, width, height);
				break;
			case Cursor.NE_RESIZE_CURSOR:
				width = dx;
				height = rout.height - dy;
				rout.setRect(rout.x, rout.y + dy, width, height);
				break;
			case Cursor.SW_RESIZE_CURSOR:
				width = rout.width - dx;
				height = dy;
				rout.setRect(rout.x + dx, rout.y, width, height);
				break;
			case Cursor.NW_RESIZE_CURSOR:
				width = rout.width - dx;
				height = rout.height - dy;
				rout.setRect(rout.x + dx, rout.y + dy, width, height);
				break;
			}

			// Out-of-range sizes are discarded rather than clamped, so the delegate keeps its last
			// valid bounds and the event stays unconsumed.
			if (isNotValidSize(rout)) {
				return;
			}

			delegate.setBounds(new Rectangle(rout));
			e.consume();
		}
		
		// Valid sizes are 250 to 450 wide and 92 to 533 high, inclusive.
		private boolean isNotValidSize(Rectangle rout) {
			return rout.width  < 250  || rout.width > 450 ||
					 rout.height < 92 || rout.height > 533;
		}
	};
	
	private MouseListener clickListener = new MouseAdapter() {

		@Override
		public void mouseReleased(MouseEvent e) {

			
			isHeld = false;
			if (delegate instanceof QuickSearchPanel) {
				((QuickSearchPanel) delegate).fineTuneTableHeight();
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			
			if (delegate.getCursor().getType() != XIVPreloadImages.DefaultCursor.getType()) {
				isHeld = true;
			}
		}
	};
}
