/*
 * Sizes of the fixed pieces are read from XIVImages when the panel is created. Each paint derives
 * the stretched middle width and the heights from the component size, or from the width and height
 * given to the constructor, and from toolbarSize. A toolbarSize above 1 selects the tab-style
 * right edge and adds a tab column of (toolbarSize - 1) * 26 pixels under the top row; otherwise
 * the plain right edge is used and the middle is 3 pixels narrower. Each row is drawn as a left
 * piece at 0, a middle at leftWidth and a right piece at leftWidth + middleWidth.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Paints a list dialog frame: top, toolbar tab, middle and bottom parts
 *
 */
public class XIVListDialogBG extends JPanel {
    private static final long serialVersionUID = 12L;
    /**
     * Tab height added for each toolbar entry after the first.
     */
    private final int iconGap = 26;
    /**
     * Image.getWidth(null) and getHeight(null) return -1 while a size is not yet known, so these
     * images must already be loaded when the panel is built.
     */
    private final int leftWidth = XIVImages.listDialogTL.getWidth(null);
    private final int topHeight = XIVImages.listDialogTL.getHeight(null);

    private final int rightWidth = XIVImages.listDialogTabTR.getWidth(null);
    private final int rightWidthNoTab = XIVImages.listDialogNoTabTR.getWidth(null);
    private final int bottomHeight = XIVImages.listDialogBL.getHeight(null);
    private final int tabBottomHeight = XIVImages.listDialogTabBR.getHeight(null);

    /**
     * Recomputed at the start of every paint from the current size; they only pass values between
     * steps of one paint.
     */
    private int middleWidth;
    private int tabMiddleHeight;
    private int middleHeight;

    private final int toolbarSize;

    private Insets insets = null;

    /**
     * -1 means the size comes from getSize() on each paint.
     */
    private int m_width = -1;
    private int m_height = -1;

    public XIVListDialogBG(int toolbarSize) {
        this(null, toolbarSize);
    }

    public XIVListDialogBG(int width, int height, int toolbarSize) {
        this(null, toolbarSize);
        m_width = width;
        m_height = height;
    }

    public XIVListDialogBG(Insets paintInsets, int toolbarSize) {
        this.toolbarSize = toolbarSize;
        this.insets = paintInsets;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension size = getSize();
        int width = (m_width == -1) ? size.width : m_width;
        int height = (m_height == -1) ? size.height : m_height;


        // true only when toolbarSize is 2 or more; toolbarSize 0 or 1 paints the frame without a
        // tab.
        boolean withToolbar = ((toolbarSize - 1) > 0);


        middleWidth = width - leftWidth - ((withToolbar) ? rightWidth : (rightWidthNoTab + 3));

        int newRightWidth = ((withToolbar) ? rightWidth : rightWidthNoTab);

        // Math.max keeps the tab height at 0 for toolbarSize 0 or below. With toolbarSize 12, as
        // in main, it is 11 * 26 = 286 pixels.
        tabMiddleHeight = Math.max(0, toolbarSize - 1) * iconGap;

        // The middle rows take whatever height the top, tab and bottom rows leave.
        middleHeight = height - topHeight - tabMiddleHeight - tabBottomHeight - bottomHeight;

        // top tab
        g.drawImage(XIVImages.listDialogTL, 0, 0, this);
        g.drawImage(XIVImages.listDialogTM, leftWidth, 0, middleWidth, topHeight, this);
        g.drawImage(((withToolbar) ? XIVImages.listDialogTabTR : XIVImages.listDialogNoTabTR), leftWidth + middleWidth, 0, this);

        // tab middle
        g.drawImage(XIVImages.listDialogML, 0, topHeight, leftWidth, tabMiddleHeight, this);
        g.drawImage(((withToolbar) ? XIVImages.listDialogTabMR : XIVImages.listDialogNoTabMR), leftWidth + middleWidth, topHeight, newRightWidth, tabMiddleHeight, this);

        // tab bottom
        g.drawImage(XIVImages.listDialogML, 0, topHeight + tabMiddleHeight, leftWidth, tabBottomHeight, this);
        Image image;
        // Without a toolbar, the no-tab middle-right piece fills the tab-bottom slot too, at that
        // image's own width.
        image = ((withToolbar) ? XIVImages.listDialogTabBR : XIVImages.listDialogNoTabMR);
        g.drawImage(image, leftWidth + middleWidth, topHeight + tabMiddleHeight, image.getWidth(null), tabBottomHeight, this);


        // middle
        // left
        g.drawImage(XIVImages.listDialogML, 0, topHeight + tabMiddleHeight + tabBottomHeight, leftWidth, middleHeight, this);
        // right
        image = ((withToolbar) ? XIVImages.listDialogMR : XIVImages.listDialogNoTabMR);
        g.drawImage(image, leftWidth + middleWidth, topHeight + tabMiddleHeight + tabBottomHeight, image.getWidth(null), middleHeight, this);

        //bottom
        // left
        g.drawImage(XIVImages.listDialogBL, 0, height - bottomHeight, this);
        // middle
        g.drawImage(XIVImages.listDialogBM, leftWidth, height - bottomHeight, middleWidth, bottomHeight, this);
        // right
        g.drawImage(((withToolbar) ? XIVImages.listDialogBR : XIVImages.listDialogNoTabBR), leftWidth + middleWidth, height - bottomHeight, this);
    }

    /**
     * Shows the frame in a 600 by 600 window with toolbarSize 12 so it can be viewed by itself.
     */
    public static void main(String[] args) {
        ViewUtils.showInJFrame(new XIVListDialogBG(null, 12), 600, 600);
    }

}
