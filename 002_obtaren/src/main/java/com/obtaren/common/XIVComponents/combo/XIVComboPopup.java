package com.obtaren.common.XIVComponents.combo;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.List.XIVListWithAutomation;
import com.obtaren.common.XIVComponents.scrollbar.XIVScrollbarComboboxUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.util.ViewUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo popup that widens itself to the widest rendered item and passes its width to the
 * renderer for tooltip decisions. It paints a nine-slice background behind a transparent list and
 * scroller. It repaints on selection changes and mouse moves so the highlight tracks them. The
 * combo's renderer must be an XIVComboListRenderer, since the bounds code casts it.
 */
public class XIVComboPopup extends BasicComboPopup {
    private static final long serialVersionUID = 1L;

    public XIVComboPopup(JComboBox combo) {
        super(combo);
    }

    /**
     * Each item is rendered through the combo's renderer with this list, and the widest preferred
     * width is kept. For example, a 100-pixel default with a widest item of 130 gives 144. The
     * popup is then moved up one pixel.
     */
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        Rectangle rect = super.computePopupBounds(px, py, pw, ph);
        if (shouldEnlargePopupAccordingToData()) {
            int maxWidth = 0;
            // Every item is rendered each time bounds are computed, so the cost grows with the
            // item count.
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                JComponent comp = (JComponent) comboBox.getRenderer().getListCellRendererComponent(list,
                                                                                                   comboBox.getItemAt(i),
                                                                                                   i,
                                                                                                   comboBox.getSelectedIndex() == i,
                                                                                                   true);
                double currentWidth = comp.getPreferredSize().getWidth();
                if (currentWidth > maxWidth)
                    maxWidth = (int) currentWidth;
            }
            // The 14 extra pixels are added only when widening is needed.
            if (rect.width < maxWidth)
                rect.width = maxWidth + 14; // some more for the scrollbar

        }
        ((XIVComboListRenderer) comboBox.getRenderer()).setPopupWidth(rect.width);
        rect.y--;
        return rect;
    }

    /**
     * A subclass can return false to keep the default width.
     */
    protected boolean shouldEnlargePopupAccordingToData() {
        return true;
    }

    protected JList createList() {
        return new XIVListWithAutomation(comboBox.getModel()) {

            private static final long serialVersionUID = 1L;

            @Override
            public void processMouseEvent(MouseEvent e) {
                // The XOR flips the Ctrl bit, so with Ctrl held the list gets the click without
                // Ctrl and treats it as a plain selection. The rebuilt event reports no button.
                if (ViewUtils.isCtrlOrMetaDown(e)) {
                    e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers() ^ InputEvent.CTRL_MASK,
                                       e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(),
                                       MouseEvent.NOBUTTON);
                }
                super.processMouseEvent(e);
            }

            @Override
            public JToolTip createToolTip() {
                return XIVToolTip.createToolTip(this);
            }

            public Point getToolTipLocation(MouseEvent event) {
                return XIVToolTip.getTooltipLocation(event, this);
            }

        };

    }

    @Override
    protected void configureScroller() {

        super.configureScroller();

        // The scroller and viewport are non-opaque so the background painted in paintComponent
        // shows through.
        scroller.setOpaque(false);
        scroller.getViewport().setOpaque(false);
        scroller.getViewport().setBorder(null);
        scroller.getVerticalScrollBar().setUI(new XIVScrollbarComboboxUI());
        // Each scroll unit moves 2 pixels.
        scroller.getVerticalScrollBar().setUnitIncrement(2);
    }

    @Override
    protected void configureList() {
        super.configureList();
        list.setOpaque(false);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The whole popup is repainted so the highlight painted by ComboBoxListRendererUI
                // follows the new selection.
                repaint();
            }
        });
    }

    @Override
    protected void configurePopup() {
        super.configurePopup();
        // The border is off; the nine-slice image draws the edge instead.
        setBorderPainted(false);
        addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
                // Repainting on hover keeps the painted highlight in step with the pointer.
                repaint();
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle bounds = getBounds();
        boolean isSmall = XIVComboBox.isSmallComponent(comboBox);
        // The background is drawn before super so the list paints over it.
        ViewUtils.drawNineSlices(getBackgroundSlices(isSmall), bounds, g, this);
        super.paintComponent(g);
    }

    protected Image[][] getBackgroundSlices(boolean isSmall) {
        // Index 1 is used for small combos and 0 otherwise.
        return XIVImages.dropboxImages[isSmall ? 1 : 0];
    }
}
