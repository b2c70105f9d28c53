/*
 * Shows one XIVList table inside a framed scroll pane, with either the subclass's toolbar or a
 * narrow spacer on the right. The subclass defines the columns, supplies the rows through
 * getObjectsByType, and keeps its buttons in step through setButtonsBasedOnSelection. A one-second
 * timer rebuilds the rows and reselects the same row indices. The timer stops in removeNotify and
 * restarts in addNotify. Closing an attached internal frame clears the selection and forces one
 * more refresh. Mouse handling updates the buttons on release, passes double clicks to
 * doubleClicked, and, through PopupListener, selects the clicked row before showing a context
 * menu.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.systems.ServersCountNotifier;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.XTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public abstract class XIVListsPanel extends JPanel {
    private static final long serialVersionUID = 12L;

    // Logger
    private static final Logger log = Logger.getLogger(XIVListsPanel.class);

    private XIVButton jButtonClose = null;
    private JPanel jPanelWithShadow = null;
    private JPanel jPanelEast = null;
    protected JComboBox jComboFilter = null;
    private JScrollPane jScrollPaneList = null;
    protected XIVList jListTable = null;

    /**
     * Created inside getJListTableColumns, and setModelColumns must configure it before the
     * XIVList is built on it.
     */
    protected XTableModel dataModel = null;

    private Timer refreshTimer;

    protected SystemState system;

    protected ButtonsFocusManager bfm = new ButtonsFocusManager();

    /**
     * When the list gains focus, the close button, if one exists, is marked selected.
     */
    protected FocusListener defaultButtonKeeper = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            if (jButtonClose != null) {
                jButtonClose.setSelected(true);
            }
        }
    };

    /**
     * After an internal frame closes, the work is deferred with invokeLater. The selection is
     * cleared before the refresh, so refreshTable finds no selected indices to restore and the
     * reloaded table starts with nothing selected.
     */
    private InternalFrameAdapter dialogListener = new InternalFrameAdapter() {
        public void internalFrameClosed(final InternalFrameEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jListTable.clearSelection();
                    refreshTable(true);
                    if (serversCountNotifier != null) {
                        serversCountNotifier.notifyChange();
                    }
                }
            });
        }
    };

    /**
     * Optional; when set, it is notified after every refreshTable call that gets past the null
     * check on the objects, and after a dialog close.
     */
    private ServersCountNotifier serversCountNotifier;

    /**
     * initialize runs inside this constructor and calls overridable methods such as getToolbar,
     * setModelColumns, getColumnsAlignments and customizeList. A subclass's field initializers
     * have not run yet at that point, so those overrides must not depend on them.
     */
    public XIVListsPanel(SystemState system) {
        super();
        this.system = system;
        initialize();
    }

    private void initialize() {
        setOpaque(false);
        setLayout(new BorderLayout());

        // This single call builds the whole component tree lazily: the background panel, the
        // scroll pane, the table with its model, and the toolbar or spacer.
        add(getJPanelWithShadow(new Insets(0, 0, 0, 0)));

        // Enables the shared ToolTipManager, which applies to every component in the application,
        // not only this panel.
        ToolTipManager.sharedInstance().setEnabled(true);

        configureHotKeys();

        // The timer events are queued on the event thread, so even with a zero initial delay the
        // first refresh comes after construction. The refresh runs whether or not the panel is
        // showing, while the panel is in a component hierarchy or not yet added to one.
        refreshTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshTable(true);
            }
        });
        refreshTimer.setInitialDelay(0);
        refreshTimer.start();

    }

    /**
     * Restarts the timer when the panel is added back to a hierarchy. The isRunning check skips
     * start when the timer from the constructor is still running.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (!refreshTimer.isRunning()) {
            refreshTimer.start();
        }
    }

    @Override
    public void removeNotify() {
        // Stopping the timer before the panel leaves its hierarchy means no periodic refresh runs
        // while it is detached; addNotify resumes it.
        refreshTimer.stop();
        super.removeNotify();
    }

    private void configureHotKeys() {
        // Creating the XIVKeyAction with this panel is the only step taken; the instance itself is
        // not kept.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, this) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }

        };
    }

    private JPanel getJPanelWithShadow(Insets insets) {
        if (jPanelWithShadow == null) {
            // getToolbar is called up to four times while this is built, so it should return the
            // same instance each time. Without a toolbar, a size of 1 is used and the spacer panel
            // takes the east side.
            jPanelWithShadow = new XIVListDialogBG(insets, getToolbar() == null ? 1 : getToolbar().getToolbarSize());
            jPanelWithShadow.setBorder(BorderFactory.createEmptyBorder(5, 6, 11, 0));
            jPanelWithShadow.setLayout(new BorderLayout());
            jPanelWithShadow.setOpaque(false);
            jPanelWithShadow.setBackground(XIVPreloadImages.darkenBG);

            JScrollPane scrollPaneList = getJScrollPaneList();

            jPanelWithShadow.add(scrollPaneList, BorderLayout.CENTER);
            if (getToolbar() == null) {
                jPanelWithShadow.add(getJPanelEast(), BorderLayout.EAST);
            }
            if (getToolbar() != null) {
                jPanelWithShadow.add(getToolbar(), BorderLayout.EAST);
            }
        }
        return jPanelWithShadow;
    }

    /**
     * This method initializes jPanelEast
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelEast() {
        if (jPanelEast == null) {
            jPanelEast = new JPanel();
            // The 40 width applies only when a toolbar exists, but the spacer is added only when
            // there is none, so in this class it is 10 wide.
            XIVLayout.setComponentSize(jPanelEast,
                    new Dimension(getToolbar() != null ? 40 : 10, 2));
            jPanelEast.setBorder(null);
            jPanelEast.setEnabled(false);
            jPanelEast.setOpaque(false);
        }
        return jPanelEast;
    }

    /**
     * This method initializes jScrollPaneList
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneList() {
        if (jScrollPaneList == null) {
            jScrollPaneList = new JScrollPane() {
                // The nine-slice frame is drawn in place of the default painting. The viewport is
                // made non-opaque below so that this frame shows behind the rows.
                protected void paintComponent(Graphics g) {

                    ViewUtils.drawNineSlices(new Image[] { XIVImages.listDialogTableTL, XIVImages.listDialogTableTM, XIVImages.listDialogTableTR,
                            XIVImages.listDialogTableML, XIVImages.listDialogTableMM, XIVImages.listDialogTableMR, XIVImages.listDialogTableBL,
                            XIVImages.listDialogTableBM, XIVImages.listDialogTableBR }, new Rectangle(getWidth(), getHeight()), g, null);
                }
            };

            jScrollPaneList.setOpaque(true);
            jScrollPaneList.setVerticalScrollBar(new XIVVerticalScrollBar(11, 17));
            jScrollPaneList
                    .setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner(true, XIVImages.listHeaderBG, Color.gray));
            jScrollPaneList.getViewport().setOpaque(false);
            jScrollPaneList.setViewportView(getJListTableColumns());
        }
        return jScrollPaneList;
    }

    /**
     * This method initializes jListTable
     * 
     * @return the list table
     */
    private XIVList getJListTableColumns() {
        if (jListTable == null) {

            // The model is created and its columns set before the XIVList is constructed, because
            // the list reads the model and the column alignments at construction time.
            dataModel = new XTableModel();
            setModelColumns();
            jListTable = new XIVList(dataModel, getColumnsAlignments());
            jListTable.setBackground(XIVImages.portalColor);
            customizeList();

            jListTable.addMouseListener(new MouseAdapter() {
                // The buttons are updated on release, after the mouse has changed the selection.
                public void mouseReleased(MouseEvent e) {
                    setButtonsBasedOnSelection();
                }

                public void mouseClicked(MouseEvent e) {

                    // A double click calls doubleClicked only when the current system's mode is
                    // not 1.
                    if (XIVState.getCurrentSystem().getMode() != 1 && e.getClickCount() == 2) {
                        doubleClicked();
                    }

                }
            });
            jListTable.addFocusListener(defaultButtonKeeper);
        }
        return jListTable;
    }

    /**
     * With mustRefresh true, the selected view indices are saved, all rows are replaced from
     * getObjectsByType, and the same indices are selected again. Selection therefore follows
     * position, not identity: if rows A, B, C had index 1 (B) selected and the reload yields A, X,
     * B, then X becomes selected. With false, only the buttons and the notifier are updated.
     */
    public void refreshTable(boolean mustRefresh) {
        if (mustRefresh) {
            int[] selectedRows = jListTable.getSelectedRows();
            clearRows();

            // A null collection leaves the table empty and returns before the button update and
            // the notifier call. getObjectsByType is called twice, so it should return the same
            // data both times.
            if (getObjectsByType() == null) {
                return;
            }

            for (Object oneServer : getObjectsByType()) {
                addRow(oneServer);

            }
            for (int i = 0; i < selectedRows.length; i++) {
                jListTable.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
            }
        }
        setButtonsBasedOnSelection();
        
        if(getServersCountNotifier() != null)
        {
            getServersCountNotifier().notifyChange();
        }
    }

    protected int getSelectedRow() {
        return jListTable.getSelectedRow();
    }

    protected int[] getSelectedRows() {
        return jListTable.getSelectedRows();
    }

    protected XIVTreeTableButtonState getState() {
        // Describes the current selection to the toolbar: all selected indices and the first
        // selected row, or null and -1 when nothing is selected.
        if (jListTable.getSelectedRow() >= 0) {
            return new XIVTreeTableButtonState(getSelectedRows(), getSelectedRow(), null);
        } else {
            return new XIVTreeTableButtonState(null, -1, null);
        }
    }

    /**
     * Both press and release are checked because the event that counts as a popup trigger differs
     * by platform. A click outside any row shows the getMenuAdd menu. A click on an unselected row
     * replaces the selection with that row first. A click on a row already in a multi-selection
     * keeps the whole selection for the getMenu menu.
     */
    public abstract class PopupListener extends MouseAdapter {
        protected abstract XIVPopUpMenusObject getMenu();
        protected abstract XIVPopUpMenusObject getMenuAdd();

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int clickedRow = jListTable.rowAtPoint(e.getPoint());
                if (clickedRow < 0) {
                    XIVPopUpMenusObject menu = getMenuAdd();
                    menu.setRootComponentSize(603, XIVLayout.listDialogHeight);
                    menu.show(e.getComponent(), e.getX(), e.getY());
                    return;
                } else if (!jListTable.isRowSelected(clickedRow)) {
                    jListTable.clearSelection();
                    jListTable.addRowSelectionInterval(clickedRow, clickedRow);
                    setButtonsBasedOnSelection();
                }
                XIVPopUpMenusObject menu = getMenu();
                menu.setRootComponentSize(603, XIVLayout.listDialogHeight);
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    protected void clearRows() {
        dataModel.clearRows();
    }

    /**
     * Adds a data row to the table
     * 
     * @param row
     *            the data row
     */
    protected void addRow(Object row) {
        // Inserting at the current row count appends, so rows keep the order in which
        // getObjectsByType returns them.
        dataModel.insertRow(row, dataModel.getRowCount());
    }

    /**
     * Called after every refresh that loads rows and after every mouse release on the table, so it
     * must cope with an empty selection.
     */
    protected abstract void setButtonsBasedOnSelection();

    protected abstract String getDialogTitle();

    protected abstract String[] getListHeaders();

    protected abstract int[] getColumnsAlignments();

    protected abstract String[] getListFilters();

    protected abstract XIVListToolBar getToolbar();

    protected abstract void doubleClicked();

    /**
     * Called once during construction, before jListTable exists; it should configure only
     * dataModel.
     */
    protected abstract void setModelColumns();

    /**
     * The three group hooks return null by default, meaning no groups are defined.
     */
    protected String[] getGroupsListHeaders() {
        return null;
    }

    protected int[] getGroupsColumnsAlignments() {
        return null;
    }

    protected String[] getGroupElements(int group) {
        return null;
    }

    /**
     * Returning null leaves the table empty after a refresh and skips the button update and the
     * notifier.
     */
    protected abstract Collection<XIVAbstractObject> getObjectsByType();

    protected abstract void setToolbarState(XIVTreeTableButtonState state);

    /**
     * Called once, right after the list is created and its background set, and before the mouse
     * and focus listeners are added.
     */
    protected void customizeList() {

    }

    private void handleHotKeys(int key) {

    }

    public ServersCountNotifier getServersCountNotifier() {
        return serversCountNotifier;
    }

    public void setServersCountNotifier(ServersCountNotifier serversCountNotifier) {
        this.serversCountNotifier = serversCountNotifier;
    }

    public InternalFrameAdapter getDialogListener() {
        return dialogListener;
    }

    /**
     * Replaces the listener that getDialogListener hands out. Frames that already received the
     * previous listener keep it.
     */
    public void setDialogListener(InternalFrameAdapter dialogListener) {
        this.dialogListener = dialogListener;
    }

    

    
    
}
