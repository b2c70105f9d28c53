/*
 * Popup for the login dropdown: fixed 21 by 211 pixel cells in horizontal-wrap layout, login
 * dropdown background images, and a height sized to the item count.
 */
package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVPreloadImages;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JList;

public class XIVLoginComboPopup extends XIVComboPopup {
	
	Image[][] backgroundSlices = null;
	private static final long serialVersionUID = 1L;
	public XIVLoginComboPopup(JComboBox combo) {
		super(combo);
	}

	@Override
	protected Image[][] getBackgroundSlices(boolean isSmall) {
		return XIVPreloadImages.loginDropboxImages;
	}
	
	@Override
	protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
		// The requested height is replaced by the item count times the cell height, so 3 items
		// give 3 × 21 = 63 pixels.
		return super.computePopupBounds(px, py, pw, comboBox.getItemCount() * list.getFixedCellHeight());
	}
	
	@Override
	protected void configureList() {
		super.configureList();
		list.setFixedCellHeight(21);
		list.setFixedCellWidth(211);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
	}
	
	@Override
	protected boolean shouldEnlargePopupAccordingToData() {
		return false;
	}
}
