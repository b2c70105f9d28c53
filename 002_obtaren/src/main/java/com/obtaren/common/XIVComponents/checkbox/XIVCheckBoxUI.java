package com.obtaren.common.XIVComponents.checkbox;

import com.obtaren.XIVPreloadImages;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Check box UI that paints the XIV check box icons. Instead of a focus rectangle around the text,
 * a focus image is drawn over the icon while the check box has the focus (when focus painting is
 * on) or the mouse is over it.
 */
public class XIVCheckBoxUI extends BasicCheckBoxUI {

	/**
	 * The focus image over a selected icon, then the one over an unselected icon.
	 */
	private Image[] focusImages = new Image[] { XIVPreloadImages.checkBoxFocusSelected, XIVPreloadImages.checkBoxFocus };

	public static ComponentUI createUI(JComponent b) {
		return new XIVCheckBoxUI();
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		JCheckBox checkBox = (JCheckBox) c;
		checkBox.setIcon(XIVPreloadImages.checkBoxEnabled);
		checkBox.setDisabledIcon(XIVPreloadImages.checkBoxDisabled);
		checkBox.setSelectedIcon(XIVPreloadImages.checkBoxSelected);
		checkBox.setDisabledSelectedIcon(XIVPreloadImages.checkBoxSelectedDisabled);
	}

	/**
	 * @return the focus image for a selected icon at 0 and for an unselected icon at 1
	 */
	protected Image[] getFocursImages() {
		return focusImages;
	}

	@Override
	public synchronized void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		AbstractButton b = (AbstractButton) c;
		if (!b.isEnabled() || !((b.isFocusPainted() && b.hasFocus()) || b.getModel().isRollover())) {
			return;
		}
		Icon icon = b.getIcon();
		if (icon == null) {
			return;
		}
		// The icon is placed as BasicRadioButtonUI places it.
		Dimension size = b.getSize();
		Insets insets = b.getInsets();
		Rectangle viewRect = new Rectangle(insets.left, insets.top, size.width - (insets.right + insets.left),
				size.height - (insets.bottom + insets.top));
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		SwingUtilities.layoutCompoundLabel(c, c.getFontMetrics(c.getFont()), b.getText(), icon, b.getVerticalAlignment(),
				b.getHorizontalAlignment(), b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect, iconRect, textRect,
				b.getText() == null ? 0 : b.getIconTextGap());
		Image focusImage = getFocursImages()[b.isSelected() ? 0 : 1];
		g.drawImage(focusImage, iconRect.x, iconRect.y, c);
	}

	/**
	 * The focus is shown by the focus image that paint draws over the icon, so no focus rectangle
	 * is drawn around the text.
	 */
	@Override
	protected void paintFocus(Graphics g, Rectangle textRect, Dimension size) {
	}
}
