/*
 * Fixed-size button, 21 px high, that paints a wizard icon at (3,3) and centres its own text to
 * the right of the icon. The enabled state chooses both the icon and the text colour.
 */
package com.obtaren.common.XIVComponents.Wizard;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class XIVWizardTriggerButton extends XIVDialogButton {

	private static final long serialVersionUID = 12L;
	
	private int iconShiftX = 3;
	private int iconWidth = 19;
	private int iconPW = iconShiftX + iconWidth;
	private String text;
	private int width;

	public XIVWizardTriggerButton(String text, int width) {
		this(text, width, Color.WHITE);
	}

	public XIVWizardTriggerButton(String text, int width, Color bgColor) {
		// No text goes to the superclass; this class paints the text itself in paintComponent.
		super(null, 0);
		this.text = text;
		this.width = width;
		initialize(bgColor);
	}

	private void initialize(Color bgColor) { 
		setBackground(bgColor);
		XIVLayout.setComponentSize(this, new Dimension(width, 21));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(this.isEnabled() ? XIVImages.iconWizard : XIVImages.iconWizardD, iconShiftX, 3, this);
		// Centres the text in the width left after the icon. A 100 px button with 40 px text and
		// iconPW = 22 gives (100 - 40 - 22) / 2 + 22 = 41.
		int shiftX = (width - (g.getFontMetrics()).stringWidth(text) - iconPW) / 2 + iconPW;
		g.setColor(this.isEnabled() ? Color.WHITE : XIVImages.wizardDisableFG);
		g.drawString(text, shiftX, 14);
	}
}
