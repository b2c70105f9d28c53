package com.obtaren.common.XIVComponents;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * An icon that paints nothing. Renderers put it where a row has no icon, so the text of such rows
 * lines up with the rows that have one.
 */
public class EmptyIcon extends ImageIcon {

	private static final long serialVersionUID = 12L;

	private int iconWidth;
	private int iconHeight;
	private BufferedImage image;

	/**
	 * An empty icon of no size.
	 */
	public EmptyIcon() {
		this(0, 0);
	}

	/**
	 * An empty icon of the size of the given icon.
	 */
	public EmptyIcon(ImageIcon sizeOf) {
		this(sizeOf.getIconWidth(), sizeOf.getIconHeight());
	}

	public EmptyIcon(int iconWidth, int iconHeight) {
		super();
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	/**
	 * A transparent image of the icon's size (at least one pixel): the tables draw a row's icon
	 * from its image.
	 */
	@Override
	public Image getImage() {
		if (image == null || image.getWidth() != Math.max(1, iconWidth) || image.getHeight() != Math.max(1, iconHeight)) {
			image = new BufferedImage(Math.max(1, iconWidth), Math.max(1, iconHeight), BufferedImage.TYPE_INT_ARGB);
		}
		return image;
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		// nothing to paint
	}
}
