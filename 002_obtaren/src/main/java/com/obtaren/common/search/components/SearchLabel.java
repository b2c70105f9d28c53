/*
 * A fixed-size label that ignores its text and draws the word "Search:" twice, a white copy under
 * a coloured one, for an embossed look.
 */
package com.obtaren.common.search.components;

import com.obtaren.XIVLayout;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public class SearchLabel extends JLabel {
	private static final long serialVersionUID = 10L;

	public SearchLabel() {
		super();
		setFont(SearchConstants.searchFont);
		setForeground(SearchConstants.searchLabelForeground);
		XIVLayout.setComponentSize(this, SearchConstants.searchLabelDimension);
	}

	protected void paintComponent(Graphics g) {
		ViewUtils.enableAntiAliasing((Graphics2D) g);

		// White goes down first at baseline 15, then the coloured text at 14 covers it, leaving a
		// one-pixel light edge below.
		g.setColor(Color.white);
		g.drawString("Search:", 0, 15);
		g.setColor(SearchConstants.searchLabelForeground);
		g.drawString("Search:", 0, 14);
	}
}
