/*
 * Paints a three-part field background behind the panel's children: a left cap, a stretched centre
 * and a right cap, inset 10 pixels from each edge.
 */
package com.obtaren.common.search.components;

import com.obtaren.XIVImages;

import java.awt.Graphics;

import javax.swing.JPanel;

public class SearchFieldPanel extends JPanel {
	private static final long serialVersionUID = 10L;

	public void paint(Graphics g) {
		int xStart = 10;
		int xEnd = getWidth() - 10;
		int cStart = xStart + XIVImages.searchTextFieldL.getWidth(this);
		int rStart = xEnd - XIVImages.searchTextFieldR.getWidth(this);
		int cWidth = rStart - cStart;
		int cHeight = XIVImages.searchTextFieldC.getHeight(this);

		g.drawImage(XIVImages.searchTextFieldL, xStart, 0, this);
		// Only the centre is scaled, and only across the gap between the two caps; its height
		// stays the image's own.
		g.drawImage(XIVImages.searchTextFieldC, cStart, 0, cWidth, cHeight, this);
		g.drawImage(XIVImages.searchTextFieldR, rStart, 0, this);

		super.paint(g);
	}

}
