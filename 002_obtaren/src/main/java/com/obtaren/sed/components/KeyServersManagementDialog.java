/*
 * Shows the key servers of one system in a table and offers add, edit, delete and set-as-master
 * actions from the row menu and the toolbar. Rows are rebuilt from the ObjectsManager's KEY_SERVER
 * objects, sorted with KeyServer.BY_MASTER, and only while the dialog is showing. Names passed to
 * addNewlyCreatedKeyServer get a countdown in a shared map, and a one-second Swing timer
 * decrements it and refreshes the table. While a name is still counting down and its server is not
 * yet accessible, the accessible column shows a connecting status instead of no.
 */
package com.obtaren.sed.components;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.sed.actions.ActionKeyServerAdd;
import com.obtaren.sed.actions.ActionKeyServerDelete;
import com.obtaren.sed.actions.ActionKeyServerEdit;
import com.obtaren.sed.actions.ActionKeyServerSetAsMaster;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

public class KeyServersManagementDialog extends XIVListsDialogXModel {
    private static final long serialVersionUID = 12L;

    private SystemState system;

    private String dialogTitle = Constants.MKS_TITLE;

    private XIVListToolBar toolBar;

    /**
     * Number of timer ticks, one per second, that a newly added name stays in the countdown map.
     */
    private static final Integer SECONDS_TO_SHOW_LOADING_STATE = 20;

    /**
     * Maps a key server name to its remaining ticks. addNewlyCreatedKeyServer and the timer write
     * it, and the accessible column reads it.
     */
    private Map<String, Integer> newlyCreatedKeyServerNamesMap  = new HashMap<String, Integer>();

    /**
     * Ticks every 1000 ms. Because the constructor sets the initial delay to 0, a restart ticks at
     * once. A name added with 20 reads 19 straight away and is removed on the 20th tick, about 19
     * seconds later.
     */
    private Timer showLoadingStatusTimer= new Timer(1000, new ActionListener() {


        @Override
        public void actionPerformed(ActionEvent e) {
            Set<String> keySet = newlyCreatedKeyServerNamesMap.keySet();
            Iterator<String> iterator = keySet.iterator();

            // Entries are removed through the iterator. The put only replaces the value of a key
            // already present, so the iteration carries on.
            while (iterator.hasNext()) {
                String name = iterator.next();
                int count = newlyCreatedKeyServerNamesMap.get(name) - 1;
                if (count <= 0) {
                    iterator.remove();
                } else {
                    newlyCreatedKeyServerNamesMap.put(name, count);
                }
            }
            // The table is refreshed after the counts change so that names that just expired lose
            // their connecting status.
            refreshTable(true);
            // The timer stops once no names remain; addNewlyCreatedKeyServer restarts it.
            if (newlyCreatedKeyServerNamesMap.isEmpty()) {
                showLoadingStatusTimer.stop();
            }
        }
    });

    public KeyServersManagementDialog(SystemState system) {
        super(false, false, false);
        this.system = system;
        dialogTitle = dialogTitle + ": " + system.getMachineName();
        setTitle(dialogTitle);
        // A new dialog is not showing yet, so this call only updates the toolbar state; rows are
        // loaded on a later refresh.
        this.refreshTable(true);
        showLoadingStatusTimer.setInitialDelay(0);
    }

    @Override
    protected List<? extends Action> getDefaultRowsActions() {
        ArrayList<Action> actions = new ArrayList<Action>();
        actions.add(new ActionKeyServerAdd(this));
        return actions;
    }

    @Override
    protected List<? extends Action> getRowsActions() {

        ArrayList<Action> actions = new ArrayList<Action>(getDefaultRowsActions());
        actions.add(new ActionKeyServerEdit(this));
        actions.add(new ActionKeyServerDelete(this));
        actions.add(new XIVActionSeparator());
        actions.add(new ActionKeyServerSetAsMaster(this));
        return actions;
    }

    @Override
    public void setVisible(boolean flag) {
        // The tip message is shown only when the dialog opens, and before the superclass makes it
        // visible.
        if (flag) {
            PropagationMode.KEY_SERVER.showTipMessage();
        }
        super.setVisible(flag);
    }

    @Override
    protected String getDialogTitle() {
        return dialogTitle;
    }

    @Override
    protected String[] getListHeaders() {
        return Constants.KSM_COLUMNS_FOR_LIST;
    }

    @Override
    protected int[] getColumnsAlignments() {
        return Constants.KSM_COLUMNS_ALIGNMENTS;
    }

    @Override
    protected String[] getListFilters() {
        return null;
    }

    @Override
    protected XIVListToolBar getToolbar() {
        // Built lazily and only once, so later calls reuse the same toolbar and its actions.
        if (toolBar == null) {
            toolBar = new XIVListToolBar(getToolbarActions(),48, -1);
        }
        return toolBar;
    }

    /**
     * Set-as-master is offered only in the row actions, not on the toolbar.
     */
    private List<XIVAction<?>> getToolbarActions() {
        List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new ActionKeyServerAdd(this));
        actions.add(new ActionKeyServerEdit(this));
        actions.add(new ActionKeyServerDelete(this));
        return actions;
    }

    private void setToolbarState() {
        getToolbar().refreshStatesAndTooltips();
        getToolbar().repaint();
    }

    @Override
    protected void setButtonsBasedOnSelection() {
        setToolbarState();
    }

    @Override
    public void refreshTable(boolean mustRefresh) {
        // Only rebuilds when a refresh is asked for and the dialog is on screen. The selection is
        // saved before the rows are cleared and restored afterwards, so it survives the rebuild.
        if (mustRefresh && isShowing()) {
            saveSelection();
            clearRows();
            // Sorts a new list built from the manager's collection, leaving the manager's
            // collection in its own order.
            ArrayList sortedKeyServers = new ArrayList(ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.KEY_SERVER));
            Collections.sort(sortedKeyServers, KeyServer.BY_MASTER);
            for (Object ks : sortedKeyServers) {
                addRow(ks);
            }
            restoreSelection();
        }
        // Toolbar states are refreshed even when the rows are not rebuilt.
        setToolbarState();
    }

    private SystemState getSystem() {
        return system;
    }

    @Override
    protected void doubleClicked() {
        // A double-click runs the same edit action as the menu, with a null event.
        new ActionKeyServerEdit(this).actionPerformed(null);
    }

    @Override
    protected void setModelColumns(XTableModel tableModel) {
        // The column order is name, address, master, accessible. isKeyServerExist relies on the
        // name being column 0.
        tableModel.addColumn(new AbstractXColumn("GENERAL_NAME", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((KeyServer) row).getName();
            }
        });
        tableModel.addColumn(new AbstractXColumn("SECURITY.KSM.ADDRESS", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((KeyServer) row).getAddress();
            }
        });
        tableModel.addColumn(new AbstractXColumn("SECURITY.KSM.MASTER", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((KeyServer) row).isMaster() ? Constants.YES : Constants.NO;
            }
        });
        tableModel.addColumn(new AbstractXColumn("SECURITY.KSM.ACCESSIBLE", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                KeyServer keyServer = (KeyServer) row;
                // An accessible server shows yes at once, even if its countdown is still running.
                // Once the countdown ends, a server that is still inaccessible shows no.
                if (!keyServer.isAccessible() && newlyCreatedKeyServerNamesMap.containsKey(keyServer.getName())) {
                    return Constants.STATUS_CONNECTING;
                }
                return keyServer.isAccessible() ? Constants.YES : Constants.NO;
            }
        });
    }

    @Override
    protected void setGroupsModelColumns(XTableModel tableModel) {
    }

    @Override
    protected String getGlobalizationKey() {
        return null;
    }

    @Override
    protected int getMaxNameWidth() {
        return 0;
    }

    @Override
    protected int getMaxInternalWidth() {
        return 400;
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return getJButtonClose();
    }

    @Override
    public void setVisible(boolean flag, JFrame frm) {
        if (flag) {
            // The dialog is registered with the poller only when shown with a frame.
            ConsolidatedChangesPoller.getInstance().addToRefreshFrames(this);
        }
        super.setVisible(flag, frm);
    }

    @Override
    public void doRefresh() {
        refreshTable(true);
    }

    public boolean isKeyServerExist(String name) {
        // Scans only the rows currently in the table with a case-sensitive equals, so the result
        // reflects the last refresh.
        for (int i = 0; i < getDataModel().getRowCount(); i++) {
            if (getDataModel().getValueAt(i, 0).equals(name))
                return true;
        }
        return false;
    }

    public void addNewlyCreatedKeyServer(String newKeyServerName) {
        // Adding a name again resets its count to 20, and restart makes the timer tick at once.
        newlyCreatedKeyServerNamesMap.put(newKeyServerName, SECONDS_TO_SHOW_LOADING_STATE);
        showLoadingStatusTimer.restart();
    }
}
