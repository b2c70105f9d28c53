/*
 * Paints one performance-class row as two sections: IOPS limits starting at a third of the row
 * width and bandwidth limits at two thirds. Each section appears only when its per-machine limit
 * is positive. A section is a label, then a three-piece bar image holding the per-machine value at
 * its left and a smaller "rate X modules" text right-aligned inside it. The shared maxBarWidth
 * field sets the bar's stretched middle width for every row: initMaxBarWidth resets it and
 * setMaxBarWidthIfGreater grows it to fit a class's texts, so bars line up only if it is grown for
 * each painted class first.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.perfClass.PerformanceClassUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.tree.TreeNode;

/**
 * Row renderer for performance classes. Paints the IOPS and bandwidth limits, each over a bar
 * whose width is set through initMaxBarWidth and setMaxBarWidthIfGreater.
 */
public class PerfClassRowRenderer extends AbstractRowRenderer {
	private static final long serialVersionUID = 12L;
	/**
	 * Both labels are looked up from the titles bundle once, when the renderer is created.
	 */
	private String iopsLimitString = BundleManager.getInstance().getMessage(Resource.titles,"HRL_IOPS_LIMIT_TITLE");
	private String bwLimitString = BundleManager.getInstance().getMessage(Resource.titles,"HRL_BW_LIMIT_TITLE");
	/**
	 * Metrics of the font most recently set by setTextFont; every text width measured in paintRow
	 * depends on it matching the font in use.
	 */
	private FontMetrics fontMetrics;

	/**
	 * Used only to build the text whose width setMaxBarWidthIfGreater measures, in the form "(rate
	 * X modules)".
	 */
	private static final String MULTIPLY_STR=" X ";

	/**
	 * drawBar uses index 0 as the left cap, 1 as the stretched middle and 2 as the right cap; both
	 * caps take the width of image 0.
	 */
	private Image[] barImages=XIVImages.barQosColors;
	/**
	 * Width of the bar's stretched middle piece, shared by all rows; zero after initMaxBarWidth.
	 */
	private int maxBarWidth;
	
	/**
	 * Pixel gap added to the measured widths so the per-machine and per-module texts do not touch
	 * inside the bar.
	 */
	private int spaceBetweenTotalAndPerModule=7;

	@Override
	protected Image getRowIcon(Object row) {
		return XIVImages.hostsGroup;
	}

	@Override
	protected void paintRow(Graphics g, Rectangle clip, Object row,
			boolean selected, boolean focus, TreeNode node, int rowWidth,
			int rowHeight, XTable table, int insetLeft) {
		Graphics2D g2d=(Graphics2D)g;
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		// The font must be set before the next call, because setTextFont is what refreshes
		// fontMetrics.
		setTextFont(g, false);

		int verticalYForTextCenter = getVerticalYForTextCenter(rowHeight,
				fontMetrics);
		// Rows of any other type get the font setup and nothing drawn.
		if (!(row instanceof PerformanceClass))
			return;
		PerformanceClass hrlGroup= (PerformanceClass)row;
		short numberOfInterfaceModules = PerformanceClassUtils.getNumberOfInterfaceModules(hrlGroup.getOwnerSystemState());
        String maxBwRate = BundleManager.getInstance().getMessage(Resource.messages,"X_MULTIPLE_Y",hrlGroup.getMaxBwRate(),numberOfInterfaceModules);
        Integer maxBwRatePerMachineInt = PerformanceClassUtils.getMaxBwRatePerMachine(hrlGroup);
        String maxBwRatePerMachine = new IntegerHandler().getFormatedValue(maxBwRatePerMachineInt);
        String maxIoRate = BundleManager.getInstance().getMessage(Resource.messages,"X_MULTIPLE_Y",hrlGroup.getMaxIoRate(),numberOfInterfaceModules);
        Integer maxIoRatePerMachineInt = PerformanceClassUtils.getMaxIoRatePerMachine(hrlGroup);
        String maxIoRatePerMachine = new IntegerHandler().getFormatedValue(maxIoRatePerMachineInt);
		// The insetLeft passed in is ignored; for example, rowWidth 900 puts the IOPS section at
		// x=300.
		insetLeft=rowWidth/3;

		// The bar starts one cap width left of the value text, so the left cap ends exactly where
		// the value begins.
		int barSideWidth = barImages[0].getWidth(null);
		if (maxIoRatePerMachineInt.intValue() > 0) {
			g.drawString(iopsLimitString, insetLeft, verticalYForTextCenter);
			// For example, a 60 px label at x=300 puts the value at x=375 and the bar at 375 minus
			// the cap width.
			insetLeft+=fontMetrics.stringWidth(iopsLimitString)+15;
            int startXOfBar = insetLeft - barSideWidth;
            drawBar(g,rowHeight, startXOfBar);
            setTextFont(g, false);
            g.drawString(maxIoRatePerMachine, insetLeft, verticalYForTextCenter);
            setTextFont(g, true);
            // Right-aligns the small text with the end of the middle piece. With startXOfBar 360,
            // cap 5, maxBarWidth 80 and text width 40, x = 360+80-40+5 = 405. It is measured with
            // the small font set just above and drawn one pixel higher.
            insetLeft = startXOfBar + maxBarWidth - fontMetrics.stringWidth(maxIoRate) + barSideWidth;
            g.drawString(maxIoRate,insetLeft,verticalYForTextCenter-1);
		}
		if (maxBwRatePerMachineInt.intValue() > 0) {
			// The bandwidth section's position does not depend on whether the IOPS section was
			// drawn; rowWidth 900 gives x=600.
			insetLeft=2*rowWidth/3;
			setTextFont(g,false);
			g.drawString(bwLimitString, insetLeft, verticalYForTextCenter);
			insetLeft+=fontMetrics.stringWidth(bwLimitString)+15; // the 15 param is the distance between label to value
            int startXOfBar = insetLeft - barSideWidth;
            drawBar(g, rowHeight, startXOfBar);
            setTextFont(g, false);
            g.drawString(maxBwRatePerMachine, insetLeft, verticalYForTextCenter);
            setTextFont(g, true);
            insetLeft = startXOfBar + maxBarWidth - fontMetrics.stringWidth(maxBwRate) + barSideWidth;
			g.drawString(maxBwRate,insetLeft,verticalYForTextCenter-1);
		}

	}

	/**
	 * Applies the small font with its own colour, or the normal font through the base class's
	 * setTextFontAndColor. It then reloads fontMetrics from g so later measurements use the font
	 * just set.
	 */
	private void setTextFont(Graphics g, boolean isSmall) {
		g.setFont(getTextFont(isSmall));
		if (isSmall) {
			g.setColor(XIVImages.qosSmallFontColor);
		} else {
			setTextFontAndColor(g);
		}
		fontMetrics = g.getFontMetrics();
	}

	private Font getTextFont(boolean isSmall) {
		Font font;
		if (isSmall)
			font = XIVImages.qosRowRendererSmallFont;
		else
			font = XIVImages.rowRendererTextFont;
		return font;
	}

	/**
	 * Caps are drawn at natural size and the middle is stretched to maxBarWidth, giving a total
	 * width of two caps plus maxBarWidth. The bar is centred vertically, then shifted down 2 px;
	 * rowHeight 20 with a 10 px image gives imageY 7.
	 */
	private void drawBar(Graphics g, int rowHeight, int startX) {
		int leftWidth = barImages[0].getWidth(null);
		int leftHeight = barImages[0].getHeight(null);
		int imageY=(rowHeight-leftHeight)/2+2;

		g.drawImage(barImages[0],startX,imageY,leftWidth,leftHeight,null);
		g.drawImage(barImages[1],startX+leftWidth,imageY,maxBarWidth,leftHeight,null);
		g.drawImage(barImages[2],startX+leftWidth+maxBarWidth,imageY,leftWidth,leftHeight,null);
	}
	
	@Override
	protected int getMaxXForRowTitle() {
		// Keeps the row title left of the IOPS section; rowWidth 900 gives 276, just before x=300.
		return (4*getRowWidth()/13);
	}
	
	/**
	 * Resets the shared width to zero and returns it.
	 */
	public int initMaxBarWidth(){
		maxBarWidth=0;
		return maxBarWidth;
	}
	
    /**
     * Pass 0 measures the IOPS texts and pass 1 the bandwidth texts. The larger need is kept, so
     * the width only ever grows until initMaxBarWidth resets it.
     */
    public void setMaxBarWidthIfGreater(PerformanceClass hrlGroup) {
        short numberOfInterfaceModules = PerformanceClassUtils.getNumberOfInterfaceModules(hrlGroup.getOwnerSystemState());

        for (int i = 0; i < 2; i++) {
            String maxRatePerModule = new StringBuffer().append("(").append(i == 0 ? hrlGroup.getMaxIoRate().toString() : hrlGroup.getMaxBwRate().toString()).append(MULTIPLY_STR).append(numberOfInterfaceModules).append(")").toString();
            Integer maxRatePerMachine = i == 0 ? PerformanceClassUtils.getMaxIoRatePerMachine(hrlGroup) : PerformanceClassUtils.getMaxBwRatePerMachine(hrlGroup);
            int barWidth = getBarNeededWidth(maxRatePerModule, maxRatePerMachine.toString());
            if (barWidth > maxBarWidth)
                maxBarWidth = barWidth;
        }
    }
    
    /**
     * The per-machine text is measured in the normal font and the per-module text in the small
     * font, then the gap is added; for example 30 + 50 + 7 = 87.
     */
    private int getBarNeededWidth(String maxRatePerModule, String maxRatePerMachine) {
        return (getFontMetrics(getTextFont(false))).stringWidth(maxRatePerMachine) + (getFontMetrics(getTextFont(true))).stringWidth(maxRatePerModule) + spaceBetweenTotalAndPerModule;
    }

}
