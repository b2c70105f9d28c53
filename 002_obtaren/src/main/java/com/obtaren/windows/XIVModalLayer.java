/*
 * A transparent desktop pane, sized with the main frame, that hosts internal frames and also plays
 * a short image animation over itself. Its desktop manager clamps dragged internal frames through
 * getPositionInsideDesktop. animateDialogScaling stores the images and the start and end points,
 * then a background thread steps imageIndexToPaint, which also moves the image's top-left point,
 * and repaints. paintComponent draws the current image only while the animation flag is set.
 */
package com.obtaren.windows;

import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.animate.Animator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

public class XIVModalLayer extends JDesktopPane {

	private static final Logger log = Logger.getLogger(XIVModalLayer.class);
	private static final long serialVersionUID = 1L;

	public XIVModalLayer(JFrame portal) {
		initialize(portal);
	}

	/**
	 * Builds the modal layer and binds it to the given portal's size.
	 *
	 * @param mainFrame
	 */
	private void initialize(JFrame mainFrame) {
		// Drags are routed through getPositionInsideDesktop so internal frames cannot be dragged
		// far outside the visible desktop.
		setDesktopManager(new DefaultDesktopManager() {
			private static final long serialVersionUID = 1L;

			@Override
			public void dragFrame(JComponent f, int x, int y) {
				Point p = getPositionInsideDesktop(f, x, y);
				super.dragFrame(f, p.x, p.y);
			}

		});

		initListeners();
		setOpaque(false);
		ViewUtils.bindSize(mainFrame, this);
	}

	private void initListeners() {
		// These listeners do nothing themselves, but registering mouse listeners makes Swing
		// deliver clicks and moves over this pane to it instead of to components beneath.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);

			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				super.mouseMoved(e);
			}
		});
	}

	private Image[] imagesToPaint = null;
	private Point currentImageTopLeft = null;
	private int imageIndexToPaint;
	private boolean animationInProgress = false;
	/**
	 * Start and end of the image's top-left point; toShow is true when the movement goes upward,
	 * with start y greater than end y.
	 */
	private Point endPoint;
	private Point startPoint;
	private boolean toShow;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Fields are read once into locals because the animator thread changes them while painting
		// may be running, so the bounds check and the draw use the same values.
		final Image[] images = imagesToPaint;
		final Point topLeft = currentImageTopLeft;
		final int index = imageIndexToPaint;
		if (animationInProgress && images != null && topLeft != null && index >= 0
				&& index < images.length) {

			g.drawImage(images[index], topLeft.x, topLeft.y, null);

		}
	}

	/**
	 * Gets the position of the frame/dialog (xx, yy) inside the desktop pane.
	 *
	 * @param f
	 *            a Dialog or a Internal Frame
	 * @param xx
	 * @param yy
	 * @return
	 */
	public static Point getPositionInsideDesktop(JComponent f, int xx, int yy) {
		Point p = new Point();
		int x = xx, y = yy;
		if (f instanceof JInternalFrame) {

			JInternalFrame frame = (JInternalFrame) f;
			JDesktopPane desk = frame.getDesktopPane();
			// getSize returns a copy, so reducing its height below leaves the desktop itself
			// untouched.
			Dimension d = desk.getSize();

			// leaves space for the related actions bottom panel
			if (LayersManager.getInstance().getRelatedActionsLayer().isVisible())
				d.height -= LayersManager.getInstance().getRelatedActionsLayer().getBottomPanelHeight();

			// Internal frames may extend at most 9 px past the left edge, 14 px past the right, 8
			// px past the top and 18 px past the bottom. Example: a desktop 800 by 600 with the
			// related actions panel visible at bottom height 100, and a frame 300 by 200, gives x
			// limited to -9..514 and y to -8..318.
			if (x < -9) {
				x = -9;
			} else if (x + frame.getWidth() - 14 > d.width) {
				x = d.width - frame.getWidth() + 14;
			}

			if (y < -8) {
				y = -8;
			} else if (y + frame.getHeight() - 18 > d.height) {
				y = d.height - frame.getHeight() + 18;
			}

		}
		p.x = x;
		p.y = y;
		return p;
	}

	/**
	 * Called from the animator thread; it also recomputes the top-left point for the new index, so
	 * imagesToPaint and both points must already be set.
	 */
	public void setImageIndexToPaint(int imageIndexToPaint) {
		this.imageIndexToPaint = imageIndexToPaint;
		setCurrentImageTopLeft(calculateNextPoint());
	}

	public int getImageIndexToPaint() {
		return imageIndexToPaint;
	}

	public void setCurrentImageTopLeft(Point currentImageTopLeft) {
		this.currentImageTopLeft = currentImageTopLeft;
	}

	private Point calculateNextPoint() {
		// time is the fraction of the way from start to end: with 10 images, showing gives 0.0 for
		// index 0 up to 0.9 for index 9, while hiding gives 0.1 up to 1.0, so a hide ends exactly
		// at the end point.
		double time = (double) (imageIndexToPaint + (toShow ? 0 : 1)) / (double) imagesToPaint.length;
		return new Point((int) Animator.calculatenewVal(time, startPoint.x, endPoint.x), (int) Animator.calculatenewVal(
				time, startPoint.y, endPoint.y));
	}

	/**
	 * @param imagesToPaint
	 * @param fromPoint
	 *            example: start = (4, 0)
	 * @param toPoint
	 *            example: end = (4, 100)
	 * @param durationInMilis
	 *            - animation duration
	 * @param blockUntilAnimationFinished
	 * @param doWhenFinished
	 */
	public void animateDialogScaling(Image[] imagesToPaint, Point fromPoint, Point toPoint, final int durationInMilis,
			boolean blockUntilAnimationFinished, Runnable doWhenFinished) {
		startPoint = fromPoint;
		endPoint = toPoint;
		toShow = startPoint.y > endPoint.y;

		this.imagesToPaint = imagesToPaint;
		imageIndexToPaint = 0;
		currentImageTopLeft = fromPoint;

		animationInProgress = true;
		// Each frame waits durationInMilis divided by the image count using integer division, so
		// 300 ms over 10 images is 30 ms per frame and the total can fall slightly short of the
		// duration.
		Thread animator = new Thread() {
			@Override
			public void run() {
				try {
					final Image[] imagesToPaint = XIVModalLayer.this.imagesToPaint;
					for (int i = 0; i < imagesToPaint.length; i++) {
						setImageIndexToPaint(i);
						repaint();
						if (i < imagesToPaint.length) {
							Thread.sleep(durationInMilis / imagesToPaint.length);
						}

					}
				} catch (Throwable e) {
					log.error(e.getMessage(), e);
				} finally {
					// Runs even when the loop fails, so the flag is cleared and a blocking
					// caller's condition becomes true; doWhenFinished runs on the animator thread
					// and must not be null.
					doAnimationFinished(doWhenFinished);
				}

			}

			protected void doAnimationFinished(Runnable doWhenFinished) {
				XIVModalLayer.this.imagesToPaint = null;
				animationInProgress = false;
				repaint();
				doWhenFinished.run();
			}

		};

		animator.start();

		// When blocking, the caller hands LayersManager a condition that becomes true once the
		// animator clears animationInProgress.
		if (blockUntilAnimationFinished) {
			LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
				@Override
				public boolean isConditionMet() {
					return !animationInProgress;
				}
			});
		}

	}
}
