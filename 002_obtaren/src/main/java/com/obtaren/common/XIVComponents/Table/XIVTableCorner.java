/*
 * Paints the corner cell beside a table header. It fills the background colour from a vertical
 * offset down, then draws a left border and a bottom line, or, in image mode, stretches an image
 * over the area. The image mode can draw optional border lines in the line colour. The setters
 * change the offset, image, mode and line colour, and the next paint uses them.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class XIVTableCorner extends JComponent {
	private static final long serialVersionUID = 12L;
	private boolean drawImage;
	private Color color;
	private Color lineColor = XIVImages.tableHeaderBB;
	private Image image;
	private int cornerYOffset = 0;
	private boolean treeTableMode;

	public XIVTableCorner() {
		this(false, null);
	}

	public XIVTableCorner(Color color, Color lineColor) {
		this(color, lineColor, false);
	}
	
	/**
	 * Delegates with image drawing off and no image, then replaces the default line colour; a null
	 * lineColor suppresses the bottom line.
	 */
	public XIVTableCorner(Color color, Color lineColor, boolean treeTableMode) {
		this(false , null, color);
		this.lineColor = lineColor;
		this.treeTableMode = treeTableMode;
		
	}

	public XIVTableCorner(boolean drawImage, Image image) {
		this(drawImage, image, XIVPreloadImages.tableHeaderBG);
	}
	public XIVTableCorner(boolean drawImage, Image image,Color color) {
		this.drawImage = drawImage;
		this.color = color;
		this.image = image;
	}
	

	public void setCornerYOffset(int cornerYOffset) {
		this.cornerYOffset = cornerYOffset;
	}

	public void swapImage(Image image) {
		this.image = image;
	}

	public void setDrawImage(boolean drawImage) {
		this.drawImage = drawImage;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// do not draw first col and top row
		g.setColor(color);
		// The fill starts at x 1, leaving column 0 for the left border line.
		g.fillRect(1, cornerYOffset, getWidth(), getHeight() - cornerYOffset);
		
		if (drawImage == false) {
			// draw corner left
			g.setColor(this.treeTableMode ? Color.gray : XIVImages.tableHeaderBB);
			g.drawLine(0, cornerYOffset, 0, getHeight());
			if (lineColor != null) {
				g.setColor(lineColor);
				g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1); // horizontal
			}
		} else {
			int heightReduction = 0;
			if (lineColor != null) {
				g.setColor(lineColor);
				g.drawLine(0, cornerYOffset, 0, getHeight());
				g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1); // horizontal
			} else {
				// Without a line colour no borders are drawn, and the image starts one pixel
				// further left and is one pixel taller. At height 20 with offset 0, the image is
				// 19 high with lines and 20 high without them.
				heightReduction = 1;
			}
			g.drawImage(image, 1 - heightReduction, cornerYOffset, getWidth(), (getHeight() - 1) + heightReduction - cornerYOffset, this);
		}
	}
	
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

}
