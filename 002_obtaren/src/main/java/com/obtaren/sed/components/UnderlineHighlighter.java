package com.obtaren.sed.components;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Highlights text by underlining it instead of filling its background.
 */
public class UnderlineHighlighter {

	/**
	 * Draws a line of one color just below the baseline of the highlighted characters. Added to
	 * the text component's own highlighter (which paints layered highlights along with the text),
	 * it is painted through paintLayer, one call per view the range touches.
	 */
	public static class UnderlineHighlightPainter extends LayeredHighlighter.LayerPainter {

		private final Color color;

		public UnderlineHighlightPainter(Color color) {
			this.color = color;
		}

		/**
		 * Used when the highlighter paints the highlights after the text instead of in layers. The
		 * range is underlined from its start to its end on the line of its start, which covers the
		 * whole range in a one-line text field.
		 */
		@Override
		public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
			try {
				Rectangle start = c.modelToView2D(offs0).getBounds();
				Rectangle end = c.modelToView2D(offs1).getBounds();
				drawUnderline(g, c, start.x, end.x, start.y + start.height);
			} catch (BadLocationException e) {
				// the range is no longer in the document: nothing to underline
			}
		}

		@Override
		public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
			Rectangle r;
			if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
				// the whole view is highlighted: its bounds are the range's
				r = bounds.getBounds();
			} else {
				try {
					r = view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds).getBounds();
				} catch (BadLocationException e) {
					return null;
				}
			}
			drawUnderline(g, c, r.x, r.x + r.width, r.y + r.height);
			return r;
		}

		/**
		 * Draws the line one pixel below the baseline of text whose line ends at bottom.
		 */
		private void drawUnderline(Graphics g, JTextComponent c, int x0, int x1, int bottom) {
			FontMetrics fm = c.getFontMetrics(c.getFont());
			int y = bottom - fm.getDescent() + 1;
			g.setColor(color);
			g.drawLine(x0, y, x1 - 1, y);
		}
	}
}
