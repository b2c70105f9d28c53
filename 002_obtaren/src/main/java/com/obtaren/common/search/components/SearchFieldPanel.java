package com.obtaren.common.search.components;

import com.obtaren.XIVImages;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Paints a stretched three-part textbox image behind the panel's own content.
 */
public class SearchFieldPanel extends JPanel {
	private static final long serialVersionUID = 10L;

	public void paint(Graphics g) {
		int xStart = 10;
		int xEnd = getWidth() - 10;
		int cStart = xStart + XIVImages.searchTextboxL.getWidth(this);
		int rStart = xEnd - XIVImages.searchTextboxR.getWidth(this);
		int cWidth = rStart - cStart;
		int cHeight = XIVImages.searchTextboxC.getHeight(this);

		g.drawImage(XIVImages.searchTextboxL, xStart, 0, this);
		g.drawImage(XIVImages.searchTextboxC, cStart, 0, cWidth, cHeight, this);
		g.drawImage(XIVImages.searchTextboxR, rStart, 0, this);

		// Runs after the images so the panel and its children paint over the textbox background.
		super.paint(g);
	}

}
