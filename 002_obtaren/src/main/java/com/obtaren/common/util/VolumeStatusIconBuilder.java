/*
 * Draws the alert image on the left and the main icon after it, overlapping by half the alert's
 * width; the main icon starts at half the alert width plus 8, so a 16-pixel alert puts it at x 16.
 * Width adds up the same way, and height is the icon height plus 1.
 */
package com.obtaren.common.util;

import com.obtaren.XIVImages;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Builds an image that consists of an alert image followed by a main icon.
 */
public class VolumeStatusIconBuilder extends ImageBuilder {

	public final static int imagesGap = 8;
	
	private Image alertImage = null;
	private ImageIcon mainIcon = XIVImages.systemSelectionSystemIcon;

	
	public VolumeStatusIconBuilder(ImageIcon mainIcon){
		this.mainIcon = mainIcon;
		this.alertImage = XIVImages.poolSnapshotAlertRed;
	}	
	
	@Override
	protected void draw(Graphics g) {
		
		// Drawing is shifted down 2 pixels and shifted back at the end, so the caller's graphics
		// origin is restored.
		g.translate(0, 2);
		
		int x = 0;
		g.drawImage(alertImage, x, ViewUtils.getVerticalYForImageCenter(getHeight(), this.alertImage) + 1, null);
		x+=(alertImage.getWidth(null) / 2) + imagesGap;
		
		g.drawImage(mainIcon.getImage(), x, 0, null);
		
		g.translate(0, -2);		
	}

	@Override
	protected int getHeight() {
		return this.mainIcon.getIconHeight() + 1;
	}

	@Override
	protected int getWidth() {
		return (alertImage.getWidth(null) / 2) + imagesGap + this.mainIcon.getIconWidth();
	}
}
