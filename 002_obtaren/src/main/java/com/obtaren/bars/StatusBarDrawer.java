/*
 * Static helpers that paint status bars and popup pieces with Java2D and sliced images.
 * drawStatusBar splits a three-slice bar at a fill position: the part before it uses one color row
 * and the rest uses another. It can first lay up to three faded, offset copies underneath. The
 * popup methods share getCenterWidth and getWidthDelta, so background, header, rows, the "more"
 * label and their hit rectangles agree on one width built from the column widths in
 * maxStringWidth, and on one leftward shift when growToTheLeft is set. Callers must pass the same
 * maxStringWidth, isAllSystemBarPopup and growToTheLeft to every call for one popup, or hit
 * rectangles drift from what was painted.
 */
package com.obtaren.bars;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.mirror.components.XIVLinkedPathDisplay;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBarDrawer {
    
    /*
     * Empty constructor for preventing instantiation
     */
    private StatusBarDrawer() {
        // Should never be instantiated
    }

    /**
     * Used by fixMaxWidth, where column 1 is capped at this value minus 76, i.e. 200 pixels.
     */
    public static final int POPUP_MAX_ROW_WIDTH = 276;
    /**
     * Pixel gap kept on each side of a column separator in drawPopupLine; fixMaxWidth and
     * getCenterWidth count it as 10 per column.
     */
    public static final int seperatorInset = 5;
    public static final int IMAGE_LEFT_INSET = 32;
    private static final double DARKEN_FACTOR = 0.7D;
    /**
     * Text style for every column of a non-highlighted popup row; highlighted rows use the
     * per-column colors instead.
     */
    private static TextStyle popupLineTs = new TextStyle(Color.WHITE, new Color(73,73,73), XIVFonts.font3_bold_2, new Point(0,1));
    /**
     * Color of the "more" label when not highlighted; the next constant is used when it is.
     */
    public static final Color moreLabelColor = new Color(115, 115, 118, 255);
    public static final Color moreLabelColorHighlight = new Color(56, 58, 63, 230);


    /**
     * Chooses which bottom slice of the popup background carries the pointer arrow. With NONE the
     * image is null, and drawPopupBG then uses the plain bottom corners on both sides.
     */
    public enum ArrowType {
        NONE(null), LEFT(XIVImages.POPUP_BG_BOTTOM_ARROW_LEFT), CENTER(XIVImages.POPUP_BG_BOTTOM_ARROW_CENTER), RIGHT(XIVImages.POPUP_BG_BOTTOM_ARROW_RIGHT);

        private Image image;


        ArrowType(Image image) {
            this.image = image;
        }


        public Image getImage() {
            return image;
        }
    }


    /**
     * barColors[row] holds left, middle and right slices; colorIndex picks the row for the filled
     * part and currentColor the row for the rest, and leftImageSize is the fill boundary in pixels
     * from x. Example with barWidth 100, leftWidth 10, rightWidth 10: 5 falls in the left-slice
     * case, 50 in the middle case (colored middle from x+10 to x+50, other middle from x+50 to
     * x+90), 95 in the right case.
     */
    public static void drawStatusBar(JPanel drawingPanel, Graphics g, Image[][] barColors, int currentColor,
            int leftImageSize, int colorIndex, int barWidth, int leftWidth, int rightWidth, int leftHeight, int x,
            int y, boolean drawPackedBars) {
        // barWidth is reassigned before the copies are drawn, so the 8-pixel reduction also
        // applies to the main bar painted below. The copies are drawn first, so the main bar ends
        // up on top of them.
        if (drawPackedBars) {
            barWidth = barWidth - 8;
            drawPackedBars(drawingPanel, g, barColors, currentColor, leftImageSize, colorIndex, barWidth, leftWidth,
                           rightWidth, leftHeight, x, y);//arrange of parameters can be improved
        }
        // A negative fill paints the whole bar from the currentColor row; the middle slice is
        // stretched to fill the width between the end slices.
        if (leftImageSize < 0) { //draw full bar in gray color //TODO: This drawing maybe never executed
            g.drawImage(barColors[currentColor][0], x, y, drawingPanel);
            g.drawImage(barColors[currentColor][1], x + leftWidth, y, barWidth - leftWidth - rightWidth, leftHeight,
                    drawingPanel);
            g.drawImage(barColors[currentColor][2], x + barWidth - rightWidth, y, drawingPanel);
        } else if (leftImageSize <= leftWidth) {// left slice is partly Gray
            // The ten-argument drawImage copies source columns 0..leftImageSize unscaled. The next
            // call copies columns leftImageSize..leftWidth of the other row, so together the two
            // halves rebuild one left slice split at the boundary.
            g.drawImage(barColors[colorIndex][0], x, y, x + leftImageSize, y + leftHeight, 0, 0, leftImageSize,
                    leftHeight, drawingPanel); //draw full colored right part of left section
            g.drawImage(barColors[currentColor][0], x + leftImageSize, y, x + leftWidth, y + leftHeight, leftImageSize, 0,
                    leftWidth, leftHeight, drawingPanel);// draw left section of left part
            g.drawImage(barColors[currentColor][1], x + leftWidth, y, barWidth - leftWidth - rightWidth, leftHeight,
                    drawingPanel);
            g.drawImage(barColors[currentColor][2], x + barWidth - rightWidth, y, drawingPanel);
        } else if (leftImageSize <= barWidth - rightWidth) {// middle slice is partly Gray
            // The colored left slice is drawn whole; the colored middle is stretched from
            // leftWidth up to the boundary, and the other row's middle covers the boundary to the
            // right slice.
            g.drawImage(barColors[colorIndex][0], x, y, drawingPanel);
            g.drawImage(barColors[colorIndex][1], x + leftWidth, y, leftImageSize - leftWidth, leftHeight, drawingPanel);
            g.drawImage(barColors[currentColor][1], x + leftImageSize, y, barWidth - leftImageSize - rightWidth,
                    leftHeight, drawingPanel);
            g.drawImage(barColors[currentColor][2], x + barWidth - rightWidth, y, drawingPanel);
        } else {// right part is partly gray
            // Here the boundary lies inside the right slice. The first
            // leftImageSize-(barWidth-rightWidth) source columns come from the colored right
            // slice, and the remaining columns come from the currentColor right slice. With
            // barWidth 100, rightWidth 10 and fill 95, that is 5 colored columns and 5 plain ones.
            g.drawImage(barColors[colorIndex][0], x, y, drawingPanel);
            g.drawImage(barColors[colorIndex][1], x + leftWidth, y, barWidth - leftWidth - rightWidth, leftHeight,
                    drawingPanel);
            g.drawImage(barColors[colorIndex][2], x + barWidth - rightWidth, y, x + leftImageSize, y + leftHeight, 0,
                    0, leftImageSize - (barWidth - rightWidth), leftHeight, drawingPanel);
            g.drawImage(barColors[currentColor][2], x + leftImageSize, y, x + barWidth, y + leftHeight,
                    leftImageSize - (barWidth - rightWidth), 0, rightWidth, leftHeight, drawingPanel);
        }

    }



    /**
     * Draws up to three translucent copies of the bar using XIVImages.packedBarColors. It uses the
     * same four cases as drawStatusBar, but slice widths are measured from the packed images; the
     * passed leftHeight is still used for height.
     */
    private static void drawPackedBars(JPanel drawingPanel, Graphics g, Image[][] barColors, int currentColor,
            int leftImageSize, int colorIndex, int barWidth, int leftWidth, int rightWidth, int leftHeight, int x,
            int y) {
        // Number of stacked copies depends on this system count; one or fewer draws nothing.
        final int sysCount = XIVPortal.getBalloonSystemNum(); // TODO: this works only for fulls bars and todo: will be
                                                              // better to get balloon list
        Graphics2D g2d = (Graphics2D)g;
        // Saved so the alpha composite set in the loop is undone at the end; otherwise later
        // painting on g would stay translucent.
        Composite originalComposite = g2d.getComposite();

        // if only one system - no need to draw packed bars
        if (sysCount > 1) {
            // At most four systems count, giving at most three copies. With sysCount 2: one copy
            // at alpha 0.75, offset (+3, -2). With 4 or more: alphas 0.75, 0.5 and 0.25 at offsets
            // up to (+9, -6).
            final int packSize = Math.min(4, sysCount);
            float alpha = 1.0F; // starting value
            for (int i = 0; i < packSize - 1; i++) {
                // Alpha drops before the first draw, so no copy is ever fully opaque.
                alpha -= 0.25f;
                final int packX = x + 3 * (i + 1);
                final int packY = y - 2 * (i + 1);
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                            alpha));
                if (leftImageSize < 0) { // draw full bar in gray color // TODO: this drawing maybe would never execute
                    int myLeftWidth = XIVImages.packedBarColors[currentColor][0].getWidth(drawingPanel);
                    int myRightWidth = XIVImages.packedBarColors[currentColor][2].getWidth(drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][0], packX, packY, drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][1], packX + myLeftWidth, packY, barWidth - myLeftWidth - myRightWidth,
                                leftHeight, drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][2], packX + barWidth - myRightWidth, packY, drawingPanel);
                } else if (leftImageSize <= leftWidth) { // left slice is partly Gray
                    g.drawImage(XIVImages.packedBarColors[colorIndex][0], packX, packY, packX + leftImageSize, packY + leftHeight,
                                0, 0, leftImageSize, leftHeight, drawingPanel); // draw full colored right part of left
                                                                                 // section
                    leftWidth = XIVImages.packedBarColors[currentColor][0].getWidth(drawingPanel);
                    rightWidth = XIVImages.packedBarColors[currentColor][2].getWidth(drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][0], packX + leftImageSize, packY, packX + leftWidth, packY + leftHeight,
                                leftImageSize, 0, leftWidth, leftHeight, drawingPanel); // draw left section of left part
                    g.drawImage(XIVImages.packedBarColors[currentColor][1], packX + leftWidth, packY, barWidth - leftWidth - rightWidth,
                                leftHeight, drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][2], packX + barWidth - rightWidth, packY, drawingPanel);
                } else if (leftImageSize <= barWidth - rightWidth) { // middle slice is partly Gray
                    g.drawImage(XIVImages.packedBarColors[colorIndex][0], packX, packY, drawingPanel);
                    // Where the colored middle starts is taken from the colored packed left slice.
                    // The right end uses the currentColor packed right slice.
                    int leftImageWidth = XIVImages.packedBarColors[colorIndex][0].getWidth(drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[colorIndex][1], packX + leftImageWidth, packY, leftImageSize - leftImageWidth,
                                leftHeight, drawingPanel);
                    int rightImageWidth = XIVImages.packedBarColors[currentColor][2].getWidth(drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][1], packX + leftImageSize, packY, barWidth - leftImageSize - rightImageWidth,
                                leftHeight, drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][2], packX + barWidth - rightImageWidth, packY, drawingPanel);
                } else { // right part is partly gray
                    // Packed slice widths replace the parameters before drawing, so the
                    // right-slice split point is computed from packed image widths.
                    leftWidth = XIVImages.packedBarColors[currentColor][0].getWidth(drawingPanel);
                    rightWidth = XIVImages.packedBarColors[currentColor][2].getWidth(drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[colorIndex][0], packX, packY, drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[colorIndex][1], packX + leftWidth, packY, barWidth - leftWidth -
                                                                                             rightWidth, leftHeight,
                                drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[colorIndex][2], packX + barWidth - rightWidth, packY, packX + leftImageSize, packY +
                                leftHeight, 0, 0, leftImageSize - (barWidth - rightWidth), leftHeight, drawingPanel);
                    g.drawImage(XIVImages.packedBarColors[currentColor][2], packX + leftImageSize, packY, packX + barWidth, packY + leftHeight,
                                leftImageSize - (barWidth - rightWidth), 0, rightWidth, leftHeight, drawingPanel);
                }
            }

        }
        // Restored even when sysCount is 1 or less, which is harmless because the composite was
        // never changed then.
        g2d.setComposite(originalComposite);

    }

    /**
     * Returns the hit area of the "more" label with the same x formula drawPopupMoreLabel uses.
     * Text is measured with g's current font, so it must match the font used when drawing.
     * Example: left 100, popupWidth 300, text 40 wide gives x 350. The box spans bottom-29 to
     * bottom-19 around the baseline at bottom-20.
     */
    public static Rectangle getMoreLabelRect(Graphics g, int left, int bottom, String labelText,
                                        boolean isAllSystemBarPopup, int[] maxStringWidth, boolean growToTheLeft) {
        Image center = XIVImages.POPUP_BG_CENTER;
        int width = getCenterWidth(maxStringWidth, center);
        // When growing left, the popup's right edge stays at the base image width, so the label is
        // placed against that fixed width rather than the computed one.
        int popupWidth = growToTheLeft ? getPopupWidth(isAllSystemBarPopup) : width;
        int stringWidth = g.getFontMetrics().stringWidth(labelText);
        return new Rectangle(left + popupWidth - (stringWidth + 10), bottom - 29, stringWidth, 10);
    }
    
    /**
     * Draws the label right-aligned 10 pixels inside the popup edge. A null label draws nothing.
     * g's color is left changed afterwards.
     */
    public static void drawPopupMoreLabel(Graphics g, int left, int bottom, String labelText, boolean highlight, boolean isAllSystemBarPopup, int[] maxStringWidth, boolean growToTheLeft) {
        Image center = XIVImages.POPUP_BG_CENTER;
        int width = getCenterWidth(maxStringWidth, center);
        if (labelText != null) {
            if (!highlight)
                g.setColor(moreLabelColor);
            else
                g.setColor(moreLabelColorHighlight);
            int stringWidth = g.getFontMetrics().stringWidth(labelText);
            int popupWidth = growToTheLeft ? getPopupWidth(isAllSystemBarPopup) : width;
            g.drawString(labelText, left + popupWidth - (stringWidth + 10),bottom-20); //its hard coded but okay
        }
    }

    /**
     * Draws the header tab and a red badge with the error count, shifted left by the popup's grow
     * delta, and returns their combined bounds. The tab is the text width plus 2, with no right
     * slice. The badge sits right after it and is sized to the formatted count. g's font is
     * restored before returning.
     */
    public static Rectangle drawPopupHeader(JPanel drawingPanel, Graphics g, int left, int top, String header, int numberOfErrors, int[] maxStringWidth, boolean growToTheLeft) {
        Font originalFont = g.getFont();
        Image center = XIVImages.POPUP_BG_CENTER;
        int xOffset = getWidthDelta(getCenterWidth(maxStringWidth, center), center, growToTheLeft);
        left -= xOffset;
        g.setFont(XIVLinkedPathDisplay.PartStyle.ImageMode.getTextStyle().getFont());
        final int width = g.getFontMetrics().stringWidth(header) + 2;
        Image leftImage = XIVImages.POPUP_HEADER_LEFT.getImage();
        Image centerImage = XIVImages.POPUP_HEADER_CENTER.getImage();
        // The count is formatted through IntegerHandler, and its measured width sizes the badge
        // between the red end slices.
        String numberOfErrorsString = new IntegerHandler().getFormatedValue(numberOfErrors);
        int numberOfErrorsWidth = g.getFontMetrics().stringWidth(numberOfErrorsString);
        ViewUtils.drawLeftCenterRightSlices(leftImage,
                                            centerImage,
                                            null,
                                            new Rectangle(left,
                                                          top,
                                                          leftImage.getWidth(null) + width,
                                                          leftImage.getHeight(null))
                                            , g
                                            , null);

        int redRectX = left + leftImage.getWidth(null) + width;
        ViewUtils.drawLeftCenterRightSlices(XIVImages.POPUP_HEADER_RED_LEFT.getImage(),
                                            XIVImages.POPUP_HEADER_RED_CENTER.getImage(),
                                            XIVImages.POPUP_HEADER_RED_RIGHT.getImage(),
                                            new Rectangle(redRectX,
                                                          top,
                                                          XIVImages.POPUP_HEADER_RED_LEFT.getIconWidth() + numberOfErrorsWidth + XIVImages.POPUP_HEADER_RED_RIGHT.getIconWidth(),
                                                          leftImage.getHeight(null))
                                            , g
                                            , null);
        
        g.setColor(Color.WHITE);
        g.setFont(XIVLinkedPathDisplay.PartStyle.ImageMode.getTextStyle().getFont());
        // Count text starts just inside the badge's left slice. Its baseline is 2 pixels below the
        // vertical middle of the header image.
        g.drawString(numberOfErrorsString, left + width + leftImage.getWidth(null) + XIVImages.POPUP_HEADER_RED_LEFT.getIconWidth(), top + leftImage.getHeight(null) / 2 + 2);
        header = ViewUtils.getClippedText(header, g.getFontMetrics(), width);  //todo: why can't you pass maximum?
        int offset = 0;
        // Unclipped text is centered within the tab. With a 100-pixel header the tab is 102, so
        // the offset is 51-50=1.
        if (!header.endsWith("..."))
            offset = width / 2 - g.getFontMetrics().stringWidth(header) / 2;// without ... - center it
        ViewUtils.drawStringByTextStyle(g, header, left + leftImage.getWidth(null) + offset,
                                        top+leftImage.getHeight(null)/2+2, XIVLinkedPathDisplay.PartStyle.ImageMode.getTextStyle(), drawingPanel);
        g.setFont(originalFont);
        // Width is remeasured with the explicit header font, because g's font was already restored
        // above.
        return new Rectangle(left,
                             top,
                             leftImage.getWidth(null) + g.getFontMetrics(XIVLinkedPathDisplay.PartStyle.ImageMode.getTextStyle().getFont()).stringWidth(header) + 2 +
                             XIVImages.POPUP_HEADER_RED_LEFT.getIconWidth() + numberOfErrorsWidth + XIVImages.POPUP_HEADER_RED_RIGHT.getIconWidth(),
                             leftImage.getHeight(null));

    }

    /**
     * Paints the popup upward from bottomLeftPoint and returns its width and total height. The
     * shadow goes first so it lies underneath. Next come the bottom strip ending at
     * bottomLeftPoint.y, the center block above it, and the top strip above that. The shadow's
     * rectangle reaches 10 pixels below the bottom point. Every piece starts widthDelta to the
     * left of bottomLeftPoint.x.
     */
    public static Dimension drawPopupBG(Graphics g, Point bottomLeftPoint, int arrowX, int numberOfRows,
            boolean withMoreLabel, ArrowType arrowType, boolean isAllSystemBarPopup, int[] maxStringWidth, boolean growToTheLeft) {
        Image center = isAllSystemBarPopup ? XIVImages.POPUP_SYSTEM_BG_CENTER : XIVImages.POPUP_BG_CENTER;
        final int centerWidth = getCenterWidth(maxStringWidth, center);
        final int widthDelta = getWidthDelta(centerWidth, center, growToTheLeft);

        // Shadow
        Image shadow = isAllSystemBarPopup ? XIVImages.POPUP_SYSTEM_BG_SHADOW : XIVImages.POPUP_BG_SHADOW;
        ViewUtils.drawLeftCenterRightSlices(ViewUtils.sliceImageLMR(shadow, shadow.getWidth(null) / 2),
                                            new Rectangle(bottomLeftPoint.x - widthDelta,
                                                          bottomLeftPoint.y - shadow.getHeight(null) + 10,
                                                          centerWidth, shadow.getHeight(null)), g, null);
        // Background center
        int centerHeight = XIVImages.POPUP_ROW_LEFT.getHeight(null) * numberOfRows + 4;
        if (withMoreLabel)
            centerHeight += 10;
        Image bottomCenter = XIVImages.POPUP_BG_BOTTOM_CENTER;
        final int bottomHeight = bottomCenter.getHeight(null);

        ViewUtils.drawLeftCenterRightSlices(ViewUtils.sliceImageLMR(center, center.getWidth(null)/2),
                                            new Rectangle(bottomLeftPoint.x - widthDelta,
                                                          bottomLeftPoint.y - bottomHeight - centerHeight,
                                                          centerWidth, centerHeight), g, null);

        // Background bottom
        if (arrowType == ArrowType.CENTER) {
            Image bottomLeft = XIVImages.POPUP_BG_BOTTOM_LEFT;
            Image bottomRight = XIVImages.POPUP_BG_BOTTOM_RIGHT;
            Image bottomArrow = arrowType.getImage();
            // The arrow position is passed relative to the popup's left edge, which is
            // bottomLeftPoint.x minus widthDelta.
            ViewUtils.drawLeftCenterArrowRight((Graphics2D)g, bottomLeft, bottomCenter, bottomArrow, bottomRight, arrowX - bottomLeftPoint.x + widthDelta,
                                               new Rectangle(bottomLeftPoint.x - widthDelta,
                                                             bottomLeftPoint.y - bottomHeight,
                                                             centerWidth, bottomHeight));
        } else {
            // For LEFT or RIGHT the arrow image replaces that corner slice; the other corner stays
            // plain.
            Image bottomLeft = arrowType == ArrowType.LEFT ? arrowType.getImage() : XIVImages.POPUP_BG_BOTTOM_LEFT;
            Image bottomRight = arrowType == ArrowType.RIGHT ? arrowType.getImage() : XIVImages.POPUP_BG_BOTTOM_RIGHT;
            ViewUtils.drawLeftCenterRightSlices(bottomLeft, bottomCenter, bottomRight,
                                                new Rectangle(bottomLeftPoint.x - widthDelta,
                                                              bottomLeftPoint.y - bottomHeight,
                                                              centerWidth, bottomHeight), g, null);
        }

        // Background top
        Image top = isAllSystemBarPopup ? XIVImages.POPUP_SYSTEM_BG_TOP : XIVImages.POPUP_BG_TOP;
        final int topHeight = top.getHeight(null);
        ViewUtils.drawLeftCenterRightSlices(ViewUtils.sliceImageLMR(top, top.getWidth(null) / 2),
                                            new Rectangle(bottomLeftPoint.x - widthDelta,
                                                          bottomLeftPoint.y - bottomHeight - centerHeight - topHeight,
                                                          centerWidth, topHeight), g, null);

        // Height is bottom, center and top together. The shadow's extra 10 pixels below is not
        // included.
        return new Dimension(centerWidth, bottomHeight + centerHeight + topHeight);
    }

    /**
     * How far the popup extends left past the base image width; it is only used when growing left
     * and is never negative. Example: computed width 360 over a 300-pixel image gives 60 when
     * growToTheLeft, else 0.
     */
    private static int getWidthDelta(int centerWidth, Image center, boolean growToTheLeft) {
        int widthDelta = centerWidth - center.getWidth(null);
        widthDelta = widthDelta > 0 ? widthDelta : 0;
        return growToTheLeft ? widthDelta : 0;
    }

    /**
     * Popup width from column widths: their sum, 70 for both row insets, 10 per column, and one
     * separator between each pair. The result is clamped between the image width and 1.5 times it.
     * Example: columns {40,150,80} with a 2-pixel separator give 270+70+30+4=374; over a 300-pixel
     * image that stays 374, over a 200-pixel image it is cut to 300.
     */
    private static int getCenterWidth(int[] maxStringWidth, Image center) {
        int centerWidth = 0;
        for (int length : maxStringWidth) {
            centerWidth += length;
        }
        int rowInset = 35;

        centerWidth += 2 * rowInset; //draw inset from left and right sides
        // y*seperatorInset*2 + seperatorWidth
        centerWidth += 10 * maxStringWidth.length;
        centerWidth += XIVImages.POPUP_ROW_SEPARATOR.getWidth(null) * (maxStringWidth.length - 1);
        centerWidth = Math.max(centerWidth, center.getWidth(null));
        // The product is truncated to an int after the min.
        centerWidth = (int)Math.min(centerWidth, center.getWidth(null) * 1.5);
        return centerWidth;
    }

    // TODO: Method below should be a part of XIVListViewJComponent
    public static Rectangle getRowRect(Graphics g, Point point, Image[] images, boolean isAllSystemBarPopup, int[] maxStringWidth, boolean growToTheLeft) {
        Image center = isAllSystemBarPopup ? XIVImages.POPUP_SYSTEM_BG_CENTER : XIVImages.POPUP_BG_CENTER;// TODO: uglyyy
        int centerWidth = getCenterWidth(maxStringWidth, center);
        int widthDelta = getWidthDelta(centerWidth, center, growToTheLeft);
        int rowInset = 35;
        int rowWidth = centerWidth - rowInset*2; //draw inset from left and right sides
        Image borderLeft = images[0];
        return new Rectangle(point.x + rowInset - widthDelta, point.y, rowWidth, borderLeft.getHeight(null));
    }

    // TODO: think about refactoring
    // TODO: to return an object
    public static Map<Rectangle, String> drawPopupLine(Graphics g, Point point, String[] strings, Color[] colors,
                                       Image[] images, boolean highlighted, String[] phrases,
                                       int timeTextWidth, boolean onlyOneRow, boolean isAllSystemBarPopup, int[] originalMaxStringWidth, boolean growToTheLeft) {

        Image bgCenter = isAllSystemBarPopup ? XIVImages.POPUP_SYSTEM_BG_CENTER : XIVImages.POPUP_BG_CENTER;
        int centerWidth = getCenterWidth(originalMaxStringWidth, bgCenter);
        // Popup width is computed from the original widths, while text placement and clipping use
        // the fitted widths. That way columns are squeezed to fit the popup instead of widening
        // it.
        int[] maxStringWidth = fixMaxWidth(centerWidth, originalMaxStringWidth);
        int widthDelta = getWidthDelta(centerWidth, bgCenter, growToTheLeft);
        Map<Rectangle, String> phrasesRectMap = new HashMap<Rectangle, String>();
        String[] originalPhrases = null;
        String[] cutPhrases = null;
        /*
         * ### Drawing row background ###
         */
        // TODO: parse rich text from line (highlighted and clipped) from logic.
        int rowInset = 35;
        int rowWidth = centerWidth - rowInset*2; //draw inset from left and right sides
        Image left, right, center;
        // Highlighted rows swap in the "over" slice images; their height also sets the row and
        // separator height.
        if (highlighted) { // if row is selected
            left = XIVImages.POPUP_ROW_LEFT_OVER;
            right = XIVImages.POPUP_ROW_RIGHT_OVER;
            center = XIVImages.POPUP_ROW_CENTER_OVER;
        } else {
            left = XIVImages.POPUP_ROW_LEFT;
            right = XIVImages.POPUP_ROW_RIGHT;
            center = XIVImages.POPUP_ROW_CENTER;
        }

        // images[0] and images[1] are drawn over the row background at its left and right edges.
        Image borderLeft = images[0];
        Image separator = XIVImages.POPUP_ROW_SEPARATOR;
        Image borderRight = images[1];

        final FontMetrics fm = g.getFontMetrics();
        Rectangle rowSlicesBounds = new Rectangle(point.x + rowInset - widthDelta, point.y, rowWidth,
                                                  left.getHeight(null));
        ViewUtils.drawLeftCenterRightSlices(left, center, right, rowSlicesBounds, g, null);
        int seperatorX = 0;
        /*
         *  ### Row text ###
         */
        final int textY = point.y + left.getHeight(null) / 2 + 3;  //todo:fix it

        int[] textX = new int[maxStringWidth.length];

        // Init text x offset
        seperatorX = point.x + left.getWidth(null) + rowInset -widthDelta;
        // First column text starts the separator inset minus 2 past that point, then centers
        // strings[0] within its column width.
        textX[0] = seperatorX + seperatorInset -2; // todo tsuris
        textX[0] += (maxStringWidth[0] - fm.stringWidth(strings[0])) / 2; // center time text
        
        // Each step passes column i and its inset, draws the separator at full row height, and
        // starts the next column one inset past it. Example: start 100, column 0 width 40, 2-pixel
        // separator gives separator at 145, textX[1]=152, next start 147.
        for (int i=0; i < maxStringWidth.length - 1; i++) {
            seperatorX += maxStringWidth[i] + seperatorInset;
            textX[i+1] = seperatorX + seperatorInset + separator.getWidth(null);
            g.drawImage(separator, seperatorX, point.y, separator.getWidth(null), left.getHeight(null), null);  //todo: check it works after width modification
            seperatorX += separator.getWidth(null);
        }

        // bglabels
        g.drawImage(borderLeft, point.x + rowInset - widthDelta, point.y, borderLeft.getWidth(null), borderLeft.getHeight(null), null);
        g.drawImage(borderRight, point.x + rowInset + rowWidth - borderRight.getWidth(null) - widthDelta, point.y, borderRight.getWidth(null),
                    borderRight.getHeight(null), null);

        // strings needs at least two entries and no more than maxStringWidth. colors must be as
        // long as strings. Column 0 is drawn without clipping.
        String[] clippedTexts = new String [strings.length];
        clippedTexts[0] = strings[0];
        clippedTexts[1] = ViewUtils.getClippedTextAtTheEnd(strings[1], fm, maxStringWidth[1], 3);
        for (int i=2; i < strings.length; i++) { // cutting all other strings except equip store
            clippedTexts[i] = ViewUtils.getClippedTextAtTheEnd(strings[i], fm, maxStringWidth[i], 10);
        }

        // Unhighlighted rows draw every column with the shared popup style. Highlighted rows draw
        // each column in its own color.
        if (!highlighted) {
            for (int i = 0; i < strings.length; i++) {
                ViewUtils.drawStringByTextStyle(g, clippedTexts[i],  textX[i], textY, popupLineTs, null);
            }
        }
        else {
            /*
             * Highlighted rows
             */
            for (int i = 0; i < strings.length; i++) {
                g.setColor(colors[i]);
                g.drawString(clippedTexts[i],  textX[i], textY);
                initPhrasesRectMap(g, cutPhrases, originalPhrases, textY, textX[i], strings[i], phrasesRectMap);
            }
        }
        
        // After either branch, each column whose color is not exactly Color.BLACK (alpha included)
        // is drawn once more in that color on top.
        for (int i=0; i < strings.length; i++){
            if (!colors[i].equals(Color.BLACK)) {
                // Draw text in several colors one after another
                g.setColor(colors[i]);
                g.drawString(clippedTexts[i], textX[i], textY);
            }
        }

        return phrasesRectMap;
    }

    // we prioritize equipstore over path: when the row overflows, equipstore is capped and the
    // remaining space is split equally among the other columns
    private static int[] fixMaxWidth (int centerWidth, int[] maxStringWidth) {
        // Works on a copy, so the caller's array keeps its original widths.
        int[] stringWidth = new int [maxStringWidth.length];
        for(int i = 0; i < maxStringWidth.length; i++) {
            stringWidth[i] = maxStringWidth[i];
        }
        int rowInset = 35;
        int width = 0;
        for (int length : stringWidth) {
            width += length;
        }
        // Same total as getCenterWidth before clamping, so it can be compared directly with
        // centerWidth.
        width += 2 * rowInset; //draw inset from left and right sides
        width += 10 * stringWidth.length; // seperatorInset on each side of each column
        width += XIVImages.POPUP_ROW_SEPARATOR.getWidth(null) * (stringWidth.length - 1); // separator width x num of separators

        // On overflow, column 1 is capped at 200 first and the total drops by the amount cut.
        // Example with centerWidth 450, columns {40,300,80} and a 2-pixel separator: 524 becomes
        // 424, column 1 becomes 200, and nothing more changes.
        if (width > centerWidth && stringWidth[1] > POPUP_MAX_ROW_WIDTH - 76) {
            width = width - (stringWidth[1] - (POPUP_MAX_ROW_WIDTH - 76)); // remove overflow : 76 is calculated for
                                                                           // equip store with expand status bar button
            stringWidth[1]= POPUP_MAX_ROW_WIDTH - 76;
        }
        if (width > centerWidth) { // if still has width - set the rest equally to path and equip
            // Spare is what remains for columns 2 and up after fixed space and columns 0 and 1.
            // With {40,300,200} and cap 450 it is 450-104-200-40=106, all given to column 2. It
            // can go negative when columns 0 and 1 alone exceed the width. Integer division drops
            // any remainder.
            int spare = centerWidth - (2 * rowInset + 10 * stringWidth.length + XIVImages.POPUP_ROW_SEPARATOR.getWidth(null) * (stringWidth.length - 1)) -
                              stringWidth[1]-stringWidth[0];
            // colNum is zero when there are only two columns, and then there is no further column
            // to share the spare width.
            int colNum = stringWidth.length - 2;
            int colNewMaxWidth = colNum > 0 ? spare / colNum : 0;
            for (int i = 2; i < stringWidth.length; i++) {
                stringWidth[i] = colNewMaxWidth;
            }
        }
        return stringWidth;
    }

    /**
     * Measures text in the style's font, or in g's current font when no style is given.
     */
    private static int getStringWidth(Graphics g, TextStyle textStyle, String text) {
        if(textStyle == null) {
            return g.getFontMetrics().stringWidth(text);
        }
        return g.getFontMetrics(textStyle.getFont()).stringWidth(text);
    }

    /**
     * For each phrase that differs from its original, finds its first occurrence in text. It maps
     * that span's screen bounds to the original phrase. originalPhrases must be at least as long
     * as phrases, and phrases not found in text are skipped.
     */
    private static void initPhrasesRectMap(Graphics g, String[] phrases, String[] originalPhrases,
                                           int textY, int textX, String text, Map<Rectangle, String> phrasesRectMap) {
        if (phrases != null) {

            for (int i = 0; i < phrases.length; i++) {
                // only phrases that differ from their original (i.e. were cut)
                if (!phrases[i].equals(originalPhrases[i])) {
                    int startOfPhrase = text.indexOf(phrases[i]);
                    if (startOfPhrase != -1) {
                        Rectangle textBounds =
                            getTextBounds(text, startOfPhrase, startOfPhrase + phrases[i].length(), g.getFontMetrics(),
                                          textX, textY);
                        phrasesRectMap.put(textBounds, originalPhrases[i]);
                    }
                }
            }
        }
    }

    private static Rectangle getTextBounds(final String text, final int fromIndex, final int toIndex,
                                           final FontMetrics fm, int textX, final int textY) {
        int offset = 0;
        String desiredText = text;
        // An out-of-range start measures the whole text from textX. Otherwise toIndex must not
        // pass the text length, or substring throws.
        if (fromIndex >= 0 && fromIndex < text.length()) {
            offset = fm.stringWidth(text.substring(0, fromIndex));
            desiredText = text.substring(fromIndex, toIndex);
        }
        // Top is the baseline minus height plus descent, i.e. the baseline minus ascent and
        // leading. The box is one line tall.
        return new Rectangle(textX + offset, textY - fm.getHeight() + fm.getDescent(),
                             SwingUtilities.computeStringWidth(fm, desiredText), fm.getHeight());
    }

    // TODO: this algorithm is not good :( . need to specialize to other language instead of English
    // TODO: I return the first row, instead of the first two words.
    public static String handleFirstRow(String text, String[] phrases, String rightText) {
        int[][] phrasesIndexes = null;
        if ((phrases != null) && (phrases.length > 0)) {
            phrasesIndexes = new int[phrases.length][2];
            for (int i = 0; i < phrases.length; i++) {
                phrasesIndexes[i][0] = text.indexOf(phrases[i]);
                phrasesIndexes[i][1] = phrasesIndexes[i][0] + phrases[i].length();
            }
        }
        int lastIndexOfSpace = rightText.lastIndexOf(" ");
        if (lastIndexOfSpace == -1)
            lastIndexOfSpace = rightText.length();
        String firstRow = rightText.substring(0, lastIndexOfSpace);
        if (phrasesIndexes != null) {
            for (int i = 0; i < phrasesIndexes.length; i++) {
                // The first phrase in array order that straddles the cut wins. Phrases not found
                // (index -1) are ignored.
                if (phrasesIndexes[i][0] >= 0 && lastIndexOfSpace > phrasesIndexes[i][0] && lastIndexOfSpace < phrasesIndexes[i][1]) {
                    firstRow = rightText.substring(0, Math.max(0, phrasesIndexes[i][0] - 1));
                    return firstRow;
                }
            }
        } 
        return firstRow;
    }
    
    /**
     * Base width of the background center image. getMoreLabelRect and drawPopupMoreLabel use it as
     * the popup width when growing left.
     */
    public static int getPopupWidth(boolean isAllSystemBarPopup) {
        return isAllSystemBarPopup ? XIVImages.POPUP_SYSTEM_BG_CENTER.getWidth(null) : XIVImages.POPUP_BG_CENTER.getWidth(null); 
    }
}
