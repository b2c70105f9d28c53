/*
 * Gives a vertical scrollbar for tile views the tiles image set and its own track painting, while
 * keeping the thumb painting of its parents. The constructor runs after the superclass
 * constructors, so its assignments override whatever images they loaded. paintTrack then draws a
 * fixed cap, center and cap track that ignores arrow rollover.
 */
package com.obtaren.common.XIVComponents.scrollbar;

import com.obtaren.XIVPreloadImages;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class XIVTilesVerticalScrollBarUI extends XIVTransparentVerticalScrollBarUI {

    /**
     * The second thumb set reuses its Over images as its Focused images. Each track Over or
     * Focused field gets the same image as its plain one, so code that switches to a track's Over
     * or Focused image draws the same picture.
     */
    public XIVTilesVerticalScrollBarUI() {
        scrollbarThumbTop = XIVPreloadImages.tilesScrollThumbT;
        scrollbarThumbTopOver = XIVPreloadImages.tilesScrollThumbTOver;
        scrollbarThumbTopFocused = XIVPreloadImages.tilesScrollThumbTFocused;
        scrollbarThumbCenter = XIVPreloadImages.tilesScrollThumbM;
        scrollbarThumbCenterOver = XIVPreloadImages.tilesScrollThumbMOver;
        scrollbarThumbCenterFocused = XIVPreloadImages.tilesScrollThumbMFocused;
        scrollbarThumbBottom = XIVPreloadImages.tilesScrollThumbB;
        scrollbarThumbBottomOver = XIVPreloadImages.tilesScrollThumbBOver;
        scrollbarThumbBottomFocused = XIVPreloadImages.tilesScrollThumbBFocused;

        scrollbarThumbMiddle = XIVPreloadImages.tilesScrollbarThumbMiddle;
        scrollbarThumbMiddleOver = XIVPreloadImages.tilesScrollbarThumbMiddleOver;
        scrollbarThumbMiddleFocused = XIVPreloadImages.tilesScrollbarThumbMiddleFocused;
        scrollbarThumbSmall = XIVPreloadImages.tilesScrollbarThumbSmall;
        scrollbarThumbSmallOver = XIVPreloadImages.tilesScrollbarThumbSmallOver;
        scrollbarThumbSmallFocused = XIVPreloadImages.tilesScrollbarThumbSmallFocused;

        scrollbarThumbTop2 = XIVPreloadImages.tilesScrollThumbT2;
        scrollbarThumbTop2Over = XIVPreloadImages.tilesScrollThumbT2Over;
        scrollbarThumbTop2Focused = scrollbarThumbTop2Over;
        scrollbarThumbCenter2 = XIVPreloadImages.tilesScrollThumbM2;
        scrollbarThumbCenter2Over = XIVPreloadImages.tilesScrollThumbM2Over;
        scrollbarThumbCenter2Focused = scrollbarThumbCenter2Over;
        scrollbarThumbBottom2 = XIVPreloadImages.tilesScrollThumbB2;
        scrollbarThumbBottom2Over = XIVPreloadImages.tilesScrollThumbB2Over;
        scrollbarThumbBottom2Focused = scrollbarThumbBottom2Over;

        scrollbarTrackTop = XIVPreloadImages.tilesScrollbarTrackTop;
        scrollbarTrackTopOver = XIVPreloadImages.tilesScrollbarTrackTop;
        scrollbarTrackCenter = XIVPreloadImages.tilesScrollbarTrackCenter;
        scrollbarTrackCenterFocused = XIVPreloadImages.tilesScrollbarTrackCenter;
        scrollbarTrackBottom = XIVPreloadImages.tilesScrollbarTrackBottom;
        scrollbarTrackBottomOver = XIVPreloadImages.tilesScrollbarTrackBottom;
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#paintTrack(java.awt.Graphics,
     *      javax.swing.JComponent, java.awt.Rectangle)
     */
    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        // Reads the fields directly and ignores both button rollover and orientation, so it
        // assumes a vertical bar.
        Image topImage = scrollbarTrackTop;
        Image centerImage = scrollbarTrackCenter;
        Image bottomImage = scrollbarTrackBottom;

        g.translate(trackBounds.x, trackBounds.y);
        int bottomHeight = bottomImage.getHeight(scrollbar);
        int topHeight = topImage.getHeight(scrollbar);
        // For example, a 200-pixel track with a 6-pixel top image and an 8-pixel bottom image
        // stretches the center to 186 pixels.
        int trackHeightWoButtons = trackBounds.height - bottomHeight - topHeight;
        // Each track piece is drawn 10 pixels right of the track's left edge, while the
        // placeholder below is drawn at x = 0.
        g.drawImage(topImage, 10, 0, scrollbar);
        g.translate(0, topHeight);
        g.drawImage(centerImage, 10, 0, centerImage.getWidth(scrollbar), trackHeightWoButtons, scrollbar);
        g.translate(0, trackHeightWoButtons);
        g.drawImage(bottomImage, 10, 0, scrollbar);
        // The placeholder is drawn just below the bottom cap only when getBottomPlaceHolderHeight
        // is positive. This class returns 0, so a subclass must override that method to show it.
        if (getBottomPlaceHolderHeight(scrollbar) > 0) {
            g.drawImage(bottomPlaceHolder, 0, bottomHeight, scrollbar);
        }
        // The net translation so far is topHeight + trackHeightWoButtons, so these two translates
        // return exactly to the caller's origin.
        g.translate(0, -(trackHeightWoButtons + topHeight));
        g.translate(-trackBounds.x, -trackBounds.y);

    }

    /**
     * Returning 0 for any scrollbar turns off the placeholder branch in paintTrack above.
     */
    @Override
    protected int getBottomPlaceHolderHeight(JScrollBar sb) {
        // Don't display the place holder image
        return 0;
    }

}
