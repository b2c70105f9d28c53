/*
 * Smaller dialog button that swaps in the second preloaded image set after sizing and returns the
 * small button font, which the parent's init applies during construction.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVPreloadImages;

import java.awt.Font;

public class XIVSmallDialogButton extends XIVDialogButton {

	private static final long serialVersionUID = 12L;

	public XIVSmallDialogButton(ButtonsFocusManager bfm, int minimumLength) {
		super(bfm, minimumLength);
		setImages(XIVPreloadImages.buttonUpImages[1], XIVPreloadImages.buttonOverImages[1], XIVPreloadImages.buttonSelectedImages[1],
				  XIVPreloadImages.buttonOverSelectedImages[1], XIVPreloadImages.buttonDownImages[1], XIVPreloadImages.buttonDisabledImages[1]);
	}
	
	public Font getButtonFont() {
		return XIVPreloadImages.smallButtonsFont;
	}
}
