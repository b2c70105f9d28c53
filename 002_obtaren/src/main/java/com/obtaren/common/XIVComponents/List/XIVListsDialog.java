/*
 * Builds a fixed-size list dialog around a table-backed XIVList, with an optional filter row, an
 * optional group list to its left, an optional toolbar and a Close button. Every panel is created
 * lazily by its getter, and the chain starts from setContentPane in initialize(). Subclasses
 * supply the models, headers, filters, toolbar and button logic through the abstract hooks. Mouse
 * and key selection changes end in setButtonsBasedOnSelection; in group mode, picking a group
 * selects its members in the main list. Each time the frame is activated, refreshTable(true) is
 * queued on the event thread, and Escape or Enter can close the dialog.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.state.XIVState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public abstract class XIVListsDialog extends XIVDialogFrame {
    
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(XIVListsDialog.class);

    private JPanel jPanelContent = null;
    private JButton jButtonClose = null;
    /**
     * Computed by a field initializer, so it is ready before the constructor body runs
     * initialize() and getJButtonClose() uses it.
     */
    private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CLOSE_BUTTON);
    protected JLabel jLabelTableTitle = null;

    private JPanel jPanelTitle = null;
    private JPanel jPanelWithShadow = null;
    private JPanel jPanelEast = null;
    protected JComboBox jComboFilter = null;

    //This is the main list
    private JScrollPane jScrollPaneList = null;
    /**
     * Main list, shown either alone or to the right of the group list; its model is dataModel,
     * created just before it.
     */
    protected XIVList jListTableColumns = null;
    private TableModel dataModel = null;
    //The next flags allow to customize the list view
    private final boolean withMovingSupport, withGroupsSupport, withFilter;

    //This is the group list
    private JPanel jPanelGroups = null;
    private JScrollPane jScrollPaneGroupsList = null;
    /**
     * Built only when withGroupsSupport is set; code that touches it without checking the flag
     * would meet null.
     */
    protected XIVList jGroupsListTableColumns = null;
    private TableModel groupsDataModel = null;

    //Other initializations
    protected ButtonsFocusManager bfm = new ButtonsFocusManager();

    /**
     * Shared by the filter combo and the main list: whenever either gains focus, Close is marked
     * selected again, so Enter (see handleHotKeys) keeps closing the dialog.
     */
    protected FocusListener defaultButtonKeeper =
            new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    if (jButtonClose != null) {
                        jButtonClose.setSelected(true);
                    }
                }
            };
    /**
     * Attached to the main list. Escape closes the dialog. On release of an arrow, page, Tab or
     * Ctrl+A key, the button state is recomputed, because these keys change the selection without
     * a mouse release.
     */
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }

        public void keyReleased(KeyEvent k) {
            int keyCode = k.getKeyCode();
            if (keyCode == KeyEvent.VK_UP
                    || keyCode == KeyEvent.VK_DOWN
                    || keyCode == KeyEvent.VK_PAGE_DOWN
                    || keyCode == KeyEvent.VK_PAGE_UP
                    || keyCode == KeyEvent.VK_TAB
                    || (keyCode == KeyEvent.VK_A && k.isControlDown())) {
                updateComponentsOnSelection();
            }
        }
    };

    /**
     * Defaults to no moving support, no group list, and a filter row.
     */
    public XIVListsDialog() {
        this(false, false);
    }

    public XIVListsDialog(boolean withGroupsSupport) {
        this(false, withGroupsSupport);
    }

    public XIVListsDialog(boolean withMovingSupport, boolean withGroupsSupport) {
        this(withMovingSupport, withGroupsSupport, true);
    }

    /**
     * initialize() runs inside this constructor, so every abstract hook it reaches (title, models,
     * headers, toolbar) executes before a subclass's own field initializers have run.
     */
    public XIVListsDialog(boolean withMovingSupport, boolean withGroupsSupport, boolean withFilter) {
        super();
        this.withMovingSupport = withMovingSupport;
        this.withGroupsSupport = withGroupsSupport;
        this.withFilter = withFilter;
        initialize();
    }

    /**
     * The width 603 also appears as the popup menu root size in PopupListener; the height comes
     * from XIVLayout.
     */
    private void initialize() {
        this.setResizable(false);
        this.setTitle(getDialogTitle());
        this.setSize(603, XIVLayout.listDialogHeight);
        this.setContentPane(getJContentPane());
        ToolTipManager.sharedInstance().setEnabled(true);
        this.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                // The refresh is deferred with invokeLater so it runs after the activation event
                // has been handled, and it runs again on every activation.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        refreshTable(true);
                    }
                });
            }
        });
        configureHotKeys();
    }

    /**
     * Binds Enter on jContentPane to handleHotKeys, which closes the dialog only while Close is
     * selected.
     */
    private void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, jContentPane) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }

    /**
     * Built once with room for one button; subclasses can override it to add their own buttons.
     */
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(1);
            jPanelButtons.addButton(getJButtonClose());
        }
        return jPanelButtons;
    }

    /**
     * Starts selected so that Enter on the content pane closes the dialog until another component
     * takes the selection.
     */
    protected JButton getJButtonClose() {
        if (jButtonClose == null) {
            jButtonClose = new XIVDialogButton(bfm, buttonWidth);
            jButtonClose.setText(Constants.CLOSE_BUTTON);
            jButtonClose.setSelected(true);

            jButtonClose.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            doClose();
                        }
                    });
            jButtonClose.addKeyListener(
                    new KeyAdapter() {
                        public void keyPressed(KeyEvent e) {
                            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                                doClose();
                            }
                        }
                    });
        }
        return jButtonClose;
    }

    /**
     * Stacks the parts vertically: the filter title row only when withFilter is set, then the
     * framed list area, then the optional subclass extra panel.
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelContent == null) {
            jPanelContent = new JPanel();
            jPanelContent.setLayout(new BoxLayout(jPanelContent, BoxLayout.Y_AXIS));
            jPanelContent.setOpaque(false);
            if (withFilter) {
                jPanelContent.add(getJPanelTitle(), null);
            }
            jPanelContent.add(getJPanelWithShadow(), null);
            if (getJExtraPanel() != null) {
                jPanelContent.add(getJExtraPanel(), null);
            }
        }
        return jPanelContent;
    }

    /**
     * Label width is the title's text width plus 10, capped at listTextDimension.width; for
     * example, a 120 px title gives 130 unless the cap is smaller. The label is right-aligned so
     * it sits next to the filter combo in the centered row.
     */
    private JPanel getJPanelTitle() {
        if (jPanelTitle == null) {
            jPanelTitle = new JPanel();
            jPanelTitle.setLayout(new FlowLayout(FlowLayout.CENTER));
            jPanelTitle.setOpaque(false);

            int stringWidth =
                    getFontMetrics(XIVPreloadImages.dialogFontMiddle)
                            .stringWidth(getDialogTitle());
            int minWidth = Math.min(stringWidth + 10, XIVLayout.listTextDimension.width);
            jLabelTableTitle =
                    StorageUtil.getLabel(
                            getDialogTitle(),
                            new Dimension(minWidth, XIVLayout.listTextDimension.height));
            jLabelTableTitle.setHorizontalAlignment(SwingConstants.RIGHT);
            jPanelTitle.add(jLabelTableTitle, null);

            jPanelTitle.add(getJComboFilter(), null);
        }
        return jPanelTitle;
    }

    /**
     * Items and globalization key come from the subclass; every selection change reloads the list
     * through refreshTable(true).
     */
    protected JComboBox getJComboFilter() {
        if (jComboFilter == null) {
            jComboFilter = new XIVComboBox(getListFilters(), getGlobalizationKey());
            XIVLayout.setComponentSize(jComboFilter, XIVLayout.listFilterDimension);
            jComboFilter.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            refreshTable(true); // update list elements
                        }
                    });
            jComboFilter.addKeyListener(
                    new KeyAdapter() {
                        public void keyPressed(KeyEvent e) {
                            // While the dropdown is open, keys belong to it, so Enter or Escape
                            // choose or dismiss an item instead of closing the dialog.
                            if (jComboFilter.isPopupVisible()) {
                                return;
                            }
                            handleHotKeys(e.getKeyCode());
                        }
                    });
            jComboFilter.addFocusListener(defaultButtonKeeper);
        }
        return jComboFilter;
    }

    /**
     * When there is neither a filter row nor an extra panel, 35 px are added to the area's height
     * so it fills the space those rows would use. The toolbar size passed to XIVListDialogBG is 1
     * without a toolbar and is reduced by 2 with moving support.
     */
    protected JPanel getJPanelWithShadow() {
        if (jPanelWithShadow == null) {
            int additionalHeight = !withFilter && getJExtraPanel() == null ? 35 : 0;
            int toolbarSize =
                    getToolbar() == null
                            ? 1
                            : getToolbar().getToolbarSize();
            jPanelWithShadow =
                    new XIVListDialogBG(
                            -1, -1, toolbarSize - (withMovingSupport ? 2 : 0));
            // The right inset is -2 with a toolbar and 11 without.
            jPanelWithShadow.setBorder(
                    BorderFactory.createEmptyBorder(
                            7, 6, 10, getToolbar() != null ? -2 : 11));
            jPanelWithShadow.setLayout(new BorderLayout());
            jPanelWithShadow.setOpaque(false);
            XIVLayout.setComponentSize(
                    jPanelWithShadow,
                    new Dimension(522, XIVLayout.listDialogTabHeight + additionalHeight));

            // In group mode the centre holds the groups panel, which contains the main list's
            // scroll pane as well; otherwise the scroll pane goes in directly. The same scroll
            // pane instance is used either way.
            if (withGroupsSupport) {
                jPanelWithShadow.add(getJPanelGroups(), BorderLayout.CENTER);
            } else {
                jPanelWithShadow.add(getJScrollPaneList(), BorderLayout.CENTER);
            }
            if (getToolbar() != null) {
                jPanelWithShadow.add(getToolbar(), BorderLayout.EAST);
            }
        }
        return jPanelWithShadow;
    }

    private JPanel getJPanelEast() {
        if (jPanelEast == null) {
            jPanelEast = new JPanel();
            XIVLayout.setComponentSize(jPanelEast, new Dimension(40, 2));
            jPanelEast.setBorder(null);
            jPanelEast.setEnabled(false);
            jPanelEast.setOpaque(false);
        }
        return jPanelEast;
    }

    /**
     * Paints its own background from nine image slices sized to the pane; the viewport is made
     * transparent so that background shows through the non-opaque list.
     */
    private JScrollPane getJScrollPaneList() {
        if (jScrollPaneList == null) {
            jScrollPaneList =
                    new JScrollPane() {
                        protected void paintComponent(Graphics g) {
                            ViewUtils.drawNineSlices(
                                    new Image[] {
                                            XIVImages.listDialogTableTL,
                                            XIVImages.listDialogTableTM,
                                            XIVImages.listDialogTableTR,
                                            XIVImages.listDialogTableML,
                                            XIVImages.listDialogTableMM,
                                            XIVImages.listDialogTableMR,
                                            XIVImages.listDialogTableBL,
                                            XIVImages.listDialogTableBM,
                                            XIVImages.listDialogTableBR
                                    },
                                    new Rectangle(getWidth(), getHeight()),
                                    g,
                                    null);
                        }
                    };
            jScrollPaneList.setOpaque(true);
            jScrollPaneList.setVerticalScrollBar(
                    new XIVVerticalScrollBar(11, 17));

            XIVTableCorner corner = new XIVTableCorner(true, XIVImages.listHeaderBG, Color.gray);
            corner.setLineColor(Color.gray);
            jScrollPaneList.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);

            jScrollPaneList.getViewport().setOpaque(false);

            jScrollPaneList.setViewportView(getJListTableColumns());
        }
        return jScrollPaneList;
    }

    /**
     * Order matters here: the model must exist before updateVisibleColumns is told the headers,
     * and customizeList runs only after the list has been created with that model.
     */
    private XIVList getJListTableColumns() {
        if (jListTableColumns == null) {
            dataModel = createDataModel();
            updateVisibleColumns(getListHeaders());

            jListTableColumns = createXIVList(dataModel);
            jListTableColumns.setOpaque(false);
            customizeList();

            jListTableColumns.addMouseListener(
                    new MouseAdapter() {
                        // Any mouse release on the list recomputes the button state (and, in group
                        // mode, clears the group selection).
                        public void mouseReleased(MouseEvent e) {
                            updateComponentsOnSelection();
                        }

                        public void mouseClicked(MouseEvent e) {
                            // Double-click acts only when a current system exists and its mode is
                            // not 1.
                            if (XIVState.getCurrentSystem() != null
                                    && XIVState.getCurrentSystem().getMode() != 1
                                    && e.getClickCount() == 2) {
                                doubleClicked();
                            }
                        }
                    });
            jListTableColumns.addKeyListener(keyAdapter);

            jListTableColumns.addFocusListener(defaultButtonKeeper);
        }

        return jListTableColumns;
    }

    /**
     * Override point for subclasses that need a different XIVList built on the same model.
     */
    protected XIVList createXIVList(TableModel dataModel) {
        return new XIVList(dataModel, getColumnsAlignments());
    }

    /**
     * In group mode, a selection made directly in the main list drops the group selection, since
     * the members no longer follow a single group.
     */
    protected void updateComponentsOnSelection() {
        if (withGroupsSupport) {
            jGroupsListTableColumns.clearSelection();
        }

        setButtonsBasedOnSelection();
    }

    protected abstract void updateVisibleColumns(String[] headers);

    protected abstract void updateGroupsVisibleColumns(String[] headers);

    protected abstract TableModel createDataModel();

    /**
     * Inner mouse listener that subclasses attach to a list to show their own popup menu. It
     * checks both press and release because Swing reports the popup trigger on different events on
     * different platforms.
     */
    public abstract class PopupListener extends MouseAdapter {

        protected abstract XIVPopUpMenusObject getMenu();

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // The row is -1 when the source is not an XIVList or the point lies below the last
                // row; that case opens the empty-space menu instead.
                int clickedRow = e.getComponent() instanceof XIVList
                        ? ((XIVList) e.getComponent()).rowAtPoint(e.getPoint()) : -1;
                if (clickedRow < 0) {
                    openPopupMenuOnEmptySpace(e.getComponent(), e.getX(), e.getY());
                    return;
                }
                // The group list is recognised by its first column header value; right-clicking an
                // unselected group makes it the only selected group and selects its members.
                if (withGroupsSupport
                        && ((XIVList) e.getComponent())
                                .getTableHeader()
                                .getColumnModel()
                                .getColumn(0)
                                .getHeaderValue()
                                .equals("DESTINATIONS_GROUP.NAME")) {
                    int groupClickedRow = jGroupsListTableColumns.rowAtPoint(e.getPoint());
                    if (!jGroupsListTableColumns.isRowSelected(groupClickedRow)) {
                        jGroupsListTableColumns.clearSelection();
                        jGroupsListTableColumns.addRowSelectionInterval(
                                groupClickedRow, groupClickedRow);
                        selectGroupElements();
                        setButtonsBasedOnSelection();
                    }
                } else {
                    // A right-click on a row that is already selected keeps a multi-row selection,
                    // so the menu acts on all of it; otherwise the selection becomes just that
                    // row.
                    if (!jListTableColumns.isRowSelected(clickedRow)) {
                        jListTableColumns.clearSelection();
                        jListTableColumns.addRowSelectionInterval(clickedRow, clickedRow);
                        setButtonsBasedOnSelection();
                    }
                }
                XIVPopUpMenusObject menu = getMenu();
                menu.setRootComponentSize(603, XIVLayout.listDialogHeight);
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Lays the group list and the main list side by side, with the groups on the left.
     */
    private JPanel getJPanelGroups() {
        if (jPanelGroups == null) {
            jPanelGroups = new JPanel();
            jPanelGroups.setLayout(new BoxLayout(jPanelGroups, BoxLayout.X_AXIS));
            jPanelGroups.setOpaque(false);
            jPanelGroups.add(getJScrollPaneGroupsList(), null);
            jPanelGroups.add(getJScrollPaneList(), null);
        }
        return jPanelGroups;
    }

    /**
     * Same nine-slice background as the main list, plus a 15 px right gap and a 1 px gray line;
     * its height is fitted with 190 via XIVLayout.
     */
    private JScrollPane getJScrollPaneGroupsList() {
        if (jScrollPaneGroupsList == null) {
            jScrollPaneGroupsList =
                    new JScrollPane() {
                        protected void paintComponent(Graphics g) {
                            ViewUtils.drawNineSlices(
                                    new Image[] {
                                            XIVImages.listDialogTableTL,
                                            XIVImages.listDialogTableTM,
                                            XIVImages.listDialogTableTR,
                                            XIVImages.listDialogTableML,
                                            XIVImages.listDialogTableMM,
                                            XIVImages.listDialogTableMR,
                                            XIVImages.listDialogTableBL,
                                            XIVImages.listDialogTableBM,
                                            XIVImages.listDialogTableBR
                                    },
                                    new Rectangle(getWidth(), getHeight()),
                                    g,
                                    null);
                        }
                    };
            jScrollPaneGroupsList.getViewport().setOpaque(false);
            jScrollPaneGroupsList.setOpaque(false);
            jScrollPaneGroupsList.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(0, 0, 0, 15),
                            BorderFactory.createLineBorder(Color.gray, 1)));
            XIVLayout.setComponentHeightFitSize(jScrollPaneGroupsList, 190);
            jScrollPaneGroupsList.setVerticalScrollBar(
                    new XIVVerticalScrollBar(11, 17));
            jScrollPaneGroupsList.setCorner(
                    JScrollPane.UPPER_RIGHT_CORNER,
                    new XIVTableCorner(true, XIVImages.listHeaderBG, Color.gray));
            jScrollPaneGroupsList.setViewportView(getJGroupsListTableColumns());
        }
        return jScrollPaneGroupsList;
    }

    /**
     * Runs only when exactly one group row is selected; with none or several, the main list is
     * simply cleared and nothing else happens.
     */
    private void selectGroupElements() {
        int groupClickedRow =
                jGroupsListTableColumns.getSelectedRowCount() == 1
                        ? jGroupsListTableColumns.getSelectedRow()
                        : -1;
        jListTableColumns.clearSelection();
        if (groupClickedRow < 0) {
            return;
        }

        // The filter, when present, is reset to its first entry and the table refreshed so every
        // member can be found. The group row is then selected again after the refresh.
        if (jComboFilter != null) {
            jComboFilter.setSelectedIndex(0);
        }
        refreshTable(true);
        // Reselects the group row after the refresh, in case refreshing cleared it.
        jGroupsListTableColumns.addRowSelectionInterval(groupClickedRow, groupClickedRow);
        Vector<String> groupDestinations = getGroupElements(groupClickedRow);
        // Each main-list row whose first-column text appears in the group's element vector is
        // added to the selection; for example, elements {"A","C"} over rows A,B,C select rows 0
        // and 2.
        for (int i = 0; i < dataModel.getRowCount(); i++) {
            if (StorageUtil.isStringInVector(groupDestinations, dataModel.getValueAt(i, 0).toString())) {
                jListTableColumns.addRowSelectionInterval(i, i);
            }
        }
    }

    /**
     * The group model is created before updateGroupsVisibleColumns is given the headers, as with
     * the main list. Here, a mouse release recomputes which members are selected.
     */
    private XIVList getJGroupsListTableColumns() {
        if (jGroupsListTableColumns == null) {
            groupsDataModel = createGroupsDataModel();
            updateGroupsVisibleColumns(getGroupsListHeaders());
            jGroupsListTableColumns =
                    new XIVList(groupsDataModel, getGroupsColumnsAlignments());
            jGroupsListTableColumns.setBackground(XIVImages.portalColor);
            jGroupsListTableColumns.addMouseListener(
                    new MouseAdapter() {
                        public void mouseReleased(MouseEvent e) {
                            selectGroupElements();
                            setButtonsBasedOnSelection();
                        }

                        public void mouseClicked(MouseEvent e) {
                            if (XIVState.getCurrentSystem() != null
                                    && XIVState.getCurrentSystem().getMode() != 1
                                    && e.getClickCount() == 2) {
                                doubleClicked();
                            }
                        }
                    });
        }

        return jGroupsListTableColumns;
    }

    protected abstract TableModel createGroupsDataModel();

    /**
     * Called after every selection change from mouse, keys or popup, to enable or disable actions.
     */
    protected abstract void setButtonsBasedOnSelection();

    /**
     * isInit is true for every call made from this class.
     */
    public abstract void refreshTable(boolean isInit);

    protected abstract String getDialogTitle();

    protected abstract String[] getListHeaders();

    protected abstract int[] getColumnsAlignments();

    protected abstract Object[] getListFilters();

    protected abstract XIVListToolBar getToolbar();

    protected abstract void doubleClicked();

    protected abstract String getGlobalizationKey();

    /**
     * Empty by default; called when the popup trigger lands on no row.
     */
    protected void openPopupMenuOnEmptySpace(Component component, int x, int y) {
    }

    /**
     * Null by default; it is queried several times while the layout is built, so an override
     * should return the same panel each time.
     */
    protected JPanel getJExtraPanel() {
        return null;
    }

    protected String[] getGroupsListHeaders() {
        return null;
    }

    protected int[] getGroupsColumnsAlignments() {
        return null;
    }

    /**
     * Called by selectGroupElements with the selected group row index; returns null by default.
     */
    protected Vector<String> getGroupElements(int group) {
        return null;
    }

    protected void customizeList() {
    }

    /**
     * jLabelTableTitle is created only with the filter row, so this needs withFilter to have been
     * set.
     */
    protected void updateTitle() {
        this.setTitle(getDialogTitle());
        jLabelTableTitle.setText(getDialogTitle());
    }

    /**
     * Enter depends on jButtonClose having been built, which getJPanelButtons does.
     */
    protected void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            // Enter closes the dialog only while the Close button is selected
            if (jButtonClose.isSelected()) doClose();
        } else if (key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    protected JComponent getFirstFocusedComponent() {
        return null;
    }

    /**
     * Null until the main list has been built, because the model is created inside
     * getJListTableColumns.
     */
    public TableModel getDataModel() {
        return dataModel;
    }

    /**
     * Stays null unless group support caused the group list to be built.
     */
    public TableModel getGroupsDataModel() {
        return groupsDataModel;
    }
}
