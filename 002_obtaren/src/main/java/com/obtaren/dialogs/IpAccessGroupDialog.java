/*
 * Shows the IP access groups of one system in a table with name, address and IP-interface columns.
 * Rows are sorted by name, and the toolbar offers create, rename and delete. Row actions also add
 * or remove addresses and attach groups to or detach them from IP interfaces. Double-clicking a
 * row runs rename. The table is refilled through refreshTable, which is called from the
 * constructor, showLoadingStatusTimer, doRefresh and the change poller the dialog registers with
 * when shown. Each action receives this dialog.
 */
package com.obtaren.dialogs;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.ipInterface.XIVActionIpAccessGroupAddAddress;
import com.obtaren.ipInterface.XIVActionIpAccessGroupAddToIpInterface;
import com.obtaren.ipInterface.XIVActionIpAccessGroupCreate;
import com.obtaren.ipInterface.XIVActionIpAccessGroupDelete;
import com.obtaren.ipInterface.XIVActionIpAccessGroupRemoveAddress;
import com.obtaren.ipInterface.XIVActionIpAccessGroupRemoveFromIpInterface;
import com.obtaren.ipInterface.XIVActionIpAccessGroupRename;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

public class IpAccessGroupDialog extends XIVListsDialogXModel {
    
    private static final long serialVersionUID = 12L;

    private SystemState system;

    private XIVListToolBar toolBar;
    private String dialogTitle = Constants.IP_ACCESS_GROUP_TITLE;

    /**
     * This Swing Timer fires on the event thread every 1000 ms while running and forces a full
     * table refresh. Its initial delay is set to 0 in the constructor.
     */
    private Timer showLoadingStatusTimer = new Timer(1000, new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            refreshTable(true);
        }
    });

    public IpAccessGroupDialog(SystemState system) {
        super(false, false, false);
        this.system = system;
        // The title becomes the base constant followed by ": " and the system's machine name.
        this.dialogTitle += ": " + system.getMachineName();
        setTitle(dialogTitle);
        // refreshTable refills rows only when the dialog is showing. Otherwise this call just
        // updates the toolbar state.
        refreshTable(true);   
        startRefreshTimer();
        showLoadingStatusTimer.setInitialDelay(0);
        resizeColumns();
    }
    
    private void resizeColumns() {
        // Widens the column at index 1 to 240 pixels. In the order of setModelColumns that is the
        // addresses column.
        jListTableColumns.getColumnModel().getColumn(1).setPreferredWidth(240);
    }

    @Override
    protected List<? extends Action> getRowsActions() {
        // The separators split the row menu into three groups: rename/delete, address add/remove,
        // and IP-interface add/remove.
        List<Action> actions = new ArrayList<Action>();
        actions.add(new XIVActionIpAccessGroupRename(this));
        actions.add(new XIVActionIpAccessGroupDelete(this));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionIpAccessGroupAddAddress(this));
        actions.add(new XIVActionIpAccessGroupRemoveAddress(this));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionIpAccessGroupAddToIpInterface(this));
        actions.add(new XIVActionIpAccessGroupRemoveFromIpInterface(this));
        return actions;
    }

    @Override
    protected String getDialogTitle() {
        return dialogTitle;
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
    protected String[] getListHeaders() {
        return Constants.IP_ACCESS_GROUP_COLUMNS_FOR_LIST;
    }

    @Override
    protected int[] getColumnsAlignments() {
        return Constants.IP_ACCESS_GROUP_COLUMNS_ALIGNMENTS;
    }

    @Override
    protected String[] getListFilters() {
        return null;
    }

    @Override
    protected XIVListToolBar getToolbar() {
        // The toolbar is created once on first use, so later calls, including those from
        // setToolbarState, refresh and repaint the same instance.
        if (toolBar == null) {
            toolBar = new XIVListToolBar(getToolbarActions(), 54, -1);
        }
        return toolBar;
    }

    private List<XIVAction<?>> getToolbarActions() {
        List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new XIVActionIpAccessGroupCreate(this));
        actions.add(new XIVActionIpAccessGroupRename(this));
        actions.add(new XIVActionIpAccessGroupDelete(this));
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
    protected void setModelColumns(XTableModel tableModel) {
        // Each column casts the row to IpAccessGroup. refreshTable adds only IpAccessGroup rows,
        // so the casts hold.
        tableModel.addColumn(new AbstractXColumn("GENERAL_NAME", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((IpAccessGroup) row).getName();
            }
        });

        tableModel.addColumn(new AbstractXColumn("IP_ACCESS_GROUP_ADRESSES", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((IpAccessGroup) row).getAddressesAsCommaSepareated();
            }
        });

        tableModel.addColumn(new AbstractXColumn("IP_INTERFACES", AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                return ((IpAccessGroup) row).getIpInterfacesAsCommaSepareated();
            }
        });
    }

    @Override
    protected void setGroupsModelColumns(XTableModel tableModel) {
    }

    @Override
    public void refreshTable(boolean mustRefresh) {
        // The current selection is saved before the rows are cleared and restored after they are
        // re-added, so a refresh keeps the user's selection where the rows still exist.
        if (mustRefresh && isShowing()) {
            saveSelection();
            clearRows();

            // The groups are copied into a new list before sorting, so the collection returned by
            // ObjectsManager is not reordered.
            List<Object> groups = new LinkedList<Object>(ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.IP_ACCESS_GROUP));
            Collections.sort(groups, new Comparator<Object>() {

                @Override
                public int compare(Object o1, Object o2) {
                    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because
                    // 'Z' is 90 and 'a' is 97.
                    return o1.toString().compareTo(o2.toString());
                }

            });

            for (Object oneGroup : groups) {
                IpAccessGroup ipAccessGroup = (IpAccessGroup) oneGroup;
                addRow(ipAccessGroup);
            }
            restoreSelection();
        }
        // The toolbar state is refreshed even when the rows were not refilled.
        setToolbarState();
    }

    private SystemState getSystem() {
        return system;
    }

    @Override
    protected void doubleClicked() {
        // A double-click runs the rename action directly, passing a null event.
        new XIVActionIpAccessGroupRename(this).actionPerformed(null);
    }

    @Override
    protected String getGlobalizationKey() {
        return null;
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return getJButtonClose();
    }

    @Override
    public void setVisible(boolean b, JFrame frmOwner) {
        // The dialog registers with the change poller only when it is being made visible, before
        // the superclass shows it.
        if (b) {
            ConsolidatedChangesPoller.getInstance().addToRefreshFrames(this);
        }
        super.setVisible(b, frmOwner);
    }
    
    @Override
    public void doRefresh() {
        refreshTable(true);
    }

}
