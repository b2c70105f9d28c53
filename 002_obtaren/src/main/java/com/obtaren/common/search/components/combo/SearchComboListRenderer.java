/*
 * Renders the items of a search combo box, with SearchComboBoxListRendererUI installed as its UI.
 * It records the selection state and the owning list on each call so that the UI can paint the
 * selected-row background. Items can be translated through an enums bundle key, and their font
 * style comes from the item type. For index -1, the combo's own displayed value, it hands back a
 * separate label in place of itself.
 */
package com.obtaren.common.search.components.combo;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListGroupObject;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * 
 * This component draws each element from combobox.
 * 
 */
public class SearchComboListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 12L;
    /**
     * Set on every render call and read by the UI's update method to decide whether to paint a
     * highlight.
     */
    private boolean isSelected;
    private boolean isSmallComboBox;
    private JLabel searchLabel;

    // last reference to the list, set in the rendering method
    private JList list;

    /**
     * When this is null, items show their toString text. Otherwise each item's string is used as
     * an argument when looking up this key.
     */
    private String globalizationKey;
    private Resource res = Resource.enums;

    /**
     * @param isSmallComboBox
     * @param searchLabel
     */
    public SearchComboListRenderer(boolean isSmallComboBox, JLabel searchLabel) {
        // Uses no translation key.
        this(isSmallComboBox, null, searchLabel);

    }

    /**
     * @param isSmallComboBox
     * @param globalizationKey
     * @param searchLabel
     */
    public SearchComboListRenderer(boolean isSmallComboBox, String globalizationKey,
            JLabel searchLabel) {

        // The custom UI paints the selected-row background before the label text.
        setUI(new SearchComboBoxListRendererUI());

        this.isSmallComboBox = isSmallComboBox;
        this.globalizationKey = globalizationKey;
        this.searchLabel = searchLabel;
    }

    public void setPopupWidth(int width) {

    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

        // Stored first so that it is set even when the method returns early for a null value or
        // for index -1.
        setSelected(isSelected);

        // keep list reference
        this.list = list;

        // For a null value the renderer is returned without updating its text, so it keeps
        // whatever the previous call set.
        if (value == null) {
            return this;
        }

        // Index -1 renders the combo box's own displayed value. The search label is returned
        // instead, showing the value's text with a colon appended.
        if (index == -1) {
            searchLabel.setText(value.toString() + ":");
            return searchLabel;
        }

        // Kept non-opaque so the background painted by the UI is not covered.
        setOpaque(false);

        if (isSelected) {
            setForeground(Color.BLACK);
        } else {
            setForeground(XIVPreloadImages.comboboxForground);
        }

        String translatedValue =
                globalizationKey == null ? value.toString() : BundleManager.getInstance()
                        .getMessage(res, globalizationKey, value.toString());

        // The superclass sets the text and a font, which is why the font style is applied
        // afterwards in setComponentFont.
        Component cellComponent =
                super.getListCellRendererComponent(list, translatedValue, index, isSelected,
                        cellHasFocus);

        setComponentFont(list, value, index, isSelected, cellHasFocus, cellComponent);

        if (index != -1) {
            setBorder(XIVMachineLayout.comboboxEmptyBorderLeftGap);
        }

        return this;
    }

    public void setSelected(final boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @return the isSmallComboBox
     */
    public boolean isSmallComboBox() {
        return isSmallComboBox;
    }

    /**
     * @return the globalizationKey
     */
    public String getGlobalizationKey() {
        return globalizationKey;
    }

    /**
     * @return the list
     */
    public JList getList() {
        return list;
    }

    /**
     * Items of the XIVListString type use their own bold flag and enabled state, group objects are
     * always bold and any other value is plain. The style is derived from the list's font.
     */
    protected void setComponentFont(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus, Component cellComponent) {
        int fontStyle = Font.PLAIN;
        if (value instanceof XIVListString) {
            fontStyle = ((XIVListString) value).isBold() ? Font.BOLD : Font.PLAIN;
            setEnabled(((XIVListString) value).isEnabled());
        } else if (value instanceof XIVListGroupObject) {
            fontStyle = Font.BOLD;
        }

        Font itemFont = list.getFont();
        cellComponent.setFont(itemFont.deriveFont(fontStyle));
    }
}
