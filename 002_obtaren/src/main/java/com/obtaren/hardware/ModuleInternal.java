/*
 * Shows the internal components of one storage module (services, power supplies and fans) in a
 * filterable list dialog, and phases services in or out. setModuleID takes rack and module numbers
 * from a component ID and updates the title. refreshTable then rebuilds the rows from the current
 * system's tables, and setButtonsBasedOnSelection enables two toolbar buttons from the selected
 * row. Popup menu items, double-clicks and toolbar actions all end in performAction. For a phase
 * action it finds the service ID from the row's type, runs a set command, rebuilds the machine
 * tree and reloads the list.
 */
package com.obtaren.hardware;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialog;
import com.obtaren.common.XIVComponents.List.XIVListsDialogDefault;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.ModuleInternalPopupMenus;
import com.obtaren.common.XIVComponents.Menu.State.ModuleInternalButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ModuleInternal extends XIVListsDialogDefault implements ActionListener {

    private static final long serialVersionUID = 10L;
    private static final Logger log = Logger.getLogger(ModuleInternal.class);
    /**
     * Builds the popup menus and also holds the selection checks that decide which toolbar buttons
     * are enabled.
     */
    private ModuleInternalPopupMenus moduleInternalPopupMenus = new ModuleInternalPopupMenus("");
    /**
     * Stays -1 until setModuleID is called, so refreshTable needs setModuleID to run first.
     */
    private int rack = -1;
    private int module = -1;

    public ModuleInternal() {
        super(false, false, true);
        initialize();
    }

    private void initialize() {
        createPopUp();
    }

    public void setModuleID(String moduleComponentID) {
        // Fields 1 and 3 of the component ID, as parsed by StorageUtil, give the rack and the
        // module.
        rack = StorageUtil.getComponentID(moduleComponentID, 1);
        module = StorageUtil.getComponentID(moduleComponentID, 3);
        updateTitle();
    }

    /**
     * 
     * @return The name of this class
     */
    private String getClassName() {
        // Class.toString returns "class " followed by the qualified name; the popup menu receives
        // it as its caller identifier.
        return this.getClass().toString();
    }

    private void createPopUp() {
        // A local class, so getMenu can reach the dialog's menus object and getClassName; each
        // call to getMenu builds a fresh menu.
        class moduleInternalPopupListener extends XIVListsDialog.PopupListener {
            private ActionListener al;

            public moduleInternalPopupListener(ActionListener al) {
                super();
                this.al = al;
            }

            @Override
            protected XIVPopUpMenusObject getMenu() {
                // A qualified inner-class creation, so the menu is tied to this dialog's menus
                // object; passing the dialog as listener sends item clicks to actionPerformed.
                return moduleInternalPopupMenus.new componentPopupMenu(null, getClassName(),
                        al);
            }
        }
        jListTableColumns.addMouseListener(new moduleInternalPopupListener(this));
    }

    @Override
    protected String getDialogTitle() {
        // Before setModuleID runs this reads "Module -1".
        return "Module " + module;
    }

    @Override
    protected String[] getListHeaders() {
        return Constants.MODULE_COLUMNS_FOR_LIST;
    }

    @Override
    protected int[] getColumnsAlignments() {
        return Constants.MODULE_COLUMNS_ALIGNMENTS;
    }

    @Override
    protected String[] getListFilters() {
        return Constants.MODULE_FILTERS;
    }

    @Override
    protected XIVListToolBar getToolbar() {
        return XIVToolBarActions.getJModuleInternalToolBar();
    }

    @Override
    protected void customizeList() {
        // Column 1 holds the numeric ID, which refreshTable fills for power supplies and fans
        // only.
        jListTableColumns.setListColumnFixWidth(1, 50);
    }

    protected ModuleInternalButtonsState getState() {
        // With nothing selected the state has no rows, row -1 and no type or status; the menu
        // checks use this to report that no item is selected.
        if (jListTableColumns.getSelectedRowCount() <= 0)
            return new ModuleInternalButtonsState(null, -1, null, null);

        int selectedViewRow = jListTableColumns.getSelectedRow();
        // Columns 0 and 2 hold the name and status, in the order refreshTable adds them. Only the
        // lead row is read, but all selected rows go into the state.
        String componentType = (String) jListTableColumns.getValueAt(selectedViewRow, 0);
        String componentStatus = (String) jListTableColumns.getValueAt(selectedViewRow, 2);
        return new ModuleInternalButtonsState(jListTableColumns.getSelectedRows(), jListTableColumns.getSelectedRow(), componentType,
                componentStatus);
    }

    @Override
    protected void setButtonsBasedOnSelection() {
        ModuleInternalButtonsState state = this.getState();

        // The first failed check sets the tooltip reason, so order matters: a multi-row selection
        // reports MULTI_SELECT even when the user is also not approved.
        if (this.moduleInternalPopupMenus.isNoItemSelected(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(0, false, "NO_ITEM_SELECTED");
        else if (!this.moduleInternalPopupMenus.isOneItemSelected(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(0, false, "MULTI_SELECT");
        else if (!this.moduleInternalPopupMenus.isNotFanOrPSU(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(0, false, "FAN_OR_PSU");
        else if (!this.moduleInternalPopupMenus.isApprovedUser(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(0, false, "NOT_PERMITED");
        else if (!this.moduleInternalPopupMenus.isComponentReady(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(0, false, "SERVICE_NOT_READY");
        else
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(0, true);

        // Same chain as button 0, except the last test is isComponentOk rather than
        // isComponentReady.
        if (this.moduleInternalPopupMenus.isNoItemSelected(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(1, false, "NO_ITEM_SELECTED");
        else if (!this.moduleInternalPopupMenus.isOneItemSelected(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(1, false, "MULTI_SELECT");
        else if (!this.moduleInternalPopupMenus.isNotFanOrPSU(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(1, false, "FAN_OR_PSU");
        else if (!this.moduleInternalPopupMenus.isApprovedUser(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(1, false, "NOT_PERMITED");
        else if (!this.moduleInternalPopupMenus.isComponentOk(state))
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(1, false, "SERVICE_NOT_OK");
        else
            XIVToolBarActions.getJModuleInternalToolBar().setEnabled(1, true);

        this.getToolbar().repaint();
    }

    @Override
    public void refreshTable(boolean mustRefresh) {
        log.debug("Potential change in sub-component - Refreshing");
        clearRows();

        // Filter index 0 shows everything; 1, 2 and 3 show only services, power supplies or fans.
        // For index 2 only filterPSU is true.
        boolean filterServices = jComboFilter.getSelectedIndex() == 0 || jComboFilter.getSelectedIndex() == 1;
        boolean filterPSU = jComboFilter.getSelectedIndex() == 0 || jComboFilter.getSelectedIndex() == 2;
        boolean filterFan = jComboFilter.getSelectedIndex() == 0 || jComboFilter.getSelectedIndex() == 3;

        if (filterServices) {
            // If IO is not allowed on this module, only the first service type is listed
            boolean allowIO = XIVState.getCurrentSystem().getMachineTree().getModule(module - 1).isIoAllowed();
            // MODULE_NAMES is offset by one from MODULE_CO_SERVICE, so service type j is shown
            // with name j + 1.
            for (int j = 0; j < (allowIO ? Constants.MODULE_CO_SERVICE.length : 1); j++) {
                for (int i = 0; i < XIVState.getCurrentSystem().getServices().getSize(); i++) {
                    Vector oneService = (Vector) (XIVState.getCurrentSystem().getServices().getS_objectTable().get(i));
                    String serviceComponent = oneService.get(2).toString();
                    // In the service row, element 2 is the component ID, 1 the status and 4 the
                    // role. A service is listed only if its module number matches and its ID
                    // contains the current service type.
                    if (StorageUtil.getComponentID(serviceComponent, 3) == module && serviceComponent.indexOf(Constants.MODULE_CO_SERVICE[j]) >= 0) {
                        String serviceStatus = oneService.get(1).toString();
                        Vector<Object> modelService = new Vector<Object>();
                        modelService.add(Constants.MODULE_NAMES[j + 1]); // 0-NAME
                        // Services have no numeric ID, so the ID cell stays empty.
                        modelService.add(""); // 1-ID
                        modelService.add(serviceStatus);// 2-STATUS
                        modelService.add(oneService.get(4).toString());// 3-ROLE
                        addRow(modelService);
                    }
                }
            }
        }

        if (filterPSU) {
            // Built with index 0 and then stripped of its last character, the ID serves as a
            // prefix to match this rack and module's power supplies.
            String componentID = StorageUtil.getPSUComponentID(rack, module, 0);
            for (int i = 0; i < XIVState.getCurrentSystem().getPSUs().getSize(); i++) {
                Vector onePSU = (Vector) (XIVState.getCurrentSystem().getPSUs().getS_objectTable().get(i));
                if (onePSU.get(3).toString().startsWith(componentID.substring(0, componentID.length() - 1))) {
                    Vector<Object> modelPSU = new Vector<Object>();
                    modelPSU.add(Constants.MODULE_NAMES[4]); // 0-NAME
                    // Field 4 of the component ID gives the unit number shown in the ID column.
                    modelPSU.add(new Integer(StorageUtil.getComponentID(onePSU.get(3).toString(), 4)));// 1-ID
                    modelPSU.add(onePSU.get(1).toString());// 2-STATUS
                    modelPSU.add(onePSU.get(2).toString());// 3-ROLE
                    addRow(modelPSU);
                }
            }
        }

        if (filterFan) {
            String componentID = StorageUtil.getFanComponentID(rack, module, 0);
            for (int i = 0; i < XIVState.getCurrentSystem().getFans().getSize(); i++) {
                Vector oneFan = (Vector) (XIVState.getCurrentSystem().getFans().getS_objectTable().get(i));
                // Fans are matched by prefix in the same way as power supplies, from the fan ID
                // for index 0.
                if (oneFan.get(3).toString().startsWith(componentID.substring(0, componentID.length() - 1))) {
                    Vector<Object> modelFan = new Vector<Object>();
                    modelFan.add(Constants.MODULE_NAMES[5]); // 0-NAME
                    modelFan.add(new Integer(StorageUtil.getComponentID(oneFan.get(3).toString(), 4)));// 1-ID
                    modelFan.add(oneFan.get(1).toString());// 2-STATUS
                    modelFan.add(oneFan.get(2).toString());// 3-ROLE
                    addRow(modelFan);
                }
            }
        }

        // The rows were replaced, so the selection state and the button states are computed again.
        setButtonsBasedOnSelection();
    }

    /**
     * Reports the minimum width as the maximum, as the other list dialogs do.
     */
    @Override
    protected int getMaxNameWidth() {
        return getMinNameWidth();
    }

    /**
     * The filter names are shown as they are, untranslated.
     */
    @Override
    protected String getGlobalizationKey() {
        return null;
    }

    @Override
    protected void doubleClicked() {
        // Goes through the same switch as toolbar actions; CONFIGURE takes no action there.
        performAction(XIVToolBarActions.ToolBarAction.CONFIGURE);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source must be a XIVTooltipExtendedMenuItem; any other source throws
        // ClassCastException.
        XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) event.getSource();
        String actionID = itemSelected.getId();

        log.debug(actionID);

        // Unknown IDs and MENU_PROPERTIES do nothing.
        if (actionID.equals("MENU_PHASE_IN"))
            performAction(XIVToolBarActions.ToolBarAction.PHASE_IN);
        else if (actionID.equals("MENU_PHASE_OUT"))
            performAction(XIVToolBarActions.ToolBarAction.PHASE_OUT);
        else if (actionID.equals("MENU_PROPERTIES"))
            ;// do nothing
    }

    private String getServiceID(int selectedRow) {
        String componentType = (String) jListTableColumns.getValueAt(selectedRow, 0);
        String serviceID = "";
        if (componentType.startsWith(Constants.MODULE_CO_SERVICE[0]))
            serviceID = StorageUtil.getDataComponentID(rack, module);
        else if (componentType.startsWith(Constants.MODULE_CO_SERVICE[1]))
            serviceID = StorageUtil.getInterfaceComponentID(rack, module);
        else if (componentType.startsWith(Constants.MODULE_CO_SERVICE[2]))
            serviceID = StorageUtil.getRemoteComponentID(rack, module);
        return serviceID;
    }

    public void phaseComponent(boolean phaseOut) {
        // Requires a selected row, since getSelectedRow returns -1 when none is selected. A row
        // whose type starts with none of the three service prefixes runs no command.
        String componentType = (String) jListTableColumns.getValueAt(jListTableColumns.getSelectedRow(), 0);
        if (componentType.startsWith(Constants.MODULE_CO_SERVICE[0]))
            phaseService(StorageUtil.getDataComponentID(rack, module), phaseOut);
        else if (componentType.startsWith(Constants.MODULE_CO_SERVICE[1]))
            phaseService(StorageUtil.getInterfaceComponentID(rack, module), phaseOut);
        else if (componentType.startsWith(Constants.MODULE_CO_SERVICE[2]))
            phaseService(StorageUtil.getRemoteComponentID(rack, module), phaseOut);
    }

    public void phaseService(String componentID, boolean phaseOut) {
        log.debug("Going to phase " + (phaseOut ? "out" : "in") + " service " + componentID);
        // For example, phasing out service X gives "service_phaseout service=X".
        String fullCommand = (phaseOut ? "service_phaseout " : "service_phasein ") + "service=" + componentID;
        StorageFunctions.runSetCommand(this, (phaseOut ? "service_phaseout " : "service_phasein "), fullCommand, "OPERATION_FAILED",
                "Failed", false);
        // The machine tree is rebuilt before the reload, so refreshTable reads fresh data,
        // including the module's IO flag.
        XIVState.getCurrentSystem().getMachineTree().rebuild();
        refreshTable(true);
    }

    public void performAction(XIVToolBarActions.ToolBarAction action) {
        switch (action) {
        case PHASE_IN:
            log.debug("Going to Phase IN ................... ");
            phaseComponent(false);
            break;
        case PHASE_OUT:
            log.debug("Going to Phase OUT ................... ");
            phaseComponent(true);
            break;
        case CONFIGURE:
            // Double-clicking a row does nothing, like the properties menu item.
            break;
        default:
            // Actions this dialog has no case for are logged and otherwise ignored.
            log.error("Invalid action " + action);
            break;
        }
    }
}
