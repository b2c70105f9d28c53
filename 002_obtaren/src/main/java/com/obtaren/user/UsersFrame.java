/*
 * Shows the storage system's users and user groups as a tree table inside an internal frame, with
 * pop-up menus and toolbar buttons that run user and group operations. Showing the frame through
 * setVisible(boolean, int) records the frame index, configures the table once on the first show
 * and then refreshes it. refreshTable rebuilds the tree data, stores it as the current system's
 * user table data when it changed, and reloads the model rows from the shared control vector. A
 * selected view row is turned into a tree control through the sorter and a pointer column, and
 * that control's row index addresses the shared data and control vectors held by XIVState. Menu
 * choices are routed by item text to methods that either open modal dialogs or build text commands
 * for StorageFunctions.runSetCommand, and some of them refresh the table afterwards.
 */
package com.obtaren.user;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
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
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.users.ChangeUserPassword;
import com.obtaren.dialogs.users.CreateUser;
import com.obtaren.dialogs.users.EditUser;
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
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Serves as the single ActionListener for every pop-up menu item, so the item texts set in
 * createPopUp must match the string comparisons in actionPerformed exactly.
 */
public class UsersFrame extends XIVAbstractInternalFrameWithTable implements ActionListener
{
	private static final long serialVersionUID = 10;
	private final static Logger log = Logger.getLogger(UsersFrame.class);
	
	/**
	 * Built lazily by getJContentPane; it wraps the viewport and carries the title shown above the
	 * table.
	 */
	private XIVTableFrame jContentPane = null;
	private XIVTable jUsersTable = null;
	private XIVViewport jUsersViewport = null;
	/**
	 * Unsorted model underneath the sorter. Column 1 of each row holds the Integer that
	 * getPointerToControl hands to TreeControlManager, and rows are added, inserted and removed
	 * here while the sorter maps view rows onto them.
	 */
	private XIVTableModel usersTableModel  = null;
	
	/**
	 * addMenu opens for clicks that hit no row, userGroupMenu for rows of type 1 and userMenu for
	 * rows of type 2.
	 */
	private XIVPopupMenu userGroupMenu=null;
	private XIVPopupMenu userMenu=null;
	private XIVPopupMenu addMenu=null;
	
	private XIVMenuItem menuItemAddUserGroup = null;
	private XIVMenuItem menuItemAddUser=null;
	
	private XIVMenuItem menuItemDeleteUG=null;
	private XIVMenuItem menuItemRenameUG=null;
	private XIVMenuItem menuItemAccessUG=null;
	
	private XIVMenuItem menuItemEditU= null;
	private XIVMenuItem menuItemDeleteU=null;
	private XIVMenuItem menuItemRenameU=null;
	private XIVMenuItem menuItemChangePasswordU=null;
	private XIVMenuItem menuItemAddToGroupU=null;
	private XIVMenuItem menuItemRemoveFromGroupU=null;
	private XIVMenuItem menuItemPropertiesU=null;
	
	/**
	 * Picks the title and toolbar through frameIndex minus 15, and the column group through
	 * StorageUtil.getGroupIndexFromFrameIndex.
	 */
	private int frameIndex;
	/**
	 * When true, the next refreshTable reloads the rows even if the data compares equal.
	 * setVisible sets it to the opposite of visibility, so hiding the frame forces a reload on the
	 * next show.
	 */
	private boolean mustRefresh = true;
	/**
	 * Set by refreshTable when the desktop reports this frame out of focus; setVisible then keeps
	 * the frame hidden even when asked to show it.
	 */
	private boolean notInFocus = false;
	/**
	 * Cleared once configureTable has run on the first show. Until then frameIndexUpdated leaves
	 * the users group view alone, because configureTable sets it itself.
	 */
	private boolean firstTimeViewSoConfigurationIsNeeded = true;
	/**
	 * Shown until updateTableTitle takes a title from Constants.TREE_3_USERS_TITLES.
	 */
	private String title = "---";
	
	public UsersFrame()
	{
		super(false);
		initialize();
	}
	
	private void initialize()
	{
		setTitle(title);
		// Sets the users group view to 0 before the table is built; configureTable sets it again
		// for the real frame index on the first show.
		UsersControlManager.setUsersGroupView(0);
		setContentPane(getJContentPane());
		setBorder(XIVLayout.emptyBorder);
		// createPopUp adds its listener to the table and viewport, so it has to run after
		// setContentPane has built both through getJContentPane.
		createPopUp();
		configureHotKeys();
	}

	public XIVTableFrame getTableFrame() {
		return jContentPane;
	}
	
	private void configureHotKeys()
	{
	}
	
	/**
	 * One-time setup run from setVisible on the first show. It publishes the table's column names
	 * as the user groups' header and applies them to the model, picks the column group from the
	 * frame index, restores the sort state saved under the "user_s_" key, and sets the users group
	 * view for that group.
	 */
	private void configureTable()
	{
		log.debug(frameIndex+" in configureTable");
		// The names are stored on the user groups object first and read back from it, so the
		// model's column identifiers match the header kept there.
		XIVState.getCurrentSystem().getUsersGroups().setS_objectTableHeader(jUsersTable.getColumns().getAllNames());
		usersTableModel.setColumnIdentifiers(XIVState.getCurrentSystem().getUsersGroups().getS_objectTableHeader());
		jUsersTable.configureTable(10);
		// Needs frameIndex to be set already; setVisible calls frameIndexUpdated before this
		// method.
		int groupIndex = StorageUtil.getGroupIndexFromFrameIndex(frameIndex);
		jUsersTable.updateTableColumns(1,groupIndex);
		((XIVTableSorter)jUsersTable.getModel()).initializeSortingState
			("user_s_",10,StorageFunctions.getSortingState("user_s_"));
		UsersControlManager.setUsersGroupView(groupIndex,false);
	}
	
	private JPanel getJContentPane() 
	{
 		if (jContentPane == null)
 		{
 			// Constructing the content pane also builds the viewport and the table through
 			// getJViewPort and getJTable, which createPopUp relies on.
 			jContentPane = new XIVTableFrame(title, getJViewPort(), 2);
 		}
 		
 		return jContentPane;
	}
	
	public void adjustTableHeight()
	{
		jContentPane.adjustTableHeight();
	}
	
	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = frameIndex;
	}

	/**
	 * Builds the three pop-up menus and registers this frame on every item. "Delete" and "Rename"
	 * appear in both the group menu and the user menu and reach the same handlers, which then
	 * choose group or user by the selected row's type.
	 */
	private void createPopUp()
	{
		addMenu = new XIVPopupMenu(2,0);
		menuItemAddUserGroup = new XIVMenuItem("Add User Group");
		menuItemAddUserGroup.addActionListener(this);
		addMenu.add(menuItemAddUserGroup);
		menuItemAddUser = new XIVMenuItem("Add User");
        menuItemAddUser.addActionListener(this);
        addMenu.add(menuItemAddUser);
		
		userGroupMenu = new XIVPopupMenu(3,1);
		menuItemDeleteUG = new XIVMenuItem("Delete");
		menuItemDeleteUG.addActionListener(this);
		userGroupMenu.add(menuItemDeleteUG);
        menuItemRenameUG = new XIVMenuItem("Rename");
        menuItemRenameUG.addActionListener(this);
        userGroupMenu.add(menuItemRenameUG);
        userGroupMenu.add(new XIVMenuSeparator());
        menuItemAccessUG = new XIVMenuItem("Update Access Control");
        menuItemAccessUG.addActionListener(this);
        userGroupMenu.add(menuItemAccessUG);
        
        userMenu = new XIVPopupMenu(7,3);
        menuItemEditU = new XIVMenuItem("Edit");
        menuItemEditU.addActionListener(this);
        userMenu.add(menuItemEditU);
        menuItemDeleteU = new XIVMenuItem("Delete");
        menuItemDeleteU.addActionListener(this);
        userMenu.add(menuItemDeleteU);
        menuItemRenameU = new XIVMenuItem("Rename");
        menuItemRenameU.addActionListener(this);
        userMenu.add(menuItemRenameU);
        userMenu.add(new XIVMenuSeparator());
        menuItemChangePasswordU = new XIVMenuItem("Change Password");
        menuItemChangePasswordU.addActionListener(this);
        userMenu.add(menuItemChangePasswordU);
        userMenu.add(new XIVMenuSeparator());
        menuItemAddToGroupU = new XIVMenuItem("Add to Group");
        menuItemAddToGroupU.addActionListener(this);
        userMenu.add(menuItemAddToGroupU);
        menuItemRemoveFromGroupU = new XIVMenuItem("Remove from Group");
        menuItemRemoveFromGroupU.addActionListener(this);
        userMenu.add(menuItemRemoveFromGroupU);
        userMenu.add(new XIVMenuSeparator());
        menuItemPropertiesU = new XIVMenuItem("Properties");
        menuItemPropertiesU.addActionListener(this);
        userMenu.add(menuItemPropertiesU);
        
		// One listener serves both the table and the viewport; any point that rowAtPoint maps to
		// no row opens the add menu.
		MouseListener popupListener = new PopupListener();
		jUsersTable.addMouseListener(popupListener);
		jUsersViewport.addMouseListener(popupListener);
	}
	
	/**
	 * Reads the title at frameIndex minus 15, so only frame indices of 15 and above index the
	 * array; for example frameIndex 16 reads entry 1. The title goes to both the table and the
	 * content pane, and the matching toolbar is repainted.
	 */
	private void updateTableTitle(int frameIndex)
	{
		title = new StringBuilder
			(String.valueOf(Constants.TREE_3_USERS_TITLES[frameIndex-15])).toString();
		jUsersTable.setTableName(title);
		jContentPane.setTitle(title);
		XIVToolBarActions.getJUsersToolBar(frameIndex-15).repaint();
	}
	
	/**
	 * The sorter and the title are updated on every call, even with an unchanged index. Only a
	 * real change marks the users object as changed and stores the new index, and the users group
	 * view is switched here only after the first configuration.
	 */
	private void frameIndexUpdated(int frameIndex)
	{
		log.debug("Updated frameIndex: "+frameIndex);
		((XIVTableSorter)jUsersTable.getModel()).setFrameIndex(frameIndex);
		updateTableTitle(frameIndex);
		if (this.frameIndex != frameIndex)
		{
			log.debug("--> frameIndex changed!");
			XIVState.getCurrentSystem().getUsers().setObjectChanged(true);
			this.frameIndex = frameIndex;
			if (!firstTimeViewSoConfigurationIsNeeded)
				UsersControlManager.setUsersGroupView(StorageUtil.getGroupIndexFromFrameIndex(frameIndex));
		}
	}
	
	/**
	 * Maps a view row to the row index of its tree control, which is the index used into
	 * getUserTableControl and getUserTableData. A negative row, such as -1 from getSelectedRow
	 * when nothing is selected, is returned unchanged so callers can test it.
	 */
	public int getRowIndex(int selectedRow)
	{
		// Selected -> sorted -> real index (in tree)
		int clickedIndex = selectedRow;
		if (clickedIndex < 0) return clickedIndex;
		// Undo the sorting if needed
		int sortedIndex = StorageFunctions.getViewToModelIndex(jUsersTable,clickedIndex);
		// Get the real index in the tree data model (table)
		int rowIndex = TreeControlManager.getRowControl
			(Constants.TREE_2_USERS_GROUPS,getPointerToControl(clickedIndex)).getRowIndex();
		log.debug("Indices: "+clickedIndex+","+sortedIndex+","+rowIndex);
		return rowIndex;
	}	
	
	/**
	 * Converts the view row through the sorter to a model row and returns the Integer in its
	 * column 1, which TreeControlManager.getRowControl uses to find that row's control. The row
	 * has to exist in the view.
	 */
	public int getPointerToControl(int selectedRow)
	{
		int sortedIndex = StorageFunctions.getViewToModelIndex(jUsersTable,selectedRow);
		return (Integer)usersTableModel.getValueAt(sortedIndex,1);
	}
	
	/**
	 * enabledOneRow means exactly one row is selected and enabledManyRows at least one, as
	 * setButtonsBasedOnSelection passes them. In the access control frame, toolbar button 1
	 * follows enabledOneRow. Elsewhere, button 1 follows it only in the users frame and is
	 * otherwise turned on, and button 2 follows it.
	 */
	private void setButtonsState(boolean enabledOneRow, boolean enabledManyRows)
	{
		XIVToolBarActions.getJUsersToolBar(frameIndex-15).setEnabled(0);
		if (frameIndex == XIVLayout.ACCESS_CONTROL_FRAME)
		{
			XIVToolBarActions.getJUsersToolBar(frameIndex-15).setEnabled(1,enabledOneRow);
		}
		else
		{	
			XIVToolBarActions.getJUsersToolBar(frameIndex-15).setEnabled(1,frameIndex==XIVLayout.USERS_FRAME?enabledOneRow:true);	
			XIVToolBarActions.getJUsersToolBar(frameIndex-15).setEnabled(2,enabledOneRow);
		}
		menuItemAddUser.setEnabled();
		menuItemAddUserGroup.setEnabled();
		
		// The loop folds over every selected row. allGrouped stays true only while each row is a
		// user with a non-empty group; noneGrouped only while each row is a user with an empty
		// group and the category at index 1 of UserCategories.getUserCategories(). userGroupRow,
		// userRow and selectedUser keep the last row's values. Example: two selected users, one
		// grouped and one not, leave both flags false.
		boolean allGrouped = true;
		boolean noneGrouped = true;
		boolean userGroupRow = false;
		boolean userRow = false;
		int[] selectedUsers = jUsersTable.getSelectedRows();
		String selectedUser="";
		for (int i=0; i<selectedUsers.length; i++)
		{
			int rowIndex = getRowIndex(selectedUsers[i]);
			TreeTableRowControl userControl = 
				(TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex);
			Vector theUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
			int rowType = userControl.getRowType();
			userGroupRow = (rowType == 1);
			userRow = (rowType == 2);
			// Each data row is a Vector whose position 2 holds the name, 3 the category and 4 the
			// group, the same positions that showProperties labels with USER_COLUMNS_NAMES.
			String selectedGroup = ((String)theUser.get(4)).trim();		
			String selectedCategory = ((String)theUser.get(3)).trim();
			selectedUser = ((String)theUser.get(2)).trim();
			allGrouped = allGrouped && userRow && (selectedGroup.length()>0);
			noneGrouped = noneGrouped && userRow && (selectedGroup.length()==0) &&
					selectedCategory.equals(UserCategories.getUserCategories()[1]);
		}
		
		// With nothing selected both row flags stay false, so in the access control frame button 1
		// is switched off again after the call above set it.
		if (!userGroupRow && !userRow && frameIndex == XIVLayout.ACCESS_CONTROL_FRAME)
				XIVToolBarActions.getJUsersToolBar(frameIndex-15).setEnabled(1,false);
			
		menuItemDeleteUG.setEnabled(enabledOneRow && userGroupRow);
		menuItemRenameUG.setEnabled(enabledOneRow && userGroupRow);
		menuItemAccessUG.setEnabled(enabledOneRow && userGroupRow);
		// Users that UserCategories.isPreDefineUser reports cannot be edited, deleted or renamed
		// from the menu, but their password can still be changed.
		menuItemEditU.setEnabled(enabledOneRow && userRow && !UserCategories.isPreDefineUser(selectedUser));
		menuItemDeleteU.setEnabled(enabledOneRow && userRow && !UserCategories.isPreDefineUser(selectedUser));
		menuItemRenameU.setEnabled(enabledOneRow && userRow && !UserCategories.isPreDefineUser(selectedUser));
		menuItemChangePasswordU.setEnabled(enabledOneRow && userRow);
		// Adding to a group needs at least one existing user group and a selection made only of
		// ungrouped users of that category; removal needs every selected row to be a grouped user.
		menuItemAddToGroupU.setEnabled(enabledManyRows && 
				(XIVState.getCurrentSystem().getUsersGroups().getSize()>0) && noneGrouped);
		menuItemRemoveFromGroupU.setEnabled(enabledManyRows && allGrouped);
		menuItemPropertiesU.forceEnabled(enabledOneRow && userRow);	
		
		XIVToolBarActions.getJUsersToolBar(frameIndex-15).repaint();
	}
	
	public void setVisible(boolean isVisible)
	{
		// Callers that pass no index reuse the one stored last.
		log.debug("no frameIndex. Passing current frameIndex: "+frameIndex+", isVisible="+isVisible);
		setVisible(isVisible,frameIndex);
	}
	
	/**
	 * On show, the index must be recorded before configureTable reads it, and configuration must
	 * happen before the first refresh.
	 */
	public void setVisible(boolean isVisible, int frameIndex)
	{
		if (isVisible)
		{
			frameIndexUpdated(frameIndex);
			if (firstTimeViewSoConfigurationIsNeeded)
			{
				configureTable();
				firstTimeViewSoConfigurationIsNeeded = false;
			}	
			refreshTable();
		}
		// The refresh that just ran leaves this false when showing; hiding sets it true, so the
		// next show reloads.
		setMustRefresh(!isVisible);
		// A frame that refreshTable found out of focus stays hidden.
		super.setVisible(!notInFocus && isVisible);
	}
	
	public void setMustRefresh(boolean mustRefresh)
	{
		this.mustRefresh = mustRefresh;
	}
	
	/**
	 * Returns at once in dark skin mode, and when the desktop reports this frame out of focus, in
	 * which case notInFocus keeps setVisible from showing it. If nothing changed and the portal
	 * mode did not change either, it returns without touching the buttons.
	 */
	private void refreshTable()
	{
		if (XIVPortal.getPortalPanel().isSkinDark())
		{
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}
		if (!XIVDesktop.getInstance().isFrameInFocus(frameIndex))
		 {notInFocus = true;	return;}
		else notInFocus = false;
		
		UsersTrees.rebuildUsersTreeDataModels();
		log.debug("Going to compare new data/control vectors with current ones: mustRefresh="+mustRefresh);
		// Row 1 of getUserTable holds the freshly rebuilt data; it is compared with the data the
		// table shows now.
		if (mustRefresh ||
				(!StorageUtil.compare2DVector((Vector)XIVState.getCurrentSystem().getUserTable().get(1),
						XIVState.getCurrentSystem().getUserTableData(),true)))
		{
			log.debug("Changed in users - Refreshing");
			setMustRefresh(false);
			// Order: the data is stored first, then the tree controls are updated, then
			// refreshTableState(-1) rebuilds the model from both, and only then can
			// refreshSelectedRow find the saved object's row.
			XIVState.getCurrentSystem().setUserTableData((Vector)XIVState.getCurrentSystem().getUserTable().get(1));
			TreeControlManager.updateControlAfterDataChange(Constants.TREE_2_USERS_GROUPS, XIVState.getCurrentSystem());
			refreshTableState(-1);
			refreshSelectedRow();
			// Clears the changed mark that frameIndexUpdated sets when the frame index changes.
			XIVState.getCurrentSystem().getUsers().setObjectChanged(false);
		}	
		else if (!XIVPortal.isModeChanged())
			return;
		setButtonsBasedOnSelection();
		// Reached after a reload or a mode change; clearing the mode flag lets the next refresh
		// with unchanged data return early.
		XIVPortal.setModeChanged(false);
	}
	
	/**
	 * A row of 0 or more toggles that group open or closed in place; -1 rebuilds the whole model.
	 * Rows that are not groups, and groups whose size (getGroupParm(2), as openGroup reads it) is
	 * 0, are left as they are.
	 */
	private void refreshTableState(int selectedRow)
	{
		log.debug("Refreshing row "+selectedRow);
		if (selectedRow >= 0)
		{	
			TreeTableRowControl oneControl =
				TreeControlManager.getRowControl
					(Constants.TREE_2_USERS_GROUPS,getPointerToControl(selectedRow));
			
			if (!oneControl.isGroup() || (Integer)oneControl.getGroupParm(2) == 0)
				return;
			if (oneControl.isOpen())
			{
				// closeGroup returns how many rows were shown under the group, and those rows are
				// removed bottom up so each removal leaves the lower indices in place. Example:
				// selectedRow 3 with 2 open items removes row 5, then row 4.
				int currentAmountOfOpenItems = 
					TreeControlManager.closeGroup(Constants.TREE_2_USERS_GROUPS,oneControl);
				// setFreezeChanges(true) and (false) bracket each batch of model changes in this
				// method.
				usersTableModel.setFreezeChanges(true);
				for (int i=selectedRow+currentAmountOfOpenItems; i>selectedRow; i--)
				{
					usersTableModel.removeRow(i);
				}
				usersTableModel.setFreezeChanges(false);
				jUsersTable.addRowSelectionInterval(selectedRow,selectedRow);
				return;
			}
			else
			{	
				openGroup(oneControl);
				jUsersTable.addRowSelectionInterval(selectedRow,selectedRow);
				return;
			}
		}
		// Full rebuild: in tree mode a control with real index -1 gets no row, while flat mode
		// adds every data row. The control and data vectors are walked with the same index, so
		// they must have the same length and order.
		usersTableModel.setFreezeChanges(true);
		usersTableModel.setRowCount(0);
		if (jUsersTable.isTreeTable())
		{
			for (int i=0; i<XIVState.getCurrentSystem().getUserTableControl().size(); i++)
			{
				TreeTableRowControl oneControl = 
					(TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(i);

				if (oneControl.getRealIndex() != -1)
					usersTableModel.addRow
						((Vector)XIVState.getCurrentSystem().getUserTableData().get(i));	
			}
		}	
		else
		{	
			for (int i=0; i<XIVState.getCurrentSystem().getUserTableData().size(); i++)
			{
				usersTableModel.addRow
					((Vector)XIVState.getCurrentSystem().getUserTableData().get(i));
			}	
		}
		usersTableModel.setFreezeChanges(false);
	}
	
	/**
	 * Inserts a group's visible children right below it in the model. It reads size, real index
	 * and row index before TreeControlManager.openGroup, then checks the next groupSize controls
	 * after rowIndex and inserts each one whose real index is not -1 at successive positions from
	 * realIndex + 1. Example: real index 4, row index 10, size 3 checks controls 11 to 13 and
	 * inserts the shown ones at 5, 6, 7.
	 */
	public void openGroup(TreeTableRowControl oneControl)
	{
		int groupSize = (Integer)oneControl.getGroupParm(2);
		
		int realIndex = oneControl.getRealIndex();
		int rowIndex = oneControl.getRowIndex();
		
		int currentRealIndex = realIndex+1;
		log.debug("Going to open group of ID "+oneControl.getObjectID());
		TreeControlManager.openGroup(Constants.TREE_2_USERS_GROUPS,oneControl);
		for (int i=rowIndex+1; i<rowIndex+1+groupSize; i++)
		{
			if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(i)).getRealIndex() != -1)
			{	
				usersTableModel.insertRow
					(currentRealIndex++,
						(Vector)XIVState.getCurrentSystem().getUserTableData().get(i));
			}
		}
	}
	
	/**
	 * Returns the object ID of the selected row's control, or an empty string when nothing is
	 * selected. With several rows selected, JTable.getSelectedRow gives the first one.
	 */
	private String getSelectedRow()
	{
		int rowSelected = getRowIndex(jUsersTable.getSelectedRow());
		return (rowSelected < 0 ? "" : 
			((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowSelected)).getObjectID());
	}
	
	/**
	 * Records the ID on the table; when the table also holds a previous ID, it restores the
	 * current ID and finds that row again through refreshSelectedRow.
	 */
	private void saveSelectedRow(String selectedRowObjectID)
	{
		jUsersTable.setCurrentSelectedRowObjectID(selectedRowObjectID);
		if (!Util.isEmpty(jUsersTable.getPreviousSelectedRowObjectID()))
		{	
			jUsersTable.restoreCurrentSelectedRowObjectID();
			refreshSelectedRow();
		}
	}
	
	/**
	 * Converts a model index to its view index through the sorter, adds it to the selection and
	 * scrolls its column 0 cell into view.
	 */
	private void selectAndScrollToRow(int realIndex)
	{
		int sorted = StorageFunctions.getModelToViewIndex(jUsersTable,realIndex);
		log.debug("Real, sorted: "+realIndex+","+sorted);
		jUsersTable.addRowSelectionInterval(sorted,sorted);
		jUsersTable.scrollRectToVisible(jUsersTable.getCellRect(sorted,0,true));
	}
	
	/**
	 * Finds the control of the saved object ID, opens the closed ancestors needed to put its row
	 * into the model, then selects and scrolls to it. A group row opens only its parent. A user
	 * row opens its grandparent first and then its parent, so the outer group is in the model
	 * before the inner one is inserted. An empty or unknown ID does nothing.
	 */
	private void refreshSelectedRow()
	{
		log.debug("selected ID "+jUsersTable.getCurrentSelectedRowObjectID());
		if (!Util.isEmpty(jUsersTable.getCurrentSelectedRowObjectID()))
		{	
			TreeTableRowControl oneControl =
				TreeControlManager.getControlBasedOnObjectID
					(Constants.TREE_2_USERS_GROUPS,jUsersTable.getCurrentSelectedRowObjectID());
			if (oneControl != null)
			{	
				if (oneControl.isGroup())
				{
					TreeTableRowControl fatherControl =
						TreeControlManager.getTreeTableFatherControlFromChild
							(Constants.TREE_2_USERS_GROUPS,oneControl.getGroupID(),oneControl.getSubGroupID());
				
					if (fatherControl != null && !fatherControl.isOpen())
						openGroup(fatherControl);
					
					// Fetched again by ID after the groups were opened, so the real index used
					// below is read after those changes.
					oneControl = TreeControlManager.getControlBasedOnObjectID
					(Constants.TREE_2_USERS_GROUPS,jUsersTable.getCurrentSelectedRowObjectID());
					
					selectAndScrollToRow(oneControl.getRealIndex());
					
				}
				else
				{
					TreeTableRowControl fatherControl =
						 TreeControlManager.getTreeTableFatherControlFromChild
							(Constants.TREE_2_USERS_GROUPS,oneControl.getGroupID(),oneControl.getSubGroupID());
					
					TreeTableRowControl grandFatherControl = null;
					if (fatherControl != null)
					{
						grandFatherControl =
							TreeControlManager.getTreeTableFatherControlFromChild
								(Constants.TREE_2_USERS_GROUPS,fatherControl.getGroupID(),fatherControl.getSubGroupID());
					}
					
					log.debug("Selected is leaf "+oneControl.getObjectID()+" of father "+
							(fatherControl == null ? "null" : fatherControl.getObjectID())+
							" of grandfather "+
							(grandFatherControl == null ? "null" : grandFatherControl.getObjectID()));
					
					if (grandFatherControl != null && !grandFatherControl.isOpen())
						openGroup(grandFatherControl);
					
					if (fatherControl != null && !fatherControl.isOpen())
						openGroup(fatherControl);
					
					oneControl = TreeControlManager.getControlBasedOnObjectID
					(Constants.TREE_2_USERS_GROUPS,jUsersTable.getCurrentSelectedRowObjectID());
					
					selectAndScrollToRow(oneControl.getRealIndex());
				}
			}
		}
	}
	
	/**
	 * Builds a six-row name/value table from positions 2 to 7 of the selected data row, labelled
	 * by the same positions in Constants.USER_COLUMNS_NAMES, and shows it in a modal property
	 * window. A row must be selected; with none, getRowIndex gives -1 and get(-1) throws.
	 */
	public void showProperties()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		Vector user = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		
		String userName = ((String)user.get(2)).trim();
		String userCategory = (String)user.get(3);
		String userGroup = (String)user.get(4);
		String userPhone = (String)user.get(5);
		String userEmail = (String)user.get(6);
		String userAccess = (String)user.get(7);
		String[][] userProperties = new String[6][2];
		userProperties[0][0] = Constants.USER_COLUMNS_NAMES[2];
		userProperties[0][1] = userName;
		userProperties[1][0] = Constants.USER_COLUMNS_NAMES[3];
		userProperties[1][1] = userCategory;
		userProperties[2][0] = Constants.USER_COLUMNS_NAMES[4];
		userProperties[2][1] = userGroup;
		userProperties[3][0] = Constants.USER_COLUMNS_NAMES[5];
		userProperties[3][1] = userPhone;
		userProperties[4][0] = Constants.USER_COLUMNS_NAMES[6];
		userProperties[4][1] = userEmail;
		userProperties[5][0] = Constants.USER_COLUMNS_NAMES[7];
		userProperties[5][1] = userAccess;
		
		XIVPropertyWindow pDialog = new XIVPropertyWindow(userProperties);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// isOpenModalDialog(true) and (false) bracket the blocking setVisible call; the same
		// pattern wraps each dialog constructed in this class.
		XIVPortal.isOpenModalDialog(true);
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}
	
	/**
	 * actionPerformed maps menu texts onto these codes. Code 12 always opens the user editor,
	 * while a double click goes through editObject and can open access control for a group
	 * instead. Unknown codes are only logged.
	 */
	public void performAction(int action)
	{
		switch(action)
		{
			case 4 :
				defineUser();
				break;
			case 5 :
				createUserGroup();
				break;
			case 12 :
				editUser();
				break;
			case 10 :
				deleteObject();
				break;	
			default :
				log.error("Invalid action "+action);
				break;
		}
	}
	
	private void defineUser()
	{
		// Passes the current system, null and whether multi-tenancy is supported; after the modal
		// dialog closes the table is refreshed so a new user shows up.
		CreateUser newUserDialog = new CreateUser(XIVState.getCurrentSystem(), null, FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVState.getCurrentSystem()));
		newUserDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newUserDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		refreshTable();
	}
	
	private void createUserGroup()
	{
		// A null name ends the method with no command sent; otherwise the command is
		// user_group_create with the quoted name as user_group.
		String newName = StorageFunctions.createObject(XIVState.getCurrentSystem().getUsersGroups().getS_objectTable(),
				0,"","User Group");
		if (newName == null) return;
		log.debug("Going to create user group "+newName);
		String command = new StringBuilder()
			.append("user_group_create ")
			.append("user_group=").append(StorageUtil.addQuoteToName(newName)).toString();
		StorageFunctions.runSetCommand(this,"user_group_create ",command,
				"OPERATION_FAILED",
				"Failed",true);
	}
	
	/**
	 * Type 1 opens access control for the group, type 2 opens the user editor, and any other type
	 * does nothing. Reached by a double click outside column 0 when the system mode is not 1.
	 */
	private void editObject()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex)).getRowType()
				== 1)
		{
			accessControlUpdate();
		}
		else if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex)).getRowType()
				== 2)
			editUser();
	}
	
	private void editUser()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		Vector theUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String userName = ((String)theUser.get(2)).trim();
		String userAccess = (String)theUser.get(7);
		String userEmail = (String)theUser.get(6);
		String userPhone  = (String)theUser.get(5);
		// The User is looked up through ObjectsManager by the trimmed name at position 2 and
		// passed as a one-element list; the table is refreshed once the dialog closes.
		EditUser editUserDialog = new EditUser(Collections.singletonList((User) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.USER, userName)));
		editUserDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		editUserDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		refreshTable();
	}
	
	/**
	 * Public so that performAction code 10 can reach it. It dispatches on row type, 1 for group
	 * and 2 for user, and passes the control row index on.
	 */
	public void deleteObject()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex)).getRowType()
			== 1)
		{		
			deleteUserGroup(rowIndex);
		}
		else if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex)).getRowType()
			== 2)
		{		
			deleteUser(rowIndex);
		}
	}
	
	private void renameObject()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex)).getRowType()
				== 1)
		{
			renameUserGroup(rowIndex);
		}
		else if (((TreeTableRowControl)XIVState.getCurrentSystem().getUserTableControl().get(rowIndex)).getRowType()
				== 2)
			renameUser(rowIndex);
	}
	
	private void renameUserGroup(int rowIndex)
	{
		Vector theGroup = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String selectedGroup = ((String)theGroup.get(2)).trim();
		
		// A null result ends the method with no command sent. getUserGroupRenameCommand takes the
		// new name first and the old one second.
		String newName = StorageFunctions.renameObject
			(XIVState.getCurrentSystem().getUsersGroups().getS_objectTable(),0,selectedGroup,"User Group");
		if (newName == null) return;
		log.debug("Going to rename user group "+selectedGroup+" to "+newName);
		String command = StorageFunctions.getUserGroupRenameCommand(newName,selectedGroup);
		StorageFunctions.runSetCommand(this,"user_group_rename ",command,
				"OPERATION_FAILED",
				"Failed",true);
	}
	
	private void renameUser(int rowIndex)
	{
		Vector theUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String selectedUser = ((String)theUser.get(2)).trim();
		
		// Same flow as renameUserGroup, checked against the users table instead of the groups
		// table.
		String newName = StorageFunctions.renameObject
			(XIVState.getCurrentSystem().getUsers().getS_objectTable(),2,selectedUser,"User");
		if (newName == null) return;
		log.debug("Going to rename user "+selectedUser+" to "+newName);
		String command = StorageFunctions.getUserRenameCommand(newName,selectedUser);
		StorageFunctions.runSetCommand(this,"user_rename ",command,
				"OPERATION_FAILED",
				"Failed",true);
	}	
	
	private void changeUserPassword()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		Vector theUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String selectedUser = ((String)theUser.get(2)).trim();
		// The user is looked up by trimmed name and passed as a one-element list; no refresh
		// follows the dialog.
		ChangeUserPassword changePassUserDialog = new ChangeUserPassword(Collections.singletonList((User) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.USER, selectedUser)));
		changePassUserDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		changePassUserDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}
	
	private void deleteUserGroup(int rowIndex)
	{
		Vector theGroup = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String selectedGroup = ((String)theGroup.get(2)).trim();	
		String message = XIVProperties.getInstance().getMessageProperty
			("USER_GROUP_DELETE",selectedGroup);
		// Declining the confirmation returns with nothing sent.
		if (!MessageDialogs.confirmMessage(message,"Delete User Group"))
			return;
		String fullCommand = "user_group_delete "+
						 "user_group="+StorageUtil.addQuoteToName(selectedGroup);
		log.debug("deleting");
		// The table is refreshed after the delete command; deleteUser below does not refresh.
		StorageFunctions.runSetCommand(this,"user_group_delete ",fullCommand);
		refreshTable();
	}
	
	private void deleteUser(int rowIndex)
	{
		Vector theUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String selectedUser = ((String)theUser.get(2)).trim();	
		String message = XIVProperties.getInstance().getMessageProperty
			("USER_DELETE",selectedUser);
		// Declining the confirmation returns with nothing sent.
		if (!MessageDialogs.confirmMessage(message,"Delete User"))
			return;
		String fullCommand = "user_delete "+
						 "user="+StorageUtil.addQuoteToName(selectedUser);
		log.debug("deleting");
		StorageFunctions.runSetCommand(this,"user_delete ",fullCommand);
	}
	
	private void addUsersToGroup()
	{	
		String fullCommand = "";
		XIVDialogParm parm = new XIVDialogParm();
		String[] userGroups = StorageFunctions.getUserGroups();
		parm.setList(userGroups);
		XIVDialog ugDialog = new XIVDialog(
			"Select User Group",
			"Add User to User Group",
				2,4,parm);
		ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		ugDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		String selectedUG = parm.getReturnString();
		// A null return string ends the method before any command is built.
		if (selectedUG == null) return;
		
		// Changes are frozen for the whole batch and unfrozen after the loop, so the single
		// refreshTable below runs once for all users.
		XIVState.getCurrentSystem().setFreezeChanges(true);
		
		int[] selectedUsers = jUsersTable.getSelectedRows();
		for (int i=0; i<selectedUsers.length; i++)
		{
			int rowIndex = getRowIndex(selectedUsers[i]);
			Vector oneUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
			String userName = ((String)oneUser.get(2)).trim();	
			log.debug("Going to add user "+userName+" to user group "+selectedUG);
			fullCommand = "user_group_add_user "+
						  "user="+StorageUtil.addQuoteToName(userName)+" "+
						  "user_group="+StorageUtil.addQuoteToName(selectedUG);
			// The last argument is true only for the final row; with three selected rows it goes
			// false, false, true. A false result stops the loop and leaves the remaining users
			// unsent.
			if (!StorageFunctions.runSetCommand(this,"user_group_add_user ",fullCommand,
					(i==selectedUsers.length-1)))
				break;
		}
		
		XIVState.getCurrentSystem().setFreezeChanges(false);
		refreshTable();
	}	
	
	/**
	 * Same batch pattern as addUsersToGroup, but each command names the group stored at position 4
	 * of that user's own row, so users of different groups can be removed in one pass.
	 */
	private void removeUsersFromGroup()
	{
		String fullCommand = "";
		
		XIVState.getCurrentSystem().setFreezeChanges(true);
		
		int[] selectedUsers = jUsersTable.getSelectedRows();
		for (int i=0; i<selectedUsers.length; i++)
		{
			int rowIndex = getRowIndex(selectedUsers[i]);
			Vector oneUser = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
			String userName = ((String)oneUser.get(2)).trim();	
			String groupName = ((String)oneUser.get(4)).trim();
			log.debug("Going to remove user "+userName+" from user group "+groupName);
			fullCommand = "user_group_remove_user "+
				"user="+StorageUtil.addQuoteToName(userName)+" "+
				"user_group="+StorageUtil.addQuoteToName(groupName);
			if (!StorageFunctions.runSetCommand(this,"user_group_remove_user ",fullCommand,
					(i==selectedUsers.length-1)))
				break;
		}
		
		XIVState.getCurrentSystem().setFreezeChanges(false);
		refreshTable();
	}	
	
	/**
	 * Compares the group's old access list with the dialog's new selection and sends only the
	 * differences: access_delete for each old name missing from the new list, then access_define
	 * for each new name missing from the old one. Example: old "h1,c1" and new h1, h2 removes c1
	 * and adds h2, leaving h1 as it is.
	 */
	private void accessControlUpdate()
	{
		int rowIndex = getRowIndex(jUsersTable.getSelectedRow());
		Vector theGroup = (Vector)XIVState.getCurrentSystem().getUserTableData().get(rowIndex);
		String selectedGroup = ((String)theGroup.get(2)).trim();
		String accessList = StorageFunctions.getAccessList(selectedGroup);
		
		AccessHostsClusters ahcDialog = 
			new AccessHostsClusters((UserGroup) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.USER_GROUP, selectedGroup),
					UserUtils.getAccessList(XIVState.getCurrentSystem(), selectedGroup), true);
		ahcDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		ahcDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		
		log.debug("Old access list: "+accessList+", New access list: "+ahcDialog.getNewSelected());
		
		String [] oldAccessedObjects = new String[0];
		// A blank list must give an empty array, because "".split(",") returns one empty element
		// that would be treated as a removed object.
		if (accessList.trim().length() > 0)
			oldAccessedObjects = accessList.split(",");
		String newSelected = "";
		for (XIVAbstractObject selectedObject : ahcDialog.getNewSelected())
			newSelected += ((XIVLogicalObject) selectedObject).getName() + ",";
		String [] newAccessedObjects = new String[0];
		if (newSelected.trim().length() > 0)
			newAccessedObjects = newSelected.split(",");
		
		XIVState.getCurrentSystem().setFreezeChanges(true);
		
		for (int i=0; i<oldAccessedObjects.length; i++)
		{
			if (!StorageUtil.isItemInList(oldAccessedObjects[i],newAccessedObjects))
			{	
				log.debug("Going to remove access from user group "+selectedGroup+
						" to object "+oldAccessedObjects[i]);
				// StorageFunctions.isCluster chooses the cluster= or host= tag for each name.
				String tag = (StorageFunctions.isCluster(oldAccessedObjects[i].trim()) ?
						"cluster=" : "host=");
				String fullCommand = "access_delete "+
				tag+StorageUtil.addQuoteToName(oldAccessedObjects[i].trim())+" "+
				"user_group="+StorageUtil.addQuoteToName(selectedGroup);
				// A false result ends only the removal loop; the additions below are still
				// attempted.
				if (!StorageFunctions.runSetCommand
					(this,"access_delete ",fullCommand,false))
					break;
			}
		}
			
		for (int i=0; i<newAccessedObjects.length; i++)
		{
			if (!StorageUtil.isItemInList(newAccessedObjects[i],oldAccessedObjects))
			{	
				log.debug("Going to add access from user group "+selectedGroup+
						" to object "+newAccessedObjects[i]);
				String tag = (StorageFunctions.isCluster(newAccessedObjects[i].trim()) ?
						"cluster=" : "host=");
				String fullCommand = "access_define "+
				"user_group="+StorageUtil.addQuoteToName(selectedGroup)+" "+
				tag+StorageUtil.addQuoteToName(newAccessedObjects[i].trim());
				if (!StorageFunctions.runSetCommand
					(this,"access_define ",fullCommand,false))
					break;
			}
		}
		// After unfreezing, StorageFunctions.updateAfter and refreshTable run once for the whole
		// batch.
		XIVState.getCurrentSystem().setFreezeChanges(false);
		StorageFunctions.updateAfter(XIVState.getCurrentSystem());
		refreshTable();
	}
	
    private XIVViewport getJViewPort() 
    {
        if (jUsersViewport == null)
        {
            jUsersViewport = new XIVViewport();
            // getJTable builds the model, the sorter and the table the first time through.
            jUsersViewport.setView(getJTable());
        }
        return jUsersViewport;
    }    
    
    
    private void setButtonsBasedOnSelection()
    {
        // The selected object ID is saved first; then no selection gives (false,false), one row
        // gives (true,true) and several give (false,true).
        saveSelectedRow(getSelectedRow());
        if(jUsersTable.getSelectedRowCount()==0)
		{
        	setButtonsState(false,false);
		}
        else if(jUsersTable.getSelectedRowCount() == 1)
		{
        	setButtonsState(true,true);
		}
        else // more than one selected
        {
            setButtonsState(false,true);
        }
    }
            
	private XIVTable getJTable()
	{
		if (jUsersTable == null)
		{
			// Model, sorter and table all use tree Constants.TREE_2_USERS_GROUPS, and column
			// widths are kept under the "user_cw_" key.
			usersTableModel = new XIVTableModel(true,Constants.TREE_2_USERS_GROUPS);
			XIVTableSorter sorter = new XIVTableSorter(usersTableModel, true,true);
			
			jUsersTable = new XIVTable(sorter, Constants.TREE_2_USERS_GROUPS,
					Constants.USER_COLUMNS_NAMES,
					Constants.USER_COLUMNS_INDICES,
					Constants.USER_EMPTY_COL_IND,
					Constants.USER_VISIBLE_COL_IND,
					Constants.USER_UNRESIZE_COL_IND,
					Constants.USER_COLUMNS_ALIGNMENTS,
					"user_cw_");
			
			jUsersTable.setTreeTable(true);
			sorter.setTableHeader(jUsersTable.getTableHeader());
			
	        // A release updates the button states. A click in column 0 toggles the clicked group
	        // open or closed, and a double click in any other column goes to editObject unless the
	        // system mode is 1.
	        jUsersTable.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e)
				{
					setButtonsBasedOnSelection();
				}
				
				public void mouseClicked(MouseEvent e)
				{
					saveSelectedRow(getSelectedRow());
					if (jUsersTable.getSelectedColumn() == 0)
					{	
						refreshTableState(jUsersTable.getSelectedRow());
					}	
					else if (XIVState.getCurrentSystem().getMode() != 1 
								&& e.getClickCount() == 2)
					{	
						editObject();
					}
				}
			});
		}
		return jUsersTable;
	}
	
	public void setTreeTable(int groupIndex)
	{
		log.debug("Going to updateTableColumns with index "+groupIndex);
		// Applies the column group for groupIndex and keeps the table in tree mode.
		jUsersTable.updateTableColumns(1,groupIndex);
		jUsersTable.setTreeTable(true);
	}
	
	/**
	 * Opens the add menu, as a right click below the last row does.
	 */
	@Override
	public void openPopupMenuOnEmptySpace(Component component, int x, int y)
	{
		addMenu.show(component, x, y);
	}

	/**
	 * Opens the menu of the row's type (user group or user), as a right click on the row does.
	 */
	public void openPopupMenuOnSelectedRow(int row, Component component, int x, int y)
	{
		// The row is a view row; getPointerToControl maps it through the sorter before its type is
		// read.
		int rowType = 
			TreeControlManager.getRowControl(
					Constants.TREE_2_USERS_GROUPS,getPointerToControl(row)).getRowType();
		if (rowType==1)
			userGroupMenu.show(component, x, y);
		else if (rowType==2)
			userMenu.show(component, x, y);
	}

	public void setTableHasUnemptyGrandGroups(boolean val)
	{
		jUsersTable.setTableHasUnemptyGrandGroups(val);
	}

	public void setTableHasUnemptyGroups(boolean val)
	{
		jUsersTable.setTableHasUnemptyGroups(val);
	}

	@Override
	public JTable getTable()
	{
		return getJTable();
	}

	/**
	 * The table is refreshed by setVisible(boolean, int) before the frame is shown, so there is
	 * nothing left to refresh here.
	 */
	@Override
	protected void refresh(boolean immediately)
	{
	}

	@Override
	protected void setActivated()
	{
		// The table is found by its name, and TreeControlManager scrolls it to its selected rows.
		TreeControlManager.forceTableToScrollToSelectedRows(jUsersTable.getTableName());
	}

	@Override
	public void resetTableColumns()
	{
		getJTable().resetColumns();
	}

	/**
	 * Checks the pop-up trigger on both press and release, since in Swing the trigger can come
	 * with either event depending on the platform.
	 */
	class PopupListener extends MouseAdapter 
	{
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) 
        {
            if (e.isPopupTrigger()) 
            {		
            	int clickedRow = jUsersTable.rowAtPoint(e.getPoint());
            	if (clickedRow<0)
            	{	
            		addMenu.show(e.getComponent(), e.getX(), e.getY());
            		return;
            	}	
            	// A right click on an unselected row replaces the selection with that row and sets
            	// the buttons as for one row. A right click on an already selected row keeps a
            	// multi-row selection, so group actions apply to all of it.
            	if(!jUsersTable.isRowSelected(clickedRow)) 
            	{
            		jUsersTable.clearSelection();
            		jUsersTable.addRowSelectionInterval(clickedRow,clickedRow);
            		setButtonsState(true,true);
            	}
            	int rowType = 
            		TreeControlManager.getRowControl(
            				Constants.TREE_2_USERS_GROUPS,getPointerToControl(clickedRow)).getRowType();
            	if (rowType==1)
				{
            		userGroupMenu.show
            			(e.getComponent(), e.getX(), e.getY());
				}
				else if (rowType==2)
				{	
					userMenu.show
						(e.getComponent(), e.getX(), e.getY());
				}
            }
        }
    }

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Routing is by item text. "Delete" and "Rename" exist in both menus, so deleteObject and
		// renameObject decide by the selected row's type, and texts that match no branch do
		// nothing.
		JMenuItem itemSelected = (JMenuItem)event.getSource();
		log.debug(itemSelected.getText());
		if (itemSelected.getText().equals("Add User"))
		{
			performAction(4);
		}
		else if (itemSelected.getText().equals("Add User Group"))
		{
			performAction(5);
		}
		else if (itemSelected.getText().equals("Edit"))
		{
			performAction(12);
		}
		else if (itemSelected.getText().equals("Rename"))
		{
			renameObject();
		}
		else if (itemSelected.getText().equals("Delete"))
		{
			performAction(10);
		}
		else if (itemSelected.getText().equals("Change Password"))
		{
			changeUserPassword();
		}
		else if (itemSelected.getText().equals("Add to Group"))
		{
			addUsersToGroup();
		}
		else if (itemSelected.getText().equals("Remove from Group"))
		{
			removeUsersFromGroup();
		}
		else if (itemSelected.getText().equals("Update Access Control"))
		{
			accessControlUpdate();
		}
		else if (itemSelected.getText().equals("Properties"))
		{
			showProperties();
		}	
	}		
}
