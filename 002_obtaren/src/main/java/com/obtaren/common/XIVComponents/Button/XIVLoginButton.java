/*
 * Login-screen dialog button: after the parent sets up focus handling and size, it replaces both
 * text styles, which carry their own font, and switches to the third preloaded image set.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;

import java.awt.Color;
import java.awt.Point;

public class XIVLoginButton extends XIVDialogButton {

	private static final long serialVersionUID = 12L;
	private static final TextStyle TS = new TextStyle(new Color(0,0,0,128), new Color(215,215,215), XIVFonts.font1_bold_5, new Point(0,-1));
	private static final TextStyle DISABLED_TS = new TextStyle(new Color(0,0,0,0), new Color(70,70,70,255),XIVFonts.font1_bold_5, new Point(0,-1));

	public XIVLoginButton(ButtonsFocusManager bfm, int width) {
		super(bfm, width);
		// Styles and images change after super, so the size the parent set from the first image
		// set's height stays in place.
		setTs(TS);
		setDisabledTs(DISABLED_TS);
		setImages(XIVPreloadImages.buttonUpImages[2], XIVPreloadImages.buttonOverImages[2], XIVPreloadImages.buttonSelectedImages[2],
		  XIVPreloadImages.buttonOverSelectedImages[2], XIVPreloadImages.buttonDownImages[2], XIVPreloadImages.buttonDisabledImages[2]);
		
	}
}
