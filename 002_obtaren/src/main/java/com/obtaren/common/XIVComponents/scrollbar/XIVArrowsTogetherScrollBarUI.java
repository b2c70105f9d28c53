/*
 * Lays out and paints a scroll bar whose two arrow buttons sit together at the top or left,
 * followed by the track, with a placeholder image filling the far end. The layout overrides let
 * the base class place buttons, track and thumb, then shift track and thumb past the increase
 * button and pull that button back beside the decrease button. Painting draws the track from end
 * caps and a stretched middle and nudges the thumb by a pixel or two.
 */
package com.obtaren.common.XIVComponents.scrollbar;

import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.images.XIVScrollBarUIImages;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class XIVArrowsTogetherScrollBarUI extends XIVScrollBarUI {

    private static final long serialVersionUID = 12L;
    /**
     * Declared before the image fields because instance initializers run in textual order and the
     * paths below read these names.
     */
    private String BOTTOM_PLACE_HOLDER = "BottomPlaceHolder";
    private String RIGHT_PLACE_HOLDER = "RightPlaceHolder";
    /**
     * Both placeholders always load from the Table theme path whatever theme the constructor
     * receives, after the super constructor returns.
     */
    protected Image bottomPlaceHolder = JwsResourcesUtil.getImageIconByPath(XIVScrollBarUIImages.ScrollBarTheme.getImagePath(XIVScrollBarUIImages.ScrollBarTheme.Table) + BOTTOM_PLACE_HOLDER + ".png").getImage();
    protected Image rightPlaceHolder = JwsResourcesUtil.getImageIconByPath(XIVScrollBarUIImages.ScrollBarTheme.getImagePath(XIVScrollBarUIImages.ScrollBarTheme.Table) + RIGHT_PLACE_HOLDER + ".png").getImage();


    public XIVArrowsTogetherScrollBarUI() {
        this(XIVScrollBarUIImages.ScrollBarTheme.Table, false);
    }

    public XIVArrowsTogetherScrollBarUI(XIVScrollBarUIImages.ScrollBarTheme search, boolean flag) {
        super(search, flag);
    }

    @Override
    protected void layoutVScrollbar(JScrollBar sb) {
        // Example with bar height 100, both buttons 15 high and a 10-pixel placeholder: the base
        // gives track y 15 height 70 and increase button y 85; after the shifts the track is y 30
        // height 60 ending at 90, and the button lands at 85 - 60 - 10 = 15, right under the
        // decrease button.
        super.layoutVScrollbar(sb);
        // move the track and thumb down below the increase button
        trackRect.translate(0, increaseButton.getHeight());
        trackRect.height -= getBottomPlaceHolderHeight(sb); // make place for empty image in the bottom of scroll bar (its height)
        thumbRect.translate(0, increaseButton.getHeight());
        thumbRect.height -= getBottomPlaceHolderHeight(sb);

        // Must follow the height reduction, since reduced track height plus placeholder equals the
        // original track height.
        Rectangle btnBounds = increaseButton.getBounds();
        btnBounds.translate(0, -trackRect.height - getBottomPlaceHolderHeight(sb)); // move button bounds up by track height
        increaseButton.setBounds(btnBounds);
    }

    /**
     * Image height, or -1 while the image is not yet loaded; subclasses return 0 to drop the
     * placeholder, keeping vertical layout and placeholder painting in step.
     */
    @SuppressWarnings("SameParameterValue")
    protected int getBottomPlaceHolderHeight(JScrollBar sb) {
        return bottomPlaceHolder.getHeight(sb);
    }


    @Override
    protected void layoutHScrollbar(JScrollBar sb) {
        super.layoutHScrollbar(sb);
        // Mirror of the vertical layout along x, but the right placeholder width is read directly,
        // with no override hook.
        trackRect.translate(increaseButton.getWidth(), 0);
        trackRect.width -= rightPlaceHolder.getWidth(sb);
        thumbRect.translate(increaseButton.getWidth(), 0);
        thumbRect.width -= rightPlaceHolder.getWidth(sb);

        Rectangle btnBounds = increaseButton.getBounds();
        btnBounds.translate(-trackRect.width - rightPlaceHolder.getWidth(sb), 0);
        increaseButton.setBounds(btnBounds);
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        Image topImage = scrollbarTrackTop;
        Image centerImage = scrollbarTrackCenter;
        Image bottomImage = scrollbarTrackBottom;

        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            topImage = scrollbarTrackLeft;
            centerImage = scrollbarTrackCenterH;
            bottomImage = scrollbarTrackRight;
        }

        g.translate(trackBounds.x, trackBounds.y);
        int bottomHeight = bottomImage.getHeight(scrollbar);
        int topHeight = topImage.getHeight(scrollbar);

        int topWidth = topImage.getWidth(scrollbar);
        int bottomWidth = bottomImage.getWidth(scrollbar);

        // size of the center scalable part of the image
        int trackHeightWoButtons = trackBounds.height - bottomHeight - topHeight;
        int trackWidthWoButtons = trackBounds.width - bottomWidth - topWidth;

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {

            g.drawImage(topImage, 0, 0, scrollbar);

            g.translate(0, topHeight);
            g.drawImage(centerImage, 0, 0, centerImage.getWidth(scrollbar), trackHeightWoButtons, scrollbar);

            g.translate(0, trackHeightWoButtons);
            g.drawImage(bottomImage, 0, 0, scrollbar);

            // The placeholder goes just below the bottom cap, in the space layoutVScrollbar
            // removed from the track, so it lands outside trackBounds.
            if (this.getBottomPlaceHolderHeight(scrollbar) > 0) {
                // paint empty space in the bottom of scrollbar
                g.drawImage(bottomPlaceHolder, 0, bottomHeight, scrollbar);
            }

            g.translate(0, -(trackHeightWoButtons + topHeight));
        } else {

            g.drawImage(topImage, 0, 0, scrollbar);

            g.translate(topWidth, 0);
            g.drawImage(centerImage, 0, 0, trackWidthWoButtons, centerImage.getHeight(scrollbar), scrollbar);

            g.translate(trackWidthWoButtons, 0);
            g.drawImage(bottomImage, 0, 0, scrollbar);
            // Unlike the vertical branch, the right placeholder is drawn unconditionally.
            g.drawImage(rightPlaceHolder, bottomWidth, 0, scrollbar);
            g.translate(-(trackWidthWoButtons + topWidth), 0);
        }

        g.translate(-trackBounds.x, -trackBounds.y); // translate back
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // The translation is undone after painting so later painting on the same Graphics keeps
        // its origin.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            int yOffset = scrollbar.getValue() <= 1 ? 0 : 1; // one pixel too close to top
            g.translate(1, yOffset);
            super.paintThumb(g, c, thumbBounds);
            g.translate(-1, -yOffset); // translate back
        } else {
            // Two pixels right only when value plus the bar's pixel width equals the model
            // maximum, e.g. value 80, width 20, maximum 100.
            int xOffset = scrollbar.getValue() + scrollbar.getWidth() == scrollbar.getMaximum() ? 2 : 0;
            int yOffset = 1;
            g.translate(xOffset, yOffset);
            super.paintThumb(g, c, thumbBounds);
            g.translate(-xOffset, -yOffset); // translate back
        }
    }

    @Override
    protected void installDefaults() {
        // Must follow super, which installs the look-and-feel border that the next line clears.
        super.installDefaults();
        // remove border
        scrollbar.setBorder(null);
    }

    @Override
    protected void setThumbRollover(boolean active) {
        // The whole bar is repainted after the rollover flag changes.
        super.setThumbRollover(active);
        scrollbar.repaint();
    }
}
