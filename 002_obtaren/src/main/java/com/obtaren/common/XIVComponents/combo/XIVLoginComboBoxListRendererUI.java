/*
 * Gives the inherited cell painting the login dropdown's selected-cell images. The cell rectangle
 * override only passes through to the superclass unchanged.
 */
package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVPreloadImages;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class XIVLoginComboBoxListRendererUI extends ComboBoxListRendererUI {
	
	@Override
	protected Image[][] getSelectedImages() {
		return XIVPreloadImages.loginDropboxSelectedImages;
	}
	
	@Override
	protected Rectangle getCellRectangle(JComponent c, boolean isFirst, boolean isLast) {
		return super.getCellRectangle(c, isFirst, isLast);
	}

}
