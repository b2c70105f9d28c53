/*
 * A JPanel whose paintComponent does nothing, so it fills no background but still paints its
 * border and children.
 */
package com.obtaren.common.search.components;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class SearchPanel extends JPanel {

    private static final long serialVersionUID = 12L;

    public SearchPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    protected void paintComponent(Graphics g) {

    }
}
