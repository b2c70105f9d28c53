/*
 * Draws a vertical scrollbar whose thumb is built from stacked images and whose track paints
 * nothing of its own. The constructor fills the inherited and extra image fields from
 * XIVPreloadImages. installComponents takes the superclass arrow buttons off the scrollbar.
 * paintThumb then picks the normal or rollover image for each piece and draws a small thumb, a
 * shrunken thumb or a full thumb, depending on how tall the thumb bounds are. Instead of painting
 * the track, the parent is asked to repaint so that whatever lies behind the scrollbar shows
 * through.
 */
package com.obtaren.common.XIVComponents.scrollbar;

import com.obtaren.XIVPreloadImages;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * 透明竖滚动条UI(带两个拖动条)
 * 
 */
public class XIVTransparentVerticalScrollBarUI extends XIVArrowsTogetherScrollBarUI {

    // 中间拖动条
    /** 拖动条中间对象 */
    protected Image scrollbarThumbMiddle;
    /** 拖动条中间对象-移动到上面的图片 */
    protected Image scrollbarThumbMiddleOver;
    /** 拖动条中间对象-拖动的图片 */
    protected Image scrollbarThumbMiddleFocused;
    /** 拖动条中间对象-拖动的小条 */
    protected Image scrollbarThumbSmall;
    /** 拖动条中间对象-移动到上面的小条 */
    protected Image scrollbarThumbSmallOver;
    /** 拖动条中间对象-拖动的小条 */
    protected Image scrollbarThumbSmallFocused;

    // 第二个拖动条
    /** 第二个拖动条顶端图片 */
    protected Image scrollbarThumbTop2;
    /** 第二个拖动条顶端图片-移动到上面 */
    protected Image scrollbarThumbTop2Over;
    /** 第二个拖动条顶端图片-拖动状态 */
    protected Image scrollbarThumbTop2Focused;
    /** 第二个拖动条底部图片 */
    protected Image scrollbarThumbBottom2;
    /** 第二个拖动条底部图片-移动到上面 */
    protected Image scrollbarThumbBottom2Over;
    /** 第二个拖动条底部图片-拖动状态 */
    protected Image scrollbarThumbBottom2Focused;
    /** 第二个拖动条中间方块图片 */
    protected Image scrollbarThumbCenter2;
    /** 第二个拖动条中间方块图片-移动到上面 */
    protected Image scrollbarThumbCenter2Over;
    /** 第二个拖动条中间方块图片-拖动状态 */
    protected Image scrollbarThumbCenter2Focused;

    /**
     * All image fields read by paintThumb are set here, so they must be non-null before the first
     * paint.
     */
    public XIVTransparentVerticalScrollBarUI() {
        super();
        scrollbarThumbTop = XIVPreloadImages.SelectorTableScrollThumbT;
        scrollbarThumbTopOver = XIVPreloadImages.SelectorTableScrollThumbTOver;
        scrollbarThumbTopFocused = XIVPreloadImages.SelectorTableScrollThumbTFocused;
        scrollbarThumbCenter = XIVPreloadImages.SelectorTableScrollThumbM;
        scrollbarThumbCenterOver = XIVPreloadImages.SelectorTableScrollThumbMOver;
        scrollbarThumbCenterFocused = XIVPreloadImages.SelectorTableScrollThumbMFocused;
        scrollbarThumbBottom = XIVPreloadImages.SelectorTableScrollThumbB;
        scrollbarThumbBottomOver = XIVPreloadImages.SelectorTableScrollThumbBOver;
        scrollbarThumbBottomFocused = XIVPreloadImages.SelectorTableScrollThumbBFocused;

        scrollbarThumbMiddle = XIVPreloadImages.SelectorScrollbarThumbMiddle;
        scrollbarThumbMiddleOver = XIVPreloadImages.SelectorScrollbarThumbMiddleOver;
        scrollbarThumbMiddleFocused = XIVPreloadImages.SelectorScrollbarThumbMiddleFocused;
        scrollbarThumbSmall = XIVPreloadImages.SelectorScrollbarThumbSmall;
        scrollbarThumbSmallOver = XIVPreloadImages.SelectorScrollbarThumbSmallOver;
        scrollbarThumbSmallFocused = XIVPreloadImages.SelectorScrollbarThumbSmallFocused;

        scrollbarThumbTop2 = XIVPreloadImages.SelectorTableScrollThumbT2;
        scrollbarThumbTop2Over = XIVPreloadImages.SelectorTableScrollThumbT2Over;
        // The focused variants of the second top, center and bottom pieces reuse the rollover
        // images rather than loading separate ones.
        scrollbarThumbTop2Focused = scrollbarThumbTop2Over;
        scrollbarThumbCenter2 = XIVPreloadImages.SelectorTableScrollThumbM2;
        scrollbarThumbCenter2Over = XIVPreloadImages.SelectorTableScrollThumbM2Over;
        scrollbarThumbCenter2Focused = scrollbarThumbCenter2Over;
        scrollbarThumbBottom2 = XIVPreloadImages.SelectorTableScrollThumbB2;
        scrollbarThumbBottom2Over = XIVPreloadImages.SelectorTableScrollThumbB2Over;
        scrollbarThumbBottom2Focused = scrollbarThumbBottom2Over;
    }

    /**
     * Nothing is drawn for the track. Repainting the parent schedules the parent to repaint, which
     * means the component must already have a parent when this runs.
     */
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        c.getParent().repaint();
    }

    /**
     * Returns a fixed 10 for every scrollbar and ignores the argument.
     */
    @Override
    protected int getBottomPlaceHolderHeight(JScrollBar jscrollbar) {
        return 10;
    }

    /**
     * The superclass creates and adds its arrow buttons first, then they are removed from the
     * scrollbar. The fields are refilled with new JButtons that this method never adds, so no
     * arrows appear while inherited code that reads incrButton or decrButton still finds non-null
     * buttons.
     */
    @Override
    protected void installComponents() {
        super.installComponents();
        scrollbar.remove(incrButton);
        scrollbar.remove(decrButton);
        incrButton = new JButton();
        decrButton = new JButton();
    }

    /**
     * A disabled scrollbar shows no thumb, and the early return comes before the translate, so
     * there is nothing to undo. Each image is chosen only by isThumbRollover.
     */
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle bounds) {
        if (!c.isEnabled()) {
            return;
        }

        boolean isOver = isThumbRollover();
        Image cornerTop = isOver ? scrollbarThumbTopOver : scrollbarThumbTop;
        Image smallOffPoint = isOver ? scrollbarThumbCenterOver : scrollbarThumbCenter;
        Image cornerBottom = isOver ? scrollbarThumbBottomOver : scrollbarThumbBottom;
        Image center2NorthEast = isOver ? scrollbarThumbTop2Over : scrollbarThumbTop2;
        Image center2Center = isOver ? scrollbarThumbCenter2Over : scrollbarThumbCenter2;
        Image center2SouthEast = isOver ? scrollbarThumbBottom2Over : scrollbarThumbBottom2;
        Image centerMiddle = isOver ? scrollbarThumbMiddleOver : scrollbarThumbMiddle;

        // After this translate, every draw below uses coordinates relative to the thumb's top-left
        // corner.
        g.translate(bounds.x, bounds.y);
        Dimension bundsSize = bounds.getSize();

        int w0 = cornerTop.getWidth(c);
        int h0 = cornerTop.getHeight(c);
        int w1 = cornerBottom.getWidth(c);
        int h1 = cornerBottom.getHeight(c);
        int w4 = centerMiddle.getWidth(c);
        int h4 = centerMiddle.getHeight(c);

        // Horizontal scrollbars skip every branch and get no thumb.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // If the top and bottom caps are 6 pixels each, any thumb 13 pixels tall or less gets
            // only the small image, drawn at its natural size at the origin.
            if (bundsSize.height <= h0 + h1 + 1) {
                Image img = isOver ? scrollbarThumbSmallOver : scrollbarThumbSmall;
                g.drawImage(img, 0, 0, c);
            } else {
                g.drawImage(cornerTop, 0, 0, w0, h0, c);
                g.drawImage(cornerBottom, 0, bundsSize.height - h1, w1, h1, c);

                // This threshold uses the normal-state heights. With caps of 6+6 and second caps
                // of 4+4, heights from 14 to 20 take this branch. At a height of 18, the second
                // center is stretched over h5 = 18 - 6 - 6 = 6 pixels, starting at y = 6.
                if (bundsSize.height <= scrollbarThumbTop.getHeight(c) + scrollbarThumbBottom.getHeight(c)
                        + scrollbarThumbTop2.getHeight(c) + scrollbarThumbBottom2.getHeight(c)) {
                    //绘制缩小的拇指
                    int h5 = bundsSize.height - h0 - h1;
                    int w5 = center2Center.getWidth(c);
                    g.drawImage(center2Center, 0, h0, w5, h5, c);
                } else {
                    // With a height of 40, h0 = 6, h2top = 4, h1 = 6 and h2bottom = 4, the center
                    // is stretched from y = 10 over 20 pixels, and the lower inner cap starts at y
                    // = 30. All three pieces use the bottom cap's width w1.
                    int h2top = center2NorthEast.getHeight(c);
                    int h2bottom = center2SouthEast.getHeight(c);

                    //绘制上面方块
                    g.drawImage(center2NorthEast, 0, h0, w1, h2top, c);
                    //绘制中间居中
                    g.drawImage(smallOffPoint, 0, h0 + h2top, w1, bundsSize.height - (h0 + h2top + h1 + h2bottom), c);
                    //绘制下面方块
                    g.drawImage(center2SouthEast, 0, bundsSize.height - h1 - h2bottom, w1, h2bottom, c);
                }

                // The grip is drawn only when the thumb is taller than twice the grip's height. It
                // is centered vertically and placed at x = w4 + 1. For example, with h4 = 8 and a
                // height of 40, my = (40 - 8) / 2 = 16.
                if (bundsSize.height > h4 * 2) {
                    int mx = w4 + 1;
                    int my = (bundsSize.height - h4) / 2;
                    g.drawImage(centerMiddle, mx, my, w4, h4, c);
                }
            }
        }
        // Undoes the translate, so later painting on the same Graphics uses the scrollbar's own
        // coordinates again.
        g.translate(-bounds.x, -bounds.y);
    }

    /**
     * Both bounds methods delegate unchanged to the superclass.
     */
    @Override
    protected Rectangle getThumbBounds() {
        return super.getThumbBounds();
    }

    @Override
    protected Rectangle getTrackBounds() {
        return super.getTrackBounds();
    }
}
