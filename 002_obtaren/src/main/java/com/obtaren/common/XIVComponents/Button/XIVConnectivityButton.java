/*
 * Dialog button that uses a fixed text style and takes the entry at index 3 of each preloaded
 * button image array for its up, over, selected, over-selected, down and disabled images.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;

import java.awt.Color;
import java.awt.Point;

public class XIVConnectivityButton extends XIVDialogButton{
	

	private static final long serialVersionUID = 12L;
	private static final TextStyle TS = new TextStyle(new Color(0, 0, 0, 128), new Color(215, 215, 215),XIVFonts.font1_bold_5, new Point(0, -1));
	/**
	 * Shared index into all six preloaded image arrays; each array must hold at least four
	 * entries.
	 */
	private static final int imagesID = 3;
	
	public XIVConnectivityButton(ButtonsFocusManager bfm, int width) {
		super(bfm, width);	
		setTs(TS);	
		
		setImages(XIVPreloadImages.buttonUpImages[imagesID],
				  XIVPreloadImages.buttonOverImages[imagesID],
				  XIVPreloadImages.buttonSelectedImages[imagesID],
				  XIVPreloadImages.buttonOverSelectedImages[imagesID],
				  XIVPreloadImages.buttonDownImages[imagesID],
				  XIVPreloadImages.buttonDisabledImages[imagesID]);	
	}	

}
