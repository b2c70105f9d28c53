/*
 * An arrow button for the search combo box that draws only a centred arrow image and no button
 * chrome, and draws nothing at all while its parent is disabled.
 */
package com.obtaren.common.search.components.combo;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.util.ViewUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class SearchComboButton extends JButton {

    private static final long serialVersionUID = 12L;

    public SearchComboButton() {

        setOpaque(false);
        setBorderPainted(false);

        XIVMachineLayout
                .setComponentSize(this, SearchConstants.searchComboButtonPanelDimension);

        addMouseMotionListener(moveListener);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the constructor registers it.
     */
    private MouseMotionListener moveListener = new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            if (getParent().isEnabled()) {
                if (getCursor() != XIVPreloadImages.DefaultCursor) {
                    setCursor(XIVPreloadImages.DefaultCursor);
                }
            }
        }
    };

    @Override
    public void paintComponent(Graphics g) {

        if (getParent().isEnabled()) {
            ViewUtils.enableAntiAliasing((Graphics2D) g);

            Graphics2D g2d = (Graphics2D) g;
            // The arrow is centred and then shifted 5 pixels right. For a button 20 pixels wide
            // and an arrow 8 pixels wide, x = 6 and the arrow is drawn at 11.
            int x = (getWidth() - XIVPreloadImages.comboArrow.getWidth(this)) / 2;
            int y = (getHeight() - XIVPreloadImages.comboArrow.getHeight(this)) / 2;

            g2d.drawImage(XIVPreloadImages.comboArrow, x + 5, y, this);

        }
    }
}
