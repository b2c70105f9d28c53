/*
 * Removes the selected users from their user group through RemoveUsersFromGroup. doActionPerformed
 * casts every selected row to User, shows the dialog only when more than one user is selected, and
 * otherwise calls processAction directly. isEnabled requires full mode, a selection made only of
 * users, and that every selected user is grouped and is an application admin. These are checked in
 * that order, so the first failure sets the reason.
 */
package com.obtaren.user.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;
import com.obtaren.dialogs.users.RemoveUsersFromGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

public class XIVActionUserRemoveFromGroup extends  XIVUserAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The label is looked up in the actions bundle once, when the class is initialized.
	 */
	private final static String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_FROM_USER_GROUP");
	
	private final static String ACTION_ID = "UserRemoveFromGroup";

	public XIVActionUserRemoveFromGroup(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	public void doActionPerformed(final ActionEvent evt) {
		List<User> users = new LinkedList<User>();
		for ( Object user: getElement().getTable().getSelectedRowObjects()) {
			users.add((User)user);
		} 
		
		RemoveUsersFromGroup ugDialog = new RemoveUsersFromGroup(users);
		// One user, or an empty list, skips the dialog and is processed at once. Larger selections
		// go through the dialog, with the modal flag raised around it.
		if (users.size() > 1) {
			XIVPortal.setModalDialogIsOpened(true);
			ugDialog.setVisible(true);
			XIVPortal.setModalDialogIsOpened(false);
		} else {
			ugDialog.processAction();
		}
	}
	
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		if (!UserUtils.isFullMode()) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		if (!allSelectedObjectsAreUsers()) {
			return false;
		}
		if (!UserUtils.areAllUsersGrouped(getElement().getTable().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.USER_REMOVE_NOT_ALL_USERS_SELECTED_GROUPED); 
			return false;
		}
		if (!UserUtils.areAllUsersAppAdmins(getElement().getTable().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.USER_REMOVE_NOT_ALL_USERS_SELECTED_APP_ADMIN); 
			return false;
		}
		return true;
	}
	
	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
}
