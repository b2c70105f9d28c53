/*
 * Shows the current system's host, cluster and port rows in a sortable tree table inside an
 * internal frame, and turns popup menu, toolbar and double-click actions on those rows into system
 * commands or dialogs. Rows flow from the system's host table, which is a data vector plus a
 * parallel vector of TreeTableRowControl entries, into hostTableModel through refreshTable,
 * refreshTableState and openGroup. A selected row is resolved in steps: view index, then sorted
 * model index, then the pointer in model column 1, then the control, then the control's row index
 * into the data vector. setVisible(boolean, int) drives the life cycle: its first visible call
 * runs configureTable once, later calls re-lay the columns when the system's support10_0 flag
 * changes, and each visible call ends in refreshTable. After each reload and mouse release,
 * setButtonsState recomputes the enabled state of the menu items and toolbar buttons from the
 * selection.
 */
package com.obtaren.host;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Host;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.LUNMapProperties;
import com.obtaren.dialogs.hosts.AddPortToHost;
import com.obtaren.dialogs.hosts.CreateHost;
import com.obtaren.dialogs.hosts.CreateHostP10;
import com.obtaren.dialogs.hosts.EditHost;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *  
 * This class is used to construct the hosts module frame
 */

public class HostsFrame  extends XIVAbstractInternalFrameWithTable  implements ActionListener{        

	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(HostsFrame.class);
		
	/**
	 * Content pane of the frame, created lazily by getJContentPane during initialize and also
	 * handed out by getTableFrame.
	 */
	private XIVTableFrame jContentPane = null;		
	/**
	 * Built in getJTable over an XIVTableSorter that wraps hostTableModel, so getModel() on it
	 * returns the sorter, which configureTable and frameIndexUpdated cast to.
	 */
	private XIVTable jHostTable = null;
	private XIVViewport jHostViewport = null;
	
	/**
	 * Holds the rows currently shown, in unsorted order; column 1 of each row holds an Integer
	 * pointer that getPointerToControl uses to reach the row's TreeTableRowControl.
	 */
	private XIVTableModel hostTableModel = null;

	/**
	 * Picked by row type when a popup opens: cluster menu for type 1, host menu when
	 * HostsControlManager.isHost accepts the type, port menu for type 4, and the add menu for
	 * clicks below the last row.
	 */
	private XIVPopupMenu clusterMenu = null;
	private XIVPopupMenu hostMenu = null;
	private XIVPopupMenu portMenu = null;
	private XIVPopupMenu addMenu = null;

	/**
	 * actionPerformed dispatches on the item text, so each text given in createPopUp must match a
	 * string compared there; "Delete", "Rename" and "Change Type" occur in more than one menu and
	 * reach one handler each, which branches on the selected row's type.
	 */
	private XIVMenuItem menuItemAddCluster = null;
	private XIVMenuItem menuItemAddHost = null;

	private XIVMenuItem menuItemDeleteC = null;
	private XIVMenuItem menuItemRenameC = null;
	private XIVMenuItem menuItemCTypeC = null;
	private XIVMenuItem menuItemModifyC = null;
	private XIVMenuItem menuItemPropertiesC = null;

	private XIVMenuItem menuItemEditH = null;
	private XIVMenuItem menuItemDeleteH = null;
	private XIVMenuItem menuItemRenameH = null;
	private XIVMenuItem menuItemLinkMapH = null;
	private XIVMenuItem menuItemUnLinkMapH = null;
	private XIVMenuItem menuItemAddPortH = null;
	private XIVMenuItem menuItemAddCLH = null;
	private XIVMenuItem menuItemRemoveCLH = null;
	private XIVMenuItem menuItemCTypeH = null;
	private XIVMenuItem menuItemModifyH = null;
	/**
	 * Its text is switched between "Properties" and "View LUNs Mappings" just before the host menu
	 * opens, and that text decides which show-properties branch actionPerformed runs.
	 */
	private XIVMenuItem menuItemProperties = null;

	private XIVMenuItem menuItemDeleteP = null;
	
	/**
	 * Tree frame index this frame shows; updateTableTitle subtracts 3 from it to index
	 * TREE_3_HOSTS_TITLES, and StorageUtil derives the group index from it.
	 */
	private int frameIndex;
	
	/**
	 * When true, refreshTable reloads the model even if the new data equals the shown data;
	 * setVisible sets it to the negation of visibility, so a hidden frame reloads on its next
	 * show.
	 */
	private boolean mustRefresh = true;
	/**
	 * Set by refreshTable when the desktop reports this frame out of focus; setVisible then keeps
	 * the frame hidden even when asked to show it.
	 */
	private boolean notInFocus = false;
	/**
	 * Cleared after the first visible setVisible has run configureTable, so configuration happens
	 * once per frame.
	 */
	private boolean firstTimeViewSoConfigurationIsNeeded = true;
	/**
	 * The support10_0 flag the columns are currently laid out for; setVisible compares it with the
	 * system's live flag to detect a change, and most menu rules read this cached copy rather than
	 * the live flag.
	 */
	private boolean viewSupport10_0 = false;
	
	private String title = Constants.TREE_2_HOSTS + "";
		
	/**
	 * initialize builds the content pane, viewport and table before createPopUp, which attaches
	 * its mouse listener to the table and viewport.
	 */
	public HostsFrame() {
		super(false);
		initialize();
	}
		
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        setTitle(title);
		// getJContentPane creates the viewport and, through it, the table; createPopUp on the next
		// lines dereferences both, so this call has to come first.
		setContentPane(getJContentPane());
		setBorder(XIVLayout.emptyBorder);
		createPopUp();
		configureHotKeys(); 
	}	
		
	/**
	 * Get the table frame
	 * 
	 * @return
	 */
	public XIVTableFrame getTableFrame(){
		return jContentPane;
	}

	/**
	 * configure hot keys (all table windows share the hot keys)
	 */
	private void configureHotKeys() {

	}
		
	/**
	 * configure properties of table
	 */
	private void configureTable() {
		
		// Called only from the first visible setVisible, after frameIndexUpdated has stored the
		// frame index, so the group index below is taken from the frame being shown. The table's
		// column names become the hosts object header and then the model's column identifiers, and
		// the table gets a 23-column configuration.
		log.debug(frameIndex + " in configureTable");

		XIVState.getCurrentSystem().getHosts().setS_objectTableHeader(jHostTable.getColumns().getAllNames());
		hostTableModel.setColumnIdentifiers(XIVState.getCurrentSystem().getHosts().getS_objectTableHeader());
		jHostTable.configureTable(23);
		
		// The group index picks the grouping layout for the columns and for the hosts group view
		// set at the end.
		int groupIndex = StorageUtil.getGroupIndexFromFrameIndex(frameIndex);
		
		viewSupport10_0 = XIVState.getCurrentSystem().support10_0;

		// Phase 1 is used when the system supports 10_0 and phase 0 otherwise; updateTableColumns
		// uses it as the first index into HOST_IF_COLUMNS_NAMES.
		updateTableColumns(viewSupport10_0 ? 1 : 0,groupIndex);

		((XIVTableSorter)jHostTable.getModel()).initializeSortingState("host_s_", 23, StorageFunctions.getSortingState("host_s_"));

		// Uses the two-argument form with false; setVisible calls the one-argument form right
		// after this method returns.
		HostsControlManager.setHostsGroupView(groupIndex,false);
	}


	/**
	 * Configure the main frame 
	 * 
	 * @return contentpane
	 */
	private JPanel getJContentPane() {
		// Created once; the viewport it wraps creates the table on the way.
		if (jContentPane == null) {
			jContentPane = new XIVTableFrame(title, getJViewPort());
		}
		return jContentPane;
	}
	
	/**
	 * Adjust table height (based on the running mode)
	 */
	public void adjustTableHeight(){
			jContentPane.adjustTableHeight();
	}

	/**
	 * Set frame index according to the tree 
	 * @param frameIndex
	 */
	public void setFrameIndex(int frameIndex){
		// Stores the index without the steps of frameIndexUpdated, so the title, sorter and group
		// view stay as they are; a later setVisible with the same index then sees no change and
		// skips the group-view and resizing updates.
		this.frameIndex = frameIndex;	
	}

	// ***********************************************************************************
	// POPUP STUFF START
	// ***********************************************************************************

	/**
	 * configure all popup menus
	 */
	private void createPopUp() {

		// The two constructor numbers equal the counts of items and separators added to each menu
		// below: 2 and 0 here, 5 and 2 for the cluster menu, 11 and 3 for the host menu, 1 and 0
		// for the port menu.
		addMenu = new XIVPopupMenu(2,0);
		menuItemAddCluster = new XIVMenuItem("Add Cluster"); 
		// Every item registers this frame as its listener, and actionPerformed maps the item's
		// text to an action.
		menuItemAddCluster.addActionListener(this);
		addMenu.add(menuItemAddCluster);
		menuItemAddHost = new XIVMenuItem("Add Host");
		menuItemAddHost.addActionListener(this);	
		addMenu.add(menuItemAddHost);

		// Cluster menu: change type, delete, rename, map volumes, and view LUN mappings.
		clusterMenu = new XIVPopupMenu(5,2);
		menuItemCTypeC = new XIVMenuItem("Change Type");	
		menuItemCTypeC.addActionListener(this);
		clusterMenu.add(menuItemCTypeC);
		menuItemDeleteC = new XIVMenuItem("Delete");	
		menuItemDeleteC.addActionListener(this);
		clusterMenu.add(menuItemDeleteC);
		menuItemRenameC = new XIVMenuItem("Rename");
		menuItemRenameC	.addActionListener(this);
		clusterMenu.add(menuItemRenameC);
		clusterMenu.add(new XIVMenuSeparator());
		menuItemModifyC = new XIVMenuItem("Map Volumes to This Cluster");
        menuItemModifyC.addActionListener(this);
        clusterMenu.add(menuItemModifyC);
		clusterMenu.add(new XIVMenuSeparator());
		menuItemPropertiesC = new XIVMenuItem("View LUNs Mappings");
        menuItemPropertiesC.addActionListener(this);
        clusterMenu.add(menuItemPropertiesC);

		// Host menu: editing, cluster membership, ports, map linking and properties;
		// setButtonsState enables only the items that fit the selected row and the current column
		// layout.
		hostMenu = new XIVPopupMenu(11,3);		
		menuItemEditH = new XIVMenuItem("Edit");	
		menuItemEditH.addActionListener(this);
		hostMenu.add(menuItemEditH);
		menuItemCTypeH = new XIVMenuItem("Change Type");	
		menuItemCTypeH.addActionListener(this);
		hostMenu.add(menuItemCTypeH);
		menuItemDeleteH = new XIVMenuItem("Delete");	
		menuItemDeleteH.addActionListener(this);
		hostMenu.add(menuItemDeleteH);
		menuItemRenameH = new XIVMenuItem("Rename");
		menuItemRenameH	.addActionListener(this);
		hostMenu.add(menuItemRenameH);
		hostMenu.add(new XIVMenuSeparator());	
		menuItemAddCLH = new XIVMenuItem("Add to Cluster");
		menuItemAddCLH.addActionListener(this);
		hostMenu.add(menuItemAddCLH);
		menuItemRemoveCLH = new XIVMenuItem("Remove from Cluster");
		menuItemRemoveCLH.addActionListener(this);	
		hostMenu.add(menuItemRemoveCLH);
		hostMenu.add(new XIVMenuSeparator());	
		menuItemAddPortH = new XIVMenuItem("Add Port");
		menuItemAddPortH.addActionListener(this);
		hostMenu.add(menuItemAddPortH);
		menuItemLinkMapH = new XIVMenuItem("Link Hosts to Map");
		menuItemLinkMapH.addActionListener(this);	
		hostMenu.add(menuItemLinkMapH);
		menuItemUnLinkMapH = new XIVMenuItem("Unlink Hosts from Map");
		menuItemUnLinkMapH.addActionListener(this);
		hostMenu.add(menuItemUnLinkMapH);
        menuItemModifyH = new XIVMenuItem("Map Volumes to This Host");
        menuItemModifyH.addActionListener(this);
        hostMenu.add(menuItemModifyH);
		hostMenu.add(new XIVMenuSeparator());	
		menuItemProperties = new XIVMenuItem("Properties");
		menuItemProperties.addActionListener(this);
		hostMenu.add(menuItemProperties);

		// The port menu offers only removal of the port from its host.
		portMenu = new XIVPopupMenu(1,0);
		menuItemDeleteP = new XIVMenuItem("Delete");	
		menuItemDeleteP.addActionListener(this);
		portMenu.add(menuItemDeleteP);

		// One listener serves both the table and the viewport, so a right click on a row and one
		// on the empty area below the rows both reach maybeShowPopup, which opens the add menu
		// when no row lies under the point.
		MouseListener popupListener = new PopupListener();
		jHostTable.addMouseListener(popupListener);
		jHostViewport.addMouseListener(popupListener);
	}

	/**
	 * Get the row index of the selected (view) row
	 * 
	 * @param selectedRow
	 * @return
	 */
	public int getRowIndex(int selectedRow){
		// A negative index, such as -1 from getSelectedRow with nothing selected, is returned
		// unchanged, and getSelectedRow turns it into an empty ID. Otherwise the result is the
		// control's row index, a position in the system's host data and control vectors, not a
		// view or model row. Example: view row 0 maps to model row 5, whose column 1 holds 12; the
		// control behind pointer 12 then gives the index used with getHostTableData.
		int clickedIndex = selectedRow;
		if (clickedIndex < 0)
			return clickedIndex;
		int sortedIndex = StorageFunctions.getViewToModelIndex(jHostTable,clickedIndex);
		int rowIndex = TreeControlManager.getRowControl(Constants.TREE_2_HOSTS,getPointerToControl(clickedIndex)).getRowIndex();
		log.debug("Indices: " + clickedIndex + "," + sortedIndex + "," + rowIndex + "," + getPointerToControl(clickedIndex));
		return rowIndex;
	}

	/**
	 * get row pointer by view index 
	 *
	 * @param selectedRow
	 * @return
	 */
	public int getPointerToControl(int selectedRow){
		// shown index is used to get model index (sorted )
		int sortedIndex = StorageFunctions.getViewToModelIndex(jHostTable,selectedRow);
		// model index is used to get unsorted index that is stored in column 1
		return (Integer) hostTableModel.getValueAt(sortedIndex,1); 
	}

	/**
	 * set enable/disable buttons based on selection
	 *
	 * @param enabledOneRow
	 * @param enabledManyRows
	 */
	private void setButtonsState(boolean enabledOneRow, boolean enabledManyRows) {

		// For a tech user on a support10_0 system, each P10 toolbar button is forced off and the
		// method returns before touching any menu item; PopupListener and both openPopupMenu
		// methods show no menu to such users.
		if (XIVState.getCurrentSystem().support10_0 && UserCategories.isTechUser()) {
			for (int i=0;i<XIVImages.toolbarHostsP10.length;i++) {
				XIVToolBarActions.getJHostsToolBarP10().forceEnabled(i,false);
			}
			return;
		}

		// With no single selection these flags stay false and the names stay empty, so every
		// row-specific item ends up disabled and the name checks below run without a row.
		boolean clusterRow = false, hostRow = false,hostIndRow = false,portRow = false,defaultMap = false;
		String clusterName = "", mapName = "";

		if (enabledOneRow){
			// Row type comes from the control and the cluster and map names from columns 18 and 19
			// of the data row; type 1 sets clusterRow, 2 sets hostIndRow, 4 sets portRow, and
			// HostsControlManager.isHost decides hostRow.
			int rowIndex = getRowIndex(jHostTable.getSelectedRow());
			TreeTableRowControl hostControl = (TreeTableRowControl) XIVState.getCurrentSystem().getHostTableControl().get(rowIndex);
			Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
			int rowType = hostControl.getRowType();
			clusterRow = rowType == 1;
			hostRow = HostsControlManager.isHost(rowType);
			portRow = rowType == 4;
			hostIndRow = rowType == 2;			
			clusterName = (String)theHost.get(18);
			mapName = (String)theHost.get(19);
			// A row on the system's default map disables both "Map Volumes to This..." items
			// further down.
			defaultMap = mapName.equals(XIVState.getCurrentSystem().DEFAULT_MAP_NAME);
		}

		menuItemDeleteC.setEnabled(clusterRow);
		menuItemRenameC.setEnabled(clusterRow);
		menuItemCTypeC.setEnabled(clusterRow);
		if (XIVState.getCurrentSystem().support10_0 && UserCategories.allowActionsForAppAdmin()) {
		    // For an app admin on a support10_0 system this item goes through forceEnabled; in
		    // either branch it needs a cluster row that is not on the default map.
		    menuItemModifyC.forceEnabled(clusterRow && !defaultMap);
		}
		else {
          menuItemModifyC.setEnabled(clusterRow && !defaultMap);
		}
        // The cluster menu's "View LUNs Mappings" follows the column layout alone, not the
        // selection.
        menuItemPropertiesC.forceEnabled(viewSupport10_0);		

        menuItemDeleteH.setEnabled(hostRow);
        menuItemRenameH.setEnabled(hostRow);
        // Change Type, Add Port and the cluster membership items need a host row in the
        // support10_0 layout. Add to Cluster needs an empty cluster column and Remove from Cluster
        // a non-empty one, so at most one of the two is enabled; a host whose cluster is "" gets
        // Add only.
        menuItemCTypeH.setEnabled(hostRow && viewSupport10_0);
        menuItemAddPortH.setEnabled(hostRow && viewSupport10_0);
        menuItemAddCLH.setEnabled(hostRow && viewSupport10_0 && clusterName.length() == 0);
        menuItemRemoveCLH.setEnabled(hostRow && viewSupport10_0 && clusterName.length() > 0);
        if (XIVState.getCurrentSystem().support10_0 && UserCategories.allowActionsForAppAdmin()) {
            // Needs exactly one selected row that is not on the default map; in the support10_0
            // layout the row must also be of type 2, while in the older layout any single row
            // qualifies. Example: a type-1 cluster row in the support10_0 layout leaves this item
            // disabled.
            menuItemModifyH.forceEnabled(enabledOneRow && (hostIndRow || !viewSupport10_0) && !defaultMap);
        }
        else {
          menuItemModifyH.setEnabled(enabledOneRow && (hostIndRow || !viewSupport10_0) && !defaultMap);
        }
        // Enabled for host rows in the older layout or for type-2 rows in the support10_0 layout;
        // the item's text, switched when the menu opens, then picks the dialog.
        menuItemProperties.forceEnabled((hostRow && !viewSupport10_0) || (hostIndRow && viewSupport10_0));
        // Editing and map linking belong only to the older layout.
        menuItemEditH.setEnabled(hostRow && !viewSupport10_0);
        menuItemLinkMapH.setEnabled(hostRow && !viewSupport10_0);
        menuItemUnLinkMapH.setEnabled(hostRow && !viewSupport10_0);

        menuItemDeleteP.setEnabled(portRow);

        // Toolbar button states: in the P10 toolbar, buttons 0 and 1 are enabled whatever the
        // selection and button 2 needs exactly one row. In the P9 toolbar, button 1 needs one row
        // and buttons 2 and 3 need one or more, because setButtonsBasedOnSelection passes
        // enabledManyRows as true for any non-empty selection.
        if (viewSupport10_0) {
        	XIVToolBarActions.getJHostsToolBarP10().setEnabled(0); // add always enabled 
	    	XIVToolBarActions.getJHostsToolBarP10().setEnabled(1); // none 
	    	XIVToolBarActions.getJHostsToolBarP10().setEnabled(2,enabledOneRow); // mapping
        }
        else {
            XIVToolBarActions.getJHostsToolBarP9().setEnabled(0); // add always enabled 
        	XIVToolBarActions.getJHostsToolBarP9().setEnabled(1, enabledOneRow); // one 
	    	XIVToolBarActions.getJHostsToolBarP9().setEnabled(2, enabledManyRows); // many
	    	XIVToolBarActions.getJHostsToolBarP9().setEnabled(3, enabledManyRows);
        }

		// Adding a cluster is offered only in the support10_0 layout; Add Host goes through the
		// no-argument setEnabled.
		menuItemAddCluster.setEnabled(viewSupport10_0);
		menuItemAddHost.setEnabled();

		// Only the toolbar of the active layout is repainted.
		if (viewSupport10_0) {
			XIVToolBarActions.getJHostsToolBarP10().repaint();
		}
		else {
			XIVToolBarActions.getJHostsToolBarP9().repaint();
		}
	}
	
	// ************************************************************************************
	// SAVE, RESTORE, AND SELECT HOST (CLUSTER, PORT)  (in parent view or its track) 
	// ************************************************************************************

	/**
	 * Set frame's visibility
	 * 
	 * @param isVisible
	 */
	public void setVisible(boolean isVisible) {
		// Passes on the stored frame index, so frameIndexUpdated finds no change and only
		// refreshes the sorter index and the title.
		log.debug("no frameIndex. Passing current frameIndex: " + frameIndex + ", isVisible=" + isVisible);
		setVisible(isVisible,frameIndex);
	}

	/**
	 * Set frame's visibility
	 * 
	 * @param isVisible
	 * @param frameIndex
	 */
	public void setVisible(boolean isVisible, int frameIndex) {	
		// When shown, the frame-index bookkeeping runs before configureTable so that
		// configureTable reads the new index; then either the one-time configuration or, if the
		// live support10_0 flag differs from the cached one, a relayout runs, and refreshTable
		// follows in every case.
		if (isVisible){
			// not for leaf frames
			frameIndexUpdated(frameIndex);
			if (firstTimeViewSoConfigurationIsNeeded) {
				configureTable();
				firstTimeViewSoConfigurationIsNeeded = false;
				HostsControlManager.setHostsGroupView(StorageUtil.getGroupIndexFromFrameIndex(frameIndex));
			}
			else if (viewSupport10_0 != XIVState.getCurrentSystem().support10_0) {
				log.debug("Phase changed - View should change too. Going to change hosts table view ...");
				viewSupport10_0 = XIVState.getCurrentSystem().support10_0;
				// The relayout passes frame 0 to updateTableColumns and then resets the group view
				// for the group of the current frame index.
				updateTableColumns(viewSupport10_0 ? 1 : 0, 0);
                HostsControlManager.setHostsGroupView(StorageUtil.getGroupIndexFromFrameIndex(frameIndex));
			}
			refreshTable();
		}
		// A shown frame has just been refreshed, so mustRefresh becomes false; a hidden one gets
		// true and reloads on its next show regardless of the data comparison.
		setMustRefresh(!isVisible);
		// refreshTable sets notInFocus when the desktop reports the frame out of focus, and then
		// the frame is not shown; a hide request always hides it.
		super.setVisible(!notInFocus && isVisible);
	}

	/**
	 * must used this method to set mustRefresh value, while
	 * mustRefresh is not used on user refresh
	 * @param mustRefresh
	 */
	public void setMustRefresh(boolean mustRefresh) {	
		this.mustRefresh = mustRefresh;
	}
	
	/**
	 * updated table title based on frame index
	 * 
	 * @param frameIndex
	 */
	private void updateTableTitle(int frameIndex) {
		// frameIndex must be at least 3 and below 3 plus the length of TREE_3_HOSTS_TITLES;
		// frameIndex 4, for example, takes the title at index 1. The same title goes to the field,
		// the table and the content pane.
		title = Constants.TREE_3_HOSTS_TITLES[frameIndex - 3] + "";
		jHostTable.setTableName(title);
		jContentPane.setTitle(title);
	}

	/**
	 * set tree view (ungroup/group/rack)
	 *  
	 * @param groupIndex
	 */
	public void setTreeTable(int groupIndex){
		// The support10_0 layout passes the group index as is; the older layout multiplies it by
		// the system's NO_RACK, so group 0 gives frame 0 in both layouts.
		log.debug("Going to updateTableColumns with index " + groupIndex);
		if (viewSupport10_0)
           updateTableColumns(1,groupIndex);
		else {
		   updateTableColumns(0,groupIndex*XIVState.getCurrentSystem().NO_RACK);
		}
		jHostTable.setTreeTable(true);
	}

	/**
	 * Update table headers based on phase and frame
	 * 
	 * @param phase
	 * @param frame
	 */
	private void updateTableColumns(int phase, int frame){
		// After the table re-lays its columns, the headers from column 6 onward are overwritten
		// with the interface column names of the phase; the count comes from row 0 of
		// HOST_IF_COLUMNS_NAMES, so each phase row has to be at least that long. Example: phase 1
		// gives column 6+i the header HOST_IF_COLUMNS_NAMES[1][i].
		jHostTable.updateTableColumns(phase,frame);
		for (int i=0;i<Constants.HOST_IF_COLUMNS_NAMES[0].length;i++) {
			jHostTable.getColumnModel().getColumn(i+6).setHeaderValue(Constants.HOST_IF_COLUMNS_NAMES[phase][i]);
		}
	}

	/**
	 * update module columns
	 * 
	 */
	private void updateP10TableModulesColumns(){
              // Twelve module columns start at column 6; the first modulesWithPortsCount get "1:"
              // followed by the module number from HostsCmd.modulesWithPorts, and the rest get an
              // empty header. Example: a count of 2 with modules 4 and 5 gives "1:4" and "1:5",
              // and columns 8 to 17 are blanked.
              int i = 0;
              for (i=0;i<HostsCmd.modulesWithPortsCount;i++) {
	        jHostTable.getColumnModel().getColumn(i+6).setHeaderValue("1:" + (HostsCmd.modulesWithPorts[i]));
	      }
	      for (i=HostsCmd.modulesWithPortsCount;i<12;i++) {
    	        jHostTable.getColumnModel().getColumn(i+6).setHeaderValue("");
	      }
	}

   /**
	 * do updates 
	 *  1. change table title when view is changed
	 *  2. change table grouping view when view is changed
	 */
	private void frameIndexUpdated(int frameIndex){

		// The sorter and the title take the given index on every call; the steps inside the if run
		// only when it differs from the stored index.
		log.debug("Updated frameIndex: " + frameIndex);

		((XIVTableSorter) jHostTable.getModel()).setFrameIndex(frameIndex);	

		updateTableTitle(frameIndex);
	
		if (this.frameIndex != frameIndex){
			log.debug("--> frameIndex changed!"); // notice: mode may not change!
			// Marks the hosts object as changed; refreshTable clears the flag after its next
			// reload.
			XIVState.getCurrentSystem().getHosts().setObjectChanged(true);			
			this.frameIndex = frameIndex;

			// Before the first configuration, configureTable sets the group view itself.
			if (!firstTimeViewSoConfigurationIsNeeded)
			   HostsControlManager.setHostsGroupView(StorageUtil.getGroupIndexFromFrameIndex(frameIndex));

			// Headers can be resized only in the XIVLayout.HOSTS_FRAME frame.
			jHostTable.getTableHeader().setResizingAllowed(frameIndex == XIVLayout.HOSTS_FRAME);
		}
	}
	
	/**
	 * refresh table if must : this action determines if item should be closed if focused leaf
	 * is under the clicked item 
	 */
	public void refreshTable() {

		// With a dark skin the method returns before the focus check, so notInFocus, the model and
		// the buttons all stay as they were.
		if (XIVPortal.getPortalPanel().isSkinDark()) {
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}
		// An unfocused frame keeps its old rows, and the notInFocus flag makes setVisible keep it
		// hidden.
		if (!XIVDesktop.getInstance().isFrameInFocus(frameIndex)) {
			notInFocus = true;
			return;
		}
		notInFocus = false;
		// The tree data is rebuilt first, and then the new data vector at getHostTable().get(1) is
		// compared with the data currently shown; for the support10_0 layout the module headers
		// are renamed from HostsCmd in between.
		HostsTrees.rebuildHostsTreeDataModels();
		if (XIVState.getCurrentSystem().support10_0) {
					updateP10TableModulesColumns();
		}

		log.debug("Going to compare new data/control vectors with current ones: mustRefresh=" + mustRefresh);

		// Reloads when a refresh is forced, when the matrix view reports a host change, or when
		// the two data vectors differ; if none holds and the portal mode has not changed, it
		// returns without touching the buttons.
		if (mustRefresh || XIVState.getCurrentSystem().isHostChangedInMatrix() || !StorageUtil.compare2DVector((Vector)XIVState.getCurrentSystem().getHostTable().get(1),XIVState.getCurrentSystem().getHostTableData(),true)) {

			log.debug("Changed in hosts - Refreshing");
			
			setMustRefresh(false);
			// Order matters: the shown data is replaced, the tree controls are updated for it, the
			// model is rebuilt from those controls by refreshTableState(-1), and only then is the
			// selection restored by object ID. The three flags afterwards record that this view
			// has taken the change.
			XIVState.getCurrentSystem().setHostTableData((Vector)XIVState.getCurrentSystem().getHostTable().get(1));
			TreeControlManager.updateControlAfterDataChange(Constants.TREE_2_HOSTS);
			
			refreshTableState(-1);
			refreshSelectedRow();
			XIVState.getCurrentSystem().setHostChangedInMatrix(false);
			XIVState.getCurrentSystem().setHostChangedInHosts(true);
			XIVState.getCurrentSystem().getHosts().setObjectChanged(false);
	    }
		else if (!XIVPortal.isModeChanged()) {			
			return;
		}

		// Reached after a reload or a mode change; the mode flag is cleared once the buttons match
		// the selection.
		setButtonsBasedOnSelection();
		XIVPortal.setModeChanged(false);
	}
	
	/**
	 * Columns 3 to 14 of a host row hold HostConnectedImage values; each non-empty one adds "name
	 * (ports)  " with the name from HOST_COLUMNS_NAMES[6+i]. Example: "2" in column 3 adds
	 * HOST_COLUMNS_NAMES[6] + " (2)  ". A host with no connections gives "", and the caller trims
	 * the trailing spaces.
	 */
	private String getConnectedData(Vector theHost)  {
		String connectedData = "";
		for(int i=0;i<12;i++){
			String connectedPorts = ((HostConnectedImage)theHost.get(3+i)).toString();
			if (connectedPorts.length() > 0)
				connectedData = connectedData + Constants.HOST_COLUMNS_NAMES[6+i]+" (" +connectedPorts + ")  ";
		}
		return connectedData;
	}

	/**
	 * refresh state of clicked item
	 *
	 * @param selectedRow
	 */
	private void refreshTableState(int selectedRow) {

		// A row index of 0 or more toggles that one group in place; -1 rebuilds the whole model
		// from the system's data.
		log.debug("Refreshing row " + selectedRow);

		if (selectedRow >= 0){
			TreeTableRowControl oneControl = TreeControlManager.getRowControl(Constants.TREE_2_HOSTS,getPointerToControl(selectedRow));
			// Only group rows whose group parameter 2, the group size that openGroup also reads,
			// is non-zero toggle; leaves and empty groups do nothing.
			if (!oneControl.isGroup() || ((Integer)oneControl.getGroupParm(2)).intValue() == 0)
				return;
			// if group is open, close it (using view level) else use acutal data to open it
			if(oneControl.isOpen()){
				// closeGroup returns how many rows are open below the group, and they are removed
				// from the bottom up so that the indices still to be removed do not shift.
				// Example: row 3 with 4 open items removes rows 7, 6, 5 and 4.
				int currentAmountOfOpenItems = TreeControlManager.closeGroup(Constants.TREE_2_HOSTS,oneControl);
				hostTableModel.setFreezeChanges(true); // fire will occur only once per group
				for (int i=selectedRow + currentAmountOfOpenItems; i>selectedRow; i--){
					hostTableModel.removeRow(i);
				}
				hostTableModel.setFreezeChanges(false);
				// The group row is added back to the selection after its children go.
				jHostTable.addRowSelectionInterval(selectedRow,selectedRow);
				return;
			}			
			openGroup(oneControl);
			jHostTable.addRowSelectionInterval(selectedRow,selectedRow);
			return;
		}

		// Full rebuild while the model is frozen: in tree mode only rows whose control has a real
		// index other than -1, that is rows under open groups, are added; in flat mode every data
		// row is added.
		hostTableModel.setFreezeChanges(true); // fire will occur only once per group

		hostTableModel.setRowCount(0);

		if(jHostTable.isTreeTable()){		
			for(int i=0;i<XIVState.getCurrentSystem().getHostTableControl().size();i++){
				TreeTableRowControl oneControl = (TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(i);
				if (oneControl.getRealIndex() != -1)
					hostTableModel.addRow((Vector)XIVState.getCurrentSystem().getHostTableData().get(i));
			}
		}
		else{
			for(int i=0;i<XIVState.getCurrentSystem().getHostTableData().size();i++){
				hostTableModel.addRow((Vector)XIVState.getCurrentSystem().getHostTableData().get(i));
			}
		}

		hostTableModel.setFreezeChanges(false);
	}

	/**
	 * If there is a current selected row revert to it. Or initialize procedure.
	 * Called for manual refreshes and on other cases
	 */
	private void refreshSelectedRow() {
		// Nothing happens when no object ID is stored or no control matches it. For a group, its
		// father is opened if closed; for a leaf, the grandfather is opened before the father, so
		// the father's rows land under an already open parent. The control is then fetched again
		// and its real index, a model row, is turned into a view row and selected.
		log.debug("selected ID " + jHostTable.getCurrentSelectedRowObjectID());
		if (!Util.isEmpty(jHostTable.getCurrentSelectedRowObjectID())) {
			TreeTableRowControl oneControl = TreeControlManager.getControlBasedOnObjectID(Constants.TREE_2_HOSTS,jHostTable.getCurrentSelectedRowObjectID());
			if (oneControl != null) {
				if (oneControl.isGroup()) {
					TreeTableRowControl fatherControl = TreeControlManager.getTreeTableFatherControlFromChild(Constants.TREE_2_HOSTS,oneControl.getGroupID(),oneControl.getSubGroupID());
					if (fatherControl != null && !fatherControl.isOpen()) {
						openGroup(fatherControl);                
					}
					oneControl = TreeControlManager.getControlBasedOnObjectID(Constants.TREE_2_HOSTS,jHostTable.getCurrentSelectedRowObjectID());
					selectAndScrollToRow(oneControl.getRealIndex());            			  
				}
				else {
					TreeTableRowControl fatherControl = TreeControlManager.getTreeTableFatherControlFromChild(Constants.TREE_2_HOSTS,oneControl.getGroupID(),oneControl.getSubGroupID());
					TreeTableRowControl grandFatherControl = null;
					if (fatherControl != null)
						grandFatherControl = TreeControlManager.getTreeTableFatherControlFromChild(Constants.TREE_2_HOSTS,fatherControl.getGroupID(),fatherControl.getSubGroupID());	     
					log.debug("Selected is leaf " + oneControl.getObjectID() + " of father " + (fatherControl == null ? "null" : fatherControl.getObjectID()) + " of grandfather " + (grandFatherControl == null ? "null" : grandFatherControl.getObjectID()) );
					if (grandFatherControl != null && !grandFatherControl.isOpen()) {
						openGroup(grandFatherControl);
					}
					if (fatherControl != null && !fatherControl.isOpen()) {
						openGroup(fatherControl);
					}
					oneControl = TreeControlManager.getControlBasedOnObjectID(Constants.TREE_2_HOSTS,jHostTable.getCurrentSelectedRowObjectID());
					selectAndScrollToRow(oneControl.getRealIndex());            			  
				}
			}            
		}
	}

	/**
	 * get the selected row
	 * 
	 * @return
	 */
	private String getSelectedRow() {

		// Returns the object ID of the selected row's control, or "" when nothing is selected,
		// since getRowIndex passes -1 through unchanged.
		int rowSelected = getRowIndex(jHostTable.getSelectedRow());
		return (rowSelected < 0 ? "" : ((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowSelected)).getObjectID());
	}  

	/**
	 * save / restore selected 
	 * @param selectedRowObjectID
	 */
	private void saveSelectedRow(String selectedRowObjectID) {
		// Stores the ID as the current selection; when a previous ID is stored, the table restores
		// it as current and the row is reselected and scrolled to by refreshSelectedRow.
		jHostTable.setCurrentSelectedRowObjectID(selectedRowObjectID);
		if (!Util.isEmpty(jHostTable.getPreviousSelectedRowObjectID())) {
			jHostTable.restoreCurrentSelectedRowObjectID();
			refreshSelectedRow();
		}  

	}

	/**
	 * Select and scrolls to the row of the given model index
	 * 
	 * @param realIndex
	 */
	private void selectAndScrollToRow(int realIndex) {
		// Maps the model row to its sorted view row, adds it to the selection without clearing any
		// other selected row, and scrolls to its first cell.
		int sorted = StorageFunctions.getModelToViewIndex(jHostTable,realIndex);
		log.debug("Real, sorted: "+realIndex + "," + sorted);
		jHostTable.addRowSelectionInterval(sorted,sorted);
		jHostTable.scrollRectToVisible(jHostTable.getCellRect(sorted,0,true));        
	}

	/**
	 * open the given group and insert its visible rows into the table model
	 * 
	 * @param oneControl
	 */
	public void openGroup(TreeTableRowControl oneControl){

		// TreeControlManager.openGroup runs before the scan, so the children's real indices
		// already reflect the open state. The next groupSize entries after the group's row index
		// are scanned, and each visible one is inserted right below the group's model row, in
		// order. Example: real index 2, row index 10, size 3, with entries 11 and 13 visible,
		// inserts them at model rows 3 and 4.
		int groupSize = ((Integer)oneControl.getGroupParm(2)).intValue();
		int realIndex = oneControl.getRealIndex();
		int rowIndex = oneControl.getRowIndex();
		int currentRealIndex = realIndex + 1;
		log.debug("Going to open group of ID " + oneControl.getObjectID());
		TreeControlManager.openGroup(Constants.TREE_2_HOSTS,oneControl);
		for (int i=rowIndex + 1;i<rowIndex + 1 + groupSize;i++){
		   if (((TreeTableRowControl) XIVState.getCurrentSystem().getHostTableControl().get(i)).getRealIndex() != -1)
			        hostTableModel.insertRow(currentRealIndex++,(Vector)XIVState.getCurrentSystem().getHostTableData().get(i));
		}
	}

	// **************************************************************************************
	// CALL XIV METHODS RELATED TO SHOWPROPERTIES FIRST, THEN NON POPUP-ONES
	// **************************************************************************************

    public void showProperties(){
        // Chooses by the system's live support10_0 flag, not by the cached view flag.
        if (XIVState.getCurrentSystem().support10_0)
              showPropertiesP10();
        else
              showPropertiesP9();
    }

    public void showPropertiesP10(){
        
        // The host name comes from column 2, trimmed, and the map ID from column 20, which must
        // hold an Integer; the portal is flagged as having a modal dialog open while setVisible
        // runs.
        int rowIndex = getRowIndex(jHostTable.getSelectedRow());
        Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
        String selectedHost = ((String)theHost.get(2)).trim();
        int mapID = (Integer) theHost.get(20);

        LUNMapProperties pDialog = new LUNMapProperties(XIVState.getCurrentSystem(),String.valueOf(mapID),selectedHost); 
        
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	    XIVPortal.isOpenModalDialog(true);
        pDialog.setVisible(true);
	    XIVPortal.isOpenModalDialog(false);
    }

    public void showPropertiesP9(){

		// Unlike the 10_0 path, the row is found by mapping the view index to a model index in the
		// hosts object table, not through the row controls. Its name, type, port, map and
		// connection summary are paired with labels from HOST_COLUMNS_NAMES into a five-row table
		// for XIVPropertyWindow.
		int selectedIndex = StorageFunctions.getViewToModelIndex(jHostTable,jHostTable.getSelectedRow());
		Vector theHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedIndex);
		String selectedName = (String)theHost.get(0);
        String selectedType = (String)theHost.get(1);
        String selectedPort = (String)theHost.get(2);
        String selectedMap = (String)theHost.get(18);
        String connectedData = getConnectedData(theHost);
        
        String[][] hostProperties = new String[5][2];
        
        hostProperties[0][0] = Constants.HOST_COLUMNS_NAMES[2];
        hostProperties[0][1] = selectedName;
        hostProperties[1][0] = Constants.HOST_COLUMNS_NAMES[3];
        hostProperties[1][1] = selectedType;
        hostProperties[2][0] = Constants.HOST_COLUMNS_NAMES[4];
        hostProperties[2][1] = selectedPort;
        hostProperties[3][0] = Constants.HOST_COLUMNS_NAMES[19];
        hostProperties[3][1] = selectedMap;
        hostProperties[4][0] = "Connections";
        hostProperties[4][1] = connectedData.trim();

        XIVPropertyWindow pDialog = new XIVPropertyWindow(hostProperties,true); 
                
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.isOpenModalDialog(true);
        pDialog.setVisible(true);
        XIVPortal.isOpenModalDialog(false);
    }
    
	/**
	 * Codes: 4 creates a host, 9 a cluster, 10 deletes the selected object, 12 edits the host and
	 * 14 links hosts to a map; any other code is only logged as an error.
	 */
	public void performAction(int action){
		switch (action){
		case 4 : createHost(); break;
		case 10 : deleteObject(); break;
		case 9 : createCluster(); break;
		case 12 : editHost(); break;
		case 14 : linkHostsToMap(); break;
		default : log.error("Invalid action " + action);
		}
	}

	// **************************************************************************************
	// CALL XIV METHODS RELATED TO ACTIONS (MAY APPEAR IN POPUP OR NON-POPUP MENUS)
	// **************************************************************************************

	/**
	 * Create new cluster
	 */
	private void createCluster(){
		// Refuses when one more cluster would exceed the system maximum; with 100 clusters and a
		// maximum of 100, 101 > 100 shows the limit message. A null name from
		// StorageFunctions.addObject ends the method before any command is built, and the name is
		// passed through addQuoteToName before it goes into the command.
		if (XIVState.getCurrentSystem().getClusters().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxClusters()) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("CLUSTER_TOO_MANY",XIVState.getCurrentSystem().getSysDefs().getMaxClusters()+""),"Add Cluster");
			return;
		}
		String newName = StorageFunctions.addObject(XIVState.getCurrentSystem().getClusters().getS_objectTable(),0,"","Cluster");
		if (newName == null)
			return;
		log.debug("Going to create cluster " + newName);
		String command = "cluster_create cluster=" + StorageUtil.addQuoteToName(newName);
		StorageFunctions.runSetCommand(this,"cluster_create ",command,"OPERATION_FAILED","Failed",true);
	}

	/**
	 * Create new host 
	 */
	private void createHost() {

		// Same limit rule for hosts. The cached view flag picks the P10 or the older create
		// dialog, and the table is refreshed after the dialog closes whether or not a host was
		// created.
		if (XIVState.getCurrentSystem().getHosts().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxHosts()) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("HOST_TOO_MANY",XIVState.getCurrentSystem().getSysDefs().getMaxHosts()+""),"Add Host");
			return;
		}
		XIVDialogFrame newHostDialog = (viewSupport10_0 ? new CreateHostP10() : new CreateHost(XIVState.getCurrentSystem(),null,null,false)); 
		newHostDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newHostDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		
		refreshTable();
	}

	/**
	 *  Add port to host 
	 */
	private void addPort(){

		// The row's name in column 2 is looked up as a Host through ObjectsManager and passed to
		// the dialog as a one-element list.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());
		Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
		String selectedHost = ((String)theHost.get(2)).trim();
		AddPortToHost addPortDialog = new AddPortToHost(Collections.singletonList((Host) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(),ObjectsManager.ObjectType.HOST,selectedHost))); 
		addPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		addPortDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		refreshTable();
	}
	
	/**
	 *  add host to cluster
	 */
	private void addHostToCluster(){

		// The dialog lists the clusters from StorageFunctions.getClusters; a null return string
		// means no choice and nothing is sent. Otherwise the host is added with map=cluster.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());
		Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
		String selectedHost = ((String)theHost.get(2)).trim();
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(StorageFunctions.getClusters("",false));
		XIVDialog clusterDialog = new XIVDialog("Add Host to Cluster","Select Cluster",2,4,parm);
		clusterDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		clusterDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		String clusterName = parm.getReturnString();
		if (clusterName == null)
			return;		
		String fullCommand = "cluster_add_host cluster=" + StorageUtil.addQuoteToName(clusterName) + " " + "host=" + StorageUtil.addQuoteToName(selectedHost) + " map=cluster";
		StorageFunctions.runSetCommand(this,"cluster_add_host ",fullCommand);
	}

	/**
	 * remove host from cluster
	 */
	private void removeHostFromCluster(){
		// The cluster to leave is read from column 18 of the host's row, and the command is sent
		// without a confirmation.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());
		Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
		String selectedHost = ((String)theHost.get(2)).trim();
		String selectedCluster = ((String)theHost.get(18)).trim();
		
		String fullCommand = "cluster_remove_host cluster=" + StorageUtil.addQuoteToName(selectedCluster) + " " + "host=" + StorageUtil.addQuoteToName(selectedHost);
		StorageFunctions.runSetCommand(this,"cluster_remove_host ",fullCommand);

		refreshTable();

	}
	
	/** 
	 * edit host (be it independent host or cluster's host)
	 */
	private void editHost(){

		// Like showPropertiesP9, this maps the view row to a model row of the hosts object table;
		// the host object for the dialog is looked up by the name in column 0.
		int selectedIndex = StorageFunctions.getViewToModelIndex(jHostTable,jHostTable.getSelectedRow());
		Vector theHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedIndex);
		String selectedType = (String) theHost.get(1);
		boolean isFC = StorageUtil.findStringPositionInArray(Constants.HOST_TYPES_GUI,selectedType) == 0;
		String selectedName = (String) theHost.get(0);
		String selectedPort = (String) theHost.get(2);
		String selectedMap = (String) theHost.get(18);
		log.debug("edit row " + selectedIndex + ", host " + selectedName + "(" + selectedPort + ") of map " + selectedMap);

		EditHost editHostDialog = new EditHost((Host) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(),ObjectsManager.ObjectType.HOST,selectedName)); 
		editHostDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		editHostDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		refreshTable();
	}

	/**
	 * change object type of host or cluster
	 */
	private void changeObjectType() {
		// Type-1 rows go to the cluster form and rows accepted by isHost to the host form; any
		// other row type does nothing.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());

		if (((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType() == 1) {
			changeObjectType("Cluster","cluster=");
		}
		else if (HostsControlManager.isHost(((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType())) {
			changeObjectType("Host","host=");
		}

	}

	private void changeObjectType(String objectTitle, String objectName) {

		// The object name is in column 2 and its current type in column 3; a null from
		// changeMappingType ends the method. Example command: "special_type_set host=" followed by
		// the quoted name, " type=" and the new type.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());

		Vector theObject = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
		String selectedObject = ((String)theObject.get(2)).trim();
		String selectedType = ((String)theObject.get(3)).trim();

		String newType = StorageFunctions.changeMappingType(selectedType, objectTitle);
		if (newType == null)
			return;

		log.debug("Going to change type of " + selectedObject);

		String command = "special_type_set " + objectName + StorageUtil.addQuoteToName(selectedObject) + " " + "type=" + newType;
		StorageFunctions.runSetCommand(this,"special_type_set ",command,"OPERATION_FAILED","Failed",true);

	}

	/**
	 * rename object
	 */
	private void renameObject() {

		// Same dispatch as changeObjectType: type 1 renames a cluster, host types rename a host,
		// and any other type does nothing.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());

		if (((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType() == 1) {
			renameCluster(rowIndex);
		}
		else if (HostsControlManager.isHost(((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType())) {
			renameHost(rowIndex);
		}

	}

	/**
	 * Update cluster name to be the xiv's name (shown)
	 * 
	 * @param rowIndex
	 */
	private void renameCluster(int rowIndex) {

		// StorageFunctions.renameObject receives the cluster table and column 0 along with the
		// current name; a null result ends the method without a command.
		Vector theCluster = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
		String selectedCluster = ((String)theCluster.get(2)).trim();

		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getClusters().getS_objectTable(),0,selectedCluster,"Cluster");

		if (newName == null)
			return;

		log.debug("Going to rename cluster " + selectedCluster + " to " + newName);

		String command = StorageFunctions.getClusterRenameCommand(newName, selectedCluster);
		StorageFunctions.runSetCommand(this,"cluster_rename ",command,"OPERATION_FAILED","Failed",true);
	}

	/**
	 * Update host's name to be the xiv's name (shown)
	 * 
	 * @param rowIndex
	 */
	private void renameHost(int rowIndex) {
		// Same flow against the hosts table; the rename command comes from
		// StorageFunctions.getHostRenameCommand.
		Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
		String selectedHost = ((String)theHost.get(2)).trim();

		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getHosts().getS_objectTable(),0,selectedHost,"Host");

		if (newName == null)
			return;
		log.debug("Going to rename host/id " + selectedHost + " to " + newName);
		String command = StorageFunctions.getHostRenameCommand(newName,selectedHost);
		StorageFunctions.runSetCommand(this,"host_rename ",command,"OPERATION_FAILED","Failed",true);

	}

	/**
	 * get the number of selected hosts that are already linked to a map
	 * 
	 * @param selectedHosts
	 * @return
	 */
	private int getHostsLinkedToMap(int[] selectedHosts){

		// Indices are model rows of the hosts object table; a host counts when its map column 18
		// is non-empty. Example: maps "m1", "" and "m2" give 2.
		int totalHostWithMaps = 0;
		for (int i=0;i<selectedHosts.length;i++){
			Vector oneHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedHosts[i]);
			String hostMap = (String)oneHost.get(18);
			if (hostMap.length() > 0)
				totalHostWithMaps++;
		}

		return totalHostWithMaps;
	}

	/**
	 * get selected host name based on model index
	 *  
	 * @param selectedHost
	 * @return
	 */
	private String getHostName(int selectedHost){
		// Column 0 of the hosts object table row is the host name.
		Vector oneHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedHost);
		return (String)oneHost.get(0);
	}

	/**
	 * delete object c/h/p
	 */
	public void deleteObject() {

		// The checks run in this order, so a type-1 row goes to deleteCluster before isHost is
		// asked and type 4 is tried last; other types do nothing.
		int rowIndex = getRowIndex(jHostTable.getSelectedRow());

		if (((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType() == 1) {
			deleteCluster(rowIndex);
		}
		else if (HostsControlManager.isHost(((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType())) {
			deleteHost(rowIndex);
		}
		else if (((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType() == 4) {
			deletePort(rowIndex);
		}
	}

	/**
	 * delete cluster
	 * 
	 * @param rowIndex
	 */
	private void deleteCluster(int rowIndex) {

	    Vector theCluster = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
        String selectedCluster = ((String)theCluster.get(2)).trim();
	    
	    boolean clusterHasMappedVolumes = false;

	    String message;
	    if (clusterHasMappedVolumes)
	      message = XIVProperties.getInstance().getMessageProperty("CLUSTER_LUNS_DELETE_1",selectedCluster,selectedCluster);
		else
          message = XIVProperties.getInstance().getMessageProperty("CLUSTER_DELETE_1",selectedCluster);

		// Declining the confirmation returns before any command is built.
		if (!MessageDialogs.confirmMessage(message,"Delete Cluster"))
			return;
		
        String fullCommand = "cluster_delete cluster=" + StorageUtil.addQuoteToName(selectedCluster);
		log.debug("deleting");
		
		// After the delete command the table is refreshed in place.
		StorageFunctions.runSetCommand(this,"cluster_delete ",fullCommand);
		refreshTable();
	}

	/**
	 * delete host
	 * 
	 * @param rowIndex
	 */
	private void deleteHost(int rowIndex) {

	    Vector theHost = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
	    String selectedHost = ((String)theHost.get(2)).trim();
	    
	    boolean hostHasMappedVolumes = false;

	    String message;
	    if (hostHasMappedVolumes)
	      message = XIVProperties.getInstance().getMessageProperty("HOST_LUNS_DELETE_1",selectedHost,selectedHost);
	    else
	      message = XIVProperties.getInstance().getMessageProperty("HOST_DELETE_1",selectedHost);


		// Declining the confirmation returns before any command is built.
		if (!MessageDialogs.confirmMessage(message,"Delete Host"))
			return;
		
        String fullCommand = "host_delete host=" + StorageUtil.addQuoteToName(selectedHost);
		log.debug("deleting");
		
		StorageFunctions.runSetCommand(this,"host_delete ",fullCommand);
		refreshTable();
	}

	/**
	 * delete port
	 * 
	 * @param rowIndex
	 */
	private void deletePort(int rowIndex) {

		// The port name and type come from columns 2 and 3; its owning host is column 3 of the
		// hosts-ports row whose column 0 equals the port name.
		Vector thePort = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
	    String selectedPort = ((String)thePort.get(2)).trim();
	    String selectedPortType = ((String)thePort.get(3)).trim();

	    String portHost = (String)StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getHostsPorts().getS_objectTable(), 0, selectedPort).get(3);
	    
        String message = XIVProperties.getInstance().getMessageProperty("HOST_PORT_REMOVE",selectedPortType,selectedPort,portHost);

        if (!MessageDialogs.confirmMessage(message,"Remove Port"))
		    return;

        String field = "";
        // Ports of the first GUI host type are removed by fcaddress=, all others by iscsi_name=.
        if (selectedPortType.equals(Constants.HOST_TYPES_GUI[0]))
          field = "fcaddress=";
        else
          field = "iscsi_name=";

        String fullCommand = "host_remove_port host=" + StorageUtil.addQuoteToName(portHost) + " " + field + StorageUtil.addQuoteToName(selectedPort);
	    log.debug("deleting");
		
		StorageFunctions.runSetCommand(this,"host_remove_port ",fullCommand);
		refreshTable();
	}

	/**
	 * link selected host(s) to map
	 * 
	 */
	private void linkHostsToMap() {
		// Selected view rows become model rows of the hosts object table. Only a single selection
		// pre-fills its current map. The dialog returns -2 on cancel, a non-negative index to
		// link, and any other negative value to unlink.
		int[] selectedHosts = StorageFunctions.getViewToModelIndex(jHostTable,jHostTable.getSelectedRows());
		String fullCommand = "";
		String hostMap = "";
		
		if (selectedHosts.length == 1){
			Vector oneHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedHosts[0]);
			hostMap = (String)oneHost.get(18);
		}

		int mapIndex = StorageFunctions.openSelectMapDialog(hostMap, "Link to LUN Map");
		if (mapIndex == -2)
			return;

		String hostName = getHostName(selectedHosts[0]);		
		// A confirmation is asked only when at least one selected host already has a map; the
		// single-host message gets the host name twice and the multi-host one the count.
		int totalHostWithMaps = getHostsLinkedToMap(selectedHosts);

		// only if at least one selected host already has a map to be switched 
		if (totalHostWithMaps > 0){

			if (selectedHosts.length == 1){
				if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_MAP_LINK_1",hostName,hostName),"Link Host")) 
					return;    
			}
			else {
				if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_MAP_LINK_MANY",totalHostWithMaps + ""),"Link Host")) 
					return;    
			}
		}

		log.debug("re-linking");
		XIVState.getCurrentSystem().setFreezeChanges(true); // do not refresh current frame
		// The last argument to runSetCommand is true only for the final host; the loop stops at
		// the first failing command, leaving the hosts after it unchanged. Example: with three
		// hosts and a failure on the second, the third is skipped and the table is still
		// refreshed, because a command was built.
		for (int i=0;i<selectedHosts.length;i++){

			Vector oneHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedHosts[i]);
			hostName = (String)oneHost.get(0);
			hostMap = (String)oneHost.get(18);
			log.debug("Going to update host " + hostName + " with current map " + hostMap + " to new map " + mapIndex);	
			if(mapIndex >= 0) {
               fullCommand = StorageFunctions.getMapLinkHostCommand(mapIndex,hostName);
               if (!StorageFunctions.runSetCommand(this,"map_link_host ",fullCommand,i==selectedHosts.length-1))
            	break;                
			}
            else {
              fullCommand = StorageFunctions.getMapUnlinkCommand(hostName);
              if (!StorageFunctions.runSetCommand(this,"map_unlink_host ",fullCommand,i==selectedHosts.length-1))
                break;                
            }
		}
		XIVState.getCurrentSystem().setFreezeChanges(false); // active refresh
		if (!Util.isEmpty(fullCommand))
			refreshTable();
	}
	
	/**
	 * unlink host(s) from map
	 * 
	 */
	private void unlinkHostsFromMap() {
		// No map is chosen here. A confirmation appears only if some selected host has a map, and
		// the loop then sends an unlink for every selected host, with the same stop-on-failure
		// rule and final-flag rule as linkHostsToMap.
		int[] selectedHosts = StorageFunctions.getViewToModelIndex(jHostTable,jHostTable.getSelectedRows());
		String fullCommand = "";

		String hostName = getHostName(selectedHosts[0]);		
		int totalHostWithMaps = getHostsLinkedToMap(selectedHosts);

		// only if at least one selected host has a map to be unlinked 
		if (totalHostWithMaps > 0){

			if (selectedHosts.length == 1){
				if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_MAP_UNLINK_1",hostName),"Unlink Host")) 
					return;    
			}
			else {
				if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_MAP_UNLINK_MANY"),"Unlink Host")) 
					return;    
			}
		}

		log.debug("unlinking");	
		
		XIVState.getCurrentSystem().setFreezeChanges(true); // do not refresh current frame
		for (int i=0;i<selectedHosts.length;i++){

			Vector oneHost = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(selectedHosts[i]);
			hostName = (String)oneHost.get(0);
			String hostMap = (String)oneHost.get(18);
			log.debug("Going to unlink host " + hostName + " from map " + hostMap);	

            fullCommand = StorageFunctions.getMapUnlinkCommand(hostName);
		    if (!StorageFunctions.runSetCommand(this,"map_unlink_host ",fullCommand,i==selectedHosts.length-1))
			   break;
		}
		XIVState.getCurrentSystem().setFreezeChanges(false); // active refresh

		if (!Util.isEmpty(fullCommand))
			refreshTable();
	}
	
	/**
	 * open host's or cluster's luns 
	 */
     private void openObjectLuns() {
    	  // In the support10_0 layout the map index comes from column 20 and the object type label
    	  // is HOST_COLUMNS_NAMES[18], or "Host" for type-2 rows; the older layout passes the
    	  // model row and this frame to goToMappingAndAddMapIfNeeded.
    	  if (viewSupport10_0) {
    	     int rowIndex = getRowIndex(jHostTable.getSelectedRow());
             Vector theObject = (Vector) XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
             String selectedObject = ((String)theObject.get(2)).trim();
             int mapIndex = (Integer) theObject.get(20);
             String type = Constants.HOST_COLUMNS_NAMES[18];
             if (((TreeTableRowControl)XIVState.getCurrentSystem().getHostTableControl().get(rowIndex)).getRowType() == 2)
                   type = "Host";
             StorageFunctions.goToMapping(mapIndex,selectedObject,type);
    	  }
    	  else
    	     StorageFunctions.goToMappingAndAddMapIfNeeded(StorageFunctions.getViewToModelIndex(jHostTable,jHostTable.getSelectedRow()),this);
     }     

	// **************************************------**************************************
	// NEW TABLE
	// **************************************------**************************************

	private XIVViewport getJViewPort() {
		// Created once; setting its view builds the table through getJTable.
		if (jHostViewport == null) {
			jHostViewport = new XIVViewport();	
			jHostViewport.setView(getJTable());
		}
		return jHostViewport;
	}

	/**
	 * set enabled/disabled on buttons based on selection in tables
	 */
	private void setButtonsBasedOnSelection(){
		// The selection is saved first; then no rows gives (false, false), one row gives (true,
		// true), and more rows give (false, true).
		saveSelectedRow(getSelectedRow());

		if (jHostTable.getSelectedRowCount() == 0) {
			setButtonsState(false,false);			
		}
		else if (jHostTable.getSelectedRowCount() == 1) {
			setButtonsState(true,true);
		}
		else {
			setButtonsState(false,true);
		}		 
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return 
	 */
	private XIVTable getJTable() {
		// The model is wrapped in a sorter that the table uses as its model; column widths are
		// stored under the "host_cw_" prefix, while sorting state uses "host_s_" in
		// configureTable. Giving the sorter the table header makes header clicks sort.
		if (jHostTable == null) {
			hostTableModel = new XIVTableModel(true,Constants.TREE_2_HOSTS);
			XIVTableSorter sorter = new XIVTableSorter(hostTableModel,true,true);
			jHostTable = new XIVTable(sorter, Constants.TREE_2_HOSTS, Constants.HOST_COLUMNS_NAMES, Constants.HOST_COLUMNS_INDICES, Constants.HOST_EMPTY_COL_IND, Constants.HOST_VISIBLE_COL_IND, Constants.HOST_UNRESIZE_COL_IND, Constants.HOST_COLUMNS_ALIGNMENTS, "host_cw_");
			jHostTable.setTreeTable(true);
			sorter.setTableHeader(jHostTable.getTableHeader());
			
			jHostTable.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseReleased(java.awt.event.MouseEvent e) {
				    // Releasing the mouse after any selection change recomputes menu and toolbar
				    // states.
				    setButtonsBasedOnSelection();
				}
				public void mouseClicked(java.awt.event.MouseEvent e) {
					// A click in column 0 toggles the group of the clicked row. Elsewhere, mode 1
					// ignores the click; a double click opens the mappings for cluster or type-2
					// rows in the support10_0 layout, and edits the host in the older layout.
					saveSelectedRow(getSelectedRow());
					if (jHostTable.getSelectedColumn() == 0){
						 refreshTableState(jHostTable.getSelectedRow());
					}
					else {
						if (XIVState.getCurrentSystem().getMode() == 1) {
							return;
						}
						if (e.getClickCount() == 2){
						  if (viewSupport10_0) {
				    	      int rowIndex = getRowIndex(jHostTable.getSelectedRow());
				    	      TreeTableRowControl hostControl = (TreeTableRowControl) XIVState.getCurrentSystem().getHostTableControl().get(rowIndex);
				              int rowType = hostControl.getRowType();
				              boolean clusterRow = rowType == 1;
				              boolean hostIndRow = rowType == 2;
				              if (clusterRow || hostIndRow)
				            	  openObjectLuns();
				    	  }
				    	  else 
						      editHost();
						}
					}
				}
			});
		}
		return jHostTable;
	}

	/**
	 * Opens the add menu, as a right click below the last row does.
	 */
	@Override
	public void openPopupMenuOnEmptySpace(Component component, int x, int y) {
		// Follows the same rule as PopupListener: on a support10_0 system a tech user gets no
		// menu.
		if (XIVState.getCurrentSystem().support10_0 && UserCategories.isTechUser()) {
			return;
		}
		addMenu.show(component, x, y);
	}

	/**
	 * Opens the menu of the row's type (host, cluster or port), as a right click on the row does.
	 */
	public void openPopupMenuOnSelectedRow(int row, Component component, int x, int y) {
		if (XIVState.getCurrentSystem().support10_0 && UserCategories.isTechUser()) {
			return;
		}
		// Unlike PopupListener, this leaves the selection and the button states unchanged and only
		// picks the menu by row type.
		int rowType = TreeControlManager.getRowControl(Constants.TREE_2_HOSTS,getPointerToControl(row)).getRowType();
		if (HostsControlManager.isHost(rowType)) {
			// The label follows the live support10_0 flag, and actionPerformed later dispatches on
			// this label.
			menuItemProperties.setText(XIVState.getCurrentSystem().support10_0 ? "View LUNs Mappings" : "Properties");
			hostMenu.show(component,x,y);
		}
		else if (rowType == 1) {
			clusterMenu.show(component,x,y);
		}
		else if (rowType == 4) {
			portMenu.show(component,x,y);
		}
	}

	public void setTableHasUnemptyGrandGroups(boolean val) {
		jHostTable.setTableHasUnemptyGrandGroups(val);
	}

	public void setTableHasUnemptyGroups(boolean val) {
		jHostTable.setTableHasUnemptyGroups(val);
	}

	public void restoreSelectionAfterDnD() {
		// The table restores its own selection after a drag and drop, with this frame passed in.
		jHostTable.restoreSelection(this);
	}

	@Override
	public JTable getTable() {
		// Creates the table on first use.
		return getJTable();
	}

	/**
	 * The table is refreshed by setVisible(boolean, int) before the frame is shown, so there is
	 * nothing left to refresh here.
	 */
	@Override
	protected void refresh(boolean immediately) {
	}

	@Override
	protected void setActivated() {
		// On activation the table of this name is scrolled to its selected rows.
		TreeControlManager.forceTableToScrollToSelectedRows(jHostTable.getTableName());
	}

	@Override
	public void resetTableColumns() {
		// Resets the column layout of the table, creating it first if needed.
		getJTable().resetColumns();
	}

	/** popup listener */
	class PopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because Swing reports the popup trigger on different
		 * events on different platforms.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {

			if (e.isPopupTrigger())	{

				// rowAtPoint gives -1 below the last row, which leads to the add menu.
				int clickedRow = jHostTable.rowAtPoint(e.getPoint());

				if (XIVState.getCurrentSystem().support10_0 && UserCategories.isTechUser()) {
					return;
			    }

				// popup relates other XIV actions (add clust/host)
				if (clickedRow < 0) {
					addMenu.show(e.getComponent(),e.getX(),e.getY());
					return;
				}

				// A right click on an unselected row replaces the selection with that row and
				// enables the one-row actions, while a click on an already selected row keeps a
				// multi-row selection so that link and unlink act on every selected host.
				if (!jHostTable.isRowSelected(clickedRow)) { // if multiple are selected (or only one) keep selection 
					jHostTable.clearSelection();
					jHostTable.addRowSelectionInterval(clickedRow,clickedRow);
					setButtonsState(true,true);
				}

				int rowType = TreeControlManager.getRowControl(Constants.TREE_2_HOSTS,getPointerToControl(clickedRow)).getRowType();
				if (HostsControlManager.isHost(rowType)) {
					menuItemProperties.setText(XIVState.getCurrentSystem().support10_0 ? "View LUNs Mappings" : "Properties");
					hostMenu.show(e.getComponent(),e.getX(),e.getY());
				}
				else if (rowType == 1) {
					clusterMenu.show(e.getComponent(),e.getX(),e.getY());
				}
				else if (rowType == 4) {
					portMenu.show(e.getComponent(),e.getX(),e.getY());
				}
			}
		}
	}  
	
	/**
	 * Items share handlers through their text: "Delete", "Rename" and "Change Type" from any menu
	 * reach one method that branches on the row type, and the host item's current label picks the
	 * P9 or P10 properties view. The cluster menu's "View LUNs Mappings" also reaches
	 * showPropertiesP10, which reads column 20 of the selected row.
	 */
	public void actionPerformed(ActionEvent event) {
		
		JMenuItem itemSelected = (JMenuItem)event.getSource();
		log.debug(itemSelected.getText());

		if (itemSelected.getText().equals("Add Host")) {
			performAction(4);
		}
		else if (itemSelected.getText().equals("Add Cluster")) {
			performAction(9);
		}
		else if (itemSelected.getText().equals("Edit")) {
			performAction(12);
		}
		else if (itemSelected.getText().equals("Delete")) {
			performAction(10);
		}
		else if (itemSelected.getText().equals("Rename")) {
			renameObject();
		}
		else if (itemSelected.getText().equals("Change Type")) {
			changeObjectType();
		}
		else if (itemSelected.getText().equals("Add Port")) {
			addPort();
		}
		else if (itemSelected.getText().equals("Add to Cluster")) {
			addHostToCluster();
		}
		else if (itemSelected.getText().equals("Remove from Cluster")) {
			removeHostFromCluster();
		}
		else if (itemSelected.getText().equals("Link Hosts to Map")) {
			linkHostsToMap();
		}
		else if (itemSelected.getText().equals("Unlink Hosts from Map")) {
			unlinkHostsFromMap();
		}
		else if (itemSelected.getText().equals("Map Volumes to This Host")) {
			openObjectLuns();
		}
		else if (itemSelected.getText().equals("Map Volumes to This Cluster")) {
			openObjectLuns();
		}
		else if (itemSelected.getText().equals("Properties")) {
			showPropertiesP9();
		}
		else if (itemSelected.getText().equals("View LUNs Mappings")) {
			showPropertiesP10();
		}
	}
}
