/*
 * Viewport that paints its own background behind the table or tree it scrolls: a vertical
 * gradient, an optional bright overlay, a translucent fill for any area the view does not cover, a
 * level shadow under the last row of an XTable, and a fading "fetching" message.
 * setShouldShowFetchingData records when loading began, and paintComponent uses that time to fade
 * the message in, so both must read the same millisecond clock.
 */
package com.obtaren.common.XIVComponents;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableImages;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class XIVViewport extends JViewport
{
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(XIVViewport.class);

    public static final int TYPE_TABLE = 0;

    public static final int TYPE_TABLE_W_FILTER = 1;

    public static final int TYPE_TREE = 2;

    public static final int TYPE_TREE_TABLE = 3;

    public static final int TYPE_RIGHT_FULL = 4;

    public static final int TYPE_RIGHT_UP = 5;

    public static final int TYPE_RIGHT_BOT = 6;

    public static final int TYPE_SCROLLABLE = 7;

    private int tableType = TYPE_TABLE;

    private boolean shouldShade = true;

    private boolean shouldBrightViewPort = false;

    private boolean shouldShowFetchingData = false;

    private static final Color spaceColor = new Color(227, 230, 236, 128);

    private static final Color fetchingTextColor = new Color(213, 213, 213);

    private static final int fetchingDataDelayBeforeShow = 1600;

    private static final float startFadeThreshold = 0.125f;

    private long fetchingDataTimeRequest = 0L;


    public XIVViewport()
    {
        super();
        // Non-opaque, so Swing paints whatever lies behind the viewport before this one paints.
        this.setOpaque(false);
    }

    public XIVViewport(boolean shouldShadeViewPort)
    {
        this();
        this.shouldShade = shouldShadeViewPort;
    }

    public void setTableType(int tableType)
    {
        this.tableType = tableType;
    }

    public void setBright(boolean shouldBright)
    {
        this.shouldBrightViewPort = shouldBright;
    }

    /**
     * Under the ImageObserver contract, returning false also tells the image source that no
     * further updates are wanted, including for the shadow image drawn with this viewport as
     * observer.
     */
    @Override
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
    {
        // image updates are ignored, no repaint is triggered here
        return false;
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g.create();

        // Gradient background from 45% of the height down to the bottom
        Point2D startPoint = new Point2D.Float(0, getHeight() * 45 / 100.0f);
        // With height 400 the gradient runs from y 180 to 400; above 180, GradientPaint uses the
        // top colour unchanged.
        Point2D endPoint = new Point2D.Float(0, getHeight());

        g2d.setPaint(new GradientPaint(startPoint, XIVPreloadImages.portalBGTopColor, endPoint,
                XIVPreloadImages.portalBGBottomColor));
        g2d.fill(new Rectangle(0, 0, this.getWidth(), this.getHeight()));

        if (shouldBrightViewPort)
        {
            g.setColor(XIVImages.unFixedTableBrightVpBG);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

        Component view = this.getView();

        int tableHeight = view.getHeight();
        int tableWidth = view.getWidth();

        //space below table rows
        if (tableHeight < this.getHeight())
        {
            g.setColor(spaceColor);
            g.fillRect(0, tableHeight, this.getWidth(), this.getHeight() - tableHeight);
        }

        if (tableWidth < this.getWidth())
        {
            g.setColor(spaceColor);
            // The right-hand gap is filled only down to the table height, so it does not overlap
            // the strip already filled below the rows.
            g.fillRect(tableWidth, 0, this.getWidth() - tableWidth, tableHeight);
        }

        if (shouldShade && tableHeight < this.getHeight() && view instanceof XTable)
        {
            // The shadow is picked by the level of the last row and stretched to the view width
            // just below the rows; a negative level draws nothing.
            int level = ((XTable) view).getLevelForRow(((XTable) view).getRowCount() - 1);
            if (level >= 0)
            {
                Image shadowImg = XTableImages.levelEndShadows[level];
                g.drawImage(shadowImg, 0, tableHeight, view.getWidth(), shadowImg.getHeight(null), this);
            }
        }

        // If table is loading data, we display animation of indicating
        if (shouldShowFetchingData)
        {
            // The message starts after 12.5% of the 1600 ms delay, which is 200 ms after the
            // request, and fades in over the remaining 1400 ms. For example, 900 ms after the
            // request alpha is 700 / 1400 = 0.5, and alpha is capped at 1.
            long startTime = (long) (fetchingDataTimeRequest + fetchingDataDelayBeforeShow * startFadeThreshold);
            long currentTimeMillis = System.nanoTime() / 1000000;
            if (currentTimeMillis > startTime)
            {
                float alpha = ((float) (currentTimeMillis - startTime)) / (fetchingDataDelayBeforeShow - fetchingDataDelayBeforeShow * startFadeThreshold);
                alpha = alpha > 1 ? 1.0f : alpha;
                ViewUtils.enableAntiAliasing(g2d);
                // Gives 1 to 3 dots, changing with each wall-clock second; the count only advances
                // when the viewport is repainted.
                int numberOfDots = (int) (((System.currentTimeMillis() / 1000) % 100) % 3) + 1;
                g2d.setFont(XIVFonts.font1_bold_27);
                g2d.setColor(fetchingTextColor);
                String text = Constants.BAR_S_FETCHING;
                for (int i = 0; i < numberOfDots; i++)
                {
                    text += ".";
                }
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                // Centring uses the width of the text without the dots, so the text start stays
                // fixed as dots are added; the baseline sits a quarter of the font height below
                // the middle.
                g2d.drawString(text, this.getWidth() / 2 - g2d.getFontMetrics().stringWidth(Constants.BAR_S_FETCHING) / 2, this.getHeight() / 2 + g2d.getFontMetrics().getHeight() / 4);
            }
        }
        g2d.dispose();
    }

    public void setShouldShowFetchingData(boolean shouldShowFetchingData)
    {
        this.shouldShowFetchingData = shouldShowFetchingData;
        if (shouldShowFetchingData)
        {
            // Stored as milliseconds from System.nanoTime so it matches the clock read in
            // paintComponent; turning the flag off leaves the old time in place.
            fetchingDataTimeRequest = System.nanoTime() / 1000000;
        }
    }

    public boolean shouldShowFetchingData()
    {
        return shouldShowFetchingData;
    }


    /**
     * Helper to propagate mouse events from any frame under this viewport
     *
     * @param e processed event
     */
    public void mouseEvent(MouseEvent e)
    {
        // processMouseEvent is protected, so this wrapper lets other components forward events to
        // this viewport's mouse listeners.
        this.processMouseEvent(e);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return super.getPreferredSize();
    }
}
