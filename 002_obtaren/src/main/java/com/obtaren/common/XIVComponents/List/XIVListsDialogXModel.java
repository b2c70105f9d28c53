/*
 * Backs a list dialog's main table, and its optional groups table, with XTableModel instances
 * whose columns the subclass defines through setModelColumns and setGroupsModelColumns. Selections
 * can be saved as row objects and later restored by finding each object's index in the model
 * again. Right-click menus come from the subclass's action lists, and a menu is rebuilt on each
 * trigger. The table refreshes after the changes poller reports the next change, after any wrapped
 * popup action completes, or on a one-second timer. Each constructor runs the base constructor
 * first and only then attaches the popup listeners to the tables.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVNestedMenu;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.action.XIVActionWrapper;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public abstract class XIVListsDialogXModel extends XIVListsDialog {

    private static final long serialVersionUID = 1L;
    
    /**
     * Holds row objects rather than indices, filled by saveSelection and read back by
     * restoreSelection, so a saved selection can outlive a model reload.
     */
    protected ArrayList selectedRows = new ArrayList();
    protected ArrayList selectedGroupRows = new ArrayList();

    @Override
    protected XIVList createXIVList(final TableModel dataModel) {
        // Both overrides convert the view row to a model row before calling getRow, so tooltips
        // and rendering stay tied to the right object when the view order differs from the model
        // order.
        return new XIVList(dataModel, getColumnsAlignments()) {

            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int columnIndex = columnAtPoint(e.getPoint());
                Object rowObj = getXModel().getRow(convertRowIndexToModel(row));
                AbstractXColumn column = getXModel().getColumn(columnIndex);

                // A non-null tooltip from the column for this row object takes precedence; null
                // falls back to the table's default tooltip.
                String xColumnTooltip = column.getToolTipText(rowObj);
                if (xColumnTooltip != null) {
                    return column.getToolTipText(rowObj);
                }

                return super.getToolTipText(e);
            }

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

                // The cast requires every renderer used by this table to return a JComponent.
                JComponent prepareRenderer = (JComponent) super.prepareRenderer(renderer, row, column);
                Object value = getXModel().getRow(convertRowIndexToModel(row));
                
                return customizeRendererComponent(prepareRenderer, value, row, column);

            }
        };
    }

    /**
     * Per-row styling hook called for every rendered cell; rowObj is already the model row, while
     * rowIndex and columnIndex are view indices. The default returns the component unchanged.
     */
    public JComponent customizeRendererComponent(JComponent component, Object rowObj, int rowIndex, int columnIndex)
    {
        return component;
        
    }
    
    public void saveSelection() {
        // Clearing first means the saved state reflects only the current selection, not earlier
        // calls.
        selectedRows.clear();

        int[] selectedIndices = jListTableColumns.getSelectedRows();
        for (int i = 0; i < selectedIndices.length; i++) {
            // Each selected view index is converted to a model index before lookup, so the stored
            // objects match what the user sees even under sorting.
            selectedRows.add(getXModel().getRow(jListTableColumns.convertRowIndexToModel(selectedIndices[i])));
        }
    }

    public void restoreSelection() {
        jListTableColumns.clearSelection();

        for (int i = 0; i < selectedRows.size(); i++) {
            // Each saved object is located again by value in the current model, so a restored
            // selection follows the object if its position changed between save and restore.
            int rowIndex = getXModel().indexOf(selectedRows.get(i));
            jListTableColumns.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
        }

        jListTableColumns.repaint();
    }

    /**
     * Returns the minimum name width as the maximum, so both limits are the same value.
     */
    @Override
    protected int getMaxNameWidth() {
        return super.getMinNameWidth();
    }

    public void saveGroupsSelection() {
        selectedGroupRows.clear();

        int[] selectedIndices = jGroupsListTableColumns.getSelectedRows();
        for (int i = 0; i < selectedIndices.length; i++) {
            // Unlike saveSelection, the selected index is passed to getRow with no view-to-model
            // conversion.
            selectedGroupRows.add(getGroupsXModel().getRow(selectedIndices[i]));
        }
    }

    public void restoreGroupsSelection() {
        jGroupsListTableColumns.clearSelection();

        for (int i = 0; i < selectedGroupRows.size(); i++) {
            int rowIndex = getGroupsXModel().indexOf(selectedGroupRows.get(i));
            jGroupsListTableColumns.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
        }

        jGroupsListTableColumns.repaint();
    }

    /**
     * Passed to every XIVActionWrapper that showPopup builds, so finishing any wrapped popup
     * action forces a full table reload.
     */
    private ActionListener doneActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            XIVListsDialogXModel.this.refreshTable(true);

        }
    };

    public void getChangesAndRefreshTable() {
        // The callback is registered before the poller is asked to fetch changes, so the change
        // produced by this request cannot arrive before anyone is waiting for it.
        ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
            public void run() {
                refreshTable(true);
            }
        });

        // The selected connected systems are copied into an array sized to the collection, because
        // the poller takes an array.
        Collection<SystemState> sysCollection = SystemSelectionManager.getSelectedConnectedSystems(-1);
        SystemState[] systems = sysCollection.toArray(new SystemState[sysCollection.size()]);
        ChangesPoller.getInstance().notifyChangesGetNeeded(systems);
    }

    /**
     * Returns null when nothing is selected; otherwise returns the object for the first selected
     * view row, after converting it to a model index.
     */
    public Object getSelectedObjet() {
        int selectedRow = getList().getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }

        return getXModel().getRow(getList().convertRowIndexToModel(selectedRow));
    }

    public Object getSelectedGroupObjet() {
        int selectedRow = getGroupsList().getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }

        return getGroupsXModel().getRow(selectedRow);
    }

    public List<Object> getSelectedObjects() {
        // This local list shadows the selectedRows field, so calling this method never touches the
        // saved selection.
        List<Object> selectedRows = new ArrayList<Object>();
        for (int i = 0; i < jListTableColumns.getSelectedRowCount(); i++) {
            selectedRows.add(getXModel().getRow(jListTableColumns.getSelectedRows()[i]));
        }
        return selectedRows;
    }

    public List<Object> getSelectedGroupObjects() {
        List<Object> selectedRows = new ArrayList<Object>();
        for (int i = 0; i < jGroupsListTableColumns.getSelectedRowCount(); i++) {
            selectedRows.add(getGroupsXModel().getRow(jGroupsListTableColumns.getSelectedRows()[i]));
        }
        return selectedRows;
    }

    /**
     * Each table gets a listener only if its action list is non-empty. The listener is added to
     * both the table and its parent, so right-clicks in the empty area below the rows are also
     * caught.
     */
    private void addPopUpListener() {
        PopupListener popupListener = null;

        if (!Util.isEmpty(getRowsActions())) {
            popupListener = new PopupListener() {
                protected XIVPopUpMenusObject getMenu() {
                    // The menu is built from a fresh getRowsActions call on every trigger, so it
                    // reflects the actions' state at click time.
                    return new XIVPopUpMenusDynamicObject(getRowsActions(), null);
                }
            };
            jListTableColumns.addMouseListener(popupListener);
            jListTableColumns.getParent().addMouseListener(popupListener);
        }

        if (!Util.isEmpty(getGroupsRowsActions())) {
            popupListener = new PopupListener() {
                protected XIVPopUpMenusObject getMenu() {
                    return new XIVPopUpMenusDynamicObject(getGroupsRowsActions(), null);
                }
            };
            jGroupsListTableColumns.addMouseListener(popupListener);
            jGroupsListTableColumns.getParent().addMouseListener(popupListener);
        }
    }

    @Override
    public void openPopupMenuOnEmptySpace(Component component, int x, int y) {

        // No menu is shown when the default actions are null or empty.
        List<? extends Action> toolbarActions = getDefaultRowsActions();

        if (!Util.isEmpty(toolbarActions)) {
            XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(toolbarActions, null);
            popup.show(component, x, y);
        }
    }

    /**
     * Returning null, as all three hooks do by default, means no menu is built for that area.
     */
    protected List<? extends Action> getDefaultRowsActions() {
        return null;
    }
    
    protected List<? extends Action> getRowsActions() {
        return null;
    }

    protected List<? extends Action> getGroupsRowsActions() {
        return null;
    }

    /**
     * addPopUpListener needs the tables created by the base constructor, so it has to run after
     * super() in every constructor.
     */
    protected XIVListsDialogXModel() {
        super();
        addPopUpListener();
    }

    protected XIVListsDialogXModel(boolean withMovingSupport, boolean withGroupsSupport, boolean withFilter) {
        super(withMovingSupport, withGroupsSupport, withFilter);
        addPopUpListener();
    }

    protected XIVListsDialogXModel(boolean withMovingSupport, boolean withGroupsSupport) {
        super(withMovingSupport, withGroupsSupport);
        addPopUpListener();
    }

    protected XIVListsDialogXModel(boolean withGroupsSupport) {
        super(withGroupsSupport);
        addPopUpListener();
    }

    @Override
    protected TableModel createDataModel() {

        // The base class calls this to obtain its data model; the columns are set before the model
        // is returned, so the table is built against the final columns.
        XTableModel tableModel = new XTableModel();
        setModelColumns(tableModel);

        return tableModel;
    }

    @Override
    protected TableModel createGroupsDataModel() {

        XTableModel tableModel = new XTableModel();
        setGroupsModelColumns(tableModel);

        return tableModel;
    }

    
    
    protected abstract void setModelColumns(XTableModel tableModel);

    protected abstract void setGroupsModelColumns(XTableModel tableModel);

    /**
     * The cast holds because createDataModel always supplies an XTableModel.
     */
    public XTableModel getXModel() {
        return (XTableModel) getDataModel();
    }

    public XIVList getList() {
        return jListTableColumns;
    }

    public XIVList getGroupsList() {
        return jGroupsListTableColumns;
    }
    
    public XTableModel getGroupsXModel() {
        return (XTableModel) getGroupsDataModel();
    }

    protected void clearRows() {
        getXModel().clearRows();
    }

    protected void clearGroupsRows() {
        getGroupsXModel().clearRows();
    }
    
    protected void addRow(Object row) {
        // Inserting at the current row count appends, so rows keep the order in which they were
        // added.
        getXModel().insertRow(row, getXModel().getRowCount());
    }

    protected void addGroupRow(Object row) {
        getGroupsXModel().insertRow(row, getGroupsXModel().getRowCount());
    }

    /**
     * Left empty, so requested column visibility changes have no effect on these models.
     */
    @Override
    protected void updateVisibleColumns(String[] visiblePropertiesNames) {

    }

    @Override
    protected void updateGroupsVisibleColumns(String[] visiblePropertiesNames) {

    }

    protected void showPopup(Component c, int x, int y, List<Action> actions) {
        
        // A null action list shows nothing.
        if( actions == null )
        {
            return;
        }
        
        XIVPopupMenu popup = new XIVPopupMenu(false);

        for (Action action : actions) {

            // Separator actions become menu separators, and groups become nested menus titled with
            // the group's NAME value.
            if (action instanceof XIVActionSeparator) {
                popup.add(new XIVMenuSeparator());
            } else if (action instanceof XIVActionGroup) {
                XIVActionGroup actionGroup = (XIVActionGroup) action;
                popup.add(new XIVNestedMenu((String) actionGroup.getValue(Action.NAME), actionGroup.getActions()));
            } else {
                try {
                    // Any other action is cast to XIVAction; if the cast fails, the exception is
                    // caught and printed, that entry is left out, and the rest of the menu is
                    // still shown.
                    popup.add(new XIVActionWrapper((XIVAction) action, doneActionListener));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        popup.show(c, x, y);
    }

    protected void startRefreshTimer() {
        // The timer is not stored, so it cannot be stopped from this class, and each call starts
        // another independent timer. A tick reloads the table only while the list is showing.
        Timer refreshTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (XIVListsDialogXModel.this.getList().isShowing()) {
                    XIVListsDialogXModel.this.refreshTable(true);
                }
            }
        });
        // A zero initial delay makes the first refresh run as soon as the event queue reaches it,
        // then every 1000 ms.
        refreshTimer.setInitialDelay(0);
        refreshTimer.start();
    }
}
