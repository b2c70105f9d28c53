/*
 * Paints a framed background from nine-slice style images: two top corners, a middle row of left
 * column, centre and right column stretched to fill the height, and a bottom row of corners with a
 * stretched centre. The frame starts 23 pixels down and spans from x 1 to the width minus one.
 */
package com.obtaren.common.search.components;

import com.obtaren.XIVImages;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class SearchResultsPanel extends JPanel {
	private static final long serialVersionUID = 10L;

	// /-----------------------------------------------\
	// | top left corner, top right corner |
	// | left column, center area, right column |
	// | bottom left corner, bottom center, bottom right corner |
	// \-----------------------------------------------/

	public SearchResultsPanel(LayoutManager layout) {
		super(layout);
	}

	protected void paintComponent(Graphics g) {
		int xEnd = getWidth() - 1;

		int clWidth = XIVImages.searchBodyCL.getWidth(this);
		int crWidth = XIVImages.searchBodyCR.getWidth(this);
		int blWidth = XIVImages.searchBodyBL.getWidth(this);
		int brWidth = XIVImages.searchBodyBR.getWidth(this);
		int trWidth = XIVImages.searchBodyTR.getWidth(this);

		int bHeight = XIVImages.searchBodyBL.getHeight(this);
		int tHeight = XIVImages.searchBodyTL.getHeight(this);

		// The middle row starts below the top corners and ends where the bottom row begins; for a
		// 300-pixel panel with a 10-pixel top and 12-pixel bottom, it runs from y 33 to 288, 255
		// tall.
		int cYStart = 23 + tHeight;
		int bYStart = getHeight() - bHeight;

		// Centre pieces begin right after their left pieces, which start at x 1; right pieces are
		// placed so they end at xEnd.
		int ccXStart = 1 + clWidth;
		int bcXStart = 1 + blWidth;

		int trXStart = xEnd - trWidth;
		int crXStart = xEnd - crWidth;
		int brXStart = xEnd - brWidth;

		// The centre fills the gap between the left and right columns, and both columns are
		// stretched to cHeight.
		int cWidth = crXStart - ccXStart;
		int cHeight = bYStart - cYStart;

		g.drawImage(XIVImages.searchBodyTL, 1, 23, this);
		g.drawImage(XIVImages.searchBodyTR, trXStart, 23, this);

		g.drawImage(XIVImages.searchBodyCL, 1, cYStart, clWidth, cHeight, this);
		g.drawImage(XIVImages.searchBodyCC, ccXStart, cYStart, cWidth, cHeight,
				this);
		g.drawImage(XIVImages.searchBodyCR, crXStart, cYStart, crWidth,
				cHeight, this);

		g.drawImage(XIVImages.searchBodyBL, 1, bYStart, this);
		// The bottom centre spans from the bottom-left corner to the bottom-right corner, using
		// the bottom-left piece's height.
		g.drawImage(XIVImages.searchBodyBC, bcXStart, bYStart, brXStart
				- bcXStart, bHeight, this);
		g.drawImage(XIVImages.searchBodyBR, brXStart, bYStart, this);
	}
}
