package com.obtaren.stage.components;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.Action;

/**
 * The picture of a component that follows the mouse on the drag layer while the component is
 * dragged. It shows the component as it looked when the drag began, half transparent, and it never
 * takes the mouse itself, so the components below it still see the drag.
 */
public class DragCopy extends AbstractLayerComponent {

	private static final long serialVersionUID = 1L;

	private static final double COPY_OPACITY = 0.5;

	private LayerComponent original;
	private BufferedImage picture;

	public DragCopy(LayerComponent original) {
		super(original.getID());
		this.original = original;
		Component originalComp = (Component) original;
		int width = Math.max(1, originalComp.getWidth());
		int height = Math.max(1, originalComp.getHeight());
		picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D pictureGraphics = picture.createGraphics();
		originalComp.paint(pictureGraphics);
		pictureGraphics.dispose();
		setSize(width, height);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(picture.getWidth(), picture.getHeight());
	}

	@Override
	public void paintComponent(Graphics g) {
		paintMainImage(g, 0, 0, picture, COPY_OPACITY);
	}

	/**
	 * The copy stands on the same base point as the original.
	 */
	public Point getOffsetToBaseCenter() {
		return original.getOffsetToBaseCenter();
	}

	public XIVComponentArea getOverArea() {
		return null;
	}

	/**
	 * Never over, so the drop target below the copy is found.
	 */
	public boolean isOver(int x, int y) {
		return false;
	}

	public boolean isDraggable(MouseEvent e) {
		return false;
	}

	/**
	 * The copy is never under the mouse, so it gets no clicks.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public LayerComponent getDragComponent(MouseEvent evtLocal) {
		return null;
	}

	/**
	 * No popup menu for the copy.
	 */
	public List<Action> getActions() {
		return null;
	}
}
