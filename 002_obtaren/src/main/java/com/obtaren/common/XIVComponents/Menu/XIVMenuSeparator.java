/*
 * Paints a horizontal menu separator from a left cap, a stretched middle image and a right cap. It
 * draws one bar, or two bars 3 pixels apart, centred vertically within a nominal 9- or 12-pixel
 * height.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;

import javax.swing.JSeparator;

public class XIVMenuSeparator extends JSeparator {
	
	private static final long serialVersionUID = 12L;
	private int leftWidth = XIVPreloadImages.separatorL.getWidth(null);
	private int rightWidth = XIVPreloadImages.separatorR.getWidth(null);
	private int separatorImgHeight = XIVPreloadImages.separatorL.getHeight(null);
	private int separatorHeight;
	protected int shiftY;
	private int middleWidth;
	private boolean doubleSeparator = false;
	private final int DOUBLE_SEPARATOR_SPACE = 3;

	public XIVMenuSeparator() {
		this(false);
	}

	public XIVMenuSeparator(boolean isDoubleSeparator) {
		super();
		this.doubleSeparator = isDoubleSeparator;		
		initialize();
	}

	protected void initialize() {
		setOpaque(false);
		separatorHeight = separatorImgHeight + (doubleSeparator ? DOUBLE_SEPARATOR_SPACE : 0);
		// Centres the bar block in the nominal height: an image 3 high in a single separator gives
		// (9 - 3) / 2 + 1 = 4.
		shiftY = (getSeparatorHeight() - separatorHeight)/2 + 1;
	}
	
	public int getSeparatorHeight() {
		if (doubleSeparator) {
			return 12;
		}
		return 9;
	}
		
	public void paintComponent(Graphics g) {			
		// Recomputed on each paint, so the middle image stretches to the current width between the
		// two caps.
		middleWidth = getMiddleWidth();
		
		if (doubleSeparator) {
			drawTheBar(g, shiftY);  	
			drawTheBar(g, shiftY + DOUBLE_SEPARATOR_SPACE);
		} else {
			drawTheBar(g, shiftY);
		}
	}

	private void drawTheBar(Graphics g, int y) {
		g.drawImage(XIVPreloadImages.separatorL, 0, y, this);
		g.drawImage(XIVPreloadImages.separatorM, leftWidth, y, middleWidth, separatorImgHeight, this);
		g.drawImage(XIVPreloadImages.separatorR, leftWidth + middleWidth, y, this);
	}

	protected int getMiddleWidth() {
		return getWidth() - leftWidth - rightWidth;
	}
}
