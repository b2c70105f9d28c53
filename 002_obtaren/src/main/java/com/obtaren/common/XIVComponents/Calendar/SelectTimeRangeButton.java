/*
 * Paints a Swing button from three-slice image sets picked by its enabled, pressed, rollover,
 * focus and selected state. It then draws a fixed label in its own color, followed by the button's
 * text centered in the remaining width. The constructor stores the label and color, then calls
 * init, which sets the font, the centering and the mouse listeners that drive the rollover flag
 * read during painting. Rows 0 to 2 of XIVImages.calendarSelectRange give the up, down and over
 * sets; selected and disabled reuse up, and overSelected reuses over.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class SelectTimeRangeButton extends JButton {

	private static final long serialVersionUID = 12L;

	private String constantText = null;
	private Color constantTextColor = null;

	/**
	 * Each set holds left, center and right slices that drawImages reads as indexes 0 to 2, so
	 * every array needs at least three images.
	 */
	private Image[] up = XIVImages.calendarSelectRange[0];
	private Image[] down = XIVImages.calendarSelectRange[1];
	private Image[] over = XIVImages.calendarSelectRange[2];
	private Image[] selected = up;
	private Image[] overSelected = over;
	private Image[] disabled = up;

	public SelectTimeRangeButton(String constantText, Color constantTextColor) {
		super();
		this.constantText = constantText;
		this.constantTextColor = constantTextColor;
		setFocusPainted(false);
		init();
	}

	protected void init() {
		setFont(XIVImages.calendarRangeButtonFont);
		setHorizontalAlignment(SwingConstants.CENTER);
		addListeners();
	}

	private void addListeners() {
		// Setting rollover on every move, as well as on enter, keeps the flag on while the pointer
		// stays over the button.
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				getModel().setRollover(true);
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				getModel().setRollover(false);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				getModel().setRollover(true);
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		super.paintComponent(g2d);
		g.setFont(getFont());

		// Disabled wins first, then pressed, then focus or selection (using overSelected while
		// hovered), then plain hover, and otherwise up.
		if (isEnabled()) {
			if (getModel().isRollover() || isFocusOwner() || isSelected()) {
				if (getModel().isPressed()) {

					// draw button pressed

					drawImages(g, down);

				} else {

					if (isFocusOwner() || isSelected()) {

						// draw button selected

						if (getModel().isRollover()) {
							drawImages(g, overSelected);

						} else {

							drawImages(g, selected);
						}

					} else {

						// draw button highlighted (show mouse over)

						drawImages(g, over);
					}

				}
			} else {

				// draw button normal

				drawImages(g, up);
			}
		} else {

			// draw button disabled

			drawImages(g, disabled);
		}

		g.setColor(constantTextColor);
		g.drawString(constantText, 15, 15);

		// The text after the fixed label is centered in the width minus 60, offset 55 from the
		// left with baseline 15. With width 200 and text 40 wide, x is 50, so the text starts at
		// 105. The closing translate restores the origin.
		g.translate(55, 15);
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics(getFont());
		Rectangle2D rect = fm.getStringBounds(getText(), g);

		int textWidth = (int) (rect.getWidth());
		int panelWidth = getWidth() - 60;
		int x = (panelWidth - textWidth) / 2;
		g.drawString(getText(), x, 0);
		g.translate(-55, -15);
	}

	private void drawImages(Graphics g, Image[] imgs) {
		ViewUtils.drawLeftCenterRightSlices(imgs[0], imgs[1], imgs[2],
				new Rectangle(getWidth(), getHeight()), g, null);
	}

}
