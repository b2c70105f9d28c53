package com.obtaren.common.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Builds one image out of several: a subclass gives the size and draws the parts.
 */
public abstract class ImageBuilder {

	/**
	 * Draws the parts onto a transparent image of getWidth() x getHeight().
	 */
	protected abstract void draw(Graphics g);

	protected abstract int getHeight();

	protected abstract int getWidth();

	/**
	 * @param defaultImage
	 *            returned instead when the size is empty (e.g. the part images did not load).
	 * @return the built image.
	 */
	public Image createBufferedImage(Image defaultImage) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return defaultImage;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			draw(g);
		} finally {
			g.dispose();
		}
		return image;
	}
}
