package com.obtaren.common.XIVComponents.checkbox;

import com.obtaren.XIVPreloadImages;

import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * Check box UI that paints the login screen check box icons.
 */

public class XIVLoginCheckBoxUI extends XIVCheckBoxUI {

	private static final long serialVersionUID = 12L;
	/**
	 * Index 0 is the focused selected image and index 1 the focused unselected one. This order is
	 * what the parent UI receives.
	 */
	private Image[] focusImages = new Image[] { XIVPreloadImages.loginCheckBoxFocusSelected,
	                                           XIVPreloadImages.loginCheckBoxFocus };

	/**
	 * Creates a new UI instance for the given component.
	 */

	public static ComponentUI createUI(JComponent b) {
        return new XIVLoginCheckBoxUI();
    }

	/**
	 * Installs the UI and sets the login check box icons.
	 */
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		JCheckBox checkBox = (JCheckBox) c;
		// Set after super.installUI, so these icons replace any the parent installed.
		checkBox.setIcon(XIVPreloadImages.loginCheckBoxEnabled);
		checkBox.setDisabledIcon(XIVPreloadImages.loginCheckBoxDisabled);
		checkBox.setSelectedIcon(XIVPreloadImages.loginCheckBoxSelected);

	}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new ButtonListener(b);
	}

	@Override
	protected Image[] getFocursImages() {
		return focusImages;
	}

}
