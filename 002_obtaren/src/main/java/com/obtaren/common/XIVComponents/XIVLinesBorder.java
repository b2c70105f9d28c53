package com.obtaren.common.XIVComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of one pixel lines, as many on each side as the insets give. With several colors the
 * lines of a side take the colors in turn from the outer edge inwards: a top inset of 2 draws the
 * first color at the edge and the second color below it.
 */
public class XIVLinesBorder extends AbstractBorder {

	private static final long serialVersionUID = 12L;

	private final Color[] colors;
	private final Insets insets;

	public XIVLinesBorder(Color color, Insets insets) {
		this(new Color[] { color }, insets);
	}

	public XIVLinesBorder(Color[] colors, Insets insets) {
		this.colors = colors;
		this.insets = insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		for (int i = 0; i < insets.top; i++) {
			g.setColor(colors[i % colors.length]);
			g.drawLine(x, y + i, x + width - 1, y + i);
		}
		for (int i = 0; i < insets.bottom; i++) {
			g.setColor(colors[i % colors.length]);
			g.drawLine(x, y + height - 1 - i, x + width - 1, y + height - 1 - i);
		}
		for (int i = 0; i < insets.left; i++) {
			g.setColor(colors[i % colors.length]);
			g.drawLine(x + i, y, x + i, y + height - 1);
		}
		for (int i = 0; i < insets.right; i++) {
			g.setColor(colors[i % colors.length]);
			g.drawLine(x + width - 1 - i, y, x + width - 1 - i, y + height - 1);
		}
		g.setColor(oldColor);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(insets.top, insets.left, insets.bottom, insets.right);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets newInsets) {
		newInsets.top = insets.top;
		newInsets.left = insets.left;
		newInsets.bottom = insets.bottom;
		newInsets.right = insets.right;
		return newInsets;
	}
}
