/*
 * Shows the LDAP servers of one system in a list panel and lets the user add, edit, delete and
 * inspect them. Rows come from the first LDAP full-config object held for the system, and two
 * columns display each server's fqdn and address. Toolbar clicks, popup menu items and
 * double-clicks all funnel into the same create/edit dialog, a confirmed run of removal commands,
 * or a read-only property window. The toolbar layout and the Configure button depend on whether
 * the system supports version 10_2_2. Deletion is blocked while LDAP mode is active and only one
 * server row is left.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsPanel;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.LdapServersPopupMenus;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.LdapFullConfig;
import com.obtaren.common.objects.LdapServer;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class LdapServers extends XIVListsPanel implements ActionListener {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(LdapServers.class);
    private final LdapServersPopupMenus ldapMenus = new LdapServersPopupMenus("");
    /**
     * Built on first use by getToolbar and reused afterwards, so every state update and event
     * check refers to the same toolbar instance.
     */
    private XIVListToolBar toolbar;

    public LdapServers(SystemState system) {
        super(system);
        initialize();
    }

    private void initialize() {
        createPopUp();
    }

    private void createPopUp() {
        MouseListener popupListener = new LdapPopupListener(this);
        jListTable.addMouseListener(popupListener);
        // The listener is also added to the table's container, so a click that lands outside any
        // row still opens a popup.
        jListTable.getParent().addMouseListener(popupListener);
    }

    @Override
    protected String getDialogTitle() {
        return ConfigureSystem.getTitleStr("LDAP_SERVERS");
    }

    @Override
    protected String[] getListHeaders() {
        return Constants.LDAP_SERVERS_COLUMNS_FOR_LIST;
    }

    @Override
    protected int[] getColumnsAlignments() {
        return Constants.LDAP_SERVERS_COLUMNS_ALIGNMENTS;
    }

    @Override
    protected String[] getListFilters() {
        return null;
    }

    @Override
    protected XIVListToolBar getToolbar() {
        if (toolbar == null) {
            // Systems without 10_2_2 support get the plain LDAP toolbar; supporting systems get
            // the P10_2_2 variant, which is the one whose Configure button setToolbarState
            // manages.
            toolbar = !getSystem().isSupportingVersion(SystemState.Version.Version_10_2_2) ?
                    XIVToolBarActions.getJLdapServersToolBar(this) :
                    XIVToolBarActions.getJLdapServersToolBarP10_2_2(this);
        }
        return toolbar;
    }

    private SystemState getSystem() {
        return system;
    }

    @Override
    protected void customizeList() {
        // Column 1 is the address column, following the order set in setModelColumns.
        jListTable.setListColumnFixWidth(1, 100);
    }

    @Override
    protected void setToolbarState(XIVTreeTableButtonState tableSelectionState) {
        XIVListToolBar toolbar = getToolbar();
        String notPermited = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
        String noItemSelected = XIVProperties.getInstance().getTooltipProperty("NO_ITEM_SELECTED");
        String cannotDeleteLastServer = XIVProperties.getInstance().getTooltipProperty("LDAP_IS_ACTIVE_BUT_THIS_IS_THE_LAST_SERVER");
        // The string passed with each button is the tooltip reason used when the button ends up
        // disabled.
        toolbar.setEnabled(XIVToolBarActions.ToolBarAction.ADD, UserCategories.allowActionsForStorageAdmin(system), notPermited);

        // Delete button
        if (tableSelectionState.getSelectedItem() == -1) {
            // This branch runs only when nothing is selected, so the condition is always false
            // here and Delete is disabled with the no-selection reason.
            toolbar.setEnabled(XIVToolBarActions.ToolBarAction.DELETE, tableSelectionState.getSelectedItem() != -1, noItemSelected);
        } else {
            // With a selection, canDelete alone decides; this keeps the last server from being
            // removed while LDAP mode is active.
            toolbar.setEnabled(XIVToolBarActions.ToolBarAction.DELETE, canDelete(), cannotDeleteLastServer);
        }

        // Configure button
        if (system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
            // Configure needs a selected row because performAction edits the first selected row.
            toolbar.setEnabled(XIVToolBarActions.ToolBarAction.CONFIGURE, tableSelectionState.getSelectedItem() != -1, noItemSelected);
        }
        getToolbar().repaint();
    }


    @Override
    protected void setButtonsBasedOnSelection() {
        XIVButtonsState state = getState();
        // The cast requires the base panel's state to be a tree-table button state.
        setToolbarState((XIVTreeTableButtonState) state);
    }

    /**
     * Linear search that returns the index of the first entry equal to att, or -1 when none
     * matches; for att "fqdn" in {"fqdn", "address"} it returns 0.
     */
    public static int getIndexOfAtt(String att, String[] atts) {
        for (int i = 0; i < atts.length; i++) {
            String currentAtt = atts[i];
            if (currentAtt.equals(att)) {
                return i;
            }
        }
        return -1;
    }

    public static String[] getLdapAtts(SystemState system) {
        return system.getLdapServerAtts();
    }

    @Override
    protected Collection<XIVAbstractObject> getObjectsByType() {
        Collection<XIVAbstractObject> ldapConfigs = ObjectsManager.getInstance().
                getObjectsByType(system, ObjectsManager.ObjectType.LDAP_FULL_CONFIG);
        Collection<XIVAbstractObject> servers = new LinkedList<>();
        // Only the first config object is read; a missing or empty config list, or a config with
        // no server map, produces an empty list rather than null.
        if (ldapConfigs != null && ldapConfigs.size() > 0) {
            LdapFullConfig config = (LdapFullConfig) ldapConfigs.iterator().next();
            if (config.getServers() != null) {
                servers.addAll(config.getServers().values());
            }
        }

        return servers;
    }

    private void createLdapServer() {
        // Creation reuses the edit dialog, passing a null fqdn so no existing server is named.
        editLdapServer(null);
    }

    private void editLdapServer(String fqdn) {
        CreateLdapServer newLdapServerDialog = new CreateLdapServer(getSystem(), fqdn);
        newLdapServerDialog.setLocationRelativeTo(this);
        newLdapServerDialog.addInternalFrameListener(getDialogListener());
        newLdapServerDialog.setVisible(true);

    }

    private void deleteLdapServers() {
        int[] selectedRowsIndices = getSelectedRows();

        // The fqdn attribute's position in the system's attribute list is used as a table column
        // index, so that position must match the column holding the fqdn.
        int fqdnColIndex = getIndexOfAtt("fqdn", getLdapAtts(system));
        String fullCommand = "";
        String message = "";

        // A single selection puts the server's name into the confirmation text; any other count
        // uses the generic many-servers message.
        if (selectedRowsIndices.length == 1) {
            String serverName = (String) jListTable.getValueAt(selectedRowsIndices[0], fqdnColIndex);
            message = XIVProperties.getInstance().getMessageProperty("LDAP_SERVER_DELETE_1", serverName);

        } else {
            message = XIVProperties.getInstance().getMessageProperty("LDAP_SERVER_DELETE_MANY");
        }

        if (!MessageDialogs.confirmMessage(message, ConfigureSystem.getTitleStr("DELETE_LDAP_SERVER"), false)) {
            return;
        }

        // One ldap_remove_server command is run per selected row; the last flag is true only on
        // the final iteration, so with three rows it is false, false, true.
        for (int i = 0; i < selectedRowsIndices.length; i++) {
            String fqdn = (String) jListTable.getValueAt(selectedRowsIndices[i], fqdnColIndex);
            log.debug("Going to delete LDAP server " + fqdn);
            fullCommand = "ldap_remove_server fqdn=" + fqdn;

            // The loop stops at the first command that fails, and servers in later selected rows
            // are not removed.
            if (!StorageFunctions.runSetCommand(this, "ldap_remove_server ", fullCommand, false, (i == selectedRowsIndices.length - 1)))
                break;

        }
        // The refresh and selection clear run even when the loop stopped early, so the table
        // reflects whatever removals succeeded.
        refreshTable(true);
        jListTable.clearSelection();
    }

    @Override
    protected void doubleClicked() {
        // A double-click is treated as Configure, which opens the edit dialog for the first
        // selected row.
        performAction(XIVToolBarActions.ToolBarAction.CONFIGURE);
    }

    protected void showProperties() {
        int selectedServer = getSelectedRow();

        // Column 0 holds the fqdn, which serves as the key into the map of LDAP servers.
        Object key = jListTable.getValueAt(selectedServer, 0);
        LdapServer server = ObjectsHelper.getLdapServers(system).get(key);

        String[] ldapAtts = getLdapAtts(system);
        int size = ldapAtts.length;
        // One row per attribute, each holding a localized title, the server's value for that
        // attribute, and a field descriptor ending with the row index.
        String[][] ldapProperties = new String[size][3];


        for (int col = 0; col < size; col++) {
            String prop = ldapAtts[col];
            String title = XIVProperties.getInstance().getTitle("LDAP." + prop.toUpperCase());
            String value = server.getPiiValueByName(prop);
            ldapProperties[col][0] = title;
            ldapProperties[col][1] = value;
            ldapProperties[col][2] = "JtextField| General " + col;
        }
        XIVPropertyWindow pDialog = new XIVPropertyWindow(ldapProperties, XIVLayout.pTextGatewaysNameWidth, false);
        pDialog.setLocationRelativeTo(getParent());
        pDialog.setVisible(true);
    }



    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(getToolbar())) {
            // Toolbar events carry the ToolBarAction ordinal in their ID, which is mapped back to
            // the enum constant.
            performAction(XIVToolBarActions.ToolBarAction.values()[event.getID()]);
            return;
        }

        // Any other source is assumed to be a popup menu item, and its ID string selects the
        // action.
        XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) event.getSource();
        String actionID = itemSelected.getId();
        log.debug(actionID);

        if (actionID.equals("MENU_PROPERTIES")) {
            showProperties();
        } else if (actionID.equals("MENU_ADD")) {
            createLdapServer();
        } else if (actionID.equals("MENU_DELETE")) {
            deleteLdapServers();
        }
    }

    public void performAction(XIVToolBarActions.ToolBarAction action) {
        switch (action) {
            case ADD:
                createLdapServer();
                break;
            case DELETE:
                deleteLdapServers();
                break;
            case CONFIGURE:
                // Edits the server whose fqdn is in column 0 of the first selected row.
                editLdapServer(jListTable.getValueAt(getSelectedRows()[0], 0).toString());
                break;
            default:
                log.error("Invalid action " + action);
        }
    }

    public int getServersCount() {
        return jListTable.getRowCount();
    }

    /**
     * Supplies two popup menus: one for rows, offering Delete and Properties, and one offering
     * only Add.
     */
    class LdapPopupListener extends PopupListener {

        public LdapPopupListener(ActionListener al) {
            super();
            this.al = al;
        }

        ActionListener al = null;

        @Override
        protected XIVPopUpMenusObject getMenu() {
            return new XIVPopUpMenusDynamicObject(getRowsActions(false), null);
        }


        @Override
        protected XIVPopUpMenusObject getMenuAdd() {
            return new XIVPopUpMenusDynamicObject(getRowsActions(true), null);
        }
    }

    @Override
    protected void setModelColumns() {
        // The first column shows the server fqdn at width 80, the second the address at width 20;
        // any row that is not an LdapServer shows an empty string.
        dataModel.addColumn(new AbstractXColumn(Constants.LDAP_SERVERS_COLUMNS_FOR_LIST[0], 80, AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof LdapServer) {
                    return ((LdapServer) row).getFqdn();
                }
                return "";
            }
        });
        dataModel.addColumn(new AbstractXColumn(Constants.LDAP_SERVERS_COLUMNS_FOR_LIST[1], 20, AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof LdapServer) {
                    return ((LdapServer) row).getAddress();
                }
                return "";
            }
        });
    }

    /**
     * Takes a snapshot of the selected row indices when the menu is built; each action's isEnabled
     * then checks the size of that snapshot.
     */
    private List<? extends Action> getRowsActions(boolean addActionOnly) {
        ArrayList<Action> actions = new ArrayList<>();
        List<Integer> selectedRows = new ArrayList<>();

        // collect the indices of the selected rows
        int[] rows = jListTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            selectedRows.add(rows[i]);
        }

        if (addActionOnly) {
            actions.add(getAddServerAction(selectedRows));
            return actions;
        }

        // Add actions if dealing with rows action
        actions.add(getDeleteServersAction(selectedRows));
        actions.add(new XIVActionSeparator());
        actions.add(getShowPropertiesAction(selectedRows));

        return actions;
    }

    private XIVAction<List> getShowPropertiesAction(List<?> selectedRowObjects) {
        return new XIVAction<List>(Constants.PROPERTIES_TITLE, selectedRowObjects, Constants.PROPERTIES_TITLE) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                showProperties();
            }

            @Override
            public boolean isEnabled() {
                List<?> list = getElement();
                // Properties is offered only for exactly one selected row; with zero or several
                // rows, a reason is recorded and the item is disabled.
                if (list.size() != 1) {
                    setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
                }
                return list.size() == 1 ;
            }
        };
    }

    private XIVAction<List> getAddServerAction(List<?> selectedRowObjects) {
        return new XIVAction<List>(Constants.ADD_BUTTON, selectedRowObjects, Constants.ADD_BUTTON) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                createLdapServer();
            }
        };

    }

    private XIVAction<List> getDeleteServersAction(List<?> selectedRowObjects) {
        String title = BundleManager.getInstance().getMessage(Resource.actions, "DELETE");
        return new XIVAction<List>(title, selectedRowObjects, title) {
            @Override
            public void doActionPerformed(ActionEvent e) {
                deleteLdapServers();
            }

            @Override
            public boolean isEnabled() {
                List<?> list = getElement();
                // An empty selection disables Delete before canDelete is consulted.
                if (list.size() == 0) {
                    setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
                    return false;
                }
                if (!canDelete()) {
                    setReasonId(ActionReasons.ReasonIDs.LDAP_IS_ACTIVE_BUT_THIS_IS_THE_LAST_SERVER);
                    return false;
                }
                return true;
            }
        };
    }


    /**
     * Reads LDAP mode from the current global system, not from this panel's system field. With
     * LDAP mode active, one row gives false and two rows give true; with LDAP mode inactive, the
     * result is true for any row count.
     */
    private boolean canDelete() {
        // While LDAP mode is active, the last remaining server may not be deleted
        return ((!(XIVState.getCurrentSystem().isLdapModeActive())) || (jListTable.getRowCount() != 1));
    }
}
