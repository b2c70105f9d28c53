/*
 * Paints a Swing scrollbar from a set of themed images instead of Metal's drawn shapes. The
 * constructor loads the theme's image map into fields before Swing installs the UI, so
 * installDefaults can size the bar and thumb from those images and the button factories can build
 * borderless image buttons. At paint time the track and the thumb are each drawn as a start cap, a
 * stretched middle and an end cap, and horizontal bars switch to the Left, Right and CenterH
 * images. The track's end caps follow the arrow buttons' rollover state, so a shared mouse
 * listener repaints the whole bar when the pointer enters, leaves, presses or releases on a
 * button.
 */
package com.obtaren.common.XIVComponents.scrollbar;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.XIVScrollBarUIImages;
import com.obtaren.images.XIVScrollBarUIImages.ScrollBarImages;
import com.obtaren.images.XIVScrollBarUIImages.ScrollBarTheme;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * Subclasses change the look by replacing the protected image fields in their own constructors, or
 * by overriding getCenterImage, getDecreaseRollover, getIncreasRollover and createButton, without
 * rewriting the painting code.
 */
public class XIVScrollBarUI extends MetalScrollBarUI {
    // the width of the scrollbar
    private int scrollBarWidth;
    // the left/top decrease button
    protected JButton decreaseButton;
    // the right/bottom increase button
    protected JButton increaseButton;
    /**
     * Length along the scroll axis below which the thumb is not shrunk; it is set in
     * installDefaults, so it is 0 until the UI is installed.
     */
    private int minimumThumbLength;
    /**
     * These fields are filled from the theme map in initialize. Top and Bottom pieces serve
     * vertical bars, and Left, Right and CenterH pieces serve horizontal ones. An Over variant
     * replaces the plain image while the matching part is hovered. Any key the theme map lacks
     * leaves its field null.
     */
    protected Image scrollbarThumbTop;
    protected Image scrollbarThumbTopOver;
    protected Image scrollbarThumbTopFocused;
    protected Image scrollbarThumbCenter;
    protected Image scrollbarThumbCenterOver;
    protected Image scrollbarThumbCenterFocused;
    protected Image scrollbarThumbBottom;
    protected Image scrollbarThumbBottomOver;
    protected Image scrollbarThumbBottomFocused;
    protected Image scrollbarThumbLeft;
    protected Image scrollbarThumbLeftOver;
    protected Image scrollbarThumbCenterH;
    protected Image scrollbarThumbCenterHOver;
    protected Image scrollbarThumbRight;
    protected Image scrollbarThumbRightOver;
    protected Image scrollbarArrowTop;
    protected Image scrollbarArrowTopOver;
    protected Image scrollbarArrowTopFocused;
    protected Image scrollbarArrowBottom;
    protected Image scrollbarArrowBottomOver;
    protected Image scrollbarArrowBottomFocused;
    protected Image scrollbarArrowLeft;
    protected Image scrollbarArrowLeftOver;
    protected Image scrollbarArrowRight;
    protected Image scrollbarArrowRightOver;
    protected Image scrollbarTrackTop;
    protected Image scrollbarTrackTopOver;
    protected Image scrollbarTrackCenter;
    protected Image scrollbarTrackCenterFocused;
    protected Image scrollbarTrackBottom;
    protected Image scrollbarTrackBottomOver;
    protected Image scrollbarTrackLeft;
    protected Image scrollbarTrackLeftOver;
    protected Image scrollbarTrackCenterH;
    protected Image scrollbarTrackRight;
    protected Image scrollbarTrackRightOver;
    // the scrollbar's theme
    private ScrollBarTheme scrollbarTheme;
    // draw the border for the scrollbar, some contained scrollbars need to disable this
    protected boolean drawBorder;
    /**
     * Both arrow buttons share this listener. paintTrack picks the track end images from the
     * buttons' rollover state, so each enter, exit, press and release repaints the whole bar to
     * keep the end caps in step with the buttons.
     */
    MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseExited(MouseEvent e) {
            scrollbar.repaint();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            scrollbar.repaint();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            scrollbar.repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            scrollbar.repaint();
        }
    };

    /**
     * Constructor using the default theme and always drawing the border
     */
    public XIVScrollBarUI() {
        // Uses the default theme with the border line on.
        this(ScrollBarTheme.Default, true);
    }

    /**
     * Constructor allowing a specific scrollbar theme to be used and the user can indicate 
     * whether or not a border should be drawn around the scrollbar
     * 
     * @param theme      the scrollbar theme to use
     * @param drawBorder <code>true</code> for drawing a border around the scrollbar, <code>false</code> for no border
     */
    public XIVScrollBarUI(ScrollBarTheme theme, boolean drawBorder) {
        // The theme must be set before initialize runs, because initialize reads it. All images
        // are loaded here in the constructor so they exist before Swing calls installDefaults and
        // the button factories during installUI.
        scrollbarTheme = theme;
        this.drawBorder = drawBorder;
        initialize();
    }

    /**
     * Initialize the UI with images from the given theme
     */
    private void initialize() {
        // Reads the image map once per UI instance; the map is used only here and is not kept.
        HashMap<ScrollBarImages, Image> images = ScrollBarTheme.getImagesByTheme(this.scrollbarTheme);
        // thumb
        scrollbarThumbTop = images.get(ScrollBarImages.ThumbTop);
        scrollbarThumbTopOver = images.get(ScrollBarImages.ThumbTopOver);
        scrollbarThumbTopFocused = images.get(ScrollBarImages.ThumbTopFocused);
        scrollbarThumbCenter = images.get(ScrollBarImages.ThumbCenter);
        scrollbarThumbCenterOver = images.get(ScrollBarImages.ThumbCenterOver);
        scrollbarThumbCenterFocused = images.get(ScrollBarImages.ThumbCenterFocused);
        scrollbarThumbBottom = images.get(ScrollBarImages.ThumbBottom);
        scrollbarThumbBottomOver = images.get(ScrollBarImages.ThumbBottomOver);
        scrollbarThumbBottomFocused = images.get(ScrollBarImages.ThumbBottomFocused);
        scrollbarThumbLeft = images.get(ScrollBarImages.ThumbLeft);
        scrollbarThumbLeftOver = images.get(ScrollBarImages.ThumbLeftOver);
        scrollbarThumbCenterH = images.get(ScrollBarImages.ThumbCenterH);
        scrollbarThumbCenterHOver = images.get(ScrollBarImages.ThumbCenterHOver);
        scrollbarThumbRight = images.get(ScrollBarImages.ThumbRight);
        scrollbarThumbRightOver = images.get(ScrollBarImages.ThumbRightOver);
        // arrows
        scrollbarArrowTop = images.get(ScrollBarImages.ArrowTop);
        scrollbarArrowTopOver = images.get(ScrollBarImages.ArrowTopOver);
        scrollbarArrowTopFocused = images.get(ScrollBarImages.ArrowTopFocused);
        scrollbarArrowBottom = images.get(ScrollBarImages.ArrowBottom);
        scrollbarArrowBottomOver = images.get(ScrollBarImages.ArrowBottomOver);
        scrollbarArrowBottomFocused = images.get(ScrollBarImages.ArrowBottomFocused);
        scrollbarArrowLeft = images.get(ScrollBarImages.ArrowLeft);
        scrollbarArrowLeftOver = images.get(ScrollBarImages.ArrowLeftOver);
        scrollbarArrowRight = images.get(ScrollBarImages.ArrowRight);
        scrollbarArrowRightOver = images.get(ScrollBarImages.ArrowRightOver);
        // border(track)
        scrollbarTrackTop = images.get(ScrollBarImages.TrackTop);
        scrollbarTrackTopOver = images.get(ScrollBarImages.TrackTopOver);
        scrollbarTrackCenter = images.get(ScrollBarImages.TrackCenter);
        scrollbarTrackCenterFocused = images.get(ScrollBarImages.TrackCenterFocused);
        scrollbarTrackBottom = images.get(ScrollBarImages.TrackBottom);
        scrollbarTrackBottomOver = images.get(ScrollBarImages.TrackBottomOver);
        scrollbarTrackLeft = images.get(ScrollBarImages.TrackLeft);
        scrollbarTrackLeftOver = images.get(ScrollBarImages.TrackLeftOver);
        scrollbarTrackCenterH = images.get(ScrollBarImages.TrackCenterH);
        scrollbarTrackRight = images.get(ScrollBarImages.TrackRight);
        scrollbarTrackRightOver = images.get(ScrollBarImages.TrackRightOver);
    }

    /**
     * Swing's factory entry point. BasicScrollBarUI installs itself as the scrollbar's layout
     * manager, so a scrollbar that already has such a delegate gets that same delegate back.
     * Otherwise a new XIVArrowsTogetherScrollBarUI is returned.
     */
    public static ComponentUI createUI(JComponent c) {
        LayoutManager layout = c.getLayout();
        if (layout instanceof ComponentUI) {
            return (ComponentUI)layout;
        }
        return new XIVArrowsTogetherScrollBarUI();
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#installDefaults()
     */
    @Override
    protected void installDefaults() {
        // The one-pixel empty inset sits on the top for horizontal bars and on the left for
        // vertical ones. It keeps row or column 0 outside the track, where paintTrack draws its
        // border line. It is set before super.installDefaults, and an EmptyBorder is not a
        // UIResource, so the look and feel's ScrollBar.border default does not replace it.
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            scrollbar.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        } else {
            scrollbar.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        }
        super.installDefaults();
        // Sizes come from the theme images, so this needs initialize to have filled the thumb
        // fields; a missing ThumbCenter, ThumbTop or ThumbBottom image throws a
        // NullPointerException here. For example, a 10-pixel-wide center image gives a
        // scrollBarWidth of 11.
        scrollBarWidth = scrollbarThumbCenter.getWidth(scrollbar) + 1;
        // Minimum thumb length is seven center-image heights plus both caps, all measured
        // vertically, even for horizontal bars. With a center height of 2 and caps of 4 each, it
        // is 7*2+4+4 = 22.
        minimumThumbLength = 7 * scrollbarThumbCenter.getHeight(scrollbar)
                + scrollbarThumbTop.getHeight(scrollbar) + scrollbarThumbBottom.getHeight(scrollbar);
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#createDecreaseButton(int)
     */
    @Override
    protected JButton createDecreaseButton(int orientation) {
        // Images are chosen by the scrollbar's own orientation, not by the orientation argument.
        Image curScrollbarTopArrow = scrollbarArrowTop;
        Image curScrollbarTopArrowOver = scrollbarArrowTopOver;
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            curScrollbarTopArrow = scrollbarArrowLeft;
            curScrollbarTopArrowOver = scrollbarArrowLeftOver;
        }
        decreaseButton = createButton(curScrollbarTopArrow);
        // The button is non-opaque, has no content fill and is not focusable. Only the arrow image
        // shows, and clicking an arrow leaves keyboard focus where it was.
        decreaseButton.setOpaque(false);
        decreaseButton.setFocusable(false);
        // The rollover icon comes from the overridable getDecreaseRollover, while the pressed icon
        // uses the Over image directly. A subclass can therefore change the hover image without
        // changing the pressed one.
        decreaseButton.setRolloverIcon(new ImageIcon(getDecreaseRollover()));
        decreaseButton.setPressedIcon(new ImageIcon(curScrollbarTopArrowOver));
        // Registering the shared listener ties the track's start cap to this button's hover state.
        decreaseButton.addMouseListener(mouseListener);
        decreaseButton.setContentAreaFilled(false);
        AutomationUtils.setAccessibleName(decreaseButton, "Arrow down");
        return decreaseButton;
    }

    /**
     * Get the decrease button rollover image
     * 
     * @return the rollover image
     */
    protected Image getDecreaseRollover() {
        // Returns the up-arrow hover image for vertical bars and the left-arrow one for horizontal
        // bars.
        Image curScrollbarTopArrowOver = scrollbarArrowTopOver;
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            curScrollbarTopArrowOver = scrollbarArrowLeftOver;
        }
        return curScrollbarTopArrowOver;
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#createIncreaseButton(int)
     */
    @Override
    protected JButton createIncreaseButton(int orientation) {
        // Mirrors createDecreaseButton with the bottom and right arrow images. The button is kept
        // in increaseButton because paintTrack reads its rollover state.
        Image curScrollbarBottomArrow = scrollbarArrowBottom;
        Image curScrollbarBottomArrowOver = scrollbarArrowBottomOver;
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            curScrollbarBottomArrow = scrollbarArrowRight;
            curScrollbarBottomArrowOver = scrollbarArrowRightOver;
        }
        increaseButton = createButton(curScrollbarBottomArrow);
        increaseButton.setOpaque(false);
        increaseButton.setFocusable(false);
        increaseButton.setRolloverIcon(new ImageIcon(getIncreasRollover()));
        increaseButton.setPressedIcon(new ImageIcon(curScrollbarBottomArrowOver));
        increaseButton.addMouseListener(mouseListener);
        increaseButton.setContentAreaFilled(false);
        AutomationUtils.setAccessibleName(increaseButton, "Arrow up");
        return increaseButton;
    }

    /**
     * Get the rollover image for the increase button
     * 
     * @return
     *         the rollover icon
     */
    protected Image getIncreasRollover() {
        // Returns the down-arrow hover image for vertical bars and the right-arrow one for
        // horizontal bars.
        Image curScrollbarBottomArrowOver = scrollbarArrowBottomOver;
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            curScrollbarBottomArrowOver = scrollbarArrowRightOver;
        }
        return curScrollbarBottomArrowOver;
    }

    /**
     * Create a button to use with the scrollbar
     * 
     * @param curScrollbarArrow
     *                          the image to use
     * @return the created button
     */
    protected JButton createButton(Image curScrollbarArrow) {
        // Both arrow buttons are built here, so overriding this changes both. The image becomes
        // the button's default icon.
        return new XIVListsMoveDialog.XIVNoBorderButton(new ImageIcon(curScrollbarArrow));
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#getMinimumThumbSize()
     */
    @Override
    protected Dimension getMinimumThumbSize() {
        // The thumb's width across the bar is scrollBarWidth in both orientations; its length
        // along the bar is minimumThumbLength.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            return new Dimension(scrollBarWidth, minimumThumbLength);
        } else {
            return new Dimension(minimumThumbLength, scrollBarWidth);
        }
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#getPreferredSize(javax.swing.JComponent)
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // Preferred length is three widths plus 10, so with a scrollBarWidth of 11 a vertical
            // bar prefers 11 by 43. The component argument is ignored in favour of the installed
            // scrollbar.
            return new Dimension(scrollBarWidth, scrollBarWidth * 3 + 10);
        } else {
            return new Dimension(scrollBarWidth * 3 + 10, scrollBarWidth);
        }
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#scrollByBlock(int)
     */
    @Override
    protected void scrollByBlock(int direction) {
        super.scrollByBlock(direction);
    }

    /**
     * @see javax.swing.plaf.basic.BasicScrollBarUI#paintTrack(java.awt.Graphics,
     *      javax.swing.JComponent, java.awt.Rectangle)
     */
    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        // This reads rollover from both arrow buttons, so it relies on createDecreaseButton and
        // createIncreaseButton having run. The end cap next to a hovered arrow switches to its
        // Over image.
        boolean topRoll = decreaseButton.getModel().isRollover();
        boolean bottomRoll = increaseButton.getModel().isRollover();

        Image topImage = topRoll ? scrollbarTrackTopOver : scrollbarTrackTop;
        // The vertical center image comes from getCenterImage so subclasses can swap it;
        // horizontal bars always use scrollbarTrackCenterH.
        Image centerImage = getCenterImage();
        Image bottomImage = bottomRoll ? scrollbarTrackBottomOver : scrollbarTrackBottom;
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            topImage = topRoll ? scrollbarTrackLeftOver : scrollbarTrackLeft;
            centerImage = scrollbarTrackCenterH;
            bottomImage = bottomRoll ? scrollbarTrackRightOver : scrollbarTrackRight;
        }
        // Drawing works in track-local coordinates: each piece is drawn at the origin, then the
        // Graphics is translated past it.
        g.translate(trackBounds.x, trackBounds.y);
        int bottomHeight = bottomImage.getHeight(scrollbar);
        int topHeight = topImage.getHeight(scrollbar);
        int topWidth = topImage.getWidth(scrollbar);
        int bottomWidth = bottomImage.getWidth(scrollbar);
        // The middle gets whatever length the caps leave. For example, a 100-pixel vertical track
        // with 5-pixel caps stretches the center image to 90 pixels while keeping the image's own
        // width.
        int trackHeightWoButtons = trackBounds.height - bottomHeight - topHeight;
        int trackWidthWoButtons = trackBounds.width - bottomWidth - topWidth;
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            g.drawImage(topImage, 0, 0, scrollbar);
            g.translate(0, topHeight);
            g.drawImage(centerImage, 0, 0, centerImage.getWidth(scrollbar), trackHeightWoButtons, scrollbar);
            g.translate(0, trackHeightWoButtons);
            g.drawImage(bottomImage, 0, 0, scrollbar);
            g.translate(0, -(trackBounds.height - topHeight));
        } else {
            g.drawImage(topImage, 0, 0, scrollbar);
            g.translate(topWidth, 0);
            g.drawImage(centerImage, 0, 0, trackWidthWoButtons, centerImage.getHeight(scrollbar), scrollbar);
            g.translate(trackWidthWoButtons, 0);
            g.drawImage(bottomImage, 0, 0, scrollbar);
            g.translate(-(trackBounds.width - topWidth), 0);
        }
        g.translate(-trackBounds.x, -trackBounds.y);

        // draw a border around it
        if (!drawBorder)
            return;
        // The border is a single line in the scrollbar border color, drawn along the inset side
        // that installDefaults leaves free.
        g.setColor(XIVScrollBarUIImages.scrollbarBorder);
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // The -1 shift makes the vertical line run from y = -1 to the scrollbar's height in
            // scrollbar coordinates. The horizontal branch does the same along x.
            g.translate(0, -1);
            g.drawLine(0, 0, 0, scrollbar.getHeight() + 1);
            g.translate(0, 1);
        } else {
            g.translate(-1, 0);
            g.drawLine(0, 0, scrollbar.getWidth() + 1, 0);
            g.translate(1, 0);
        }
    }

    /**
     * Get the center image
     * 
     * @return the center image
     */
    protected Image getCenterImage() {
        // Only the vertical track center goes through this hook.
        return scrollbarTrackCenter;
    }

    /**
     * @see javax.swing.plaf.metal.MetalScrollBarUI#paintThumb(java.awt.Graphics,
     *      javax.swing.JComponent, java.awt.Rectangle)
     */
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // A disabled scrollbar shows its track but no thumb.
        if (!c.isEnabled()) {
            return;
        }
        // isThumbRollover is the superclass's hover flag, and this one flag picks the Over or
        // plain image for all three pieces.
        boolean thumbRollover = isThumbRollover();
        g.translate(thumbBounds.x, thumbBounds.y);
        Image topImage = (thumbRollover) ? scrollbarThumbTopOver : scrollbarThumbTop;
        Image centerImage = (thumbRollover) ? scrollbarThumbCenterOver : scrollbarThumbCenter;
        Image bottomImage = (thumbRollover) ? scrollbarThumbBottomOver : scrollbarThumbBottom;
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            topImage = (thumbRollover) ? scrollbarThumbLeftOver : scrollbarThumbLeft;
            centerImage = (thumbRollover) ? scrollbarThumbCenterHOver : scrollbarThumbCenterH;
            bottomImage = (thumbRollover) ? scrollbarThumbRightOver : scrollbarThumbRight;
        }
        Dimension size = thumbBounds.getSize();
        int topWidth = topImage.getWidth(c);
        int topHeight = topImage.getHeight(c);
        int bottomWidth = bottomImage.getWidth(c);
        int bottomHeight = bottomImage.getHeight(c);
        // The caps keep their natural size at each end and the middle stretches between them. For
        // example, a 40-pixel-tall thumb with 4-pixel caps gets a 32-pixel center at y = 4. The
        // center keeps its own size across the bar.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            g.drawImage(topImage, 0, 0, topWidth, topHeight, c);
            g.drawImage(bottomImage, 0, size.height - bottomHeight, bottomWidth, bottomHeight, c);
            int centerHeight = size.height - topHeight - bottomHeight;
            int centerWidth = centerImage.getWidth(c);
            g.drawImage(centerImage, 0, topHeight, centerWidth, centerHeight, c);
        } else {
            g.drawImage(topImage, 0, 0, topWidth, topHeight, c);
            g.drawImage(bottomImage, size.width - bottomWidth, 0, bottomWidth, bottomHeight, c);
            int centerWidth = size.width - topWidth - bottomWidth;
            int centerHeight = centerImage.getHeight(c);
            g.drawImage(centerImage, topWidth, 0, centerWidth, centerHeight, c);
        }
        // Undoes the translation made at the start, so the caller's Graphics origin is unchanged.
        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

    /**
     * Demo entry point. It sets the PlasticXP look and feel and maps ScrollBarUI to
     * XIVArrowsTogetherScrollBarUI in that look and feel's defaults. It then passes a text area in
     * a scroll pane to ViewUtils.showInJFrame with 300 and 400.
     */
    public static void main(String[] args) {
        Object[] uiDefaults = { "ScrollBarUI",
                "com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI" };

        try {
            UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
        } catch (Exception x) {
            // If the look and feel cannot be set, the trace is printed and the demo continues,
            // registering the delegate in the current look and feel's defaults instead.
            x.printStackTrace();
        }

        // This must come after setLookAndFeel, because switching the look and feel replaces the
        // defaults table written here.
        UIManager.getLookAndFeelDefaults().putDefaults(uiDefaults);

        ViewUtils.showInJFrame(new JScrollPane(new JTextArea()), 300, 400);

    }
}
