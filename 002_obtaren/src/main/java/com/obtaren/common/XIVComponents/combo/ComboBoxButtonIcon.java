/*
 * An icon that draws the white or regular combo arrow image and takes its size from that image.
 */
package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVPreloadImages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

import javax.swing.Icon;

public class ComboBoxButtonIcon implements Icon, Serializable {
    private boolean isWhiteArrow = false;
    private Image arrowImage = null;

    public ComboBoxButtonIcon(boolean isWhiteArrow) {
        this.isWhiteArrow = isWhiteArrow;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        // The origin is shifted to x, y and shifted back afterwards, so the caller's Graphics is
        // left unchanged.
        g.translate(x, y);

        Image comboarrow = getArrowImage();
        g.drawImage(comboarrow, 0, 0, null);

        g.translate(-x, -y);
    }

    protected Image getArrowImage() {
        if (arrowImage == null)
            arrowImage = isWhiteArrow ? XIVPreloadImages.comboArrowWhite : XIVPreloadImages.comboArrow;
        return arrowImage;
    }

    public int getIconWidth() {
        // Image.getWidth(null) returns -1 while the width is not yet known.
        return getArrowImage().getWidth(null);
    }

    public int getIconHeight() {
        return getArrowImage().getHeight(null);
    }
}
