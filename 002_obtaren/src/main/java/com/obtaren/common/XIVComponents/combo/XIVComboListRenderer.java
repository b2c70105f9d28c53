package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListGroupObject;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.plaf.LabelUI;

/**
 * Renders combo list cells as transparent labels. Text can be translated through BundleManager
 * using globalizationKey, and each item can set its own font style and tooltip. The renderer
 * records the selection, list and size flag, which ComboBoxListRendererUI reads when painting the
 * highlight. The tooltip is the item's own if it has one, otherwise the full text when it is wider
 * than the popup width that XIVComboPopup passes in.
 */
public class XIVComboListRenderer extends DefaultListCellRenderer implements XIVTooltipable {
    private static final long serialVersionUID = 12L;
    /**
     * Stays 0 until setPopupWidth runs, so until then any text with positive width gets a tooltip.
     */
    protected int comboWidth = 0;
    private boolean isSelected;
    private boolean isSmallComboBox;
    private JList list;
    private String globalizationKey;
    private Resource res = Resource.enums;

    public XIVComboListRenderer(boolean isSmallComboBox) {
        this(isSmallComboBox, null);
    }

    public XIVComboListRenderer(boolean isSmallComboBox, String globalizationKey) {
        // Installs the custom UI even while fields are unset, since setUI ignores its argument.
        setUI(getComboListRendererUI());
        this.isSmallComboBox = isSmallComboBox;
        this.globalizationKey = globalizationKey;
    }

    /**
     * The argument is ignored and a fresh ComboBoxListRendererUI is always installed, so
     * look-and-feel updates cannot replace it.
     */
    public void setUI(LabelUI ui) {
        super.setUI(getComboListRendererUI());
    }

    protected ComboBoxListRendererUI getComboListRendererUI() {
        return new ComboBoxListRendererUI();
    }

    public void setPopupWidth(int comboWidth) {
        this.comboWidth = comboWidth;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The selection is stored before the null check so the UI paints the right state for this
        // call.
        setSelected(isSelected);
        this.list = list;

        // For a null value the renderer returns with the text, tooltip and border left from the
        // previous cell.
        if (value == null) {
            return this;
        }
        setOpaque(false);

        if (isSelected) {
            setForeground(Color.BLACK);
        } else {
            setForeground(XIVPreloadImages.comboboxForground);
        }

        // With a key set, value.toString() is looked up as a message under that key in the enums
        // resource.
        String translatedValue = globalizationKey == null ? value.toString() : BundleManager.getInstance().getMessage(
                                                                                                                      res,
                                                                                                                      globalizationKey,
                                                                                                                      value.toString());
        Component cellComponent = super.getListCellRendererComponent(list, translatedValue, index, isSelected,
                                                                     cellHasFocus);

        // Must follow the super call, because the super call resets the font from the list.
        String tooltip = setComponentFont(list, value, index, isSelected, cellHasFocus, cellComponent);
        // Measured with the font just derived; for example, 150 pixels of text in a 120-pixel
        // popup gets the full text as its tooltip.
        int valueSize = getFontMetrics(this.getFont()).stringWidth(translatedValue.toString());

        if (tooltip != null) {
            setToolTipText(tooltip);
        } else if ((valueSize > comboWidth)) {
            setToolTipText(translatedValue);
        } else {
            setToolTipText(null);
        }
        // Index -1 is the combo's closed display area; there the selected flag is cleared so the
        // UI paints no highlight behind it.
        if (index != -1) {
            setBorder(XIVMachineLayout.comboboxEmptyBorderLeftGap);
        } else {
            setBorder(XIVMachineLayout.comboboxButtonEmptyBorderLeftGap);
            setSelected(false);
        }

        return this;
    }

    @Override
    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSmallComboBox() {
        return isSmallComboBox;
    }

    public String getGlobalizationKey() {
        return globalizationKey;
    }

    public JList getList() {
        return list;
    }

    // Set the font and the style according to the combo box list item
    protected String setComponentFont(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus,
            Component cellComponent) {
        // XIVListString items carry their own bold flag, a grey colour when disabled, and a
        // tooltip. Group objects are bold and other values are plain. The style is derived from
        // the list font, so family and size are kept.
        String tooltip = null;
        int fontStyle;
        if (value instanceof XIVListString) {
            XIVListString xivListString = (XIVListString) value;
            fontStyle = xivListString.isBold() ? Font.BOLD : Font.PLAIN;
            if (!xivListString.isEnabled()) {
                setForeground(Color.GRAY);
            }
            tooltip = xivListString.getTooltip();
        } else if (value instanceof XIVListGroupObject) {
            fontStyle = Font.BOLD;
        } else {
            fontStyle = Font.PLAIN;
        }
        Font itemFont = list.getFont();
        cellComponent.setFont(itemFont.deriveFont(fontStyle));
        return tooltip;
    }
}
