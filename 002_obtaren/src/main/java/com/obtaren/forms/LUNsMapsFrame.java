package com.obtaren.forms;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.LUNMapProperties;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Internal frame listing the LUN maps in a sortable table. The right-click menus and the LUN maps
 * toolbar are enabled according to the current selection.
 */
public class LUNsMapsFrame extends XIVAbstractInternalFrameWithTable implements ActionListener {

	// Logger
	private final static Logger	log							= Logger.getLogger(LUNsMapsFrame.class);
	// General
	private static final long	serialVersionUID			= 10L;
	// Main Frame
	private XIVTableFrame		jContentPane				= null;
	// Data Table and its View port and model
	private XIVTable			jLunMapTable				= null;
	private XIVViewport			jLunMapViewport				= null;
	private XIVTableModel		lunMapTableModel			= null;
	// Right Click menu
	private XIVPopupMenu		lunMapMenu					= null;
	private XIVPopupMenu		addMenu						= null;
	private XIVMenuItem			menuItemAdd					= null;
	private XIVMenuItem			menuItemDuplicate			= null;
	private XIVMenuItem			menuItemDelete				= null;
	private XIVMenuItem			menuItemRename				= null;
	private XIVMenuItem			menuItemChangeType			= null;
	private XIVMenuItem			menuItemModify				= null;
	private XIVMenuItem			menuItemProperties			= null;
	// Other Variables
	private boolean				notInFocus					= false;
	// Title
	private String				Title						= Constants.TREE_2_LUNS_MAP;

	public LUNsMapsFrame() {
		super(false);
		initialize();
	}

	/**
	 * The content pane must be built before createPopUp(). Building it creates the viewport and
	 * table that createPopUp() attaches its popup listener to.
	 */
	private void initialize() {
		// =========== General
		this.setTitle(Title);
		this.setContentPane(getJContentPane());
		this.setBorder(XIVLayout.emptyBorder);
		// =========== Create Menu
		createPopUp();
		// =========== Create Hot Keys
		configureHotKeys();
	}

	public XIVTableFrame getTableFrame() {
		return jContentPane;
	}

	private void configureHotKeys() {
	}

	/**
	 * Set the table and model
	 * This method initializes jLunMapTable
	 * 
	 */
	private void configureTable() {
		// Activate real header
		XIVState.getCurrentSystem().getLUNMaps().setS_objectTableHeader(jLunMapTable.getColumns().getAllNames());
		// The header is stored on the shared LUN maps object and then read back as the column
		// identifiers. setVisible() calls this only while that object reports no header.
		lunMapTableModel.setColumnIdentifiers(XIVState.getCurrentSystem().getLUNMaps().getS_objectTableHeader());
		// Allow sorting
		jLunMapTable.configureTable(5);
		jLunMapTable.updateTableColumns();
		// Set Sorting
		((XIVTableSorter) jLunMapTable.getModel()).initializeSortingState("map_s_", 5, StorageFunctions.getSortingState("map_s_"));
	}

	/**
	 * This method initializes this
	 * 
	 * @return XIVTableFrame
	 */
	private XIVTableFrame getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new XIVTableFrame(Title, getJViewPort());
		}
		return jContentPane;
	}

	public void adjustTableHeight() {
		jContentPane.adjustTableHeight();
	}

	/**
	 * This method creates and initializes Menu
	 * 
	 */
	private void createPopUp() {
		// Create first menu (when clicking empty table areas)
		addMenu = new XIVPopupMenu(1, 0);
		menuItemAdd = new XIVMenuItem("Add");
		menuItemAdd.addActionListener(this);
		addMenu.add(menuItemAdd);
		// Create second menu - with choice of object
		lunMapMenu = new XIVPopupMenu(6, 2);
		// Modify
		menuItemModify = new XIVMenuItem("Edit");
		menuItemModify.addActionListener(this);
		lunMapMenu.add(menuItemModify);
		// Delete - Remove
		menuItemDelete = new XIVMenuItem("Delete");
		menuItemDelete.addActionListener(this);
		lunMapMenu.add(menuItemDelete);
		// Rename
		menuItemRename = new XIVMenuItem("Rename");
		menuItemRename.addActionListener(this);
		lunMapMenu.add(menuItemRename);
		lunMapMenu.add(new XIVMenuSeparator());
		// Change Type
		menuItemChangeType = new XIVMenuItem("Change Type");
		menuItemChangeType.addActionListener(this);
		lunMapMenu.add(menuItemChangeType);
		// Duplicate
		menuItemDuplicate = new XIVMenuItem("Duplicate");
		menuItemDuplicate.addActionListener(this);
		lunMapMenu.add(menuItemDuplicate);
		lunMapMenu.add(new XIVMenuSeparator());
		// Properties
		menuItemProperties = new XIVMenuItem("View LUNs Mappings");
		menuItemProperties.addActionListener(this);
		lunMapMenu.add(menuItemProperties);
		// Show only on right click
		MouseListener popupListener = new PopupListener();
		jLunMapTable.addMouseListener(popupListener);
		jLunMapViewport.addMouseListener(popupListener);
	}

	/**
	 * enabledOneRow means exactly one row is selected. enabledManyRows means at least one row is
	 * selected. A selected default map disables delete, rename, change type and the Edit menu
	 * item. The toolbar modify and duplicate buttons do not check for the default map.
	 */
	public void setButtonsState(boolean enabledOneRow, boolean enabledManyRows) {
		// Add
		XIVToolBarActions.getJLUNsMapsToolBar().setEnabled(0);
		menuItemAdd.setEnabled();
		// Restrictions on default maps
		boolean onlyOne = enabledOneRow;
		boolean isDefaultMapSelected = isDefaultMapSelected();
		// Delete - Remove
		menuItemDelete.setEnabled(!isDefaultMapSelected);
		XIVToolBarActions.getJLUNsMapsToolBar().setEnabled(2, !isDefaultMapSelected && enabledManyRows);
		// Rename
		menuItemRename.setEnabled(!isDefaultMapSelected && enabledOneRow);
		// Change Type
		menuItemChangeType.setEnabled(!isDefaultMapSelected && enabledOneRow);
		// Modify
		XIVToolBarActions.getJLUNsMapsToolBar().setEnabled(1, enabledOneRow);
		menuItemModify.setEnabled(!isDefaultMapSelected && enabledOneRow);
		// Properties
		menuItemProperties.forceEnabled(onlyOne);
		// Duplicate
		XIVToolBarActions.getJLUNsMapsToolBar().setEnabled(3, enabledOneRow);
		menuItemDuplicate.setEnabled(onlyOne);
		XIVToolBarActions.getJLUNsMapsToolBar().repaint();
	}

	/**
	 * refreshTable() may set notInFocus, so a request to show the frame can still end up hiding
	 * it.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		// Invoked whenever trying to change visibility
		if (isVisible) {
			// Opening or Access - Check Header
			if (XIVState.getCurrentSystem().getLUNMaps().noHeader()) {
				configureTable();
			}
			// Opening or Access - Check Data
			refreshTable();
		}
		// Finally set visibility according to changes in refreshTable(), and whether window is not in focus
		super.setVisible((!notInFocus && isVisible));
	}

	/**
	 * Update table following changes in the settings. May be invoked on opening the frame, access to the frame or upon change mode.
	 * Will NOT be invoked if the frame is not in focus - *notInFocus* is set in this case for future visibility check.
	 */
	private void refreshTable() {
		// With the dark skin this returns before notInFocus is touched, so visibility keeps the
		// previous focus result.
		if (XIVPortal.getPortalPanel().isSkinDark()) {
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}
		// Access Check
		if (!XIVDesktop.getInstance().isFrameInFocus(XIVLayout.LUNS_MAPS_FRAME)) {
			// Set invisibility for later access
			notInFocus = true;
			return;
		}
		// Now open window
		notInFocus = false;
		// Check Data
		if (XIVState.getCurrentSystem().getLUNMaps().isObjectChanged()) {
			// Rows are rebuilt in object-table order. The view-to-model index lookups elsewhere
			// depend on model row i matching object-table entry i.
			log.debug("Changed in maps - Refreshing");
			// freeze
			lunMapTableModel.setFreezeChanges(true);
			// Data
			lunMapTableModel.setRowCount(0);
			for (int i = 0; i < XIVState.getCurrentSystem().getLUNMaps().getSize(); i++) {
				// Add the entire row as Vector
				lunMapTableModel.addRow((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(i));
			}
			// unfreeze
			lunMapTableModel.setFreezeChanges(false);
			// reset
			XIVState.getCurrentSystem().getLUNMaps().setObjectChanged(false);
		} else if (!XIVPortal.isModeChanged()) {
			// Nothing changed - no need to refresh buttons
			return;
		}
		// ============== Apply buttons on given data
		setButtonsBasedOnSelection();
		// The mode flag is cleared only after the buttons have been reapplied.
		XIVPortal.setModeChanged(false);
	}

	/**
	 * Show the LUN Maps Properties Dialog
	 * 
	 */
	@Override
	public void showProperties() {
		// get the map number and name
		int selectedIndex = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRow());
		// Sorting reorders the view, so the selected view row is converted to a model index before
		// the object table is read.
		Vector theMap = (Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex);
		// Get the values
		int selectedMap = (Integer) theMap.get(4);
		String selectedName = (String) theMap.get(0);
		LUNMapProperties pDialog = new LUNMapProperties(XIVState.getCurrentSystem(), String.valueOf(selectedMap), selectedName);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/**
	 * Code 4 creates a map, 10 deletes, 12 opens the map's LUNs and 13 duplicates. Any other code
	 * is only logged.
	 */
	public void performAction(int action) {
		// Performs an action
		switch (action) {
			case 4:
				newLunMap();
				break;
			case 10:
				deleteMaps();
				break;
			case 12:
				openMapLuns();
				break;
			case 13:
				duplicateLunMap();
				break;
			default:
				log.error("Invalid action " + action);
		}
	}

	/**
	 * Create a new LUN Map on this machine.
	 * 
	 */
	private void newLunMap() {
		StorageFunctions.createNewMap(this, true);
	}

	/**
	 * Duplicate an existing lun map.
	 * 
	 */
	private void duplicateLunMap() {
		// check the maps limit
		if (XIVState.getCurrentSystem().getLUNMaps().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxMaps()) {
			// Refused when one more map would exceed MAX_MAP. For example, with MAX_MAP 10 and 10
			// maps, 11 > 10 blocks the duplicate.
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_TOO_MANY",
					"" + XIVState.getCurrentSystem().getSysDefs().getMaxMaps()), "Duplicate LUN Map", false);
			return;
		}
		// get the map to duplicate
		int selectedIndex = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRow());
		String selectedLunMap = (String) ((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex)).get(0);
		// ask for the new name
		String newName = StorageFunctions.duplicateObject(XIVState.getCurrentSystem().getLUNMaps().getS_objectTable(), 0, selectedLunMap,
				"LUN Map");
		// A null name aborts before any command is built.
		if (newName == null) {
			return;
		}
		log.debug("Going to create map from map index " + selectedLunMap + " with new name " + newName);
		// run the command
		String command = "map_duplicate old_map=" + StorageUtil.addQuoteToName(selectedLunMap) + " " + "new_map=" + StorageUtil.addQuoteToName(newName);
		StorageFunctions.runSetCommand(this, "map_duplicate ", command, "OPERATION_FAILED", "Failed", true);
	}

	/**
	 * Rename a lun map on this machine. This asks for a new map name and runs the rename command.
	 * 
	 */
	private void renameLunMap() {
		// get the map to rename
		int selectedIndex = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRow());
		String selectedLunMap = (String) ((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex)).get(0);
		// ask the new name
		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getLUNMaps().getS_objectTable(), 0, selectedLunMap, "LUN Map");
		// A null name leaves the map unchanged.
		if (newName == null) {
			return;
		}

		log.debug("Going to rename map " + selectedLunMap + " to " + newName);

		String command = StorageFunctions.getMapRenameCommand(newName, selectedLunMap);
		StorageFunctions.runSetCommand(this, "map_rename ", command, "OPERATION_FAILED", "Failed", true);
	}

	/**
	 * Change a lun map type. This asks for the new type and runs the command.
	 * 
	 */
	private void changeLunMapType() {
		// get the map to change the type
		int selectedIndex = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRow());
		String selectedLunMap = (String) ((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex)).get(0);
		// Column 1 holds the current type, which is offered as the starting choice.
		String selectedType = (String) ((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex)).get(1);
		// Prompt user for type
		String newType = StorageFunctions.changeMappingType(selectedType, "LUN Map");
		if (newType == null) {
			return;
		}

		log.debug("Going to change type of " + selectedLunMap);

		// run the command
		String command = "map_set_special_type map=" + StorageUtil.addQuoteToName(selectedLunMap) + " " + "type=" + newType;
		StorageFunctions.runSetCommand(this, "map_set_special_type ", command, "OPERATION_FAILED", "Failed", true);
	}

	/**
	 * Returns true if any selected row is named DEFAULT_MAP_NAME. An empty selection returns
	 * false.
	 */
	private boolean isDefaultMapSelected() {
		// Check all selected rows
		int[] selectedMaps = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRows());
		for (int i = 0; i < selectedMaps.length; i++) {
			// Get map name
			Vector<?> oneMap = (Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedMaps[i]);
			String mapName = oneMap.get(0).toString();
			// Compare to default
			if (mapName.equals(XIVState.getCurrentSystem().DEFAULT_MAP_NAME)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delete all selected maps. Maps that still have hosts are not deleted.
	 * 
	 */
	private void deleteMaps() {
		// get the selected maps
		int[] selectedMaps = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRows());

		String fullCommand = "", mapName = "";

		// make sure the user wants to remove the maps
		if (selectedMaps.length == 1) {
			// get details
			Vector<?> oneMap = (Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedMaps[0]);
			mapName = (String) oneMap.get(0);
			// ask confirmation
			if (MessageDialogs.confirmMessage(
					XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_DELETE_1", mapName), "Delete LUN Map") == false) {
				// return on no
				return;
			}
		} else {
			// multiple selection - ask again to make sure
			if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_DELETE_MANY"), "Delete LUN Map") == false) {
				return;
			}
		}

		for (int i = 0; i < selectedMaps.length; i++) {
			// get details
			Vector<?> oneMap = (Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedMaps[i]);
			// Column 2 holds the host count as an Integer.
			int mapHostCount = (Integer) oneMap.get(2);
			// refuse if the map still has hosts
			if (mapHostCount > 0) {
				if (selectedMaps.length == 1) {
					// mapName was set only in the single-selection branch above, which is the only
					// case that uses it here.
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_LUNS_DELETE_1", mapName),
							"Delete LUN Map");
				} else {
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("LUNS_MAPS_LUNS_DELETE_MANY"), "Delete LUN Map");
				}
				return;
			}

		}

		log.debug("deleting");
		// Freeze changes
		XIVState.getCurrentSystem().setFreezeChanges(true);

		// run the command
		for (int i = 0; i < selectedMaps.length; i++) {
			// get details
			Vector<?> oneMap = (Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedMaps[i]);
			mapName = (String) oneMap.get(0);
			// run command
			fullCommand = "map_delete map=" + StorageUtil.addQuoteToName(mapName);
			// exit if failed
			if (StorageFunctions.runSetCommand(this, "map_delete ", fullCommand, i == selectedMaps.length - 1) == false) {
				break;
			}
		}
		// Unfreeze
		XIVState.getCurrentSystem().setFreezeChanges(false);
		// Since freeze, execute here manually a refresh to match table
		refreshTable();
	}

	/**
	 * Open the LUNs Mappings panel of the selected map
	 * 
	 */
	private void openMapLuns() {
		// goto the selected mapping panel
		int selectedIndex = StorageFunctions.getViewToModelIndex(jLunMapTable, jLunMapTable.getSelectedRow());
		StorageFunctions.goToMapping(
				(Integer) ((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex)).get(4),
				(String) ((Vector<?>) XIVState.getCurrentSystem().getLUNMaps().getS_objectTable().get(selectedIndex)).get(0));
	}

	/**
	 * This method initializes jViewport
	 * 
	 * @return XIVViewport
	 */
	private XIVViewport getJViewPort() {
		// The viewport is created once, with the table as its view.
		if (jLunMapViewport == null) {
			jLunMapViewport = new XIVViewport();
			jLunMapViewport.setView(getJTable());
		}
		return jLunMapViewport;
	}

	/**
	 * Zero rows disables both groups. One row enables both. Several rows enable only the many-rows
	 * actions.
	 */
	private void setButtonsBasedOnSelection() {
		if (jLunMapTable.getSelectedRowCount() == 0) {
			setButtonsState(false, false);
		} else if (jLunMapTable.getSelectedRowCount() == 1) {
			setButtonsState(true, true);
		} else {
			setButtonsState(false, true);
		}
	}

	/**
	 * This method creates and initializes jLunMapTable
	 * 
	 * @return XIVTable
	 */
	private XIVTable getJTable() {
		if (jLunMapTable == null) {
			lunMapTableModel = new XIVTableModel();
			// The table's model is the sorter wrapping lunMapTableModel, so view rows must be
			// mapped back to model rows.
			XIVTableSorter sorter = new XIVTableSorter(lunMapTableModel);
			jLunMapTable = new XIVTable(sorter, Constants.TREE_2_LUNS_MAP, Constants.MAP_COLUMNS_NAMES, Constants.MAP_COLUMNS_INDICES,
					Constants.MAP_EMPTY_COL_IND, Constants.MAP_VISIBLE_COL_IND, Constants.MAP_UNRESIZE_COL_IND, Constants.MAP_COLUMNS_ALIGNMENTS,
					"map_cw_");
			// Giving the sorter the header lets header clicks change the sort.
			sorter.setTableHeader(jLunMapTable.getTableHeader());
			jLunMapTable.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					log.debug("Lun Map mouseReleased()");
					// The selection has changed by the time the mouse is released, so the buttons
					// are updated here.
					setButtonsBasedOnSelection();
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					// double click opens the map, except in mode 1 or on the default map
					if (XIVState.getCurrentSystem().getMode() != 1 && e.getClickCount() == 2 && !isDefaultMapSelected()) {
						openMapLuns();
					}
				}
			});
		}
		return jLunMapTable;
	}

	/**
	 * Delete requests from outside the menu go through action 10, as the Delete menu item does.
	 */
	@Override
	public void deleteObject() {
		performAction(10);
	}

	@Override
	public JTable getTable() {
		return getJTable();
	}

	/**
	 * setVisible(boolean) refreshes the table before the frame is shown, so there is nothing left
	 * to refresh here.
	 */
	@Override
	protected void refresh(boolean immediately) {
	}

	/**
	 * The table has no groups to scroll to, and setVisible(boolean) has already loaded it.
	 */
	@Override
	protected void setActivated() {
	}

	@Override
	public void resetTableColumns() {
		getJTable().resetColumns();
	}

	/**
	 * Both press and release are checked because Swing reports the popup trigger on press on some
	 * platforms and on release on others.
	 */
	class PopupListener extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// ========= addMenu: popup which appears on empty space
				int r = jLunMapTable.rowAtPoint(e.getPoint());
				// A negative row means the click was in the viewport below the last row, so only
				// Add is offered.
				if (r < 0) {
					// within worksheet area, outside of table's area
					addMenu.show(e.getComponent(), e.getX(), e.getY());
					return;
				} else if (!jLunMapTable.isRowSelected(r)) {
					// within table area, clicking on a row - select only clicked row
					jLunMapTable.clearSelection();
					jLunMapTable.addRowSelectionInterval(r, r);
					setButtonsState(true, true);
				}
				// Selections are set before the menu appears
				lunMapMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Dispatch is by item text, so these strings must match the labels set in createPopUp().
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		JMenuItem itemSelected = (JMenuItem) event.getSource();
		log.debug(itemSelected.getText());

		if (itemSelected.getText().equals("Add")) {
			performAction(4);
		} else if (itemSelected.getText().equals("Duplicate")) {
			duplicateLunMap();
		} else if (itemSelected.getText().equals("Delete")) {
			deleteMaps();
		} else if (itemSelected.getText().equals("Rename")) {
			renameLunMap();
		} else if (itemSelected.getText().equals("Change Type")) {
			changeLunMapType();
		} else if (itemSelected.getText().equals("Edit")) {
			// Edit opens the map's LUNs, the same as action 12.
			openMapLuns();
		} else if (itemSelected.getText().equals("View LUNs Mappings")) {
			showProperties();
		}
	}
}
