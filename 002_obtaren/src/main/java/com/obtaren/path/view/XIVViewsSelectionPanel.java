/*
 * Shows the name of the current view next to an arrow button, and drives a popup list of views
 * that is built only when first needed. Mouse presses on the panel go to the arrow button, and
 * keys move a highlight in the popup's list; Enter or a list callback goes through
 * doActionPerformed, which hides the popup, updates the label and passes the chosen view id to the
 * portal. refreshState takes the label text either from the visible frame's title or from the
 * first selected item in the View menu's nested submenus, and decides whether the arrow button is
 * shown. The selected state also turns a transparent layer on or off, and closing the popup always
 * clears it.
 */
package com.obtaren.path.view;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.path.ISelectablePanel;
import com.obtaren.path.XIVPathAbstractButton;
import com.obtaren.path.interactive.XIVIPathButton;
import com.obtaren.path.view.popup.SelectedViewJLabel;
import com.obtaren.path.view.popup.SelectedViewsPopup;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.filter.CallBackActionPerformed;
import com.obtaren.xtable.filter.XIVFilterList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * View Selector ( right side of the Menu )
 */
public class XIVViewsSelectionPanel extends JPanel implements ISelectablePanel, CallBackActionPerformed, XIVNewNotionHintable {

    private static final long serialVersionUID = 1L;
    private SelectedViewJLabel label = null;
    public XIVPathAbstractButton arrowButton = null;

    /**
     * Holds the untranslated menu id for the label text; it is null when the label shows a frame
     * title.
     */
    private String labelTextGloablizationKey = null; // mandatory for
                                                     // globalization mechanism
    private SelectedViewsPopup popup = null;
    public boolean ignoreNextClick;

    /**
     * The popup is created once and cached. Its listener clears the selection whenever the popup
     * becomes invisible, so the transparent layer is removed however the popup was closed.
     */
    private SelectedViewsPopup getSelectedViewsPopup() {
        if (popup == null) {
            popup = new SelectedViewsPopup(this);
            popup.addPopupMenuListener(new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    // Takes focus so the key listener below gets arrow and Enter presses while the
                    // popup is open.
                    requestFocusInWindow();
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent arg0) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    setSelected(false);
                }
            });
        }
        return popup;
    }

    /*
     * override isVisible to achieve that this component won't become visible if it 
     * collides with the buttons panel
     */
    public boolean isVisible() {
        if (super.isVisible()) {
            // Hidden when the parent's right edge passes the east panel's x. For example, a parent
            // at x=600 with width 300 ends at 900, so an east panel at 850 hides this panel.
            if (this.getParent().getX() + this.getParent().getWidth() > XIVPortal.getInstance().getEastPanel().getX()) {
                // collision with the buttons panel
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    public XIVViewsSelectionPanel() {
        setLayout(new BorderLayout());
        setOpaque(false);
        label = new SelectedViewJLabel();
        // The arrow button starts hidden; refreshState decides when it appears.
        arrowButton = new XIVIPathButton(this, "Button| Arrow button - View selector");
        arrowButton.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "IPATH_VIEWS_SELECTOR", ViewUtils.getAltKeyString()));
        arrowButton.setVisible(false);
        add(label, BorderLayout.WEST);
        add(arrowButton, BorderLayout.CENTER);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press does something only while the arrow is visible, which is when the label
                // shows a menu view rather than a frame title.
                if (arrowButton.isVisible()) {
                    arrowButton.handleClick();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The label gets the hover look only when the arrow is visible, but the arrow's
                // hover flag is always set.
                label.isOver = arrowButton.isVisible();
                arrowButton.isOver = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                label.isOver = false;
                arrowButton.isOver = false;
                repaint();
            }
        });

        addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                XIVFilterList list = getSelectedViewsPopup().getList();
                int index = list.getHighlightedIndex();

                // With nothing highlighted, navigation starts from the selected index.
                if (index == -1) {
                    index = list.getSelectedIndex();
                }
                // Up stops at 0 and Down stops at size - 1. With 5 items, Down from index 4 stays
                // at 4, and Up from index 0 stays at 0.
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    list.setHighlightedIndex(Math.max(0, index - 1));
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    list.setHighlightedIndex(Math.min(list.getModel().getSize() - 1, index + 1));
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter wraps the highlighted item in a one-element list, so it takes the same
                    // path as a click in the list, with a single false flag.
                    doActionPerformed(Arrays.asList(list.getModel().get(index)), Arrays.asList(new Boolean[] { false }));
                }
                // Runs after every key press, including keys that change nothing.
                list.highlightedIndexChanged();

            }
        });
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The label, the arrow button and the transparent layer change together, so they always
        // agree.
        if (isSelected) {
            label.isSelected = true;
            arrowButton.setSelected(true);
            LayersManager.getInstance().showTransparentLayer(true);
        } else {
            label.isSelected = false;
            arrowButton.setSelected(false);
            LayersManager.getInstance().showTransparentLayer(false);
        }
        repaint();
    }

    @Override
    public void setOver(boolean isOver) {
        if (isOver) {
            label.isOver = true;
            arrowButton.isOver = true;
        } else {
            label.isOver = false;
            arrowButton.isOver = false;
        }
        repaint();
    }

    public JButton getArrowButton() {
        return arrowButton;
    }

    public void showPopup() {
        refreshState(false);
        // The state is refreshed first so the popup lists the current menu selection; the popup
        // opens at a fixed offset of -8, 21 from this panel.
        getSelectedViewsPopup().show(this, -8, 21);
        turnOffNewNotion(); // when popup is shown - turn off new notion
    }

    public void hidePopup() {
        setSelected(false);
        getSelectedViewsPopup().setVisible(false);
    }

    public boolean isPopupShowing() {
        return getSelectedViewsPopup().isShowing();
    }

    public void doActionPerformed(List<?> data, List<?> additionalData) {
        // Acts only on a single item while the popup is showing; that item must be an
        // XIVTooltipExtendedMenuItem because of the casts below.
        if (data.size() == 1 && isPopupShowing()) {
            
            if (!((XIVTooltipExtendedMenuItem) data.get(0)).isEnabled()) {
                return; // don't accept events from disabled menus
            }
            
            // The popup is hidden before the label changes and before the portal is told about the
            // new view.
            hidePopup();

            String menuId = ((XIVTooltipExtendedMenuItem) data.get(0)).getId();

            setText(data.get(0).toString(), menuId);
            XIVPortal.viewActionPerformed(menuId);

        }
    }

    public void setText(String translatedTxt, String nonTranslatedKey) {

        // The notion icon and tooltip are checked again on each text change, so once showPopup
        // turns the notion off, the next setText removes the icon.
        if (isNotionVisible()) {
            label.setIcon(getNotionIcon());
            label.setToolTipText(getNotionTooltip());
        } else {
            label.setIcon(null);
            label.setToolTipText(null);
        }

        label.setText(translatedTxt);
        labelTextGloablizationKey = nonTranslatedKey;
        repaint();
    }

    public void refreshState(boolean onlyLabel) {
        String title = XIVDesktop.getInstance().getFrameByID(XIVDesktop.getInstance().getCurrentFrameVisible()).getTitle();
        // A null title means the frame is driven by a View menu selection; otherwise the title
        // itself is shown.
        if (title == null) {
       
            // show the arrow button if it's hidden
            if (!arrowButton.isVisible()) {
                arrowButton.setVisible(true);
            }

            MenuBarPopupMenus viewPopupMenu = (MenuBarPopupMenus) XIVPortal.getInstance().getJMenuView(true).getPopupMenu();
            viewPopupMenu.setEnabled(null);
            boolean nothingSelected = true;

            // Only items inside nested submenus are scanned. The first selected item sets the
            // label and returns early, which leaves the arrow visible as set above.
            for (Component comp : viewPopupMenu.getComponents()) {
                if (comp instanceof XIVTooltipExtendedNestedMenu) {
                    XIVTooltipExtendedNestedMenu menu = (XIVTooltipExtendedNestedMenu) comp;
                    XIVPopupMenu currMenu = menu.getPopupMenu();
                    Component[] compItems = currMenu.getComponents();
                    for (int i = 0; i < compItems.length; i++) {
                        if (compItems[i] instanceof XIVTooltipExtendedMenuItem && ((XIVTooltipExtendedMenuItem) compItems[i]).isSelected()) {
                            nothingSelected = false;
                            setText(((XIVTooltipExtendedMenuItem) compItems[i]).getText(), ((XIVTooltipExtendedMenuItem) compItems[i]).getId());
                            if (!onlyLabel) {
                                // With onlyLabel true, only the label is updated and the popup
                                // keeps its current content.
                                getSelectedViewsPopup().setContent(compItems, i);
                            }
                            return;
                        }
                    }
                }
            }
            // Reached only when no item was selected, so the arrow is hidden.
            arrowButton.setVisible(!nothingSelected);
        } else {
            // A titled frame has no globalization key, and its view cannot be switched from here.
            setText(title, null); 
            arrowButton.setVisible(false);
        }
    }

    public String getText() {
        return label.getText();
    }

    /**
     * Returns null when the label was set from a frame title.
     */
    public String getLabelTextGloablizationKey() {
        return labelTextGloablizationKey;
    }

    @Override
    public String getNotionId() {
        // This fixed id is what the XIVNewNotionHint delegations below use to track this panel's
        // new-feature hint.
        return "IPATH_VIEW_SELECTOR";
    }

    @Override
    public ImageIcon getNotionIcon() {
        return XIVNewNotionHint.getNotionIcon(false);
    }

    @Override
    public String getNotionTooltip() {
        return XIVNewNotionHint.getNotionTooltip(this);
    }

    @Override
    public boolean isNotionVisible() {
        return XIVNewNotionHint.isNotionVisible(this);
    }

    @Override
    public boolean turnOffNewNotion() {
        return XIVNewNotionHint.setNewNotionOff(this);
    }

    @Override
    public FlagEntranceOrder getFlagEntranceOrder() {
        return XIVNewNotionHint.getFlagEntranceOrder();
    }

    @Override
    public String[] getNotionTooltipParameters() {
        return XIVNewNotionHint.getNotionTooltipParameters();
    }

    public JLabel getLabel() {
        return label;
    }
}
