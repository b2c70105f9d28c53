/*
 * Shows the current system's iSCSI IP interfaces in a sortable table inside an internal frame, and
 * lets the user define, edit, delete, rename and inspect them through popup menus and toolbar
 * buttons. The constructor builds the content pane, viewport and table in that order, and only
 * then attaches the popup menus, whose listeners need those components. Each time the frame is
 * shown, setVisible sets up the columns once and calls refreshTable, which reloads rows only when
 * the system's IP interface data is flagged as changed. Menu clicks are routed by item text in
 * actionPerformed, either to performAction codes or straight to a handler. Each dialog is shown
 * between isOpenModalDialog(true) and isOpenModalDialog(false).
 */
package com.obtaren.forms;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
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
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.dialogs.ports.UpdateIPManagementVPN;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.TargetFrameP10;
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

public class IPInterfaceFrame extends XIVAbstractInternalFrameWithTable implements ActionListener {

	private static final long serialVersionUID = 10L;
	private final static Logger log = Logger.getLogger(IPInterfaceFrame.class);

	private XIVTableFrame jContentPane = null;
	private XIVTable jIPInterfaceTable = null;
	private XIVViewport jIPInterfaceViewport = null;
	private XIVTableModel ipInterfaceTableModel = null;

	// ///////////////// The POP UP PART STARTS HERE ///////////////////

	private XIVPopupMenu ipInterfaceMenu = null;
	private XIVPopupMenu addMenu = null;

	private XIVMenuItem menuItemAdd = null;
	private XIVMenuItem menuItemDefineManagementIPs = null;
	private XIVMenuItem menuItemDefineVPNIPs = null;
	private XIVMenuItem menuItemEdit = null;
	private XIVMenuItem menuItemDelete = null;
	private XIVMenuItem menuItemRename = null;
	private XIVMenuItem menuItemProperties = null;
	/**
	 * Set by refreshTable when the desktop reports that this frame is not in focus, and cleared
	 * when it is. setVisible reads it after the refresh, so the frame stays hidden while the flag
	 * is true, even when asked to show.
	 */
	private boolean notInFocus = false;

	// //////////////// POP UP PART ENDS HERE //////////////////

	private String title = null;

	public IPInterfaceFrame() {
		super(false);
		title = "" + Constants.TREE_2_IP_INTERFACE;
		// initialize must run after the title is set, because getJContentPane passes the title to
		// the table frame.
		initialize();
	}

	private void initialize() {
		setTitle(title);
		setContentPane(getJContentPane());
		setBorder(XIVLayout.emptyBorder);
		// createPopUp adds listeners to the table and viewport, so it must run after
		// setContentPane has created them through getJContentPane; called earlier, those fields
		// would still be null.
		createPopUp();
		configureHotKeys();
	}

	@Override
	public XIVTableFrame getTableFrame() {
		return jContentPane;
	}

	private void configureHotKeys() {
	}

	private void configureTable () {
		// The column names of the table become the shared header of the system's IP interface
		// collection, and the model's column identifiers are then read back from that header.
		XIVState.getCurrentSystem().getIPInterfaces().setS_objectTableHeader(jIPInterfaceTable.getColumns().getAllNames());
		ipInterfaceTableModel.setColumnIdentifiers(XIVState.getCurrentSystem().getIPInterfaces().getS_objectTableHeader());
		jIPInterfaceTable.configureTable(9);
		jIPInterfaceTable.updateTableColumns();
		((XIVTableSorter)jIPInterfaceTable.getModel()).initializeSortingState("ipi_s_", 9, StorageFunctions.getSortingState("ipi_s_"));
	}

	private XIVTableFrame getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new XIVTableFrame(title, getJViewPort());
		}
		return jContentPane;
	}

	public void adjustTableHeight () {
		jContentPane.adjustTableHeight();
	}

	// ///////////////////////////////////////////////////////////////////
	// This is the POP UP menu management
	private void createPopUp() {

		// Shown when the popup trigger lands outside any table row; it holds only the Define item.
		addMenu = new XIVPopupMenu(1, 0);

		menuItemAdd = new XIVMenuItem("Define");
		menuItemAdd.addActionListener(this);
		addMenu.add(menuItemAdd);


		// Shown when the popup trigger lands on a row. It holds the actions that need a selected
		// interface.
		ipInterfaceMenu = new XIVPopupMenu(4, 1);

		menuItemEdit = new XIVMenuItem("Edit");
		menuItemEdit.addActionListener(this);
		ipInterfaceMenu.add(menuItemEdit);

		menuItemDelete = new XIVMenuItem("Delete");
		menuItemDelete.addActionListener(this);
		ipInterfaceMenu.add(menuItemDelete);

		menuItemRename = new XIVMenuItem("Rename");
		menuItemRename.addActionListener(this);
		ipInterfaceMenu.add(menuItemRename);

		ipInterfaceMenu.add(new XIVMenuSeparator());

		menuItemProperties = new XIVMenuItem("Properties");
		menuItemProperties.addActionListener(this);
		ipInterfaceMenu.add(menuItemProperties);

		MouseListener popupListener = new PopupListener();
		jIPInterfaceTable.addMouseListener(popupListener);
		jIPInterfaceViewport.addMouseListener(popupListener);

	}

	/**
	 * Edit, Delete and Rename in the menu, and toolbar buttons 1 and 2, all follow enabledOneRow.
	 * Properties uses forceEnabled rather than setEnabled. The toolbar is repainted at the end so
	 * the new states appear at once.
	 */
	public void setButtonsState (boolean enabledOneRow, boolean enabledManyRows) {
		XIVToolBarActions.getJIPInterfaceToolBar().setEnabled(0);

		menuItemAdd.setEnabled();
		menuItemEdit.setEnabled(enabledOneRow);
		XIVToolBarActions.getJIPInterfaceToolBar().setEnabled(1, enabledOneRow);
		menuItemDelete.setEnabled(enabledOneRow);
		XIVToolBarActions.getJIPInterfaceToolBar().setEnabled(2, enabledOneRow);
		menuItemRename.setEnabled(enabledOneRow);
		menuItemProperties.forceEnabled(enabledOneRow);
		XIVToolBarActions.getJIPInterfaceToolBar().repaint();
	}

	@Override
	public void setVisible (boolean isVisible) {
	    // The table columns are configured the first time, when there is no header yet
        if (isVisible) {
            // configureTable runs only while the IP interface collection has no header. It is
            // followed by refreshTable, because refreshTable works on the columns set up here.
            if (XIVState.getCurrentSystem().getIPInterfaces().noHeader()) {
            	configureTable();
            }
        	refreshTable();
        }
		// notInFocus was just set or cleared by refreshTable, so this line must come after the
		// refresh. When refreshTable returns early for the dark skin, the flag keeps its earlier
		// value.
		super.setVisible(!this.notInFocus && isVisible);
	}

	private void refreshTable () {

		// In dark mode nothing is refreshed, and notInFocus, the rows and the buttons are all left
		// as they were.
		if (XIVPortal.getPortalPanel().isSkinDark()) {
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}
		if (!XIVDesktop.getInstance().isFrameInFocus(XIVLayout.IP_INTERFACE_FRAME)) {
			this.notInFocus = true;
			return;
		}
		this.notInFocus = false;


		// Check if there have been any changes in the ip interfaces
		if (XIVState.getCurrentSystem().getIPInterfaces().isObjectChanged()) {
			log.debug("Changed in ip interfaces - Refreshing");

			// The model is cleared and refilled between setFreezeChanges(true) and
			// setFreezeChanges(false). Only interfaces of type "iSCSI" are loaded, so the row
			// count counts only those.
			ipInterfaceTableModel.setFreezeChanges(true);
			ipInterfaceTableModel.setRowCount(0);
			Vector<Vector> ipInterfacesISCSI = StorageFunctions.getIPInterfacesOfType("iSCSI");
			for (int i = 0; i < ipInterfacesISCSI.size(); i++) {
				ipInterfaceTableModel.addRow(ipInterfacesISCSI.get(i));
			}
			ipInterfaceTableModel.setFreezeChanges(false);
			// The changed flag is cleared only after all rows are added, so if loading throws, the
			// flag stays set and the next refresh tries again.
			XIVState.getCurrentSystem().getIPInterfaces().setObjectChanged(false);
		}  else {
			// Check if there is a mode change - in order to disable toolbar and menu
			if (!XIVPortal.isModeChanged()) {
				return;
			}
		}

		setButtonsBasedOnSelection();
		XIVPortal.setModeChanged(false);
		TargetFrameP10.getTargetDrawing().updateAreas();
	}


	@Override
	public void showProperties () {
		// The row vector is read by position: name, type, address, netmask, gateway, MTU, module
		// and ports at indexes 0 to 7. The MTU at index 5 must be an Integer, or the cast below
		// throws a ClassCastException.
		Vector theIPInterface = getIPInterfaceFromSelectedRow();

		String selectedName 		= (String)theIPInterface.get(0);
		String selectedType			= (String)theIPInterface.get(1);
		String selectedAddress		= (String) theIPInterface.get(2);
		String selectedNetmask 		= (String) theIPInterface.get(3);
		String selectedGateway 		= (String) theIPInterface.get(4);
		String selectedMTU 			= ((Integer) theIPInterface.get(5)).toString();
		String selectedModule 		= (String)theIPInterface.get(6);
		String selectedPorts 		= (String)theIPInterface.get(7);

		// Each of the 8 rows pairs a column name from IP_INTERFACE_COLUMNS_NAMES with the matching
		// value of the selected interface, for display in the property window.
		String[][] ipInterafaceProperties = new String[8][2];
		ipInterafaceProperties[0][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[0];
		ipInterafaceProperties[0][1] = selectedName;
		ipInterafaceProperties[1][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[1];
		ipInterafaceProperties[1][1] = selectedType;
		ipInterafaceProperties[2][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[2];
		ipInterafaceProperties[2][1] = selectedAddress;
		ipInterafaceProperties[3][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[3];
		ipInterafaceProperties[3][1] =  selectedNetmask;
		ipInterafaceProperties[4][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[4];
		ipInterafaceProperties[4][1] = selectedGateway;
		ipInterafaceProperties[5][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[5];
		ipInterafaceProperties[5][1] = selectedMTU;
		ipInterafaceProperties[6][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[6];
		ipInterafaceProperties[6][1] = selectedModule;
		ipInterafaceProperties[7][0] = Constants.IP_INTERFACE_COLUMNS_NAMES[7];
		ipInterafaceProperties[7][1] = selectedPorts;

		XIVPropertyWindow pDialog = new XIVPropertyWindow(ipInterafaceProperties);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	public void performAction (int action) {
		// Codes 4, 10 and 12 map to add, delete and edit. Any other code is only logged as an
		// error. Rename and properties are reached directly from actionPerformed, not through this
		// switch.
		switch (action) {
			case 4:			// Add a new ISCSI IP_Interface
				addIPInterfaceISCSI();
				break;
			case 10:			// Delete an ISCSI IP_Interface
				deleteIPInterfaceISCSI();
				break;
			case 12:			// edit properties of an ISCSI IP_Interface
				editIPInterfaceISCSI();
				break;
			default:
				log.error("Invalid action " + action);
		}
	}

	// Edit IP Interface Management and VPN
	private void editIPInterfaceManagement() {
		// Opens the management/VPN update dialog for the current system in "Management" mode. The
		// table is not refreshed afterwards.
		XIVDialogFrame editIPInterfaceDialog = new UpdateIPManagementVPN (XIVState.getCurrentSystem(), "Management");
		editIPInterfaceDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		editIPInterfaceDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}
	private void editIPInterfaceVPN() {
		XIVDialogFrame editIPInterfaceDialog = new UpdateIPManagementVPN (XIVState.getCurrentSystem(), "VPN");
		editIPInterfaceDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		editIPInterfaceDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ISCSI IP Interfaces
	private void addIPInterfaceISCSI () {
		// The new interface would make the row count one larger. For example, with a maximum of 8
		// and 8 rows, 9 > 8, so the message is shown and no dialog opens. With 7 rows, 8 > 8 is
		// false and the dialog opens.
		if (ipInterfaceTableModel.getRowCount() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxIPInterfaces()) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_TOO_MANY", "" + XIVState.getCurrentSystem().getSysDefs().getMaxIPInterfaces()), "Define IP Interface - iSCSI");
			return;
		}
		// A null argument opens the dialog to create a new interface; editIPInterfaceISCSI passes
		// an existing IPInterface instead.
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(null);
		newIPInterfaceDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newIPInterfaceDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		// refreshTable reloads rows only if the dialog's work left the IP interface collection
		// flagged as changed.
		refreshTable();
	}

	private Vector getIPInterfaceFromSelectedRow () {
		// The sorter can reorder rows, so the selected view row is turned into a model row before
		// the name in column 0 is read. The full row is then looked up by that name in column 0 of
		// the system's object table, not taken from the table itself.
		int selectedIndex = StorageFunctions.getViewToModelIndex(jIPInterfaceTable, jIPInterfaceTable.getSelectedRow());
		String ipInterfaceName = (String)ipInterfaceTableModel.getValueAt(selectedIndex,0);
		return StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable(), 0, ipInterfaceName);
	}
	private void editIPInterfaceISCSI () {
		Vector theIPInterface = getIPInterfaceFromSelectedRow();

		// The name is trimmed before the IPInterface object is looked up by name, so padding in
		// the table cell does not break the match.
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface((IPInterface) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.IP_INTERFACE, theIPInterface.get(0).toString().trim()));
		newIPInterfaceDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newIPInterfaceDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		refreshTable();
	}



	private void deleteIPInterfaceISCSI () {
		Vector theIPInterface = getIPInterfaceFromSelectedRow();
		String selectedIPInterface = theIPInterface.get(0).toString().trim();

		// Nothing is sent unless the user confirms. The confirmation text is built from the
		// selected name.
		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE", selectedIPInterface), "Delete IP Interface"))
			return;

		StringBuilder fullCommand = new StringBuilder ("ipinterface_delete ");
		// The command reads "ipinterface_delete ipinterface=" followed by the name as returned by
		// StorageUtil.addQuoteToName.
		fullCommand.append("ipinterface").append("=").append(StorageUtil.addQuoteToName(selectedIPInterface));

		log.debug("Going to delete ip interface " + selectedIPInterface);

		StorageFunctions.runSetCommand(this, "ipinterface_delete ", fullCommand.toString());
		refreshTable();
	}

	@SuppressWarnings("unchecked")
	private void renameIPInterfaceISCSI () {
		Vector theIPInterface = getIPInterfaceFromSelectedRow();

		String selectedIPInterface = theIPInterface.get(0).toString().trim();

		// Obtain new name
		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable(), 0, selectedIPInterface, "IP Interface");
		// A null name means the rename was abandoned, and no command is sent.
		if (newName == null){
			return;
		}

		log.debug("Going to rename ip interface " + selectedIPInterface + " to " + newName);

		// StorageFunctions builds the rename command from the new and old names. The failure
		// message key "OPERATION_FAILED" and the title "Failed" go to runSetCommand with it.
		String command = StorageFunctions.getIPInterfaceRenameCommand(newName, selectedIPInterface);
		StorageFunctions.runSetCommand(this, "ipinterface_rename ", command, "OPERATION_FAILED", "Failed", true);
	}



	private XIVViewport getJViewPort() {
		if (jIPInterfaceViewport == null) {
			jIPInterfaceViewport = new XIVViewport();
			jIPInterfaceViewport.setView(getJTable());
		}
		return jIPInterfaceViewport;
	}


	private void setButtonsBasedOnSelection () {
		// No selection disables the row actions. Exactly one row selected calls
		// setButtonsState(true, true). More than one calls setButtonsState(false, true).
		if (jIPInterfaceTable.getSelectedRowCount() == 0) {
			setButtonsState(false, false);
		} else if (jIPInterfaceTable.getSelectedRowCount() == 1) {
			setButtonsState(true, true);
		} else if (jIPInterfaceTable.getSelectedRowCount() > 1) {
			setButtonsState(false, true);
		}
	}
	private XIVTable getJTable() {
		if (jIPInterfaceTable == null) {
			// The model is wrapped in a sorter, and the table shows the sorter, so view row
			// indexes can differ from model row indexes. Column widths are stored under the prefix
			// "ipi_cw_".
			ipInterfaceTableModel = new XIVTableModel();
			XIVTableSorter sorter = new XIVTableSorter(ipInterfaceTableModel);

			jIPInterfaceTable = new XIVTable(sorter,
					Constants.TREE_2_IP_INTERFACE, Constants.IP_INTERFACE_COLUMNS_NAMES, Constants.IP_INTERFACE_COLUMNS_INDICES,
					Constants.IP_INTERFACE_EMPTY_COL_IND, Constants.IP_INTERFACE_VISIBLE_COL_IND,
					Constants.IP_INTERFACE_UNRESIZE_COL_IND, Constants.IP_INTERFACE_COLUMNS_ALIGNMENTS, "ipi_cw_");

			// The sorter gets the table header so that header clicks can drive sorting.
			sorter.setTableHeader(jIPInterfaceTable.getTableHeader());

			jIPInterfaceTable.addMouseListener(new java.awt.event.MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e) {
					// Button states are updated on release, after the click has changed the
					// selection.
					setButtonsBasedOnSelection();
				}
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double-click opens the edit dialog for the selected row, unless the
					// system's mode is 1.
					if (XIVState.getCurrentSystem().getMode() != 1) {
						if (e.getClickCount() == 2) {
							editIPInterfaceISCSI();
						}
					}
				}
			});
		}
		return jIPInterfaceTable;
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

	// ///////////////////////////////////////////////////////////////////////////
	// ACTIONS LISTNERS FOR TABLE POP UP
	class PopupListener extends MouseAdapter {

	    @Override
	    public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    @Override
	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	        	int clickedRow = jIPInterfaceTable.rowAtPoint(e.getPoint());
	        	// Clicked on an empty line of the table
	        	if (clickedRow < 0) {
	        		addMenu.show(e.getComponent(),
	                        e.getX(), e.getY());
	        	} else {
	        		// Right-clicking a row that is not selected makes it the only selected row and
	        		// enables the row actions. Right-clicking an already selected row keeps a
	        		// multi-row selection as it is.
	        		if (!jIPInterfaceTable.isRowSelected(clickedRow)) {
	        			jIPInterfaceTable.clearSelection();
	        			jIPInterfaceTable.addRowSelectionInterval(clickedRow, clickedRow);
	        			setButtonsState(true,true);
	        		}
	        		ipInterfaceMenu.show(e.getComponent(),
	                       e.getX(), e.getY());
	        	}
	        }
	    }
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// ACTIONS PERFORMED
	@Override
	public void actionPerformed(ActionEvent event) {
		// Every listener registered here is a menu item, so the source can be cast to JMenuItem.
		JMenuItem itemSelected = (JMenuItem) event.getSource();
		log.debug (itemSelected.getText());

		// Items are matched by their visible text, so each string here must equal a label given in
		// createPopUp; a changed label would make its click do nothing.
		if (itemSelected.getText().equals("Define")) {
			performAction(4);
		} else if (itemSelected.getText().equals("Update Management IPs")) {
			editIPInterfaceManagement();
		} else if (itemSelected.getText().equals("Update VPN IP")) {
			editIPInterfaceVPN();
		} else if (itemSelected.getText().equals("Delete")) {
			performAction(10);
		} else if (itemSelected.getText().equals("Rename")) {
			renameIPInterfaceISCSI();
		} else if (itemSelected.getText().equals("Edit")) {
			performAction(12);
		} else if (itemSelected.getText().equals("Properties")) {
			showProperties();
		}
	}
}
