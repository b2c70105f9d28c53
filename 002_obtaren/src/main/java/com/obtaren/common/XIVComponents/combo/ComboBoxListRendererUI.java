/*
 * A label UI for combo list cells that paints a nine-slice highlight behind the selected cell and
 * then draws the label. The top visible row uses the top slice row, the bottom visible row uses
 * the bottom one, and other rows use the middle row. When the list holds more items than its
 * visible row count, the right slice of the end row is swapped for the middle right slice. The
 * images grid is reused across paints, so each row entry is rewritten on every update.
 */
package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.metal.MetalLabelUI;

public class ComboBoxListRendererUI extends MetalLabelUI {
    private Image[][] images = new Image[3][3];
    private Image[][] selectedImages;
    private boolean isSmall;

    @Override
    public void update(Graphics g, JComponent c) {
        boolean isFirst = false;
        boolean isLast = false;

        if (((XIVComboListRenderer) c).isSelected()) {
            isSmall = ((XIVComboListRenderer) c).isSmallComboBox();
            JList list = ((XIVComboListRenderer) c).getList();
            int selectedIndex = list.getSelectedIndex();
            int firstVisibleIndex = list.getFirstVisibleIndex();
            // Makes the index relative to the first visible row; for example, selected 7 with
            // first visible 5 gives 2.
            selectedIndex -= firstVisibleIndex;
            Point indexToLocation = list.indexToLocation(selectedIndex);
            // If the list cannot locate the row, isFirst and isLast stay false and only middle
            // slices are used.
            if (indexToLocation != null) {
                isFirst = (selectedIndex == 0);
                // With rows 5 to 9 visible and row 9 selected, 9 - 5 = 4 matches the relative
                // index, so the cell counts as last.
                isLast = (selectedIndex == list.getLastVisibleIndex() - firstVisibleIndex);
            }
            // The scroller is treated as visible when the model has more items than the visible
            // row count.
            boolean scrollerVisible = list.getVisibleRowCount() < list.getModel().getSize();
            selectedImages = getSelectedImages();
            images[0] = isFirst ? selectedImages[0] : selectedImages[1];
            images[1] = selectedImages[1];
            images[2] = isLast ? selectedImages[2] : selectedImages[1];
            // These writes go into a copy of the row, not into the arrays held in
            // XIVImages.dropboxSelectedImages.
            if (scrollerVisible && (isFirst || isLast)) {
                // Index 0 for the first row and 2 for the last; if a single row is both, the top
                // row is adjusted.
                int index = isFirst ? 0 : 2;
                images[index] = images[index].clone();
                // The right-hand slice of the end row is replaced with the middle row's right
                // slice.
                images[index][2] = images[1][2];
                images[index][2] = images[1][2];
            }

            ViewUtils.drawNineSlices(images, getCellRectangle(c, isFirst, isLast), g, null);
        }
        paint(g, c);
    }

    protected Rectangle getCellRectangle(JComponent c, boolean isFirst, boolean isLast) {
        // The rectangle extends one pixel past each side, one pixel up for the first row, and one
        // pixel down for the last row.
        return new Rectangle(-1, 0 - (isFirst ? 1 : 0), c.getWidth() + 2, c.getHeight() + (isLast ? 1 : 0));
    }

    protected Image[][] getSelectedImages() {
        // Index 1 is used for small combos and 0 otherwise; isSmall is set in update before this
        // call.
        return XIVImages.dropboxSelectedImages[isSmall ? 1 : 0];
    }

}
