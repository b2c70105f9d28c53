/*
 * Paints host and cluster rows in an XTable. Only authorized Cluster rows get more than the base
 * painting: a host-type label on a sliced bar (left out in host-connectivity mode) and a bar of
 * used against total mapped-volume size, followed by a size label. paintRow drives the flow,
 * calling getBarWidth and drawCapacityBar, whose returned x-position places the size text. The
 * isHostConnectivityFrame flag, set through setHostConnectivityFrame, also hides the domain, moves
 * the domain x and sets the disconnected-label width. Rows in the disconnected state are drawn
 * with grayscale images.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.tree.TreeNode;

public class HostsAndClustersRowRenderer extends AbstractRowRenderer {

    private static final long serialVersionUID = 12L;
    private Image[] usedImages = XIVImages.barVolumesByPoolColors[0][0];
    private Image[] totalImages = XIVImages.barVolumesByPoolColors[0][1];
    /**
     * Keeps the colored slices so drawCapacityBar can restore usedImages and totalImages after
     * swapping in grayscale copies for a disconnected row.
     */
    private Image[][] usedAndTotalImages = {usedImages, totalImages};
    private boolean isHostConnectivityFrame = false;
    private Font rowFont = XIVImages.hostAndClustersRowRendererFont;
    /**
     * Pixel width of the middle of the capacity bar, split between the used and free slices; the
     * end caps are drawn outside it.
     */
    private final int capacityBarLength = 200;
    /**
     * Default constructor
     */
    public HostsAndClustersRowRenderer() {
        this(false);
    }

    /**
     * Constructor
     */
    public HostsAndClustersRowRenderer(boolean paintSystemName) {
        super(paintSystemName);
    }
    
    /**
	 * Gets the Row's Icon according to the row object
	 */
	@Override
	protected Image getRowIcon(Object row) {
		return XIVImages.hostsGroup;
	}
    
    /**
     * Paints properties specific to the cluster row
     */
    @Override
    protected void paintRow(Graphics g, Rectangle clipBounds, Object row, boolean isSelected, boolean hasFocus, TreeNode node, 
            int rowWidth, int rowHeight, XTable xTable, int currentNameX) {
        // Font and color are set before the early returns, so the baseline below is computed from
        // rowFont's metrics.
        g.setFont(rowFont);
        g.setColor(XIVPreloadImages.rowRendererTitleColor);
        FontMetrics fontMetrics = g.getFontMetrics();
        int verticalYForTextCenter = getVerticalYForTextCenter(rowHeight, fontMetrics);
        
        //If this is not a cluster, stop here
        if (!(row instanceof Cluster)) return;
        Cluster cluster = (Cluster) row;
        // Non-cluster and unauthorized rows keep only the base painting.
        if (!cluster.isAuthorized()) return;
        
        if (!isHostConnectivityFrame) {
            // --- Draw host type bar
            // Host type decides the bar images
            Host.HostType type = cluster.getType();
            Image[] barImages = type.getBarImages();

            // Start drawing the bar at the center of the cell in the Y axis
            int barHeight = barImages[0].getHeight(null);
            int verticalMiddleForImage = (rowHeight - barHeight) / 2;

            // Horizontal center of the bar
            int middleX = (rowWidth * 10 / 11) + 20;

            // Calculate bar width according to the longest host type name
            int barWidth = getBarWidth(g) + 10;

            Rectangle bounds = new Rectangle(middleX - (barWidth / 2), verticalMiddleForImage, barWidth, barHeight);

            // Draw the bar
            if (isDisconnectedStateRow()) {
                // One grayscale copy for each of the three left, center and right slices, obtained
                // through the medium-life image cache with a builder that converts the matching
                // colored slice.
                Image[] grayImages = new Image[3];
                for (int i = 0; i < grayImages.length; i++) {
                    // The anonymous builder can only capture a final local, so the loop index is
                    // copied.
                    final int index = i;
                    grayImages[i] = (Image)ImageProcessing.ImageCache.MEDIUMLIFE.smart("barImages", 
                            barImages[i],
                            new ImageProcessing.ImageCache.SmartBuilder() {
                                @Override
                                public Object buildObject() {
                                    return ImageProcessing.makeGrayscaleImageFast(barImages[index], null, 
                                            0.8f, null, null);
                                }         
                            }) ;
                }
                ViewUtils.drawLeftCenterRightSlices(grayImages, bounds, g, null);
            } else {
                ViewUtils.drawLeftCenterRightSlices(barImages, bounds, g, null);
            }

            //Draw the host type name on the bar
            String text = cluster.getType().getDisplayString();
            // Starts the text half its width left of middleX so it is centered on the bar.
            int startXforText = middleX - fontMetrics.stringWidth(text) / 2;
            g.drawString(text, startXforText, verticalYForTextCenter);
        }
        
        //Draw utilization
        if (cluster.getMappedVolumesSize() != null) {
            // The returned x lies 5 px past the bar's right cap and becomes the start of the size
            // label.
            currentNameX = drawCapacityBar(g, rowWidth, rowHeight, cluster.getMappedVolumesSize(), 
                    cluster.getMappedVolumesUsedSize());
            setTextFontAndColor(g);
            // Used and total sizes are formatted in decimal units and put into the
            // UTILIZATION_DATA_NO_PERCENT message.
            String sizeLabel = BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_NO_PERCENT", 
                    CapacityHandler.getSizeStringInDecimalMetric(cluster.getMappedVolumesUsedSize()),
                    CapacityHandler.getSizeStringInDecimalMetric(cluster.getMappedVolumesSize()));
            g.drawString(sizeLabel, currentNameX, getVerticalYForTextCenter(rowHeight, g.getFontMetrics()));
        }
    }
    
    public void setHostConnectivityFrame(boolean isHostConnectivityFrame) {
        this.isHostConnectivityFrame = isHostConnectivityFrame;
    }
        
    @Override
    public void paintDomainIfNeeded(Object row, Graphics graphicsCopy, FontMetrics fontMetrics) {
        // In connectivity mode no domain is painted.
        if (isHostConnectivityFrame) return;
        super.paintDomainIfNeeded(row, graphicsCopy, fontMetrics);
    }
    
    @Override
    protected int getDomainX() {
        if (isHostConnectivityFrame) {
            // In connectivity mode the domain x is the full row width.
            return rowWidth;
        }
        return super.getDomainX();
    }    
    
    /**
     * Calculates bar width according to the longest host type name
     * @param g - used to calculate the width of a certain string
     * @return bar width
     */
    private int getBarWidth(Graphics g) {
        // Starting at -1 lets the first host type always set the maximum.
        int maxWidth = -1;
        for (Host.HostType type : Host.HostType.values()) {
            String typeLocalName = type.getDisplayString();
            int currentWidth = g.getFontMetrics().stringWidth(typeLocalName);
            maxWidth = (currentWidth > maxWidth) ? currentWidth : maxWidth;
        }
        return maxWidth;
    }
    
    @Override
    protected int getRowDisconnectedLabelAvailableWidth(Object row, int currentNameX) {
        if (isHostConnectivityFrame) {
            // Only connectivity mode leaves room for the disconnected label: 425 px minus the
            // name's start x. Otherwise the width is 0.
            return 425 - nameStartX;
        } else {
            return 0;
        } 
    }
    
    /**
     * Draws the left cap, the used slice, the free slice, the right cap and the percentage text,
     * then restores the caller's font and color. Returns the x just after the bar; a null total
     * draws nothing and returns 0.
     */
    public int drawCapacityBar(Graphics g, int rowWidth, int rowHeight, Long total, Long used) {	
        final Color originalColor = g.getColor();
        final Font originalFont = g.getFont();
        
		if(total == null) {
			return 0;
		}
		
		// Example: used 30, total 120 gives round(3000/120) = 25. A zero total yields 0 instead of
		// dividing by zero.
		int usedPercents = total == 0 ? 0 : Math.round(used * 100f / total);
		
        if (isDisconnectedStateRow()) {
            usedImages = new Image[usedImages.length];
            totalImages = new Image[totalImages.length];

            for (int i = 0; i < usedImages.length; i++) {
                usedImages[i] = ImageProcessing.makeGrayscaleImageFast(usedAndTotalImages[0][i], null, 1f, null, null);
            }

            for (int i = 0; i < totalImages.length; i++) {
                totalImages[i] = ImageProcessing.makeGrayscaleImageFast(usedAndTotalImages[1][i], null, 1f, null, null);
            }
        } else {
            // Restore the original colored images
            usedImages = usedAndTotalImages[0];
            totalImages = usedAndTotalImages[1];
        }
		
		int startX = getBarStartX();
		// Centers the slice image vertically and moves it 3 px down.
		int verticalMiddle = (rowHeight - usedImages[0].getHeight(null))/2 + 3;
		
		int xOffset = usedImages[0].getWidth(null);
		
		// The left cap takes the used color only when usage is above 0%.
		if (usedPercents > 0) {
			g.drawImage(usedImages[0], startX, verticalMiddle, null);
		} else {
			g.drawImage(totalImages[0], startX, verticalMiddle, null);
		}

		// Example: 25% gives 200*25/100 = 50 px used and 150 px free; integer division rounds
		// down.
		int usedWidth = ((capacityBarLength * usedPercents) / 100);	
		int usedHeight = usedImages[1].getHeight(null);
		
		g.drawImage(usedImages[1], startX + xOffset, verticalMiddle, usedWidth, usedHeight, null);
		xOffset += usedWidth;
		
		int hardWidth = capacityBarLength - usedWidth;
		g.drawImage(totalImages[1], startX + xOffset, verticalMiddle, hardWidth, usedHeight, null);
		xOffset += hardWidth;
		
		// The right cap takes the used color only at exactly 100%.
		if (usedPercents == 100) {
			g.drawImage(usedImages[2], startX + xOffset, verticalMiddle, null);
		} else {
			g.drawImage(totalImages[2], startX + xOffset, verticalMiddle, null);
		}

		g.setFont(XIVImages.poolBarPercentagesFont);
        g.setColor(XIVImages.poolBarPercentagesColor);        
		
        // The percentage is drawn 12 px into the bar, 1 px below the text center.
        g.drawString(new PercentageHandler().getFormatedValue(usedPercents + "%"), startX + 12, 
                        1 + getVerticalYForTextCenter(rowHeight, g.getFontMetrics()));
        
        g.setColor(originalColor);
        g.setFont(originalFont);
        
		// The end of the right cap plus a 5 px gap.
		return startX + xOffset + totalImages[2].getWidth(null) + 5;		
	}
    
	protected int getBarStartX() {
		// Example: a row width of 450 starts the bar at x 200.
		return 4 * getRowWidth() /9;
	}

    /**
     * In the host&cluster row renderer, the getToolTipText needs to be adjusted for apparent mouse 
     * location due to the calculation of location within the border.
     * 
     * @param row Object represented by the row
     * @param point The location of the mouse travel
     */
    @Override
    public String getToolTipText(Object row, Point point) {
        // Moves the caller's point in place by the expand/collapse cell's y offset before the base
        // lookup, so the caller sees the shifted point too.
        point.translate(0, -expandCollapseCellRect.y);
        return super.getToolTipText(row, point);
    }

}
