/*
 * Uses the Combobox image theme with no border line, and paints the thumb one pixel higher when a
 * vertical bar is at value 0 or 1.
 */
package com.obtaren.common.XIVComponents.scrollbar;

import com.obtaren.images.XIVScrollBarUIImages;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Scrollbar for combo boxes
 */
public class XIVScrollbarComboboxUI extends XIVScrollBarUI {
    private static final long serialVersionUID = 12L;

    public XIVScrollbarComboboxUI() {
        // Passing false turns off the border line in paintTrack.
        super(XIVScrollBarUIImages.ScrollBarTheme.Combobox, false);
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#paintThumb(java.awt.Graphics,
     *      javax.swing.JComponent, java.awt.Rectangle)
     */
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // A value of 0 or 1 gives an offset of 1, so the thumb is painted one pixel higher;
            // the second translate puts the origin back after super.paintThumb.
            int nearTopOffset = (scrollbar.getValue() <= 1) ? 1 : 0;
            g.translate(0, -nearTopOffset);
            super.paintThumb(g, c, thumbBounds);
            g.translate(0, nearTopOffset);
        } else {
            super.paintThumb(g, c, thumbBounds);
        }
    }
}
