/*
 * A combo box UI that swaps in the search arrow button and SearchLabelComboPopup.
 */
package com.obtaren.common.search.components.combo;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * UI for SearchComboBox
 */
public class SearchComboUI extends BasicComboBoxUI {

    @Override
    protected JButton createArrowButton() {
        return new SearchComboButton();
    }

    @Override
    protected ComboPopup createPopup() {
        return new SearchLabelComboPopup(comboBox);
    }

    /**
     * Left empty, so no background is filled behind the displayed value.
     */
    @Override
    public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {}

    /**
     * Installs the UI unchanged from the basic implementation.
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
    }
}
