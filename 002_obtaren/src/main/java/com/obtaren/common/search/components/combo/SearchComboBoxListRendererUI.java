/*
 * Paints the highlight behind the selected row of a search combo box list, then lets the label
 * paint its text. It reads the selection state, the size flag and the owning list from the
 * SearchComboListRenderer it is installed on. From these it picks a nine-slice image set, using
 * edge rows for the first and last visible rows.
 */
package com.obtaren.common.search.components.combo;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.metal.MetalLabelUI;

public class SearchComboBoxListRendererUI extends MetalLabelUI {

    /**
     * This row buffer is reused on every selected paint. Each of its rows is replaced with a row
     * taken from the shared image set.
     */
    private Image[][] images = new Image[3][3];
    private Image[][] selectedImages;

    private boolean isSmall;

    @Override
    public void update(Graphics g, JComponent c) {

        boolean isFirst = false;
        boolean isLast = false;

        if (((SearchComboListRenderer) c).isSelected()) {
            isSmall = ((SearchComboListRenderer) c).isSmallComboBox();

            JList list = ((SearchComboListRenderer) c).getList();

            int selectedIndex = list.getSelectedIndex();
            int firstVisibleIndex = list.getFirstVisibleIndex();

            // index relative to the current visible ones.
            selectedIndex = selectedIndex - firstVisibleIndex;

            Point indexToLocation = list.indexToLocation(selectedIndex);

            if (indexToLocation != null) {
                // These flags are computed only when the list can give a location for the relative
                // index. Otherwise both stay false and the middle images are used.
                isFirst = selectedIndex == 0;
                isLast = selectedIndex == (list.getLastVisibleIndex() - firstVisibleIndex);
            }

            // The scrollbar counts as visible when the model holds more items than the list's
            // visible row count.
            boolean scrollerVisible = list.getVisibleRowCount() < list.getModel().getSize();

            selectedImages = XIVImages.dropboxSelectedImages[isSmall ? 1 : 0];

            // The first visible row takes its top edge from the image set's top row, the last
            // visible row takes its bottom edge from the bottom row, and every other edge uses the
            // middle row.
            images[0] = isFirst ? selectedImages[0] : selectedImages[1];
            images[1] = selectedImages[1];
            images[2] = isLast ? selectedImages[2] : selectedImages[1];

            // These writes go into a copy of the row, not into the arrays held in
            // XIVImages.dropboxSelectedImages.
            if (scrollerVisible && (isFirst || isLast)) {
                int index = isFirst ? 0 : 2;
                images[index] = images[index].clone();
                images[index][2] = images[1][2];
            }

            // The rectangle reaches one pixel past each side, one pixel higher for the first row
            // and one pixel lower for the last. For a cell 100 pixels wide it starts at x = -1 and
            // is 102 pixels wide.
            int left = -1;
            int top = 0 - (isFirst ? 1 : 0);
            int w = c.getWidth() + 2;
            int h = c.getHeight() + (isLast ? 1 : 0);

            Rectangle rr = new Rectangle(left, top, w, h);

            ViewUtils.drawNineSlices(images, rr, g, null);

        }

        // Runs for every cell, selected or not, so the text is always drawn on top of any
        // highlight.
        paint(g, c);
    }

}
