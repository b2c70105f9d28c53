/*
 * Turns on anti-aliasing before the standard text field painting, so the field's text is drawn
 * smoothed.
 */
package com.obtaren.common.search.components;

import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;

public class SearchText extends JTextField {
	private static final long serialVersionUID = 10L;

	protected void paintComponent(Graphics g) {
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		super.paintComponent(g);
	}
}
