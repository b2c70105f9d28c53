package com.obtaren.stage.components;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Base of the components drawn on stage layers. It keeps the id, the over and dragging states
 * that the layer sets, and offers the image helpers the views paint and hit-test with. Two
 * instances of the same class with the same id are equal, so a component rebuilt by its layer
 * still counts as the one under the mouse.
 */
public abstract class AbstractLayerComponent extends JComponent implements LayerComponent {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(AbstractLayerComponent.class);

	private String id;

	private boolean isOver = false;

	private boolean isDragging = false;

	public AbstractLayerComponent(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public boolean isOver() {
		return isOver;
	}

	/**
	 * Repaints when the state changes.
	 */
	public void setOver(boolean isOver) {
		if (this.isOver != isOver) {
			this.isOver = isOver;
			repaint();
		}
	}

	/**
	 * True while the layer drags this component.
	 */
	public boolean isDraggging() {
		return isDragging;
	}

	public void setDraggging(boolean isDragging) {
		this.isDragging = isDragging;
	}

	/**
	 * The tooltip stands at the base of the component.
	 */
	public Point getOffsetToTooltipLocation() {
		return getOffsetToBaseCenter();
	}

	/**
	 * No cursor of its own: the stage's cursor is shown.
	 */
	public Cursor getOverCursor(Point p) {
		return null;
	}

	/**
	 * The child components that are layer components, topmost first.
	 */
	public List<? extends LayerComponent> getChildLayerComponents() {
		List<LayerComponent> children = new ArrayList<LayerComponent>();
		for (Component child : getComponents()) {
			if (child instanceof LayerComponent) {
				children.add((LayerComponent) child);
			}
		}
		return children;
	}

	/**
	 * Hook for moves of the mouse over the component; nothing by default.
	 */
	public void mouseMoved(Point mousePosition) {
	}

	/**
	 * A release ends any drag of this component.
	 */
	public void mouseReleased(MouseEvent e) {
		setDraggging(false);
	}

	/**
	 * Hook for another component dragged over this one; nothing by default.
	 */
	public void mouseDraggedFromOther(Point localOverEvt, LayerComponent dragSource) {
	}

	/**
	 * Hook for another component dropped on this one; by default the drop does nothing.
	 */
	public void dropDraggedComponent(MouseEvent localOverEvt, LayerComponent dragSource) {
	}

	/**
	 * Takes over the over state, so a component rebuilt under the mouse stays highlighted.
	 */
	public void mergeWithPreviousSelf(LayerComponent previous) {
		setOver(previous.isOver());
	}

	/**
	 * Public, so the stage can paint the component again above all layers.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	/**
	 * Draws the image with its top left corner at (x, y), with the given opacity from 0
	 * (invisible) to 1 (opaque).
	 */
	protected void paintMainImage(Graphics g, int x, int y, Image image, double alpha) {
		if (image == null) {
			return;
		}
		Graphics2D imageGraphics = (Graphics2D) g.create();
		if (alpha < 1) {
			imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) Math.max(0, alpha)));
		}
		imageGraphics.drawImage(image, x, y, this);
		imageGraphics.dispose();
	}

	/**
	 * Whether the pixel (x, y) of the image is not fully transparent, so a click through the
	 * transparent corners of an image does not hit the component. Points outside the image are not
	 * over it.
	 */
	protected boolean isOverOpaquePixel(int x, int y, Image image) {
		if (image == null || x < 0 || y < 0 || x >= image.getWidth(null) || y >= image.getHeight(null)) {
			return false;
		}
		int pixel;
		if (image instanceof BufferedImage) {
			pixel = ((BufferedImage) image).getRGB(x, y);
		} else {
			int[] pixels = new int[1];
			PixelGrabber grabber = new PixelGrabber(image, x, y, 1, 1, pixels, 0, 1);
			try {
				if (!grabber.grabPixels()) {
					return false;
				}
			} catch (InterruptedException e) {
				log.debug("interrupted while reading a pixel", e);
				Thread.currentThread().interrupt();
				return false;
			}
			pixel = pixels[0];
		}
		return (pixel >>> 24) != 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		String otherId = ((AbstractLayerComponent) obj).id;
		return (id == null) ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return (id == null) ? 0 : id.hashCode();
	}
}
