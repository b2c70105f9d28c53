/*
 * Dialog button built on the image-slice button: the private constructor loads the first preloaded
 * image set with the shared text styles, registers the button with an optional focus manager, then
 * wires listeners. Keyboard focus toggles the selected look, and left and right arrow keys ask the
 * manager to move between its buttons. The public constructor hands the layout helper a size of
 * the given width and the up image's height.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class XIVDialogButton extends XIVSimpleButton {
	
	private static final long serialVersionUID = 12L;
	private ButtonsFocusManager buttonsFocusManager = null;
	private final static Color light = Color.WHITE;
	private final static Color dark = new Color(118,119,122);
	private final static Color shadow = new Color(39, 59, 83);
	private static final TextStyle TS = new TextStyle(shadow, light, null, new Point(0,1));
	
	// Used when the button is disabled.
	private static final TextStyle DISABLED_TS = new TextStyle(null, dark, null, null);
	
	/**
	 * A null manager is allowed; the button then skips registration and the arrow-key listener
	 * returns at once.
	 */
	private XIVDialogButton(ButtonsFocusManager bfm) {
		super(XIVPreloadImages.buttonUpImages[0], XIVPreloadImages.buttonOverImages[0], XIVPreloadImages.buttonSelectedImages[0],
			  XIVPreloadImages.buttonOverSelectedImages[0], XIVPreloadImages.buttonDownImages[0], XIVPreloadImages.buttonDisabledImages[0], null, TS, DISABLED_TS);
		buttonsFocusManager = bfm;
		if(buttonsFocusManager!=null) {
			buttonsFocusManager.addButton(this);
		}
		init();
	}
	
	public XIVDialogButton(ButtonsFocusManager bfm, int minimumLength) {
		this(bfm);
		// Height comes from slice 0 of the up set, so the preloaded images must exist before any
		// button is built.
		XIVMachineLayout.setComponentSize(this, new Dimension(minimumLength, up[0].getHeight(null)));
	}

	private void init() {
		setFont(getButtonFont());
		// Selection follows focus, which makes paintComponent draw the selected or over-selected
		// images for the focused button.
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				setSelected(false);
			}
			public void focusGained(FocusEvent e) {
				setSelected(true);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(buttonsFocusManager==null) {
					return;
				}
				if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
					buttonsFocusManager.moveToNextButton();
				} else if(e.getKeyCode() == KeyEvent.VK_LEFT) {
					buttonsFocusManager.moveToPreviousButton();
				}
			}
		});
	}
	
	/**
	 * Subclasses override this to change the font; init calls it from the constructor, so an
	 * override runs before the subclass's own instance fields are initialised.
	 */
	public Font getButtonFont() {
		return XIVPreloadImages.gButtonsFont;
	}
	
	/**
	 * Returns the widest label width in the button font plus 20, never below 80: labels 45 and 72
	 * pixels wide give max(45, 72, 60) + 20 = 92, and no labels give 80.
	 */
	public static int getMaxWidth(Component parent, String... buttonLabels) {
		int maxWidth = 60;
		for (String label : buttonLabels) {
			maxWidth = Math.max(parent.getFontMetrics(XIVPreloadImages.gButtonsFont).stringWidth(label), maxWidth);
		}
		
		return maxWidth + 20;
	}
}
