/*
 * Paints a resizable nine-part frame from preloaded corner, edge and center images. Corners are
 * drawn at natural size, while edges and center stretch to fill the rest. Corner sizes are read
 * once at construction, and the thin-bottom variant swaps in the bgs bottom images. The middle
 * sizes are recomputed on every paint from the current width and height.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;

import javax.swing.JPanel;

public class XIVCalendarBG extends JPanel {

	private static final long serialVersionUID = 12L;
	
	private int topLeftWidth = XIVPreloadImages.bgTL.getWidth(null);
	private int topRightWidth = XIVPreloadImages.bgTR.getWidth(null);
	private int topHeight = XIVPreloadImages.bgTL.getHeight(null);
	private int centerLeftWidth = XIVPreloadImages.bgML.getWidth(null);
	private int centerRightWidth = XIVPreloadImages.bgMR.getWidth(null);
	private int bottomLeftWidth = XIVPreloadImages.bgBL.getWidth(null);
	private int bottomRightWidth = XIVPreloadImages.bgBR.getWidth(null);
	private int bottomHeight = XIVPreloadImages.bgBL.getHeight(null);
	
	private int topMiddleWidth;
	private int centerMiddleWidth;
	private int centerMiddleHeight;
	private int bottomMiddleWidth;
	/**
	 * Selects the bottom image set at paint time and is also read by subclasses.
	 */
	protected boolean thinBottom;
	
	public XIVCalendarBG(){
		this(false);
	}


	public XIVCalendarBG(boolean thinBottom){
		this.thinBottom = thinBottom;
		if (thinBottom){
			bottomLeftWidth = XIVPreloadImages.bgsBL.getWidth(null);
			bottomRightWidth = XIVPreloadImages.bgsBR.getWidth(null);
			bottomHeight = XIVPreloadImages.bgsBL.getHeight(null);
		}
		setOpaque(false);
	}
	
	protected void paintComponent(Graphics g){
		
		// The top middle is one pixel narrower than the gap between the corners: with width 265
		// and both top corners 10 wide, it spans 244, which puts the right corner at 254.
		topMiddleWidth = getWidth() - topLeftWidth - topRightWidth - 1;
		centerMiddleWidth =getWidth() - centerLeftWidth - centerRightWidth ;
		// The middle row takes whatever height the top and bottom leave, so the bottom row starts
		// at getHeight() minus bottomHeight.
		centerMiddleHeight = getHeight() - topHeight - bottomHeight;
		bottomMiddleWidth = getWidth() - bottomLeftWidth - bottomRightWidth ;

		g.drawImage(XIVPreloadImages.bgTL, 0, 0, this);
		g.drawImage(XIVPreloadImages.bgTM, topLeftWidth, 0, topMiddleWidth,topHeight, this);
		g.drawImage(XIVPreloadImages.bgTR, topLeftWidth+topMiddleWidth, 0, this);
		
		g.drawImage(XIVPreloadImages.bgML, 0,topHeight, centerLeftWidth, centerMiddleHeight, this);
		g.drawImage(XIVPreloadImages.bgMM, centerLeftWidth,topHeight, centerMiddleWidth, centerMiddleHeight, this);
		g.drawImage(XIVPreloadImages.bgMR, centerLeftWidth+centerMiddleWidth,topHeight
				, centerRightWidth, centerMiddleHeight, this);
		
		if (thinBottom){
			g.drawImage(XIVPreloadImages.bgsBL, 0,topHeight+centerMiddleHeight, this);
			g.drawImage(XIVPreloadImages.bgsBM, bottomLeftWidth,topHeight+centerMiddleHeight
					, bottomMiddleWidth, bottomHeight, this);
			g.drawImage(XIVPreloadImages.bgsBR, bottomLeftWidth+bottomMiddleWidth,topHeight+centerMiddleHeight, this);
		}else{
			g.drawImage(XIVPreloadImages.bgBL, 0,topHeight+centerMiddleHeight, this);
			g.drawImage(XIVPreloadImages.bgBM, bottomLeftWidth,topHeight+centerMiddleHeight
					, bottomMiddleWidth, bottomHeight, this);
			g.drawImage(XIVPreloadImages.bgBR, bottomLeftWidth+bottomMiddleWidth,topHeight+centerMiddleHeight, this);
		}
		
		
	}
}
