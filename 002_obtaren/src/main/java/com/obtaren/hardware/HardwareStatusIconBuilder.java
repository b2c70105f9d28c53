/*
 * Paints two icons into one image: the status icon at x 0 and the component icon just to its
 * right, each centred vertically. The image width is the sum of the two icon widths, and its
 * height is the taller icon's height plus one. equals and hashCode compare both icons, so builders
 * holding equal icons count as equal.
 */
package com.obtaren.hardware;

import com.obtaren.common.util.ImageBuilder;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class HardwareStatusIconBuilder extends ImageBuilder {
	private ImageIcon statusIcon;
	private ImageIcon componentIcon;

	public HardwareStatusIconBuilder(ImageIcon statusIcon, ImageIcon componentIcon) {
		super();
		this.statusIcon = statusIcon;
		this.componentIcon = componentIcon;
	}

	@Override
	protected void draw(Graphics g) {
		int x = 0;
		// Each icon is centred vertically in the image height, using integer division.
		int y = (getHeight() - statusIcon.getIconHeight()) / 2;
		g.drawImage(statusIcon.getImage(), x, y, null);
		x += statusIcon.getIconWidth();
		// With icon heights 16 and 10, getHeight returns 17. The status icon then lands at y
		// (17-16)/2 = 0 and the component icon at y (17-10)/2 = 3.
		y = (getHeight() - componentIcon.getIconHeight()) / 2;
		g.drawImage(componentIcon.getImage(), x, y, null);

	}

	protected int getHeight() {
		// The extra row means the taller icon starts at y 0 with one spare pixel row below it,
		// because integer division rounds (height+1-height)/2 down to 0.
		return Math.max(statusIcon.getIconHeight(), componentIcon.getIconHeight()) + 1;
	}

	protected int getWidth() {
		return statusIcon.getIconWidth() + componentIcon.getIconWidth();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((componentIcon == null) ? 0 : componentIcon.hashCode());
		result = prime * result + ((statusIcon == null) ? 0 : statusIcon.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HardwareStatusIconBuilder other = (HardwareStatusIconBuilder) obj;
		if (componentIcon == null) {
			if (other.componentIcon != null)
				return false;
		} else if (!componentIcon.equals(other.componentIcon))
			return false;
		if (statusIcon == null) {
			if (other.statusIcon != null)
				return false;
		} else if (!statusIcon.equals(other.statusIcon))
			return false;
		return true;
	}
}
