package com.obtaren.common.XIVComponents;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * ImageIcon with a sort index, a tooltip and an optional alpha.
 */
public class XIVImageIcon extends ImageIcon
{
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVImageIcon.class);

    private int sortIndex;

    private String tooltip;

    /**
     * icon alpha, a negative value paints the icon without alpha
     */
    private float alpha = -1;

    /**
     * Constructors without a sort index leave it at 0, so all such icons are equal to each other.
     */
    public XIVImageIcon()
    {
        super();
        initialize();
    }

    /**
     * @param image
     * @param alpha
     */
    public XIVImageIcon(String image, float alpha)
    {
        super(image);

        this.alpha = alpha;

        initialize();
    }

    /**
     * @param image
     * @param sortIndex
     * @param tooltip
     */
    public XIVImageIcon(String image, int sortIndex, String tooltip)
    {
        super(image);

        this.sortIndex = sortIndex;
        this.tooltip = tooltip;

        initialize();
    }

    /**
     * @param imageURL
     * @param sortIndex
     * @param tooltip
     */
    public XIVImageIcon(URL imageURL, int sortIndex, String tooltip)
    {
        super(imageURL);

        this.sortIndex = sortIndex;
        this.tooltip = tooltip;

        initialize();
    }

    private void initialize()
    {

    }

    protected void setSortIndex(int sortIndex)
    {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex()
    {
        return sortIndex;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    @Override
    /** icons are equal if they have the same sort index */
    public boolean equals(Object o)
    {
        // Only exact XIVImageIcon instances match; a subclass instance is never equal, even with
        // the same sort index.
        if (o != null && o.getClass() == XIVImageIcon.class)
        {
            log.debug("Compare images: o1 to o2");
            return this.getSortIndex() == ((XIVImageIcon) o).getSortIndex();
        } else
        {
            return false;
        }
    }

    @Override
    /** paints the icon with the set alpha unless it is negative */
    public synchronized void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (alpha < 0)
        {
            super.paintIcon(c, g, x, y);
            return;
        }

        // A non-negative alpha requires a Graphics2D context; the copy keeps the composite off the
        // caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();

        // Set the alpha
        g2.setComposite(AlphaComposite.SrcAtop.derive(alpha));

        // SRC_ATOP keeps the destination alpha, so the icon shows only over pixels already
        // painted, scaled by alpha.
        super.paintIcon(c, g2, x, y);

        g2.dispose();
    }

    /**
     * getter method
     *
     * @return the alpha
     */
    public float getAlpha()
    {
        return alpha;
    }

    /**
     * setter method
     *
     * @param alpha the alpha to set
     */
    public void setAlpha(float alpha)
    {
        // Negative turns alpha painting off; derive accepts only 0 to 1, so a value above 1 makes
        // paintIcon throw IllegalArgumentException.
        this.alpha = alpha;
    }

}
