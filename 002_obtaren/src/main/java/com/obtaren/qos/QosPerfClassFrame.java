/*
 * Shows the current system's QoS performance classes in a sortable tree table and runs the create,
 * edit, rename, delete and host-membership commands for them. Rows of type 1 are treated as
 * performance classes and rows of type 2 as hosts. Row data and row-control objects live in two
 * index-aligned vectors on XIVState.getCurrentSystem(). Every selection is turned into an index
 * into those vectors: the view row is mapped to a model row, its DATA_CONTROL cell is read, and
 * TreeControlManager is asked for the row control. refreshTable rebuilds the tree data and refills
 * the model. Creating, deleting a single class and both batch-command callbacks call it. Batch
 * commands freeze system changes first and depend on doneMultiCommand or handleMultiCommandError
 * to unfreeze them.
 */
package com.obtaren.qos;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants.PerfClassColumns;
import com.obtaren.common.Constants.QosPerfClassTableColumns;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.QosPerfClassFramePopupMenus;
import com.obtaren.common.XIVComponents.Menu.State.PerfClassButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions.ToolBarAction;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.perfclass.CreateHostRateLimitGroup;
import com.obtaren.host.HostsCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Internal frame for the performance-class table. It is the ActionListener for its own popup menu
 * items and the MultipleCommandUserInterface that receives batch-command completion.
 */
public class QosPerfClassFrame extends XIVAbstractInternalFrameWithTable implements
        ActionListener, MultipleCommandUserInterface {

    private static final long serialVersionUID = 10L;

    private static final Logger log = Logger.getLogger(QosPerfClassFrame.class);

    /**
     * Table frame that holds the viewport. It is built lazily by getJContentPane and returned by
     * getTableFrame.
     */
    private XIVTableFrame jContentPane = null;

    private XIVTable         jPerfClassTable             = null;
    private XIVViewport      jPerfClassViewport          = null;
    private XIVTableModel    perfClassTableModel           = null;
    /**
     * Factory whose inner popup menu classes are created anew each time a menu is shown.
     */
    private QosPerfClassFramePopupMenus perfClassFramePopupMenus = new QosPerfClassFramePopupMenus("");

    /**
     * Set to true by setVisible while the frame is hidden, and back to false on showing and in
     * refreshTable.
     */
    private boolean mustRefresh                 = true;
    /**
     * Set by refreshTable when the desktop reports this frame is not in focus. While it is true,
     * setVisible keeps the frame hidden.
     */
    private boolean notInFocus                  = false;
    /**
     * Ensures configureTable runs exactly once, on the first call to setVisible(true), before the
     * first refresh.
     */
    private boolean firstTimeViewSoConfigurationIsNeeded = true;

    private String title = "---";

    /**
     * Passed to QosPerfClassTrees on each refresh. It is true only for the show call that follows
     * a hidden state.
     */
    private boolean forceTreeRebuild;

    public QosPerfClassFrame() {
        super(false);
        initialize();
    }

    /**
     * The order matters. getJContentPane builds the viewport and the table, so addPopupListener
     * can attach to both fields only after it has run.
     */
    private void initialize() {
        setTitle(title);
        setContentPaneWithInsets(getJContentPane());
        setBorder(XIVLayout.emptyBorder);
        addPopupListener();
        // Reset perf class group sorting
        QosPerfClassControlManager.resetPerfClasssGroupSort();
        configureHotKeys();
    }

    @Override
    public XIVTableFrame getTableFrame() {
        return jContentPane;
    }

    /**
     * The search covers only the name column, so hosts and classes are matched by name alone.
     */
    @Override
    protected int[] getSearchColumns() {
        return new int[]{QosPerfClassTableColumns.NAME.ordinal()};
    }

    private void configureHotKeys() {
    }

    /**
     * Runs once, on the first call to setVisible(true). It names the table, sets the model's
     * column identifiers and restores the stored sort state. It must run before refreshTable fills
     * rows.
     */
    private void configureTable() {
        updateTableTitle();
        setTitle(title);
        jPerfClassTable.setMaxHierarchyLevels(XIVLayout.TABLE_HIERARCHY_LVL_BY_FRAME_IDX[29]);

        // The header names come from the table's own column set. They are stored on the system's
        // performance-class object, then read back as the model's column identifiers.
        XIVState.getCurrentSystem().getPerformanceClasses().setS_objectTableHeader(
                jPerfClassTable.getColumns().getAllNames());
        perfClassTableModel.setColumnIdentifiers(XIVState.getCurrentSystem().getPerformanceClasses().getS_objectTableHeader());

        // The first column is made non-resizable. Clicks on the TREE_CONTROL column toggle groups
        // in the mouse listener built in getJTable.
        jPerfClassTable.getColumnModel().getColumn(0).setResizable(false);
        jPerfClassTable.configureTable(QosPerfClassTableColumns.values().length);
        jPerfClassTable.updateTableColumns(1);
        ((XIVTableSorter) jPerfClassTable.getModel()).initializeSortingState(
                "pf_group_gs_",
                "pf_host_s_",
                QosPerfClassTableColumns.values().length,
                StorageFunctions.getSortingState("pf_host_s_"));
        ((XIVTableSorter) jPerfClassTable.getModel()).initializeGroupSortingState(
                StorageFunctions.getGroupSortingState("pf_group_gs_"),
                "QoS Performance Class");
    }

    /**
     * Lazily creates the table frame. Calling getJViewPort here builds the viewport and, through
     * it, the table and model.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new XIVTableFrame(title, getJViewPort(),
                    2);
        }
        return jContentPane;
    }

    public void adjustTableHeight() {
        jContentPane.adjustTableHeight();
    }

    /**
     * The same listener goes on the viewport, so a right-click below the last row still opens the
     * empty-space menu (rowAtPoint returns a negative value there).
     */
    private void addPopupListener() {
        MouseListener popupListener = new PopupListener();
        jPerfClassTable.addMouseListener(popupListener);
        jPerfClassViewport.addMouseListener(popupListener);
    }

    /**
     * Repaints the toolbar so it reflects the new title.
     */
    private void updateTableTitle() {
        title = "QoS Performance Class";
        jPerfClassTable.setTableName(title);
        jContentPane.setTitle(title);
        XIVToolBarActions.getQosPerfClassToolBar().repaint();
    }

    /**
     * Maps a view row to an index into the system's perf-class control and data vectors. The view
     * row's DATA_CONTROL cell points to a row control, and that control's row index is the result.
     * A negative row, such as -1 when nothing is selected, is returned unchanged.
     */
    public int getRowIndex(int selectedRow) {
        int clickedIndex = selectedRow;
        if (clickedIndex<0) return clickedIndex;
        int sortedIndex = StorageFunctions.getViewToModelIndex(jPerfClassTable, clickedIndex);
        int rowIndex = (TreeControlManager.getRowControl(
                "QoS Performance Class",
                (getPointerToControl(clickedIndex)))).getRowIndex();
        log.debug("Indices: "+clickedIndex+","+sortedIndex+","+rowIndex);
        return rowIndex;
    }

    /**
     * Converts the view row to a model row (the sorter may reorder rows), then reads the integer
     * stored in the hidden DATA_CONTROL column. TreeControlManager resolves that value to a row
     * control.
     */
    public int getPointerToControl(int selectedRow) {
        int sortedIndex = StorageFunctions.getViewToModelIndex(jPerfClassTable, selectedRow);
        return (Integer)perfClassTableModel.getValueAt(sortedIndex, QosPerfClassTableColumns.DATA_CONTROL.ordinal());
    }

    /**
     * Builds the button-enabling state from all selected rows and the lead selected row, all
     * converted to data indices, plus the current control and data vectors.
     */
    private PerfClassButtonsState getState() {
        int[] selectedHosts = jPerfClassTable.getSelectedRows();
        int[] selectedRows = new int[selectedHosts.length];
        for (int i=0;i<selectedHosts.length;i++) {
            selectedRows[i] = getRowIndex(selectedHosts[i]);
        }
        return new PerfClassButtonsState(selectedRows, getRowIndex(jPerfClassTable.getSelectedRow()),
                XIVState.getCurrentSystem().getPerfClassTableControl(),
                XIVState.getCurrentSystem().getPerfClassTableData());
    }

    /**
     * Restores the saved selection, then enables or disables the Add action. For example, with a
     * maximum of 500 classes and 500 existing, 500 + 1 > 500 disables Add with reason
     * MAX_PERF_CLASSESS_REACHED. With 499 existing, Add depends only on the storage-admin check,
     * and a denial uses NOT_PERMITED.
     */
    private void updateToolbarState() {
        jPerfClassTable.restoreSelection(this);
        XIVToolBarMenu perfClassToolBarMenu = XIVToolBarActions.getQosPerfClassToolBar();
        boolean maxPerfClassesReached =
                (XIVState.getCurrentSystem().getPerformanceClasses().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxPerformanceClasses());
        boolean permitted = !maxPerfClassesReached &&
                    UserCategories.allowActionsForStorageAdmin();
        String reasonID = !maxPerfClassesReached ? "NOT_PERMITED" : "MAX_PERF_CLASSESS_REACHED";
        perfClassToolBarMenu.setEnabled(ToolBarAction.ADD_G, permitted, reasonID);
        perfClassToolBarMenu.repaint();
    }

    /**
     * When shown, this configures the table on first use and refreshes it. The frame is then shown
     * only if that refresh found it in focus.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            // True only on a hidden-to-visible transition, so a repeated show does not force a
            // tree rebuild.
            forceTreeRebuild = !super.isVisible() && isVisible;
            if (firstTimeViewSoConfigurationIsNeeded) {
                configureTable();
                firstTimeViewSoConfigurationIsNeeded = false;
            }
            refreshTable();
        }
        // Hiding marks the table as needing a refresh on the next show.
        setMustRefresh(!isVisible);
        // refreshTable may have set notInFocus, and in that case the frame stays hidden even
        // though visibility was requested.
        super.setVisible(!notInFocus && isVisible);
    }

    public void setMustRefresh(boolean mustRefresh) {
        this.mustRefresh = mustRefresh;
    }

    /**
     * Rebuilds the tree data, reloads every model row, restores the selection and toolbar state,
     * and scrolls to the selection. It returns early, changing nothing, in dark skin mode or when
     * the frame is not in focus.
     */
    public void refreshTable(){
        if (XIVPortal.getPortalPanel().isSkinDark()) {
            log.debug("Dark Mode - Ignore Refresh");
            return;
        }
        if (!XIVDesktop.getInstance().isFrameInFocus(29)) {
            /* If not focused try later */
            notInFocus = true;
            return ;
        } else {
            notInFocus = false;
        }
        // Regenerates the system's perf-class control and data vectors. This must come before the
        // data vector is read below.
        QosPerfClassTrees.rebuildPerfClassTreeDataModels(forceTreeRebuild);
        log.debug("Going to compare new data/control vectors with current ones: mustRefresh=" + mustRefresh);
        log.debug("Changed in qos - Refreshing");
        setMustRefresh(false);

        // Element 1 of the combined perf-class table becomes the row data that every index from
        // getRowIndex refers to.
        XIVState.getCurrentSystem().setPerfClassTableData((Vector)XIVState.getCurrentSystem().getPerfClassTable().get(1));
        TreeControlManager.updateControlAfterDataChange("QoS Performance Class", XIVState.getCurrentSystem());
        // IDs recorded by createPerfClass replace the saved selection, so the new class is
        // selected after the refresh. They are cleared so later refreshes do not reapply them.
        if (!XIVState.getCurrentSystem().getNewObjectsObjectIDs().isEmpty()) {
            jPerfClassTable.replaceCurrentSelectedRowsObjectID(XIVState.getCurrentSystem().getNewObjectsObjectIDs());
            XIVState.getCurrentSystem().getNewObjectsObjectIDs().clear();
        }

        // Passing -1 takes the full-reload branch rather than toggling a group.
        refreshTableState(-1);
        jPerfClassTable.refreshTreeControllersState();
        jPerfClassTable.restoreSelection(this);
        // Clears the changed flag now that the table matches the data.
        XIVState.getCurrentSystem().getPerformanceClasses().setObjectChanged(false);

        updateToolbarState();
        XIVPortal.setModeChanged(false);

        TreeControlManager.scrollTableToSelectedRows(jPerfClassTable, perfClassTableModel, jPerfClassViewport);
    }

    /**
     * Has two modes. A row index of 0 or more toggles that row's group open or closed and returns.
     * A negative index clears the model and re-adds each visible row.
     */
    private void refreshTableState(int selectedRow) {
        log.debug("Refreshing row " + selectedRow);
        if (selectedRow>=0 ) {
            TreeTableRowControl oneControl = TreeControlManager.getRowControl(
                    "QoS Performance Class",
                    getPointerToControl(selectedRow));
            // Only group rows whose group parameter 2 is non-zero toggle. Clicking any other row's
            // tree cell does nothing.
            if (oneControl.isGroup() && ((Integer)oneControl.getGroupParm(2)).intValue()!=0) {
                if (oneControl.isOpen()) closeGroup(oneControl);
                else openGroup(oneControl);
            }
            return;
        }

        // Model change events are frozen during the bulk clear and re-add, then released once all
        // rows are in.
        perfClassTableModel.setFreezeChanges(true);
        perfClassTableModel.setRowCount(0);
        for (int i=0;i<XIVState.getCurrentSystem().getPerfClassTableControl().size();i++) {
            TreeTableRowControl oneControl = (TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(i);
            // The same index i is used for both the control and data vectors, which are kept
            // aligned. Controls with a real index of -1 are left out of the model.
            if (oneControl.getRealIndex() != -1) {
                perfClassTableModel.addRow((Vector)XIVState.getCurrentSystem().getPerfClassTableData().get(i));
            }
        }
        perfClassTableModel.setFreezeChanges(false);
    }

    /**
     * Returns the object ID of the lead selected row, or an empty string when nothing is selected.
     */
    private String getSelectedRow() {
        int rowSelected = getRowIndex(jPerfClassTable.getSelectedRow());
        return (rowSelected < 0) ? "" :
            ((TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(rowSelected)).getObjectID();
    }

    /**
     * Dispatches on the clicked row's type: type 2 opens host properties and type 1 opens the
     * performance-class dialog. Other types open nothing.
     */
    @Override
    public void showProperties() {
        int rowType = TreeControlManager.getRowControl(
                "QoS Performance Class",
                getPointerToControl(jPerfClassTable.getSelectedRow())).getRowType();
        if (rowType == 2) {
            HostsCmd.showHostProperties(getSelectedHost());
        }
        else if (rowType == 1){
            showPerfClassProperties(getSelectedPerfClass());
        }
    }

    /**
     * Reads five cells from the class's data row and shows them as label and value pairs in a
     * property window.
     */
    private void showPerfClassProperties(Vector perfClass) {
        String perfClassName = ((String) perfClass.get(QosPerfClassTableColumns.NAME.ordinal())).trim();
        String iopsLimit = perfClass.get(QosPerfClassTableColumns.IOPS_LIMIT.ordinal()).toString();
        String iopsLimitAggregated =perfClass.get(QosPerfClassTableColumns.IOPS_LIMIT_AGGREGATED.ordinal()).toString();
        String bwLimit = perfClass.get(QosPerfClassTableColumns.BW_LIMIT.ordinal()).toString();
        String bwLimitAggregated = perfClass.get(QosPerfClassTableColumns.BW_LIMIT_AGGREGATED.ordinal()).toString();

        // The order is fixed as name, aggregated IOPS, aggregated bandwidth, IOPS and bandwidth,
        // so aggregated limits are listed before the per-host ones.
        String perfClassProperties[][] = new String[5][2];
        perfClassProperties[0][0] = QosPerfClassTableColumns.NAME.getColumnName();
        perfClassProperties[0][1] = perfClassName;
        perfClassProperties[1][0] = QosPerfClassTableColumns.IOPS_LIMIT_AGGREGATED.getColumnName();
        perfClassProperties[1][1] = iopsLimitAggregated;
        perfClassProperties[2][0] = QosPerfClassTableColumns.BW_LIMIT_AGGREGATED.getColumnName();
        perfClassProperties[2][1] = bwLimitAggregated;
        perfClassProperties[3][0] = QosPerfClassTableColumns.IOPS_LIMIT.getColumnName();
        perfClassProperties[3][1] = iopsLimit;
        perfClassProperties[4][0] = QosPerfClassTableColumns.BW_LIMIT.getColumnName();
        perfClassProperties[4][1] = bwLimit;
        XIVPropertyWindow pDialog = new XIVPropertyWindow(perfClassProperties, XIVLayout.pTextNameWidth + 120,
                "Performance Class Properties");
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal flag is raised while the window is shown and lowered afterward.
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }

    /**
     * The data row of a host holds an INDEX value. That value is used to look up the full host
     * record in the system's host object table.
     */
    private Vector getSelectedHost(){
      Vector host = (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(getRowIndex(jPerfClassTable.getSelectedRow()));
      Integer index = (Integer) host.get(QosPerfClassTableColumns.INDEX.ordinal());
      return StorageFunctions.getObjectFromIndex(XIVState.getCurrentSystem().getHosts().s_objectTable, 21, index);
    }

    /**
     * Returns the data row of the lead selection. It assumes a selection exists, because -1 passed
     * to get would fail.
     */
    private Vector getSelectedPerfClass(){
      return  (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(getRowIndex(jPerfClassTable.getSelectedRow()));
    }

    /**
     * ADD_G and ADD lead to the same create flow. Unknown actions are only logged.
     */
    public void performAction(ToolBarAction action) {
        switch (action) {
            case ADD_G:
            case ADD:
                createPerfClass();
                break;
            case CONFIGURE:
                editObject();
                break;
            case RENAME:
                renameObject();
                break;
            case DELETE:
                deleteObject();
                break;
            default:
                log.error("Invalid action " + action);
                break;
        }
    }

    /**
     * Creates a class in two steps. It runs perf_class_create with the quoted name, then, only if
     * that succeeded and a rate was entered, runs perf_class_set_rate. It then refreshes so the
     * new class appears selected.
     */
    private void createPerfClass() {
        CreateHostRateLimitGroup ugDialog = new CreateHostRateLimitGroup(null);
        ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        ugDialog.setVisible(true);
        if (ugDialog.isCanceled())
            return;
        String hrlgNewName = ugDialog.getHRLGroupName();
        String hrlgNewIops = ugDialog.getHRLGroupMaxIops();
        String hrlgNewBw = ugDialog.getHRLGroupMaxBw();

        log.debug("Going to create host rate limit group " + hrlgNewName);

        // The name is quoted by StorageUtil, so names with spaces form a single parameter.
        String command = "perf_class_create" + " perf_class=" + StorageUtil.addQuoteToName(hrlgNewName);

        // Stale IDs from an earlier create are cleared, so refreshTable selects only what this
        // command returns.
        XIVState.getCurrentSystem().getNewObjectsObjectIDs().clear();
        ScriptCommandResultObject resultObject =
            StorageFunctions.runCreateSetCommand(this, "perf_class_create ", command,
                    "OPERATION_FAILED", "Failed", true);
        // The returned IDs are prefixed with "PerfClass-" before being recorded as new perf-class
        // objects for refreshTable to select.
        if (resultObject.isSuccessful() && resultObject.getObjectId().size() > 0) {
            resultObject.appendPrefixesToObjectIds("PerfClass-");
            for (String objectId : resultObject.getObjectId())
                XIVState.getCurrentSystem().addNewObjectsIDs(ObjectsManager.ObjectType.PERF_CLASS_GROUP, objectId, null);
        }

        // Example: IOPS "1000" and bandwidth "0" give "perf_class_set_rate perf_class=<name>
        // max_io_rate=1000 ". A value of "0" or a blank one adds no parameter, but a blank value
        // still passes this outer test.
        if (((!hrlgNewIops.equals("0")) || (!hrlgNewBw.equals("0"))) &&
                (resultObject.isSuccessful())) {
            command = "perf_class_set_rate" + " perf_class=" + StorageUtil.addQuoteToName(hrlgNewName) + " ";
            if (!Util.isEmptyTrimmed(hrlgNewIops) && (!hrlgNewIops.equals("0"))) {
                command += "max_io_rate=" + hrlgNewIops + " ";
            }
            if (!Util.isEmptyTrimmed(hrlgNewBw) && (!hrlgNewBw.equals("0"))) {
                command += "max_bw_rate=" + hrlgNewBw + " ";
            }

            resultObject = StorageFunctions.runCreateSetCommand(this, "perf_class_set_rate ", command,
                    "OPERATION_FAILED", "Failed", true);
        }
        refreshTable();
    }

    /**
     * Only type 1 rows are edited. Other row types do nothing here.
     */
    private void editObject() {
        int rowIndex = getRowIndex(jPerfClassTable.getSelectedRow());
        if (((TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(rowIndex)).getRowType()==1) {
            editPerfClass(rowIndex);
        }
        else if (((TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(rowIndex)).getRowType()==2) {
        }
    }

    /**
     * The lead selected row decides the path. Deletion goes ahead only when it is a type 1 row.
     */
    @Override
    public void deleteObject() {
        int rowIndex = getRowIndex(jPerfClassTable.getSelectedRow());
        if (((TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(rowIndex)).getRowType()==1) {
            deletePerfClass();
        }
    }

    /**
     * Stops silently unless every selected row has the same type and the system is in full mode.
     * It then picks the batch path for several rows or the single confirm-and-delete path for one.
     */
    private void deletePerfClass() {
        if (!PopupMenuesQueryUtil.checkIfAllRowsAreTheSameType(getSelectedRows(), TreeControlManager.getTableControl("QoS Performance Class"))) {
            return;
        }
        if (!PopupMenuesQueryUtil.isFullMode()) {
            return;
        }
        // Multi-selection asks for confirmation once and deletes through the batch runner, which
        // refreshes in its callbacks.
        boolean isMultiSelect = (jPerfClassTable.getSelectedRowCount() > 1);
        if (isMultiSelect==true) {
            deleteSelectedPerfClasses();
        }
        else {
            int rowIndex = getRowIndex(jPerfClassTable.getSelectedRow());
            deletePerfClasses(rowIndex);
        }
    }

    /**
     * Rename applies only to type 1 rows.
     */
    private void renameObject() {
        int rowIndex = getRowIndex(jPerfClassTable.getSelectedRow());
        if (((TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(rowIndex)).getRowType()==1) {
                renamePerfClass();
        }
    }

    /**
     * Asks for a new name against the existing class names, and a null result means the user
     * cancelled. It does not call refreshTable itself.
     */
    private void renamePerfClass(){
        Vector perfClass = getSelectedPerfClass();
        String selectedPerfClassName = ((String)perfClass.get(QosPerfClassTableColumns.NAME.ordinal())).trim();
        String newName = StorageFunctions.renameObject(
            XIVState.getCurrentSystem().getPerformanceClasses().getS_objectTable(),
            PerfClassColumns.NAME.ordinal(),
            selectedPerfClassName,
            "Performance Class");
        if (newName == null) return;
        log.debug("Going to rename perfClass " + selectedPerfClassName + " to " + newName);
        String command = StorageFunctions.getPerfClassRenameCommand(newName,selectedPerfClassName);
        StorageFunctions.runSetCommand(this, "perf_class_rename ", command,
                "OPERATION_FAILED", "Failed", true);
    }

    /**
     * Deletes one class after confirmation, then refreshes the table.
     */
    private void deletePerfClasses(int rowIndex) {
        Vector theGroup = (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(rowIndex);
        String selectedGroup = ((String)theGroup.get(QosPerfClassTableColumns.NAME.ordinal())).trim();
        TreeTableRowControl oneControl = (TreeTableRowControl)XIVState.getCurrentSystem().getPerfClassTableControl().get(rowIndex);
        String message = XIVProperties.getInstance().getMessageProperty(
                "PERF_CLASS_DELETE_WITH_HOSTS",selectedGroup);
        // The message key without hosts is used when group parameter 2 is zero. Otherwise the key
        // that mentions hosts stays in place.
        if (((Integer)oneControl.getGroupParm(2)).intValue()==0) {
            message = XIVProperties.getInstance().getMessageProperty("PERF_CLASS_DELETE",selectedGroup);
        }
        if (!MessageDialogs.confirmMessage(message,
                "Delete Performance Class"))
            return;
        String fullCommand = "perf_class_delete" + " perf_class="+
                StorageUtil.addQuoteToName(selectedGroup);
        log.debug("deleting");
        StorageFunctions.runSetCommand(this, "perf_class_delete ", fullCommand);
        refreshTable();
    }

    /**
     * Confirms once, then deletes every selected row by name through the batch runner, using the
     * parameter "perf_class=".
     */
    private void deleteSelectedPerfClasses(){
        String message = XIVProperties.getInstance().getMessageProperty("PERF_CLASS_DELETE_MULTIPLE");
        if (!MessageDialogs.confirmMessage(message,
                "Delete Multiple Perfomance Classes"))
            return;
        // Freezing happens only after confirmation, so a cancel leaves the system unfrozen. The
        // freeze is released in doneMultiCommand or handleMultiCommandError.
        XIVState.getCurrentSystem().setFreezeChanges(true);
        int[] selectedPerfClasses = jPerfClassTable.getSelectedRows();
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (int i=0;i<selectedPerfClasses.length;i++) {
            int rowIndex = getRowIndex(selectedPerfClasses[i]);
            Vector onePerfClass = (Vector) XIVState.getCurrentSystem().getPerfClassTableData().get(rowIndex);
            names.add(i, new SingleCommandChangingData(XIVState.getCurrentSystem(), ((String)onePerfClass.get(QosPerfClassTableColumns.NAME.ordinal())).trim(), null));
        }


        MultipleCommandsUtil.runMultipleCommand("perf_class_delete ",
                "perf_class=",
                names, this, "perf_class_delete ", true, this);
    }

    /**
     * Lets the user pick a target class from all class names, then runs perf_class_add_host for
     * each selected row's name as host=. The rows are assumed to be hosts.
     */
    private void addHostsToGroup() {
        String fullCommand = "";
        XIVDialogParm parm = new XIVDialogParm();
        String[] perfClassNames = StorageFunctions.getPerfClassesNames();
        parm.setList(perfClassNames);
        XIVDialog ugDialog = new XIVDialog("Select Performsnce Class",
                "Add Host to Performance Class",
                2, 5, parm);
        ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        ugDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
        String selectedPerfClass = parm.getReturnString();
        // A null return string means the dialog was closed without a choice, and nothing is frozen
        // or run.
        if (selectedPerfClass == null) {
            return;
        }

        XIVState.getCurrentSystem().setFreezeChanges(true);

        int[] selectedHosts = jPerfClassTable.getSelectedRows();
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (int i=0;i<selectedHosts.length;i++) {
            int rowIndex = getRowIndex(selectedHosts[i]);
            Vector oneHost = (Vector)XIVState.getCurrentSystem().getPerfClassTableData().get(rowIndex);
            names.add(i, new SingleCommandChangingData(XIVState.getCurrentSystem(), ((String)oneHost.get(QosPerfClassTableColumns.NAME.ordinal())).trim(), null));
        }

        // The class parameter is fixed in the command prefix, and the batch runner appends one
        // host= value per selected name.
        fullCommand = "perf_class_add_host" +
            " perf_class="+StorageUtil.addQuoteToName(selectedPerfClass);
        MultipleCommandsUtil.runMultipleCommand(fullCommand,
                "host=",
                names, this, "perf_class_add_host ", true,
                this);
    }

    /**
     * Runs perf_class_remove_host with host= for each selected row's name. The command carries no
     * class parameter.
     */
    private void removeHostsFromGroup() {
        String fullCommand = "";

        XIVState.getCurrentSystem().setFreezeChanges(true);

        int[] selectedHosts = jPerfClassTable.getSelectedRows();
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        // Reads the first selected row, so at least one row must be selected when this is called.
        Vector oneHost = (Vector)XIVState.getCurrentSystem().getPerfClassTableData().get(getRowIndex(selectedHosts[0]));
        String perfClassName = ((String) oneHost.get(QosPerfClassTableColumns.PERF_CLASS.ordinal())).trim();
        for (int i=0;i<selectedHosts.length;i++) {
            int rowIndex = getRowIndex(selectedHosts[i]);
            oneHost = (Vector)XIVState.getCurrentSystem().getPerfClassTableData().get(rowIndex);
            names.add(i, new SingleCommandChangingData(XIVState.getCurrentSystem(), ((String)oneHost.get(QosPerfClassTableColumns.NAME.ordinal())).trim(), null));
        }

        fullCommand = "perf_class_remove_host" + " ";
        MultipleCommandsUtil.runMultipleCommand(fullCommand,
                "host=",
                names, this, "perf_class_remove_host ", true,
                this);
    }

    /**
     * Edits the selected class. It renames first if the name changed, then sends only the rate
     * fields that differ from the row's current values.
     */
    private void editPerfClass(int rowIndex) {
        Vector editedGroup = getSelectedPerfClass();
        CreateHostRateLimitGroup ugDialog = new CreateHostRateLimitGroup(editedGroup);
        ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        ugDialog.setVisible(true);
        if (ugDialog.isCanceled())
            return;
        String hrlgNewName = ugDialog.getHRLGroupName();
        String hrlgNewIops = ugDialog.getHRLGroupMaxIops();
        String hrlgNewBw = ugDialog.getHRLGroupMaxBw();
        log.debug("Going to edit host rate limit group " + hrlgNewName);
        ScriptCommandResultObject resultObject = null;
        String selectedPerfClassName = ((String)editedGroup.get(QosPerfClassTableColumns.NAME.ordinal())).trim();
        // The rename runs first, and a failure aborts the whole edit. The rate command below
        // therefore uses the new name, which now exists on the system.
        if (!hrlgNewName.trim().equals(selectedPerfClassName)) {
            String renameCommand = StorageFunctions.getPerfClassRenameCommand(hrlgNewName,selectedPerfClassName);
            if (!StorageFunctions.runSetCommand(this, "perf_class_rename ", renameCommand,
                    "OPERATION_FAILED", "Failed", true))
                return;
        }
        // The rate command is sent only when at least one entered value differs from the stored
        // limit.
        if ((!hrlgNewIops.trim().equals(editedGroup.get(QosPerfClassTableColumns.IOPS_LIMIT.ordinal()))) ||
                (!hrlgNewBw.trim().equals(editedGroup.get(QosPerfClassTableColumns.BW_LIMIT.ordinal()).toString()))) {
            String command = "perf_class_set_rate perf_class=" + StorageUtil.addQuoteToName(hrlgNewName) + " ";
            if (!hrlgNewIops.equals(editedGroup.get(QosPerfClassTableColumns.IOPS_LIMIT.ordinal()))) {
                // A cleared field is sent as 0. For example, emptying an IOPS limit of "1000"
                // gives "max_io_rate=0 ".
                if (Util.isEmptyTrimmed(hrlgNewIops))
                    hrlgNewIops = "0";
                command += "max_io_rate=" + hrlgNewIops + " ";
            }
            if (!hrlgNewBw.equals(editedGroup.get(QosPerfClassTableColumns.BW_LIMIT.ordinal()))) {
                if (Util.isEmptyTrimmed(hrlgNewBw))
                    hrlgNewBw = "0";
                command += "max_bw_rate=" + hrlgNewBw + " ";
            }
            resultObject =
                StorageFunctions.runCreateSetCommand(this, "perf_class_set_rate ", command,
                "OPERATION_FAILED", "Failed", true);
        }
    }

    /**
     * Lazily creates the viewport. Its view is the table, which getJTable builds on first use.
     */
    private XIVViewport getJViewPort() {
        if (jPerfClassViewport == null) {
            jPerfClassViewport = new XIVViewport();
            jPerfClassViewport.setView(getJTable());
        }
        return jPerfClassViewport;
    }

    /**
     * Lazily builds the model, the sorter wrapping it and the tree table that uses the sorter. The
     * table's model is therefore the XIVTableSorter that configureTable casts to.
     */
    private XIVTable getJTable() {
        if (jPerfClassTable == null) {
            perfClassTableModel =new XIVTableModel(true, "QoS Performance Class", new LegacyTreeControlManager("QoS Performance Class"));
            XIVTableSorter sorter = new XIVTableSorter(perfClassTableModel, true, true);
            jPerfClassTable = new QosPerfClassTable(sorter, "QoS Performance Class", this);
            jPerfClassTable.setTreeTable(true);
            jPerfClassTable.setDragEnabled(true);
            sorter.setTableHeader(jPerfClassTable.getTableHeader());
            jPerfClassTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // The selection is saved on every release so restoreSelection can put it back
                    // after the table is refilled.
                    jPerfClassTable.saveSelection();
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A click in the tree-control column toggles that row's group through
                    // refreshTableState, and nothing else happens.
                    if (jPerfClassTable.columnAtPoint(e.getPoint())==QosPerfClassTableColumns.TREE_CONTROL.ordinal()) {
                        refreshTableState(jPerfClassTable.rowAtPoint(new Point(e.getX(),e.getY())));
                    } else if (XIVState.getCurrentSystem().getMode()!=1 &&
                            e.getClickCount()==2) {
                        editObject();
                    }
                }
            });
        }
        return jPerfClassTable;
    }

    /**
     * Reapplies the tree column layout and the tree-table flag to the existing table.
     */
    public void setTreeTable() {
        jPerfClassTable.updateTableColumns(1);
        jPerfClassTable.setTreeTable(true);
    }

    /* mouse listener on the table - for popup menu */
    class PopupListener extends MouseAdapter {
        /**
         * Both press and release are checked because Swing platforms differ in which of the two
         * events reports the popup trigger.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * Shows the empty-space menu when no row is under the pointer. Otherwise it shows the menu
         * for the clicked row's type.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                PerfClassButtonsState state = getState();
                int clickedRow = jPerfClassTable.rowAtPoint(e.getPoint());
                if (clickedRow < 0) {
                    openPopupMenuOnEmptySpace(e.getComponent(), e.getX(), e.getY(), state);
                    return;
                }
                // Right-clicking an unselected row replaces the selection with that row and saves
                // it. The button state is rebuilt so the menu reflects the new selection.
                if (!jPerfClassTable.isRowSelected(clickedRow)) {
                    jPerfClassTable.clearSelection();
                    jPerfClassTable.addRowSelectionInterval(clickedRow, clickedRow);

                    jPerfClassTable.saveSelection();
                    state = getState();

                }
                openPopupMenuOnSelectedRow(clickedRow, e.getComponent(), e.getX(), e.getY(), state);
            }
        }
    }

    /**
     * Builds the state from the current selection and shows the add-class menu.
     */
    @Override
    public void openPopupMenuOnEmptySpace(Component component, int x, int y) {
        openPopupMenuOnEmptySpace(component, x, y, getState());
    }

    public void openPopupMenuOnEmptySpace(Component component, int x, int y, XIVButtonsState state) {
        perfClassFramePopupMenus.new AddPerfClassPopupMenu(null, getClass().toString(), this)
                .show(component, x, y, state);
    }

     public void openPopupMenuOnSelectedRow(int row, Component component, int x, int y){
         openPopupMenuOnSelectedRow(row, component, x, y, getState());
    }

     private String getClassName() {
        return getClass().toString();
    }

    /**
     * Type 1 rows get the performance-class menu and type 2 rows get the host menu. Other types
     * get no menu.
     */
    public void openPopupMenuOnSelectedRow(int row, Component component, int x, int y, XIVButtonsState state){
        int rowType = TreeControlManager.getRowControl(
                "QoS Performance Class",
                getPointerToControl(row)).getRowType();
        if (rowType == 1) {
            perfClassFramePopupMenus.new PerfClassPopupMenu(null, getClassName(), this).show(component, x, y, state);
        }
        else if (rowType == 2) {
            perfClassFramePopupMenus.new HostPopupMenu(null, getClassName(), this).show(component, x, y, state);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Events from nested menus are ignored, because only leaf items carry an action ID. Any
        // other source is cast to a menu item.
        if (event.getSource() instanceof XIVTooltipExtendedNestedMenu) return;
        XIVTooltipExtendedMenuItem itemSelected =
            (XIVTooltipExtendedMenuItem) event.getSource();
        String actionID = itemSelected.getId();
        log.debug(actionID);

        // The add item goes through performAction so it shares the toolbar's create path. Both
        // edit IDs lead to editObject.
        if (actionID.equals("MENU_ADD_PERF_CLASS")) {
            performAction(ToolBarAction.ADD_G);
        }
        else if (actionID.equals("MENU_EDIT")) {
            editObject();
        }
        else if (actionID.equals("MENU_RENAME")) {
            renameObject();
        }
        else if (actionID.equals("MENU_DELETE")) {
            performAction(ToolBarAction.DELETE);
        }
        else if (actionID.equals("MENU_ADD_TO_GROUP")) {
            addHostsToGroup();
        }
        else if (actionID.equals("MENU_REMOVE_FROM_GROUP")) {
            removeHostsFromGroup();
        }
        else if (actionID.equals("MENU_EDIT_GROUP")) {
            editObject();
        }
        else if (actionID.equals("MENU_PROPERTIES") ||
                actionID.equals("MENU_PROPERTIES_PF")) {
            showProperties();
        }
    }

    /**
     * Clears the object IDs the table uses to restore its selection.
     */
    public void resetSelection() {
        jPerfClassTable.clearCurrentSelectedRowsObjectID();
    }

    public void setTableHasUnemptyGrandGroups(boolean val) {
        jPerfClassTable.setTableHasUnemptyGrandGroups(val);
    }

    public void setTableHasUnemptyGroups(boolean val) {
        jPerfClassTable.setTableHasUnemptyGroups(val);
    }

    public void restoreSelectionAfterDnD() {
        jPerfClassTable.restoreSelection(this);
    }

    /**
     * Ends a batch started by a delete or host command. It lifts the system freeze set before the
     * batch and refreshes to show the result.
     */
    @Override
    public void doneMultiCommand(String command,
            List<ScriptCommandResultObject> results) {
        XIVState.getCurrentSystem().setFreezeChanges(false);
        refreshTable();
    }

    /**
     * Releases the freeze and refreshes on failure too, so the system is not left frozen after an
     * error.
     */
    @Override
    public void handleMultiCommandError(Exception e) {
        XIVState.getCurrentSystem().setFreezeChanges(false);
        refreshTable();
    }

    /**
     * Converts every selected view row to a data index. Used by deletePerfClass for its same-type
     * check.
     */
    private int[] getSelectedRows() {
        int[] rows = jPerfClassTable.getSelectedRows();
        int[] selectedRows = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            selectedRows[i] = getRowIndex(rows[i]);
        }
        return selectedRows;
    }

    @Override
    public JTable getTable() {
        return getJTable();
    }

    @Override
    protected void refresh(boolean visible) {
    }

    /**
     * When the frame is activated, it asks the tree control manager to scroll this table to its
     * selected rows.
     */
    @Override
    protected void setActivated() {
        TreeControlManager.forceTableToScrollToSelectedRows(jPerfClassTable.getTableName());
    }

    @Override
    public void resetTableColumns() {
        getJTable().resetColumns();
    }

    @Override
    protected XIVViewport getViewport() {
        return getJViewPort();
    }
}
