/*
 * Menu separator reused in a list: it paints the parent separator centred over listWidth pixels
 * and moved down 1 pixel.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;

import java.awt.Graphics;

public class XIVListSeparator extends XIVMenuSeparator {
    private static final long serialVersionUID = 12L;

    private int listWidth;

    public void setListWidth(int listWidth) {
        this.listWidth = listWidth;
    }

    public void paintComponent(Graphics g) {

        // Example: a 200-pixel component with listWidth 150 starts painting at x = 25.
        int x = (getWidth() - listWidth) / 2;

        int y = 1;

        g.translate(x, y);
        super.paintComponent(g);
        g.translate(-x, -y);
    }

    // to match the full list width
    protected int getMiddleWidth() {
        // Narrows the parent's middle by the width not covered by the list. If the parent returns
        // 180 with width 200 and listWidth 150, this returns 130.
        return super.getMiddleWidth() - getWidth() + listWidth;
    }
}
