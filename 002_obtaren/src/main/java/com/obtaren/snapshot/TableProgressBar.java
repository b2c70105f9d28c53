/*
 * Paints small status bars for table cells as icons. Each bar is made from a left cap, a middle
 * slice stretched to width and a right cap, all picked by a color index from barSmallColors.
 * Subclasses supply the colors and text, and do the drawing in doPaintIcon, for example through
 * paintOneColor or drawProgressBar. paintIcon wraps that drawing in grayscale when the system is
 * disconnected. Every part sits 8 pixels right and 2 down, plus the offset gaps.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.effects.ImageProcessing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

public abstract class TableProgressBar extends ImageIcon {
    protected int xOffsetGap = 0;
    protected int yOffsetGap = 0;

    public static final TextStyle TEXT_STYLE = new TextStyle(XIVPreloadImages.textBevelColor, Color.black, XIVImages.poolUsageFontOver, new Point(0, 1));
    /**
     * Cap size is read from color 0's left cap and then used as the cap width and bar height for
     * every color.
     */
    protected int leftWidth = XIVPreloadImages.barSmallColors[0][0].getWidth(null);
    protected int leftHeight = XIVPreloadImages.barSmallColors[0][0].getHeight(null);
    protected int barWidth;
    protected boolean isActive;
    protected boolean isSystemInDisconnectedState; // if disconnected the icon is painted in grayscale
    protected String text = "";

    private static final long serialVersionUID = 12L;
    private final double DISCONNECTED_STATE_GAMMA = 0.6f;

    protected int priority;
    protected int percentage;
    protected long timeLeft;
    protected boolean isStandby = false;

    /**
     * With barWidth 100 and leftWidth 5, the left cap sits at x 8, the middle spans 13 to 103 at
     * width 90, and the right cap starts at 103.
     */
    protected void paintOneColor(int color, Component c, Graphics g) {
        g.drawImage(XIVPreloadImages.barSmallColors[color][0], 8 + xOffsetGap, 2 + yOffsetGap, c);
        g.drawImage(XIVPreloadImages.barSmallColors[color][1], 8 + leftWidth + xOffsetGap, 2 + yOffsetGap, barWidth - 2 * leftWidth, leftHeight, c);
        g.drawImage(XIVPreloadImages.barSmallColors[color][2], 8 + barWidth - leftWidth + xOffsetGap, 2 + yOffsetGap, c);
    }

    protected abstract int getColorFromStatus();

    protected abstract int getProgressColorFromStatus();

    protected abstract String getStatusText();

    public abstract String getStatusTextForCSV();

    public abstract void doPaintIcon(Component c, Graphics g, int x, int y);

    /**
     * When disconnected, doPaintIcon draws with the same rendering hints into an offscreen image
     * sized to the component. That image is made grayscale with gamma 0.6 and drawn at the
     * component origin.
     */
    @Override
    public void paintIcon(Component c, Graphics g, final int x, final int y) {
        if (isSystemInDisconnectedState) {
            RenderingHints hints = ((Graphics2D) g).getRenderingHints();
            Image img = ImageProcessing.makeGrayscaleImageFast(null, new ImageProcessing.PaintCallbackInterface() {

                @Override
                public int getImageWidth() {
                    return c.getSize().width;
                }

                @Override
                public int getImageHeight() {
                    return c.getSize().height;
                }

                @Override
                public void doPaint(Graphics2D dstContext) {
                    dstContext.setRenderingHints(hints);
                    doPaintIcon(c, dstContext, x, y);
                }
            }, DISCONNECTED_STATE_GAMMA, null, null);

            g.drawImage(img, 0, 0, null);
        } else {
            doPaintIcon(c, g, x, y);
        }
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * The parts meet only when proggressedPart plus notProgressed equals barWidth. With barWidth
     * 100, leftWidth 5 and 40 plus 60, the progress color covers 13 to 48, the status color covers
     * 48 to 103, and the right cap starts at 103. The left cap takes the progress color and the
     * right cap the status color.
     */
    protected void drawProgressBar(Component c, Graphics g, int proggressedPart, int notProgressed) {
        g.drawImage(XIVPreloadImages.barSmallColors[getProgressColorFromStatus()][0], 8 + xOffsetGap, 2 + yOffsetGap, c);
        g.drawImage(XIVPreloadImages.barSmallColors[getProgressColorFromStatus()][1], 8 + leftWidth + xOffsetGap, 2 + yOffsetGap, proggressedPart - leftWidth, leftHeight, c);
        g.drawImage(XIVPreloadImages.barSmallColors[getColorFromStatus()][1], 8 + proggressedPart + xOffsetGap, 2 + yOffsetGap, notProgressed - leftWidth, leftHeight, c);
        g.drawImage(XIVPreloadImages.barSmallColors[getColorFromStatus()][2], 8 + barWidth - leftWidth + xOffsetGap, 2 + yOffsetGap, c);
    }
}
