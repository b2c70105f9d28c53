/*
 * Opens the AddUsersToGroup dialog for the users selected in the element's table, and decides when
 * that action is enabled. isEnabled runs checks in a fixed order and stops at the first one that
 * fails, setting a reason id for it: full mode, all users ungrouped, all app admins, any user
 * group on the selected system, the per-group user limit, and a group with space shared by every
 * owning system. The last two checks each rebuild a map from owning system to selected users
 * through getUsersPerSystem, which re-reads the table selection on every call.
 */
package com.obtaren.user.actions;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;
import com.obtaren.dialogs.users.AddUsersToGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XIVActionUserAddToGroup extends XIVUserAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "ADD_TO_USER_GROUP");
	private static final String ACTION_ID = "UserAddToGroup";
	
	public XIVActionUserAddToGroup(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	/**
	 * Every selected row object is cast to User without a check, so the selection must hold only
	 * users when this runs.
	 */
	public void doActionPerformed(ActionEvent e) {
		List<User> users = new LinkedList<User>();

        for(Object user:getElement().getTable().getSelectedRowObjects()){
            users.add((User)user);
        }
        AddUsersToGroup ugDialog = new AddUsersToGroup(users);
        // The modal-dialog flag is raised before setVisible and lowered after it returns, so it
        // covers the dialog's whole lifetime only when setVisible blocks, as it does for a modal
        // dialog.
        XIVPortal.setModalDialogIsOpened(true);
        ugDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }

	public boolean isEnabled(){
		// The base checks come first; if they fail, this method leaves the reason id as the base
		// class set it.
		if(!super.isEnabled()) {
			return false;
		}
		
		if(!UserUtils.isFullMode()) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		
		if(!UserUtils.areAllUsersUngrouped(getElement().getTable().getSelectedRowObjects())){
			setReasonId(ActionReasons.ReasonIDs.USER_ADD_NOT_ALL_USERS_SELECTED_UNGROUPED);
			return false;
		}

		if(!UserUtils.areAllUsersAppAdmins(getElement().getTable().getSelectedRowObjects())){
			setReasonId(ActionReasons.ReasonIDs.USER_ADD_NOT_ALL_USERS_SELECTED_APP_ADMIN);
			return false;
		}

		// Only the system from the selected object is checked here; per-system limits are checked
		// in the steps below.
		if(getSystemFromSelectedObject().getUserGroupsTotal() == 0){
			setReasonId(ActionReasons.ReasonIDs.USER_NO_GROUPS);
			return false;
		}
		
		// isOverUsersInGroupLimit sets its own reason id, with the limit as an argument, so none
		// is set here.
		if(isOverUsersInGroupLimit()) {
			return false;
		}

		if(!notFullUserGroupExist()){
			// The number of distinct owning systems picks the reason: one system gets
			// USER_ADD_NO_USER_GROUP_WITH_SPACE, and two or more get the COMMON variant.
			int numberOfSelectedSystems = getUsersPerSystem().keySet().size();
			if(numberOfSelectedSystems == 1) {
				setReasonId(ActionReasons.ReasonIDs.USER_ADD_NO_USER_GROUP_WITH_SPACE);
			} else {
				setReasonId(ActionReasons.ReasonIDs.USER_ADD_NO_COMMON_USER_GROUP_WITH_SPACE);
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Compares, for each owning system, the count of selected users it owns with that system's
	 * maxUsersInGroup. For example, with a limit of 12 and 13 selected users on one system, it
	 * returns true and passes "12" as the reason argument. It stops at the first system over its
	 * limit. HashMap order decides which system is reported when several are over.
	 */
	public boolean isOverUsersInGroupLimit() {
		Map<SystemState, Set<User>> usersPerSystem = getUsersPerSystem();
		
		for(Map.Entry<SystemState, Set<User>> entry: usersPerSystem.entrySet()) {
			if(entry.getValue().size() > XIVState.getSystemDefs(entry.getKey()).getMaxUsersInGroup()) {
				setReasonId(ActionReasons.ReasonIDs.USER_USER_GROUP_CAN_CONTAIN_NO_MORE_THAN, 
						Integer.toString(XIVState.getSystemDefs(entry.getKey()).getMaxUsersInGroup()));
				return true;
			}
		}
		return false;
	}

	/**
	 * Groups the selected users by getOwnerSystemState into one HashSet per system, so equal User
	 * objects count once. An empty selection gives an empty map, never null.
	 */
	private Map<SystemState,Set<User>> getUsersPerSystem() {
		Map<SystemState, Set<User>> usersPerSystem = null;
		List<User> users = new LinkedList<User>();

        for(Object user : getElement().getTable().getSelectedRowObjects()){
            users.add((User)user);
        }
        usersPerSystem = new HashMap<SystemState, Set<User>>();
        for(User user : users) {
        	// The set for a system is created the first time one of its users is seen.
        	if(usersPerSystem.get(user.getOwnerSystemState()) == null)
        		usersPerSystem.put(user.getOwnerSystemState(), new HashSet<User>());
        
        	usersPerSystem.get(user.getOwnerSystemState()).add(user);
        }
		return usersPerSystem;
	}

	/**
	 * Intersects the available group names across owning systems. The first system's names seed
	 * the list, and each later system keeps only names it also offers. For example, A offering
	 * [g1, g2] and B offering [g2, g3] leaves [g2]. Each call passes the number of selected users
	 * that system owns.
	 */
	public List<String> getAllCommonGroups(){
		Map<SystemState, Set<User>> usersPerSystem = getUsersPerSystem();
		if(usersPerSystem == null) {
			return new LinkedList<String>();
		}
		List<String> groups = null;
		
		for(SystemState system : usersPerSystem.keySet()){
			if(groups == null){
				groups = new LinkedList<String>();
				groups.addAll(Arrays.asList(StorageFunctions.getAvailableUserGroupsNames(system,usersPerSystem.get(system).size())));
			}else{
				groups.retainAll(Arrays.asList(StorageFunctions.getAvailableUserGroupsNames(system, usersPerSystem.get(system).size())));
			}
			
		}
		
		return groups;
	}
	
	/**
	 * True when at least one group name is common to every owning system of the selection.
	 */
	private boolean notFullUserGroupExist(){
		return getAllCommonGroups().size() > 0;
	}

	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	} 
}
