package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVImages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;

/**
 * <h3>class: XIVComboSpinner</h3>
 * 
 * <p>
 * This class is used by the CalendarMonth class to present the months names
 * in a combo box with spinner access.
 * </p>
 */
public class XIVComboSpinner extends JSpinner {
	private static final long serialVersionUID = 10L;

	public XIVComboSpinner() {
		initialize();
	}
	
	private void initialize() {
		// A 1 px gray line on the right edge only.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), BorderFactory
				.createEmptyBorder(0, 0, 0, 0)));
		setBackground(Color.RED);

	}
	
	/**
	 * For drawing the right border at the spinner's edge. Will copy the next
	 * line if pixels to the line below to fill the space of the missing pixels.
	 * 
	 * @param g -
	 *            Graphics object
	 */
	private void fixSpinnerBorder(Graphics g) {
		// Shifts a 14x5 block at the right edge down by one pixel. The gray frame of the 15-pixel
		// right strip is then redrawn over it.
		g.copyArea(getWidth() - 15, 0, 14, 5, 0, 1);
		g.setColor(Color.gray);
		g.drawLine(getWidth() - 15, 0, getWidth() - 1, 0);
		g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
		g.drawLine(getWidth() - 15, getHeight() - 1, getWidth() - 1,
				getHeight() - 1);

		Graphics2D g2d = (Graphics2D) g;
		// g and g2d are the same object, so this paint is used by the following drawLine.
		g2d.setPaint(XIVImages.calendarComboFixPaint);
		g.drawLine(getWidth() - 17, 0, getWidth() - 17, getHeight() - 1);
	}
	
	/**
	 * Override the paint method to fix the spinner's border after comp paint
	 * it's repaint.
	 * 
	 * @param g -
	 *            Graphics object from parent method.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		fixSpinnerBorder(g);
	}
	
	@Override
	protected void fireStateChanged() {
		super.fireStateChanged();
		// Repaints after each value change so the border fix is drawn again.
		repaint();
	}

}
