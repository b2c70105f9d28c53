package com.obtaren.common.util;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A transparent panel painted with three images along its length: the start image at the
 * beginning, the end image at the end and the middle image stretched over the rest. It runs top to
 * bottom when vertical, else left to right. The start and end images may be null.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final boolean vertical;
	private final Image start;
	private final Image middle;
	private final Image end;

	public ImagePanel(boolean vertical, Image start, Image middle, Image end) {
		this.vertical = vertical;
		this.start = start;
		this.middle = middle;
		this.end = end;
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		if (vertical) {
			int startSize = (start == null) ? 0 : start.getHeight(null);
			int endSize = (end == null) ? 0 : end.getHeight(null);
			if (start != null)
				g.drawImage(start, 0, 0, width, startSize, null);
			g.drawImage(middle, 0, startSize, width, height - startSize - endSize, null);
			if (end != null)
				g.drawImage(end, 0, height - endSize, width, endSize, null);
		} else {
			int startSize = (start == null) ? 0 : start.getWidth(null);
			int endSize = (end == null) ? 0 : end.getWidth(null);
			if (start != null)
				g.drawImage(start, 0, 0, startSize, height, null);
			g.drawImage(middle, startSize, 0, width - startSize - endSize, height, null);
			if (end != null)
				g.drawImage(end, width - endSize, 0, endSize, height, null);
		}
	}
}
