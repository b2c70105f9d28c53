/*
 * Renders list cells with group objects and group strings in bold. Unselectable items are drawn
 * unselected, bold only when they ask for it, and are removed from the selection.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class XIVListGroupCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 12L;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        // Cleared before super runs, so the default renderer never paints these items as selected
        // or focused.
        if (value instanceof XIVListUnselectableItem) {
            isSelected = false;
            hasFocus = false;
        }
        // The cast holds because DefaultListCellRenderer returns itself as the component.
        XIVListGroupCellRenderer cellComponent = (XIVListGroupCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        boolean setBold = false;
        // An exact class check: subclasses of XIVListGroupObject are not made bold here. Group
        // strings are headings and are made bold too.
        if (value.getClass() == XIVListGroupObject.class || value instanceof XIVListGroupString) {
            setBold = true;
        } else if (value instanceof XIVListUnselectableItem) {
            setBold = ((XIVListUnselectableItem) value).isBold();
            // Rendering also changes the list: a selected unselectable item loses its selection
            // the next time it is painted.
            if (list.isSelectedIndex(index)) {
                list.removeSelectionInterval(index, index);
            }
        }
        if (setBold) {
            Font itemFont = list.getFont();
            cellComponent.setFont(itemFont.deriveFont(Font.BOLD));
        }
        // The default renderer's focus border is always replaced. A selected item gets
        // selectedItemsBG instead of the list's selection colour.
        setBorder(XIVLayout.listCellBorder);
        if (isSelected) {
            setBackground(XIVImages.selectedItemsBG);
        } else {
            setBackground(list.getBackground());
        }
        return cellComponent;
    }

}
