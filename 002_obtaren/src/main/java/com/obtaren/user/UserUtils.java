/*
 * Static helpers for managing users and user groups on one or more storage systems. They open the
 * create, edit, rename, password and property dialogs, and they turn selections into storage
 * commands such as user_delete, user_group_add_user and access_define. A single command goes
 * through StorageFunctions.runSetCommand; a batch goes through
 * MultipleCommandsUtil.runMultipleCommand, with one SingleCommandChangingData per object carrying
 * that object's own system. Permission checks combine the logged-in user's category from
 * UserCategories with the name stored under the last_user property. Popup menu actions are also
 * assembled here, and security admins are gathered from local users plus LDAP users, then
 * intersected by name across systems.
 */
package com.obtaren.user;

import com.obtaren.Wizards.WizardLDAP;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.dialogs.users.ChangeUserPassword;
import com.obtaren.dialogs.users.CreateUser;
import com.obtaren.dialogs.users.CreateUserGroup;
import com.obtaren.dialogs.users.EditUser;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.actions.XIVActionUserAdd;
import com.obtaren.user.actions.XIVActionUserAddToDomain;
import com.obtaren.user.actions.XIVActionUserAddToGroup;
import com.obtaren.user.actions.XIVActionUserChangePassword;
import com.obtaren.user.actions.XIVActionUserDelete;
import com.obtaren.user.actions.XIVActionUserEdit;
import com.obtaren.user.actions.XIVActionUserGroupDelete;
import com.obtaren.user.actions.XIVActionUserGroupEdit;
import com.obtaren.user.actions.XIVActionUserGroupProperties;
import com.obtaren.user.actions.XIVActionUserGroupShowACL;
import com.obtaren.user.actions.XIVActionUserGroupUpdateAccessControl;
import com.obtaren.user.actions.XIVActionUserProperties;
import com.obtaren.user.actions.XIVActionUserRemoveFromDomain;
import com.obtaren.user.actions.XIVActionUserRemoveFromGroup;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Every member is static, so no instance is needed; callers pass the system, the selected objects
 * and the reference component on each call.
 */
public class UserUtils{
	private static final Logger log = Logger.getLogger(UserUtils.class);
	
	/**
	 * Keys into the columnsNames bundle, resolved by getColumnName into the row labels of the user
	 * and user-group property windows; COL_NAME is shared by both windows.
	 */
	public static final String COL_NAME = "GENERAL_NAME";
	public static final String COL_CATEGORY = "USERS.CATEGORY";
	public static final String COL_GROUP = "USERS.GROUP";
	public static final String COL_PHONE = "USERS.PHONE";
	public static final String COL_EMAIL = "USERS.EMAIL";
	public static final String COL_FULL_ACCESS = "USERS.FULL_ACCESS";
	public static final String COL_LDAP_ROLE = "USERS.LDAP_ROLE";
	
	/**
	 * Search how much user groups currently exist, and if they reach to the maximum.
	 * @param system
	 * @return
	 */
	public static boolean isMaxUserGroupsReached(SystemState system){
		// Adding one asks whether creating one more group would exceed the limit: with 3 groups
		// and a maximum of 4, 3 + 1 > 4 is false so creation is allowed; with 4 groups, 5 > 4 is
		// true.
		return system.getUserGroupsTotal() + 1 > XIVState.getSystemDefs(system).getMaxUserGroups();
	}
	
	/**
	 * Search how much users currently exist, and if they reach to the maximum.
	 * @param system
	 * @return
	 */
	public static boolean isMaxUsersReached(SystemState system){
		// Same one-more check as for groups: with 10 users and a maximum of 10, 11 > 10 reports
		// the limit as reached.
		return system.getUsersTotal() + 1 > XIVState.getSystemDefs(system).getMaxUsers();
	}
	
	/**
	 * Asks for the new name in a rename dialog bound to the user's own system, then sends the
	 * rename command to that system.
	 */
	public static void renameUser(User theUser, Component refComponent){
		String selectedUser = theUser.getName();
		String newName;
		newName = StorageFunctions.openRenameDialog(theUser.getOwnerSystemState(), selectedUser, ObjectsManager.ObjectType.USER, false);
		
		// A null name is treated as a cancelled dialog, so no command is sent and no refresh is
		// requested.
		if (newName == null)
			return;
		log.debug("Going to rename user " + selectedUser + " to " + newName);
		String command = StorageFunctions.getUserRenameCommand(newName, selectedUser);
		StorageFunctions.runSetCommand(theUser.getOwnerSystemState(), refComponent, "user_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true);
		// Requested whatever runSetCommand reported, so the views re-read users after every
		// confirmed rename attempt.
		ChangesPoller.getInstance().notifyChangesGetNeeded();	
	}

	
	/**
	 * One dialog receives the whole selection, so a single password entry applies to every listed
	 * user.
	 */
	public static void changeUserPassword(List<User> theUsers){
		//change pass at once for all selected rows as it was single row
		ChangeUserPassword changePassUserDialog = new ChangeUserPassword(theUsers);
		changePassUserDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal-dialog flag is raised only while setVisible runs and is cleared once
		// it returns; the same bracket surrounds the other user dialogs and property windows here.
		XIVPortal.setModalDialogIsOpened(true);
		changePassUserDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	
	/**
	 * Opens the system settings dialog for the current system, on the entry keyed
	 * MENU_TOOLS_MENU_SETTINGS_LDAP; unlike the user dialogs, it does not touch the portal's modal
	 * flag.
	 */
	public static void configureLdap(){
		ConfigureSystem configureSystemDialog= new ConfigureSystem(XIVState.getCurrentSystem(), "MENU_TOOLS_MENU_SETTINGS_LDAP", false);
		configureSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		configureSystemDialog.setVisible(true);
	}
	
	/**
	 * Shows the LDAP wizard centred on the portal panel, again without the modal-flag bracket.
	 */
	public static void showLDAPWizard(){
		XIVWizardFrame wf = new WizardLDAP(10);
		wf.setLocationRelativeTo(XIVPortal.getPortalPanel());
		wf.setVisible(true);
	}

	public static void editUserMC(List<User> theUsers){
		EditUser editUserDialog = new EditUser(theUsers);
		editUserDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		editUserDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	/**
	 * Passes its arguments straight to defineUser and returns its result unchanged.
	 */
	public static List<SystemState> defineRegUser(SystemState system, List<UserGroup> userGroups){
		return defineUser(system, userGroups);
	}
	
	/**
	 * The create dialog is told whether at least one selected connected system supports
	 * multi-tenancy, which decides what the dialog itself offers.
	 */
	public static List<SystemState> defineUser(SystemState system, List<UserGroup> userGroups){
		CreateUser newUserDialog = new CreateUser(system, userGroups, FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedConnectedSystemSupported());
		newUserDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		newUserDialog.setVisible(true); 
		XIVPortal.setModalDialogIsOpened(false);
		// Read after the dialog closes: the systems the dialog reports as changed, which callers
		// can use to refresh only those systems.
		return newUserDialog.getChangedSystems();
	}
	
	/**
	 * Builds a rows-by-3 table of label, value and field descriptor for XIVPropertyWindow. The row
	 * count must be fixed before the array is allocated, so every optional row is counted first.
	 */
	public static void showUserProperties(User user) {
		if(user == null)
			return;
		
		//fc enabled should not be presented if fc_enabled is null
		//fc enabled should not be presented >=10.1
		boolean isAccessRelevant = !XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_1) && user.isFullAccess() != null;
		// The base rows are system, name, category, group, phone, email and id (7). Full access
		// adds one and domains add one, so a multi-tenancy user on an older system with a
		// full-access value gets 9 rows.
		int lines = isAccessRelevant ? 8 : 7;
		// i always points at the next free row; each block increments it on its last assignment,
		// so the rows stay packed whichever optional rows are skipped.
		int i = 0;
		boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(user.getOwnerSystemState());
		if (withDomains) {
			lines++;
		}
		
        String[][] userProperties = new String[lines][3];
        
        userProperties[i][0] = Constants.TITLE_SYSTEM;
        userProperties[i][1] = user.getOwnerSystemName();
        userProperties[i++][2] = "TextField| Title";
        
        if (withDomains) {
            // The domain row takes its label from entry 8 of the rule column names and shows the
            // user's domains comma-separated.
            userProperties[i][0] = Constants.RULE_COLUMNS_NAMES[8];
            userProperties[i][1] = user.getFormattedCommaSeparatedDomains();
            userProperties[i++][2] = "TextField| Domain";
        }
        
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_NAME);
        userProperties[i][1] = user.getName();
        userProperties[i++][2] = "JtextField| name";
        
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_CATEGORY);
        // The category appears as its localized label from the USER_CATEGORY_COMBO enum bundle,
        // looked up by the enum's string form.
        userProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", user.getCategory().toString()  );
        userProperties[i++][2] = "Combo box| Category";
        
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_GROUP);
        userProperties[i][1] = user.getGroup();
        userProperties[i++][2] = "TextField| Group";
        
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_PHONE);
        userProperties[i][1] = user.getDisplayPhone();
        userProperties[i++][2] = "JtextField| numeric data";
        
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_EMAIL);
        userProperties[i][1] = user.getEmail();
        userProperties[i++][2] = "JtextField| email address";
        
		if(isAccessRelevant){
	        userProperties[i][0] = UserUtils.getColumnName(COL_FULL_ACCESS);
	        // isFullAccess is unboxed here only because isAccessRelevant already confirmed that it
	        // is non-null.
	        userProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", user.isFullAccess() ? "yes" : "no" );
	        userProperties[i++][2] = "ComboBox| Fc Enabled";
		}
        
        // The id row is filled last, so it is always the final row, whichever optional rows are
        // present.
        userProperties[i][0] = Constants.OBJECT_ID_TITLE;
        userProperties[i][1] = user.getUniqueId();
        userProperties[i++][2] = "TextField| Id";

        String title = BundleManager.getInstance().getMessage(Resource.titles, "USER_PROPERTIES");        
        XIVPropertyWindow pDialog = new XIVPropertyWindow(userProperties, XIVLayout.pTextNameWidth, title);

        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        
		XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
	}
	
	/**
	 * Resolves a COL_* key to its localized column title.
	 */
	private static String getColumnName(String colName) {
		return BundleManager.getInstance().getMessage(Resource.columnsNames, colName);
	}
	
	/*
	 * @param selectedUsers selected users
	 */
	public static void removeUsersFromGroup(List<Object> selectedUsers, Component refComponent, MultipleCommandUserInterface caller){
		// Sends one user_group_remove_user command per user. The shared prefix names the group,
		// and the batch runner adds each user as user=<name>. The list must be non-empty and hold
		// only User objects.
		String fullCommand = "";
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
    	
    	//taking name of group from first user of the users list (they all belong to the same group)
    	User oneUser = ((User)selectedUsers.get(0));
    	// Every user is sent with this one group name, taken from the first user, so callers pass
    	// a selection that shares a group, as areAllUsersInTheSameGroup checks.
    	String groupName = oneUser.getGroup();
        for (Object oneUserObj: selectedUsers)
        {
        	User user =  ((User)oneUserObj);
	    	// Each entry carries the user's own owner system, so one batch can span several
	    	// systems; the group and user names fill the REMOVING_FROM_GROUP progress message.
	    	names.add(new SingleCommandChangingData(user.getOwnerSystemState(),
					user.getName(), "REMOVING_FROM_GROUP", new Object[] {groupName, user.getName()}));
        }
        
		// The group name is quoted so that names with spaces stay one parameter value.
		fullCommand = "user_group_remove_user user_group=" + StorageUtil.addQuoteToName(groupName);
        
		// The same command name is passed as the operation label for error reporting, and caller
		// is passed through to the batch runner.
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "user=", names, refComponent, "user_group_remove_user ", true,caller);
		
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		
	}
	
	/**
	 * Returns the selected entries whose name equals the logged-in user name stored as last_user.
	 * Non-User entries are skipped, and an empty result means the current user is not selected.
	 */
	public static List<User> doUsersContainsCurrentUser(List<Object> selectedUsers){
		List<User> retList = new ArrayList<User>();
		String currentUser = XIVProperties.getInstance().getProperty("last_user");
        for (Object oneUser: selectedUsers) {
        	if((oneUser instanceof User) && ((User)oneUser).getName().equals(currentUser))
        		retList.add((User) oneUser);
        }
		return retList;
	}
	
	/**
	 * Confirms with a message that depends on whether the logged-in user is among the selection,
	 * then deletes all selected users in one batch.
	 */
	public static void deleteUsers(List selectedUsers, XIVAbstractInternalFrameWithXTable refComponent){
		
		List<User> curUsers = doUsersContainsCurrentUser(selectedUsers);
		boolean isSingle = selectedUsers.size() == 1;
		String title = BundleManager.getInstance().getMessage(Resource.titles, isSingle ? "DELETE_USER" : "DELETE_USERS");
		
		String message;
		// Without the current user, the singular message names the first selection; with it, a
		// separate warning key is used that takes no arguments.
		if(Util.isEmpty(curUsers)){
			message = XIVProperties.getInstance().getMessageProperty(isSingle ? "USER_DELETE":"USER_DELETE_MULTIPLE", selectedUsers.get(0));
		} else{
			message = XIVProperties.getInstance().getMessageProperty(isSingle ? "USER_DELETE_CURRENT":"USER_DELETE_MULTIPLE_CURRENT");
		}
		
		// Declining the confirmation returns before any command is queued.
		if(!MessageDialogs.confirmMessage(message, title))
			return;
		
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        // The first pass queues everyone except the current user; the current-user entries are the
        // same objects found earlier, so contains skips exactly those.
        for (Object oneUser : selectedUsers) {
        	if(! curUsers.contains(oneUser))
        	{
        		User user = ((User)oneUser);
            	names.add(new SingleCommandChangingData(user.getOwnerSystemState(), user.getName(), "DELETING_USERS", new Object[] {user.getName()}));
        	}
        }        
		// The logged-in user's own account is queued after all the other users.
		if(!Util.isEmpty(curUsers)){
	        for( User user : curUsers){
	        	names.add(new SingleCommandChangingData(user.getOwnerSystemState(), user.getName(), "DELETING_USERS", new Object[] {user.getName()}));
	        }			
		}		
		// The frame serves both as the reference component and as the callback that receives the
		// batch results.
		MultipleCommandsUtil.runMultipleCommand("user_delete ", "user=", names, refComponent, "user_delete ", true, refComponent);
		
	}
	
	/**
	 * Opens the group dialog with no preset groups and reports the first system it changed, or
	 * null when it changed none.
	 */
	public static SystemState createUserGroup(SystemState system, Component refComponent){
		CreateUserGroup ugDialog = new CreateUserGroup(null, FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedConnectedSystemSupported(), system);
		ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		ugDialog.setVisible(true);  
		return Util.isEmpty(ugDialog.getChangedSystems()) ? null : ugDialog.getChangedSystems().get(0);
	}
	
	/**
	 * Lets the user edit which hosts and clusters a group can access, then applies only the
	 * difference. Removals run as access_delete, then the system is refreshed, then additions run
	 * as access_define, with a shared progress bar across both phases.
	 */
	public static void accessControlUpdate(final UserGroup theGroup, Component refComponent){
		final String selectedGroup = theGroup.getName();
		//init with current access
		Collection<XIVAbstractObject> oldAccessedObjects = getAccessList(theGroup.getOwnerSystemState(), selectedGroup);
		
		final SystemState system = theGroup.getOwnerSystemState();
		//don't show hosts that belong to a cluster in this window
		for (Iterator<XIVAbstractObject> it = oldAccessedObjects.iterator(); it.hasNext();) {
			XIVAbstractObject host = it.next();
			// Hosts that belong to a cluster are dropped from the old set, so the dialog starts
			// without them and the diff later never removes their access; Iterator.remove avoids
			// the ConcurrentModificationException a for-each removal would raise.
			if (host instanceof Host && !Util.isEmpty(((Host)host).getCluster())) {
				it.remove();
			}
		}
		final AccessHostsClusters accessControlDialog = new AccessHostsClusters(theGroup, oldAccessedObjects, true);
		accessControlDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		accessControlDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		//get with new access
		Collection<XIVAbstractObject> newAccessedObjects = accessControlDialog.getNewSelected();
		// The work runs through runMultipleCommandWithLogics; pause and resume do nothing, so only
		// run carries logic.
		MultipleCommandsUtil.runMultipleCommandWithLogics(new MultipleCommandsUtil.MultiCommandWithLogics() {
			@Override public void pause() {}
			@Override public void resume() {}
			@Override public void run() {
				// Removals are the objects in the old set that are not in the new one; additions
				// are the reverse; objects in both are left untouched. Example: old {H1, C1} and
				// new {C1, H2} give remove {H1} and add {H2}.
				Collection<XIVAbstractObject> objectsToRemove = new ArrayList<XIVAbstractObject>(oldAccessedObjects);
				objectsToRemove.removeAll(newAccessedObjects);
				//remove needed ones
				Collection<XIVAbstractObject> objectsToAdd = new ArrayList<XIVAbstractObject>(newAccessedObjects);
				objectsToAdd.removeAll(oldAccessedObjects);
				
				// The progress count covers both phases together, so the percentage keeps rising
				// from the removals into the additions.
				int objectsCount = objectsToAdd.size() + objectsToRemove.size();
				int currentObject = 0;
				// Each command's share of 100: with 1 removal and 3 additions it is 25, so
				// progress reads 25, 50, 75 and 100.
				float percentPerObject = 1f / objectsCount * 100;
				// When nothing changed, no command is sent, no progress is shown and done() is not
				// called.
				if (objectsCount > 0) {
					for (XIVAbstractObject objectToRemove : objectsToRemove) {
						log.debug("Going to remove access from user group " + selectedGroup + " to object " + objectToRemove);
						// Any object that is not a Cluster is cast to Host, so the old and new
						// sets are expected to hold only those two kinds.
						String tag = null;
						if (objectToRemove instanceof Cluster) {
							tag = "cluster=" + StorageUtil.addQuoteToName(((Cluster)objectToRemove).getName().trim());
						} else {
							tag = "host=" + StorageUtil.addQuoteToName(((Host)objectToRemove).getName().trim());
						}
						String fullCommand = "access_delete " + 
							tag + " " +  
							"user_group=" + StorageUtil.addQuoteToName(selectedGroup); 
						// A failed delete ends the removal loop early; the refresh and the
						// addition loop below still run.
						if (!StorageFunctions.runSetCommand(system, refComponent, "access_delete ", fullCommand, false,  false))
							break;
						
						currentObject++;
						// Progress advances only after a successful command, so the counter
						// matches the commands that went through.
						updateProgress(currentObject, objectsCount, percentPerObject);
					}
					
					// The system state is refreshed between the phases, after all removals and
					// before any addition.
					StorageFunctions.updateAfter(system);
					for (XIVAbstractObject objectToAdd : objectsToAdd) {
						log.debug("Going to add access from user group " + selectedGroup + " to object " + objectToAdd);
						String tag = null;
						if (objectToAdd instanceof Cluster) {
							tag = "cluster=" + StorageUtil.addQuoteToName(((Cluster)objectToAdd).getName().trim());
						} else {
							tag = "host=" + StorageUtil.addQuoteToName(((Host)objectToAdd).getName().trim());
						}
						String fullCommand = "access_define " + 
							"user_group=" + StorageUtil.addQuoteToName(selectedGroup) + " " +  
							 tag; 
						// A failed define stops the remaining additions, and done() still runs to
						// close the progress.
						if (!StorageFunctions.runSetCommand(system, refComponent, "access_define ", fullCommand, false, true))
							break;
						
						currentObject++;
						updateProgress(currentObject, objectsCount, percentPerObject);
					}
					
					// Ends the multi-command run started above.
					MultipleCommandsUtil.done();
				}
			}
		});
	}
	
	
	/**
	 * Returns true when none of the chosen hosts or clusters is assigned to a different group.
	 * Otherwise it warns about the first such object and its current group, and returns false only
	 * if the warning is declined.
	 */
	public static boolean canContinueAfterCheckBelongsToAnotherGroup(UserGroup theGroup, Collection<XIVAbstractObject> newAccessedObjects){
		XIVAbstractObject hostOrClusterThatBelongsToAnotherGroup = getHostOrClusterThatBelongsToAnotherGroup(newAccessedObjects, theGroup);
		// The group read back for the message depends on whether the conflicting object is a Host
		// or a Cluster.
		if(hostOrClusterThatBelongsToAnotherGroup != null){
			String userGroup;
			if(hostOrClusterThatBelongsToAnotherGroup instanceof Host){
				userGroup = ((Host) hostOrClusterThatBelongsToAnotherGroup).getUserGroup();
			} else{
				userGroup = ((Cluster)hostOrClusterThatBelongsToAnotherGroup).getUserGroup();
			}
			String message = XIVProperties.getInstance().getMessageProperty("HOST_MAPPED_TO_ANOTHER_GROUP", hostOrClusterThatBelongsToAnotherGroup.toString(), userGroup);
			String title = BundleManager.getInstance().getMessage(Resource.titles, "HOST_MAPPED_TO_ANOTHER_GROUP");
			if(!MessageDialogs.confirmMessage(message, title)){
				return false;
			}
		} 
		return true;
	}
	
	/**
	 * Returns the first object whose user_group is non-blank and differs from the given group's
	 * name. Objects with a null or whitespace-only user_group count as unassigned, and null is
	 * returned when there is no conflict.
	 */
	private static XIVAbstractObject getHostOrClusterThatBelongsToAnotherGroup(Collection<XIVAbstractObject> newAccessedObjects, UserGroup userGroup){
		String accessObjuserGroup = null;
        for (XIVAbstractObject accessObj : newAccessedObjects)
        {
        	if(accessObj instanceof Host){
    			accessObjuserGroup = ((Host) accessObj).getUserGroup();
    		} else{
    			accessObjuserGroup = ((Cluster)accessObj).getUserGroup();
    		}
        	// trim treats a whitespace-only assignment the same as none.
        	boolean userGruopExist = accessObjuserGroup != null && accessObjuserGroup.trim().length() > 0;
        	if(userGruopExist && !userGroup.getName().equals(accessObjuserGroup))
        		return accessObj;
        }
		return null;
	}
	
	/**
	 * Same table layout as showUserProperties. The base rows are system, name, LDAP role and id
	 * (4); a non-null full-access flag and multi-tenancy support each add one row.
	 */
	public static void showUserGroupProperties(UserGroup group) {
		
		//full access should not be presented if full access is null
		Boolean accessAll = group.getAccessAll();
		// A null getAccessAll hides the full-access row and keeps it from being unboxed at the
		// yes/no lookup below.
		int lines = accessAll != null ? 5 : 4;
		int i = 0;
		
		boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(group.getOwnerSystemState());
		if (withDomains) {
			lines++;
		}
		
        String[][] userProperties = new String[lines][3];
        
        userProperties[i][0] = Constants.TITLE_SYSTEM;
        userProperties[i][1] = group.getOwnerSystemName();
        userProperties[i++][2] = "TextField| Title";
        
        if (withDomains) {
            userProperties[i][0] = Constants.RULE_COLUMNS_NAMES[8];
            userProperties[i][1] = group.getFormattedCommaSeparatedDomains();
            userProperties[i++][2] = "TextField| Domain";
        }
		
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_NAME);
        userProperties[i][1] = group.getName();
        userProperties[i++][2] = "JtextField| name";
        
        userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_LDAP_ROLE);
        userProperties[i][1] = group.getLdapRole();
        userProperties[i++][2] = "TextField| Role";
		
		if(accessAll != null){
			userProperties[i][0] = UserUtils.getColumnName(UserUtils.COL_FULL_ACCESS);
			// Unboxing is reached only when the flag is non-null, because of the check above.
			userProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", accessAll ? "yes" : "no"  );
			userProperties[i++][2] = "ComboBox| Combo Box General";
		}
        
        userProperties[i][0] = Constants.OBJECT_ID_TITLE;
        userProperties[i][1] = group.getUniqueId();
        userProperties[i++][2] = "TextField| Id";

        String groupPropertiesTitle = BundleManager.getInstance().getMessage(Resource.titles, "USER_GROUP_PROPERTIES");        
        XIVPropertyWindow pDialog = new XIVPropertyWindow(userProperties, XIVLayout.pTextNameWidth,groupPropertiesTitle );
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
	}

	
	/**
	 * Every element must be a UserGroup, or the cast throws. The dialog is opened on the whole
	 * list for editing and is shown without the modal-flag bracket.
	 */
	public static void editUserGroup(ArrayList<?> groupsObjs, Component refComponent) {
		List<UserGroup> groups = new LinkedList<UserGroup>();
		for(Object group : groupsObjs)
			groups.add((UserGroup)group);
		CreateUserGroup ugDialog = new CreateUserGroup(groups, false);
		ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		ugDialog.setVisible(true);
	}
	
	/**
	 * One confirmation covers every selected group, and then one user_group_delete per group is
	 * queued, each on its own owner system.
	 */
	public static void deleteUserGroups(List<Object> selectedGroups, XIVAbstractInternalFrameWithXTable refComponent){
		String message = XIVProperties.getInstance().getMessageProperty("USER_GROUP_DELETE_MULTIPLE");		
		String title =  BundleManager.getInstance().getMessage(Resource.titles, "DELETE_MULTIPLE_USER_GROUPS");
		if(!MessageDialogs.confirmMessage(message, title))
			return;
		
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (Object group : selectedGroups)
        {
        	UserGroup userGroup = ((UserGroup)group);
        	names.add(new SingleCommandChangingData(userGroup.getOwnerSystemState(), userGroup.getName(), "DELETING_USER_GROUPS", new Object[] {userGroup.getName()}));
        }
        
        MultipleCommandsUtil.runMultipleCommand("user_group_delete ", "user_group=", names, refComponent, "user_group_delete ", true,refComponent);
		
	}
	
	/**
	 * Confirms with a message naming the group, then sends a single user_group_delete to the
	 * group's own system.
	 */
	public static void deleteUserGroup(UserGroup theGroup, Component refComponent){
		String selectedGroup = theGroup.getName();
		String message = XIVProperties.getInstance().getMessageProperty("USER_GROUP_DELETE", selectedGroup);
		String title =  BundleManager.getInstance().getMessage(Resource.titles, "DELETE_USER_GROUP");
		if(!MessageDialogs.confirmMessage(message, title))
			return;
		
		// The group name is quoted as in the other commands.
		String fullCommand = "user_group_delete " + 
			"user_group=" + StorageUtil.addQuoteToName(selectedGroup) ;
		
		log.debug("deleting");
		StorageFunctions.runSetCommand(theGroup.getOwnerSystemState(), refComponent, "user_group_delete ", fullCommand, true, true);
		
	}
	
	
	/**
	 * Entry point from the table. It returns silently if any selected row is not a user group, or
	 * if the first group's system is not in full mode; otherwise it routes to the batch or single
	 * delete by selection count.
	 */
	public static void deleteUserGroup(XIVAbstractInternalFrameWithXTable frame) {
		SystemState oneSystem = null;
        for (Object obj: frame.getTable().getSelectedRowObjects()) {
        	if(!(obj instanceof UserGroup)) {
        		return;
        	}
    		// Only the first group's system is kept, so the full-mode check covers that system
    		// alone, even when the selection spans several.
    		if (oneSystem == null) {
    			oneSystem = ((UserGroup)obj).getOwnerSystemState();
    		}
        }
        
    	if (!isFullMode(oneSystem)) {
			return;
		}
        
		// More than one selected row uses the batch path with a single multi-group confirmation;
		// one row uses the single-group path, whose message names the group.
		if(frame.getTable().getSelectedRowCount() > 1){
			deleteUserGroups(frame.getTable().getSelectedRowObjects(), frame);
		}
		else{
		UserUtils.deleteUserGroup((UserGroup) frame.getTable().getSelectedRowObject(), frame);
		}
	}
	
	/**
	 * Stops when any selected user is predefined, or when the current user may not delete users on
	 * the first selected user's system; otherwise it deletes the whole selection.
	 */
	public static void deleteUser(XIVAbstractInternalFrameWithXTable frame) {
		if (isListContainsPredefinedUser(frame.getTable().getSelectedRowObjects())) {
			return;
		}
		
		//check permission
		if (!isCurrentUserPermitedToDeleteOtherUser(((User)frame.getTable().getSelectedRowObjects().get(0)).getOwnerSystemState())) {
			return;
		}
		
		// The frame's own selection list is passed, which is the same list the predefined and
		// permission checks looked at.
		deleteUsers(frame.getTable().getSelectedRowObjects(), frame);
	}
	
	/**
	 * Linear, case-sensitive scan over the system's user groups; returns null for a null name or
	 * when no group matches.
	 */
	public static UserGroup getGroupByName(SystemState system, String name) {
		if (name == null) {
			return null;
		}
    	for (Object group : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.USER_GROUP)) {
			UserGroup theGroup = (UserGroup) group;
			if (theGroup.getName().equals(name)) {
				return theGroup;
			}
		}
    	return null;
	}
	
	/**
	 * Returns the matching group's unique id, or null for a null name or an unknown group.
	 */
	public static String getUserGroupUniqueIdByName(SystemState system, String name) {
		if (name == null) {
			return null;
		}
		UserGroup group = UserUtils.getGroupByName(system, name);
		if (group != null) {
			return group.getUniqueId();
		}
		return null;
	}
	
	/**
	 * Checks is the current user permitted to change name/attribute/whatever of given user or himself
	 * @param user
	 * @return
	 */
	public static boolean isCurrentUserPermitedToChangeOtherUserOrHimself(User user) {
		// Whether the target is the logged-in user; this decides the self-only cases below.
		boolean isSameUser = user.getName().equals(XIVProperties.getInstance().getProperty("last_user"));
		
		SystemState ownerSystemState = user.getOwnerSystemState();
		/**
		 * Read-only - can change only himself
		 */
		if (UserCategories.isReadOnlyUser(ownerSystemState)) {
			// Read-only users are checked first, so they never reach the admin branches and can
			// change only themselves.
			return isSameUser;
		}
		
		/**
		 * Admin - can do, but not predefined user change  
		 */
		if (UserCategories.isPreDefineAdminUser() || UserCategories.isXIVUser(ownerSystemState)) {
			// Predefined admins and XIV users may change any user, including predefined ones.
			return true;
		} else if (UserCategories.isStorageAdminUser(ownerSystemState) && !UserCategories.isPreDefineUser(user.getName())) {
			return true;
		} else if (UserCategories.isSecurityAdminUser(ownerSystemState) && FeatureSupport.Feature.AdvancedSecadminCapabilities.isSupported(ownerSystemState) && !UserCategories.isPreDefineUser(user.getName())) {
			return true;
		}
		/**
		 * AppAdmin/SecurityAdmin - can do only himself
		 */
		if (UserCategories.isAppAdminUser(ownerSystemState) || UserCategories.isSecurityAdminUser(ownerSystemState)) {
			// Example: a security admin without the advanced capability editing another user gets
			// false, and editing themself gets true.
			return isSameUser;
		}
		// Any other category, and a storage admin targeting a predefined user, end here with
		// false.
		return false;
	}
	

	/**
	 * Allowed for predefined admins, XIV users, storage admins, and security admins on systems
	 * with advanced secadmin capabilities. There is no self-only case and no predefined-target
	 * check here; deleteUser checks predefined targets separately.
	 */
	public static boolean isCurrentUserPermitedToDeleteOtherUser(SystemState system){
		if (UserCategories.isPreDefineAdminUser() || UserCategories.isXIVUser(system) || UserCategories.isStorageAdminUser(system) ||
			(FeatureSupport.Feature.AdvancedSecadminCapabilities.isSupported(system) && UserCategories.isSecurityAdminUser(system))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when any User entry is predefined by name, or is the predefined msms user; a
	 * null list or a list without such users gives false.
	 */
	public static boolean isListContainsPredefinedUser(ArrayList<Object> users) {
		if (users == null) {
			return false;
		}
		for (Object user : users) {
			// Non-User entries such as groups are skipped instead of failing the cast.
			if (!(user instanceof User)) {
				continue;
			}
			if (UserCategories.isPreDefineUser(((User)user).getName())) {
				return true;
			}
			if (UserCategories.isPreDefineXivMsmsUser(((User)user))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Who can change password for other user
	 * @param system
	 * @param user
	 * @return
	 */
	public static boolean isUserPermitedToChangePassOtherUser(SystemState system, User user) {
		//xiv always
		if (UserCategories.isXIVUser(system)) {
			// An XIV user on the system passes before the target is even looked at.
			return true;
		}

		//not xiv or techsupport
		if (!UserCategories.isXIVUser(user.getName()) && !UserCategories.isTechUser(user.getName()) && !UserCategories.isHostProfilerUser(user.getName()) && 
			 !UserCategories.isHSAClientUser(user.getName())) {//hostProf as well or hsaClient user
			// Only targets that are none of the XIV, tech, host-profiler or HSA-client names reach
			// this check. For example, a predefined admin changing the tech user's password falls
			// through to false.
			if (UserCategories.isPreDefineAdminUser()) {
				return true;
			}
			//AdvancedSecadmin
			if (UserCategories.isSecurityAdminUser(system) && FeatureSupport.Feature.AdvancedSecadminCapabilities.isSupported(system)) {
				// A security admin qualifies only when the system supports advanced secadmin
				// capabilities, and only for the non-reserved targets above.
				return true;
			}
		}
		
		// Every other pairing of current user and target is refused.
		return false;
	}
	
	/**
	 * Who can change self password, what rest users can is controlled by isUserPermitedToChangePassOtherUser
	 * @param system
	 * @return
	 */
	public static boolean isUserPermitedToChangeItsOwnPass( SystemState system ) {
		// True when any one of the four role allowances holds for the logged-in user on this
		// system.
		return UserCategories.allowActionsForAppAdmin(system) || UserCategories.isReadOnlyUser(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system) || 
				UserCategories.allowActionsForOperator(system);
	}
	
	/**
	 * Returns true if user has full access
	 * @param system
	 * @return
	 */
	public static boolean isFullMode(SystemState system) {
		// Only mode values 2 and 4 count as full mode; every other value returns false.
		return system.getMode() == 2 || system.getMode() == 4;
	}
	
	public static boolean isFullMode() {
		// Same check against the current system from XIVState.
		return isFullMode(XIVState.getCurrentSystem());
	}
	
	/**
	 * A null or empty group name counts as ungrouped; an empty list returns true.
	 */
	public static boolean areAllUsersUngrouped(List<User> users) {
		for (User user : users) {
			if (user.getGroup() != null && !user.getGroup().isEmpty()) {
				return false;
			}
		}
		return true;
	}
	/**
	 * The mirror of areAllUsersUngrouped: a null or empty group fails the check, and an empty list
	 * returns true.
	 */
	public static boolean areAllUsersGrouped(List<User> users) {
		for (User user : users) {
			if (user.getGroup() == null || user.getGroup().isEmpty()) {
				return false;
			}
		}
		return true;
	}
	public static boolean areAllUsersAppAdmins(List<User> users) {
		for (User user : users) {
			// Compared with equals on the constant, so a user with a null category counts as not
			// an app admin instead of throwing.
			if (!User.UserCategory.USER_APPLICATION_ADMIN.equals(user.getCategory())) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Compares every user's group with the first user's group. Two nulls match, but null never
	 * matches a name: [null, null] gives true, while ["a", null] and [null, "a"] give false; an
	 * empty list gives true.
	 */
	public static boolean areAllUsersInTheSameGroup(List<User> users) {
		if (users.size() == 0) {
			return true;
		}
		String userGroupName = users.get(0).getGroup();
		for (User user : users) {
			// Unlike the grouped checks above, an empty-string group and a null group are treated
			// as different here.
			if ((userGroupName == null && user.getGroup() == null) || (user.getGroup() != null && user.getGroup().equals(userGroupName))) {
				continue;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Collects the clusters and then the hosts whose user_group attribute equals the given name,
	 * compared as strings.
	 */
	public static Collection<XIVAbstractObject> getAccessList(SystemState system, String selectedUG) {
		Collection<XIVAbstractObject> matchingClusters = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER, selectedUG, "user_group", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		Collection<XIVAbstractObject> matchingHosts = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.HOST, selectedUG, "user_group", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		// The hosts are appended to the collection returned for clusters, so clusters come first
		// in the result.
		matchingClusters.addAll(matchingHosts);
		return matchingClusters;
	}
	
	/**
	 * Checks if the named user is application admin or doesn't exist
	 * @param system
	 * @param name
	 * @return
	 */
	public static boolean isUserApplicationAdminOrNotExisting(SystemState system, String name) {
		// A null name counts as not existing, so true is returned without a lookup.
		if (name == null) {
			return true;
		}
		// Looks up the named user on the given system; an unknown name also returns true.
		User theUser = (User) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER, name);
		if (theUser == null) {
			return true;
		}
		if (theUser != null && theUser.getCategory() == User.UserCategory.USER_APPLICATION_ADMIN) {
			return true;
		}
		return false;
	}
	
	/**
	 * Moves a list of users to a user group
	 * @param selectedUG The user group name to move to
	 * @param users The list of users
	 * @param frame The callback
	 */
	public static void moveUsersToGroup(String selectedUG, Collection<Object> users, XIVAbstractInternalFrame frame) {
		// One entry per user, each on its own owner system, with the group and user names filling
		// the progress message.
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
    	for (Object userObj : users) {
        	User user = (User)userObj;
        	String name = user.getName();
        	SingleCommandChangingData data = new SingleCommandChangingData(user.getOwnerSystemState(), name, "MOVE_USERS_TO_GROUP_PROGRESS", new Object[] {selectedUG, name});
	    	names.add(data);
        }
		// The prefix names the target group, and the batch runner adds each user as user=<name>.
		String fullCommand = "user_group_add_user " +
			"user_group=" + StorageUtil.addQuoteToName(selectedUG);	        
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "user=", names, frame, "user_group_add_user ", true, frame);
		// After the batch, a change poll is requested so the moved users appear under the new
		// group.
		ChangesPoller.getInstance().notifyChangesGetNeeded();		
	}
	
	
	/**
	 * Opens the shared progress display on the first update of a run, then sets the percentage and
	 * a message of the form current of total.
	 */
	private static void updateProgress(int currentObject, int objectsCount, float percentPerObject) {
		if (!MultipleCommandsUtil.isDuringProgress()) {
			MultipleCommandsUtil.showProgress();
		}
		String message = BundleManager.getInstance().getMessage(Resource.messages, "UPDATING_ACCESS_CONTROL_LIST", currentObject, objectsCount);
		// The cast truncates: 1 of 3 with a share of about 33.33 gives 33, and 3 of 3 gives 100.
		MultipleCommandsUtil.setProgress((int)(currentObject * percentPerObject), message);
	}
	
	/**
	 * Check if the current user that logs to the system is configured in it.
	 */
	public static boolean isUserConfiguredInSystem(SystemState system) {
		// True when the system holds a user whose name equals the last_user property.
		return ObjectsManager.isObjectWithNameExist(system, ObjectsManager.ObjectType.USER, XIVProperties.getInstance().getProperty("last_user"));
    }
	
	/**
	 * Group menu in this order: edit, delete | update access, show ACL | add user | properties.
	 * The element must also be an XIVAbstractInternalFrameWithXTable for the add-user cast.
	 */
	private static List<? extends Action> getUserGroupActions(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionUserGroupEdit(element));
		actions.add(new XIVActionUserGroupDelete(element));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserGroupUpdateAccessControl(element));
		actions.add(new XIVActionUserGroupShowACL(element));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserAdd((XIVAbstractInternalFrameWithXTable)element,false));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserGroupProperties(element));
		return actions;
	}
	/**
	 * Predefined users get only the password change and properties.
	 */
	private static List<? extends Action> getPredefinedUserActions(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionUserChangePassword(element));		
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserProperties(element));
		return actions;
	}
	/**
	 * Regular users get edit and delete, optional domain actions, then password change, group add
	 * and remove, and properties, separated into sections.
	 */
	private static List<? extends Action> getRegUserActions(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionUserEdit(element));
		actions.add(new XIVActionUserDelete(element));

		// The domain add and remove entries appear only when at least one selected system supports
		// multi-tenancy and the current user is a security admin on at least one of them.
		if (FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()) &&
				MenuBarPopupMenus.isAnySystemsSecAdmin(element.getSystemsFromSelectedObjects())) {
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionUserAddToDomain(element));
			actions.add(new XIVActionUserRemoveFromDomain(element));
		}
		
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserChangePassword(element));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserAddToGroup(element));
		actions.add(new XIVActionUserRemoveFromGroup(element));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionUserProperties(element));
		return actions;
	}

	
	/**
	 * Define which popup menu actions to show to user;
	 * This method is used by table
	 * @param element the frame with the selected objects
	 * 
	 * @return actions to show
	 */
	public static List<? extends Action> getUsersActions(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		// The menu kind follows the type of the single selected row object, and null is returned
		// for any other object or for no selection.
		Object selObject = element.getSelectedRowObject();
		
		if (selObject instanceof User) {
			// This scans every selected row, so one predefined user anywhere in a multi-selection
			// reduces the menu to the predefined set.
			boolean isPredefined = UserUtils.isListContainsPredefinedUser(element.getSelectedRowObjects()); 
			if (isPredefined){
				return getPredefinedUserActions(element);
			}
			return getRegUserActions(element);
			
		} else if (selObject instanceof UserGroup) {			
			return getUserGroupActions(element);
		}		
		return null;		
	}
	
	/**
	 * Get the users that are security admins on a single system
	 * @param system
	 * @return
	 */
	private static List<User> getAllSecurityAdmins(SystemState system) {
		// Filter handed to ObjectsManager, which calls it with the category as the search value.
		ObjectsFilter<User> secAdminFilter = new ObjectsFilter<User>() {
			@Override
			public boolean doesObjectMatchCriteria(User obj, Object searchVal) {
				// The category is compared by identity, which works because enum constants are
				// single instances.
				return obj.getCategory() == searchVal;
			}
		};
		ArrayList<User> result = new ArrayList<User>();
		// Local users in the security-admin category, followed by the LDAP users with that role;
		// the two sources are not deduplicated here.
		result.addAll((Collection<? extends User>) ObjectsManager.getInstance().getObjectsByFilter(system, ObjectsManager.ObjectType.USER, User.UserCategory.USER_SECURITY_ADMIN, secAdminFilter));
		result.addAll(getUsersFromLDAP(system, User.UserCategory.USER_SECURITY_ADMIN));
		return result;
	}
	
	/**
	 * Returns the security admins common to all given systems, matched by user name and sorted by
	 * name. Example: {alice, bob} and {bob, carol} yield [bob]. Once the intersection is empty, it
	 * returns an empty list and stops querying the remaining systems.
	 */
	public static List<User> getAllSecurityAdmins(SystemState... systems) {
		TreeSet<User> allSecurityAdmins = null;
		// Names alone decide equality, so a local user and an LDAP user with the same name
		// collapse into one entry.
		Comparator<User> cmp = new Comparator<User>() {
			@Override
			public int compare(User user1, User user2) {
				return user1.getName().compareTo(user2.getName());
			}
		};
		for (SystemState system : systems) {
			if (allSecurityAdmins == null) {
				allSecurityAdmins = new TreeSet<User>(cmp);
				allSecurityAdmins.addAll(getAllSecurityAdmins(system));
			} else {
				TreeSet<User> moreSecAdmins = new TreeSet<User>(cmp);
				moreSecAdmins.addAll(getAllSecurityAdmins(system));
				// retainAll keeps the elements already in the set, so the User objects returned
				// are those from the first system.
				allSecurityAdmins.retainAll(moreSecAdmins);
			}
			if (Util.isEmpty(allSecurityAdmins)) {
				return new ArrayList<User>();
			}
		}
		return new ArrayList<User>(allSecurityAdmins);
	}
	
	/**
	 * Builds lightweight User objects holding only the name, the category and the id as index. An
	 * empty list is returned when LDAP mode is off, when the command throws (the error is logged),
	 * when there is no response, or when it has no ldap_user entries.
	 */
	public static List<User> getUsersFromLDAP(SystemState system, User.UserCategory category) {
		List<User> users = new ArrayList<User>();
		if (!system.isLdapModeActive()) {	
			return users;
		}
		MishmashMapResponse response = null;
		
		try {
			// The category's string form becomes the role value of ldap_user_list.
			String command = "ldap_user_list role=" + category;
			response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, command);
		}
		catch (Exception ex) {
			log.error("Couldn't run command: ldap_user_list.", ex);
		}
		
		if (response == null) {
			return users;
		}
		
		// Each element of the ldap_user collection is one map of fields, from which id and
		// user_name are read below.
		MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue)response.get("ldap_user");
		if (Util.isEmpty(msmsCollectionValue)) {
			return users;
		}
		
		for (Map<String, ? extends IMsmsParameterValue> map : msmsCollectionValue.getValue()) {
			String id = map.get("id").getValue().toString();
			String userName = map.get("user_name").getValue().toString();
			User user = new User();
			user.setName(userName);
			user.setCategory(category);
			user.setIndex(id);
			users.add(user);
		}
		
		return users;
	}
	
	/**
	 * Checks if a given user name exists on all given systems
	 */
	public static boolean isUserExistOnAllSystem(Collection<SystemState> systems, String name) {
		// Stops at the first system lacking the name; an empty collection returns true.
		for (SystemState sys : systems) {
			if (!ObjectsManager.isObjectWithNameExist(sys, ObjectsManager.ObjectType.USER, name)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Resolves the name of the robot user. A server connection supplies it when one exists;
	 * otherwise, on systems that support multi-tenancy, the system is asked for its designated
	 * msms user. Null is returned when neither yields a name.
	 */
	public static final String getRobotUser(SystemState system){
		String msmsUser = XIVState.isConnectedToServer() ? MishmashManager.getInstance().getRobotUserFullName() : null;
		// The system query runs only when no name came from a server, whether because there is no
		// connection or because the server returned none.
		if (msmsUser == null && FeatureSupport.Feature.MultiTenancy.isSupported(system)) {//no server
			//get designated msms user
			MishmashMapResponse response = MishmashManager.getInstance().performCall(system.getUniqueId(), "designate_msm_user_get");
			// The name is read only when the response has a name field; otherwise msmsUser stays
			// null.
			if(response != null && response.get("name") != null){
				msmsUser =  ((MsmsStringValue)response.get("name")).getValue().toString(); 
			}
		}
		return msmsUser;
	}
}
