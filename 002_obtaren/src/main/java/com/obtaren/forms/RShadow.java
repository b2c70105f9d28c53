package com.obtaren.forms;

import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that paints the right-hand table shadow image, tiled downward.
 */
public class RShadow extends JPanel {

	private static final long	serialVersionUID	= 12L;
	private TexturePaint		imageTiled;
	private Rectangle			imageRectangle;

	public RShadow(boolean smallShadow) {

		int rightWidth = smallShadow ? XIVPreloadImages.tableSmallShadowR.getWidth(this) : XIVPreloadImages.tableShadowR.getWidth(this);
		int rightHeight = smallShadow ? XIVPreloadImages.tableSmallShadowR.getHeight(this) : XIVPreloadImages.tableShadowR.getHeight(this);
		// Prepare the TexturePaint object that fills this panel with the
		// specified image,
		// by tiling that image
		BufferedImage bufferedImage = new BufferedImage(rightWidth, rightHeight, BufferedImage.TYPE_INT_ARGB);
		// The image is first copied into an ARGB buffer because TexturePaint needs a
		// BufferedImage.
		Graphics2D g2D = bufferedImage.createGraphics();
		g2D.drawImage(smallShadow ? XIVPreloadImages.tableSmallShadowR : XIVPreloadImages.tableShadowR, 0, 0, this);
		g2D.dispose();
		// The anchor is exactly one image in size, so the texture repeats every image height.
		imageTiled = new TexturePaint(bufferedImage, new Rectangle(0, 0, rightWidth, rightHeight));
		// Draw over the maximal window height, even if this panel resizes
		imageRectangle = new Rectangle(0, 0, rightWidth, XIVPreloadImages.winMaxHeight);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Draw the tiled image, filling the background with the texture
		Graphics2D g2D = (Graphics2D) g;
		g2D.setPaint(imageTiled);
		g2D.fill(imageRectangle);
	}

}
