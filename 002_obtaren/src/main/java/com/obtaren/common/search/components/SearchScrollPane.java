/*
 * After normal scroll pane painting, draws search area strips across the top (7 pixels) and bottom
 * (5 pixels), inset 6 pixels from the left.
 */
package com.obtaren.common.search.components;

import com.obtaren.XIVImages;

import java.awt.Graphics;

import javax.swing.JScrollPane;

public class SearchScrollPane extends JScrollPane {
	private static final long serialVersionUID = 10L;

	private int searchColumnWidth;

	public SearchScrollPane(int searchColumnWidth) {
		this.searchColumnWidth = searchColumnWidth;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Used as the strip width, a 6-pixel inset on each side; a 300-pixel column gives 288.
		int areaXEnd = searchColumnWidth - 12;
		g.drawImage(XIVImages.searchAreaC, 6, 0, areaXEnd, 7, this);
		g.drawImage(XIVImages.searchAreaC, 6, getHeight() - 5, areaXEnd, 5,
				this);
	}

}
