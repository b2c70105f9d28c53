package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * Pool usage bar showing the used space of a pool.
 */
public class PoolUsedImage extends ImageIcon {
    private static final long serialVersionUID = 12L;

    /** How much space was used. */
    private int used;

    /** How much space used in percent. */
    private int percentage;

    /**
     * Creates a new instance of PoolUsedImage.
     *
     * @param used The used space.
     * @param size The total size.
     */
    public PoolUsedImage(int used, int size) {
        this.percentage = StorageUtil.getUsedPercentage(used, size);
        this.used = used;
        initialize();
    }

    /**
     * Perform any initialization required for this image.
     */
    private void initialize() {
    }

    @Override
    public boolean equals(Object o2) {
        // Requires the exact class, so subclass instances are never equal.
        if (o2 == null || o2.getClass() != PoolUsedImage.class)
            return false;
        // Equality uses only the displayed fill level. Which value that is depends on the global
        // flag at call time, so the result can change when the flag changes.
        return (getPoolFillLevel() == ((PoolUsedImage) o2).getPoolFillLevel());
    }

    @Override
    public int hashCode() {
        return getPoolFillLevel();
    }

    /**
     * Returns fill level of this icon.
     *
     * @return The value to display.
     */
    public int getPoolFillLevel() {
        // The global flag picks between showing the percentage and the raw used amount.
        return (XIVState.s_poolUsedIndicator) ? percentage : used;
    }

    /**
     * Paints the image.
     *
     * @param c The component for which this image is drawn.
     * @param g The drawing graphics object.
     * @param xStart X value of drawing start point.
     * @param yStart Y value of drawing start point.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int xStart, int yStart) {
        g.setFont(XIVImages.tableRowPoolBarFont);
        g.setColor(XIVImages.tableRowBarColor);
    }
}
