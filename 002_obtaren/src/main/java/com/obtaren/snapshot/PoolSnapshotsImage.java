/*
 * Paints a pool snapshot usage bar as a Swing icon, built from total and used sizes. The
 * constructor turns the two sizes into a percentage that picks the color set for the used part.
 * paintIcon derives the bar width and the used boundary in pixels, then paintSnapshotsBar picks
 * one of three ways to lay out the cap and middle images and draws the numbers, the delimiter and
 * the total label on top. barWidth and barLeft are shared by every paint method and stay zero
 * until paintIcon sets them.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/***********************************************************************
 *
 * Paints the pool snapshots usage bar: used part in threshold color,
 * free part in gray, with the total size above the bar.
 *
 ***********************************************************************/

public class PoolSnapshotsImage extends ImageIcon
{
    private static final long serialVersionUID = 10L;
    private static final Logger log = Logger.getLogger(PoolSnapshotsImage.class);
    /**
     * Pixel size of the gray left cap image, used as the width of both end caps and as the bar
     * height for every color set.
     */
    private int leftWidth = XIVImages.barPoolSnapColors[0][0].getWidth(null);
    private int leftHeight = XIVImages.barPoolSnapColors[0][0].getHeight(null);
    /**
     * Fixed layout offsets in pixels; shiftY is the bar top and leaves room above it for the total
     * label at shiftY - 3 and its rule at shiftY - 7.
     */
    int shiftY = 29,
    gapX = 2, cellPaddingX = 8, rightLine = 17, gapTextLine = 5;
    private double snapshotsTotal, snapshotsUsed; //in GB
    private int percentage;
    private int barWidth;
    private int barLeft; //used snapshots space, in pixels

    public PoolSnapshotsImage(int total, int used) {
        this.snapshotsTotal = total;
        this.snapshotsUsed = used;
        // -1 marks a zero or negative total, so paintIcon draws nothing and used / total is never
        // computed on a zero total.
        this.percentage = (total <= 0) ? -1 : StorageUtil.getUsedPercentage(used, total);
        initialize();
    }
    private void initialize() {}


    @Override
    /***********************************************************************
     * As both images created from same object, we compare images as it was compared objects instead
     ***********************************************************************/
    public boolean equals(Object o)
    {
        // Only objects whose runtime class is exactly PoolSnapshotsImage can compare equal, so
        // subclass instances never do.
        if (o.getClass() != PoolSnapshotsImage.class) {
            return false;
        }

        PoolSnapshotsImage o2 = (PoolSnapshotsImage)o;
        log.debug("Compare Pool Snapshots Usage images: o1 to o2");
        log.debug("o1: " + snapshotsTotal + ", " + snapshotsUsed);
        log.debug("o2: " + o2.snapshotsTotal + ", " + o2.snapshotsUsed);
        // Both fields hold values that came from ints, so exact double comparison is enough;
        // percentage is not compared.
        if (this.snapshotsTotal != o2.snapshotsTotal) {
            return false;
        }
        if (this.snapshotsUsed != o2.snapshotsUsed) {
            return false;
        }
        log.debug("Objects are same !!!");
        return true;
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields that equals compares, so equal images get equal hashes.
        return 31 * Double.hashCode(snapshotsTotal) + Double.hashCode(snapshotsUsed);
    }


    /**
     * The usage percentage, or -1 when the total was not positive.
     */
    public int getPriority() {
        return this.percentage;
    }

    /***********************************************************************
     * Translates percentage into color index on Snapshots Free Space scale
     ***********************************************************************/
    private int getColorFromPercentage()
    {
        // Row index into barPoolSnapColors; row 0 is the gray set that every paint method uses for
        // free space.
        return XIVState.getCurrentSystem().getSnapshotThresholdColor(percentage);
    }

    //Equal parts
    private void paintLeftBar(Graphics g, Image img, int img_x, int shift_x, int width, Component c)
    {
        // Copies source columns img_x to width onto screen x from cellPaddingX + shift_x to
        // cellPaddingX + width, so a cap can be split at any column without stretching.
        g.drawImage(img,
                cellPaddingX + shift_x, shiftY,
                cellPaddingX + width, shiftY + this.leftHeight, // dst
                img_x, 0,
                width, this.leftHeight, //src
                c);
    }

    /***********************************************************************
     * Paint bar when the used part fits within the left end image
     ***********************************************************************/
    public void paintBarLeft(Graphics g, Component c)
    {
        // Splits the left cap at barLeft: for leftWidth 6 and barLeft 4, columns 0 to 4 come from
        // the colored cap and columns 4 to 6 from the gray cap, both at their own positions.
        paintLeftBar(g, XIVImages.barPoolSnapColors[this.getColorFromPercentage()][0], 0, 0, barLeft, c);
        paintLeftBar(g, XIVImages.barPoolSnapColors[0][0], barLeft, barLeft, leftWidth, c);
        //Gray middle
        g.drawImage(XIVImages.barPoolSnapColors[0][1],
                cellPaddingX + leftWidth, shiftY,
                barWidth - 2*leftWidth, this.leftHeight, // dst
                c);
        //Gray right side
        g.drawImage(XIVImages.barPoolSnapColors[0][2],
                cellPaddingX + barWidth - leftWidth, shiftY,
                c);
    }

    /**
     * Used when the boundary lies between the caps: for barWidth 200, leftWidth 6 and barLeft 80,
     * the colored middle spans 74 px, the gray middle 114 px, and the gray right cap starts at
     * 194.
     */
    public void paintBarMiddle(Graphics g, Component c)
    {
        //Color left colored part
        g.drawImage(XIVImages.barPoolSnapColors[this.getColorFromPercentage()][0],
                cellPaddingX, shiftY,
                c);

        //Main: whole used part as filled, even if it less than leftWidth
        g.drawImage(XIVImages.barPoolSnapColors[this.getColorFromPercentage()][1],
                cellPaddingX + leftWidth, shiftY,
                barLeft - leftWidth, this.leftHeight, // dst
                c);

        //Gray mid part
        g.drawImage(XIVImages.barPoolSnapColors[0][1],
                cellPaddingX + barLeft, shiftY,
                barWidth - barLeft - leftWidth, this.leftHeight, // dst
                c);
        //Gray right side
        g.drawImage(XIVImages.barPoolSnapColors[0][2],
                cellPaddingX + barWidth - leftWidth, shiftY,
                c);
    }

    /**
     * Used when the boundary falls inside the right cap: for barWidth 200, leftWidth 6 and barLeft
     * 197, colored cap columns 0 to 3 go to 194 to 197, and gray cap columns 3 to 6 go to 197 to
     * 200.
     */
    public void paintBarRight(Graphics g, Component c)
    {
        //Color left colored part
        g.drawImage(XIVImages.barPoolSnapColors[this.getColorFromPercentage()][0],
                cellPaddingX, shiftY,
                c);
        //Color mid part
        g.drawImage(XIVImages.barPoolSnapColors[this.getColorFromPercentage()][1],
                cellPaddingX + leftWidth, shiftY,
                barWidth - 2*leftWidth, this.leftHeight, // dst
                c);
        //Color Pointer part
        g.drawImage(XIVImages.barPoolSnapColors[this.getColorFromPercentage()][2],
                cellPaddingX + barWidth - leftWidth, shiftY,
                cellPaddingX + barLeft, shiftY + this.leftHeight, //dst
                0, 0, //src,
                barLeft - (barWidth - leftWidth), this.leftHeight,
                c);

        //Gray pointer part
        g.drawImage(XIVImages.barPoolSnapColors[0][2],
                cellPaddingX + barLeft, shiftY,
                cellPaddingX + barWidth, shiftY + this.leftHeight, // dst
                barLeft - (barWidth - leftWidth), 0,
                leftWidth, this.leftHeight, //src
                c);
    }

    public void paintBarText(Graphics g, Component c)
    {
        int tw, shiftX;
        //Don't show any text if it will overlap bars end
        tw = g.getFontMetrics().stringWidth(Integer.toString((int)snapshotsUsed));
        if (tw + 2 * gapX < barLeft) {
            g.setColor(XIVImages.barTColors[1]);
            shiftX = (barLeft - tw)/2 + 2;
            g.drawString(Integer.toString((int)snapshotsUsed), cellPaddingX + shiftX, shiftY + 12);
        }

        // Free space is the difference truncated to int, drawn in the other text color to the
        // right of the boundary.
        tw = g.getFontMetrics().stringWidth(Integer.toString((int)(snapshotsTotal - snapshotsUsed)));
        if (tw + 2 * gapX < barWidth - barLeft) {
            g.setColor(XIVImages.barTColors[0]);
            shiftX = (barWidth - barLeft - tw)/2 - 1;
            g.drawString(Integer.toString((int)(snapshotsTotal - snapshotsUsed)), cellPaddingX + barLeft + shiftX, shiftY + 12);
        }
    }

    public void paintBarLines(Graphics g, Component c)
    {
        //Draw delimiter line only inside, not at edges
        if (barLeft > 4 && barLeft < barWidth - 7) {
            g.setColor(XIVImages.transparentLine);
            g.drawLine(cellPaddingX + barLeft, shiftY + 1, cellPaddingX + barLeft, shiftY + this.leftHeight - 4);
            //Draw pointer only when it big enough, to be always visible
            if (barLeft > 6 && barLeft < barWidth - 9) {
                g.drawImage(XIVImages.arrowThinPoolHard, cellPaddingX + barLeft - 2, shiftY + 1, c);
            }
        }
    }

    public void paintBarTotal(Graphics g, Component c)
    {
        g.setFont(XIVImages.tableRowPoolTextFont);
        g.setColor(XIVImages.transparentText);

        String stotal = new StringBuilder().append((int)snapshotsTotal).append(" GB").toString();
        int tw = g.getFontMetrics().stringWidth(stotal);

        // Right-aligns the label to end gapTextLine before the right rule: for barWidth 200 and a
        // text width of 40, tx is 200 - 17 - 5 - 40 = 138.
        int tx = Math.max(barWidth - rightLine - gapTextLine - tw, 0); //=0 if bar is very small
        g.drawString(stotal, cellPaddingX + tx, shiftY - 3);

        g.setColor(XIVImages.transparentLine);
        // The left rule stops gapTextLine before the label, and the right rule covers the last
        // rightLine pixels, so the label sits in a gap between them.
        g.drawLine(cellPaddingX - 1, shiftY - 7, cellPaddingX + tx - gapTextLine - 1, shiftY - 7);
        g.drawLine(cellPaddingX + 1, shiftY - 9, cellPaddingX + 1, shiftY - 2); //left visible vertical line

        g.drawLine(cellPaddingX + barWidth - rightLine - 1, shiftY - 7, cellPaddingX + barWidth - 1, shiftY - 7);
        g.drawLine(cellPaddingX + barWidth - 3, shiftY - 9, cellPaddingX + barWidth - 3, shiftY - 2); //right visible vertical line
    }

    /***********************************************************************
     * Paint Snapshots Bar and text on it
     ***********************************************************************/
    public void paintSnapshotsBar(Graphics g, Component c)
    {
        // The boundary's place relative to the two caps picks the variant, so each image is split
        // or stretched only where that variant allows.
        if (barLeft <= leftWidth) {
            paintBarLeft(g, c);
        } else if (barLeft <= barWidth - leftWidth) {
            paintBarMiddle(g, c);
        } else {
            paintBarRight(g, c);
        }
        // Text and lines are drawn after the bar so they stay on top, and the total comes last
        // because it sets its own font.
        paintBarText(g, c);
        paintBarLines(g, c);
        paintBarTotal(g, c);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (this.getPriority() >= 0) {
            // Bar width is derived from x: for x = 60 it is 2 * 52 - 8 = 96, and used 30 of total
            // 120 gives barLeft 0.25 * 96 = 24.
            barWidth = 2 * (x - 8) - cellPaddingX;
            barLeft = (int)(this.snapshotsUsed / this.snapshotsTotal * barWidth);
            // Bars 27 px wide or less are skipped entirely.
            if (barWidth > 27) {
                // This font is in effect for paintBarText; paintBarTotal later replaces it with
                // its own.
                g.setFont(XIVImages.tableRowBarFont);
                paintSnapshotsBar(g, c);
            }
        }
    }
}
