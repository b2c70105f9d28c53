package com.obtaren.common.XIVComponents.label;

import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.ViewUtils;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicLabelUI;

public class XIVStyledLabel extends JLabel implements XIVTooltipable {

	private static final long serialVersionUID = 1L;
	TextStyle textStyle;
	TextStyle textStyleOver;

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	boolean isOver = false;
	/**
	 * Flips isOver and repaints, so a hover style shows as soon as the mouse enters or leaves.
	 * It is registered only while a hover style is set.
	 */
	private MouseListener mouseListenerForOverCheck = new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
			isOver = true;
			repaint();
		}

		public void mouseExited(MouseEvent e) {
			isOver = false;
			repaint();
		}
	};

	@Override
	public void updateUI() {
		// JLabel's constructor calls updateUI before this class's field initialisers run, so this
		// UI reads fields only while painting. Each call installs a new BasicLabelUI whatever the
		// look and feel.
		setUI(new BasicLabelUI() {

			protected void paintEnabledText(JLabel l, Graphics g, String s,
					int textX, int textY) {
				if (s == null) {
					return;
				}
				// The hover style is used while the mouse is over the label, otherwise the regular
				// one. A null pick falls back to default JLabel painting.
				TextStyle ts = isOver ? textStyleOver : textStyle;
				if (ts == null) {
					super.paintEnabledText(l, g, s, textX, textY);
					return;
				}
				ViewUtils.drawStringByTextStyle(
						g, s, textX, textY, ts, XIVStyledLabel.this);
				// show the full text as a tooltip when it doesn't fit the label
				if (g.getFontMetrics().stringWidth(getText()) > getWidth()) {
					// The tooltip is set once the text is wider than the label, but nothing here
					// clears it when the text fits again.
					setToolTipText(getText());
				}
			}
		});
	}

	public XIVStyledLabel(String text, int horizontalAlignment, TextStyle textStyle, String accessibleName) {
		this(text, horizontalAlignment, accessibleName);
		setTextStyle(textStyle);
	}

	public XIVStyledLabel(int horizontalAlignment, TextStyle textStyle, String accessibleName) {
		this((Icon) null, horizontalAlignment, accessibleName);
		setTextStyle(textStyle);
	}

	public XIVStyledLabel(String accessibleName) {
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public XIVStyledLabel(Icon image, int horizontalAlignment, String accessibleName) {
		super(image, horizontalAlignment);
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public XIVStyledLabel(Icon image, String accessibleName) {
		super(image);
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public XIVStyledLabel(String text, Icon icon, int horizontalAlignment, String accessibleName) {
		super(text, icon, horizontalAlignment);
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public XIVStyledLabel(String text, int horizontalAlignment, String accessibleName) {
		super(text, horizontalAlignment);
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public XIVStyledLabel(String text, String accessibleName) {
		super(text);
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * textStyle must not be null, since its font is read at once. A style with no font leaves the
	 * label's current font.
	 */
	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
		Font font = textStyle.getFont();
		if (font != null) {
			setFont(font);
		}
	}

	public TextStyle getTextStyleOver() {
		return textStyleOver;
	}

	/**
	 * Sets the TextStyle to be used in case the mouse is over the label.<br>
	 * If null is passed than this style is not used and the regular textStyle
	 * is used. So to remove this styling (if it was set before)<br>
	 * you can just pass null
	 * 
	 * @param textStyleOver
	 *            the TextStyle to be used in case the mouse is over the label.
	 *            If it's null than the regular TextStyle is used.
	 */
	public void setTextStyleWhenOver(TextStyle textStyleOver) {
		this.textStyleOver = textStyleOver;
		if (this.textStyleOver != null) {
			// add the MouseListener that updates the isOver state
			removeMouseListener(mouseListenerForOverCheck);
			// The removal just before this keeps repeated calls from registering the listener
			// twice.
			addMouseListener(mouseListenerForOverCheck);
		} else {
			// remove the MouseListener
			removeMouseListener(mouseListenerForOverCheck);
			isOver = false;
		}
	}

	/**
	 * Tooltips use XIVToolTip's component and position instead of the Swing defaults.
	 */
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
}
