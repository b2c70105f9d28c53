/*
 * Paints a horizontal separator from three images: fixed left and right ends with the middle image
 * stretched between them, all moved down by shiftY.
 */
package com.obtaren.common.XIVComponents.panel;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class XIVSeparatorPanel extends JPanel {

	private static final long serialVersionUID = 12L;

	/**
	 * Read when the panel is built, and Image.getWidth returns -1 for an image that is not yet
	 * loaded.
	 */
	private int leftWidth = XIVPreloadImages.separatorL.getWidth(null);

	private int separatorHeight = XIVPreloadImages.separatorL.getHeight(null);

	private int rightWidth = XIVPreloadImages.separatorR.getWidth(null);

	private int shiftY = 0;

	public void setShiftY(int shiftY) {
		this.shiftY = shiftY;
	}

	public XIVSeparatorPanel(int width, int height) {
		
		super();
		XIVLayout.setComponentSize(this, new Dimension(width, height));
	}

	@Override
	public void paintComponent(Graphics g) {
		int middleWidth = getMiddleWidth();
		g.drawImage(XIVPreloadImages.separatorL, 0, shiftY, this);
		g.drawImage(XIVPreloadImages.separatorM, leftWidth, shiftY, middleWidth,
				separatorHeight, this);
		g.drawImage(XIVPreloadImages.separatorR, leftWidth + middleWidth, shiftY,
				this);
	}

	protected int getMiddleWidth() {
		// The middle fills what the two ends leave: width 200 with 10-pixel ends gives 180.
		return this.getWidth() - leftWidth - rightWidth;
	}

}
