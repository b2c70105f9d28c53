/*
 * Paints a horizontal shadow strip by tiling one of two preloaded shadow images across the panel.
 * The constructor copies the chosen image into an ARGB buffer and wraps it in a TexturePaint
 * anchored at the origin. It also fixes a fill rectangle as wide as winMaxWidth and as tall as the
 * image, and paintComponent fills that rectangle on every repaint.
 */
package com.obtaren.forms;

import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shadow at bottom of diagram panels.
 *
 */
public class BShadow extends JPanel {
    private static final long serialVersionUID = 12L;
    
	private TexturePaint imageTiled;
	private Rectangle imageRectangle;
	
	public BShadow(boolean smallShadow){
		super();
		// The chosen image must already be loaded, since a width or height not yet known comes
		// back as -1 and the BufferedImage below cannot be built from it.
		int rightWidth = smallShadow ? XIVPreloadImages.tableSmallShadowB.getWidth(this) : XIVPreloadImages.tableShadowB.getWidth(this);
		int rightHeight = smallShadow ? XIVPreloadImages.tableSmallShadowB.getHeight(this) : XIVPreloadImages.tableShadowB.getHeight(this);
		// create buffered image from specified image
		BufferedImage bufferedImage = new BufferedImage(rightWidth, rightHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = bufferedImage.createGraphics();
		g2D.drawImage(smallShadow? XIVPreloadImages.tableSmallShadowB : XIVPreloadImages.tableShadowB, 0, 0, this);
		g2D.dispose();
		// The anchor matches the image size, so the pattern repeats every rightWidth pixels across
		// and starts at the panel's top-left corner.
		imageTiled = new TexturePaint(bufferedImage, new Rectangle(0, 0, rightWidth, rightHeight));	
		// The rectangle is fixed and does not follow the panel's current width; drawing outside
		// the panel is clipped by the Graphics.
		imageRectangle = new Rectangle(0, 0, XIVPreloadImages.winMaxWidth, rightHeight);
	}
	
    @Override
	protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2D = (Graphics2D) g;
        g2D.setPaint(imageTiled);
        g2D.fill(imageRectangle);
    }
}
