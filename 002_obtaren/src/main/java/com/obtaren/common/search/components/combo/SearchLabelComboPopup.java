/*
 * The drop-down popup of the search combo box. It paints its own three-slice background, keeps its
 * list and scroller transparent, sizes itself from the widest rendered item and repaints as the
 * selection and the mouse move.
 */
package com.obtaren.common.search.components.combo;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.scrollbar.XIVScrollbarComboboxUI;
import com.obtaren.common.util.ViewUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboPopup;

public class SearchLabelComboPopup extends BasicComboPopup {

    private static final long serialVersionUID = 1L;

    public SearchLabelComboPopup(JComboBox combo) {
        super(combo);

        // Seven pixels of padding on each side. The + 14 added to the measured width below matches
        // these two insets.
        setBorder(new EmptyBorder(0, 7, 0, 7));
    }

    @Override
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {

        // The width and height passed in are not used. The bounds are computed for a 150 by 40
        // popup, moved 13 pixels left and 8 pixels down from the given position.
        Rectangle rect = super.computePopupBounds(px - 13, py + 8, 150, 40);
        int maxWidth = 0;
        // Each item is measured by rendering it with the combo's renderer and taking the preferred
        // width of the component returned.
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            @SuppressWarnings("rawtypes")
            JComponent comp =
                    (JComponent) comboBox.getRenderer().getListCellRendererComponent(list,
                            comboBox.getItemAt(i), i, comboBox.getSelectedIndex() == i, true);

            double currentWidth = comp.getPreferredSize().getWidth();
            if (currentWidth > maxWidth) {
                maxWidth = (int) currentWidth;
            }
        }

        // The popup widens only when the widest item does not fit. If the widest item is 200 and
        // the width is 150, the new width is 214. If the widest item is 120, the width stays 150.
        if (rect.width < maxWidth) {
            rect.width = maxWidth + 14;
        }

        setPopupSize(150, 40);

        rect.y = rect.y - 1;
        return rect;
    }

    @Override
    protected JList createList() {
        // When the helper reports Ctrl or Meta, the event is rebuilt with CTRL_MASK flipped by XOR
        // and with no button. When Ctrl is held, this removes Ctrl from the event before the list
        // handles it.
        return new JList(comboBox.getModel()) {
            private static final long serialVersionUID = 1L;

            @Override
            public void processMouseEvent(MouseEvent e) {
                if (ViewUtils.isCtrlOrMetaDown(e)) {
                    e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(),
                                e.getModifiers() ^ InputEvent.CTRL_MASK, e.getX(), e.getY(),
                                e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(),
                                e.isPopupTrigger(), MouseEvent.NOBUTTON);
                }

                super.processMouseEvent(e);
            }
        };
    }

    @Override
    protected void configureScroller() {
        super.configureScroller();

        // The scroller and its viewport are transparent so the popup's painted background shows
        // behind the list.
        scroller.setOpaque(false);
        scroller.getViewport().setOpaque(false);
        scroller.getViewport().setBorder(null);

        scroller.getVerticalScrollBar().setUI(new XIVScrollbarComboboxUI());
        scroller.getVerticalScrollBar().setUnitIncrement(2);
    }

    @Override
    protected void configureList() {
        super.configureList();

        list.setOpaque(false);
        // Repaints the whole popup on every selection change so the highlight drawn by the
        // renderer's UI follows the new selection.
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                repaint();
            }
        });
    }

    @Override
    protected void configurePopup() {
        super.configurePopup();

        setBorderPainted(false);
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
                repaint();
            }
        });

    }

    /**
     * Here paint the background for the popup and the items.
     */

    @Override
    protected void paintComponent(Graphics g) {

        // The background slices are painted before the superclass call so the list is drawn on top
        // of them.
        Image[] slices = { XIVImages.searchPopupComboL, XIVImages.searchPopupComboC,
                XIVImages.searchPopupComboR };
        ViewUtils.drawLeftCenterRightSlices(slices, new Rectangle(getWidth(), getHeight()), g, this);

        super.paintComponent(g);
    }
}
