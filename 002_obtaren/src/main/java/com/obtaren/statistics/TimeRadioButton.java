/*
 * A transparent radio button drawn in the statistics radio font; its painting is plain
 * JRadioButton painting.
 */
package com.obtaren.statistics;

import com.obtaren.XIVImages;

import java.awt.Graphics;

import javax.swing.JRadioButton;

public class TimeRadioButton extends JRadioButton {

	private static final long serialVersionUID = 12L;

	public TimeRadioButton() {
		super();

		init();
	}

	private void init() {
		setOpaque(false);
		setFont(XIVImages.statisticsRadioFont);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
}
