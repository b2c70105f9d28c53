/*
 * Opens the mass-config user edit through UserUtils.editUserMC for the selected User rows, then
 * requests a changes fetch. Enabling needs the base checks, every row a user, all rows the same
 * user, the inherited permission check, and Version_10_1 support when several rows are selected.
 * The constructor marks it permanent and allowed for read-only.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class XIVActionUserEdit extends XIVUserAction{
	private static final long serialVersionUID = 1L;
	
    private static final String DISPLAY_NAME = Constants.EDIT;
    private static final String ACTION_ID = "UserEditMC";
    
	public XIVActionUserEdit(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
        setPermanent(true);
        setAllowedForReadOnly(true);
	}


	public void doActionPerformed(ActionEvent e) {
		List<User> users = new LinkedList<User>();

        // Rows that are not a User are skipped rather than cast.
        for(Object o:getElement().getSelectedRowObjects()){
            if(o instanceof User){
            	users.add((User)o);
            }
        }
        UserUtils.editUserMC(users);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }


	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
	
	
	@Override
	public boolean isEnabled(){
		// isMultiSelectionAndAllSystemsAreNew casts every row to User, so it must stay after
		// allSelectedObjectsAreUsers; && stops at the first false.
		return super.isEnabled() && allSelectedObjectsAreUsers() &&  allSelectedUsersAreTheSameUser() && operationPermitedForAllUsers() && isMultiSelectionAndAllSystemsAreNew();
	}

	/**
	 * A single row passes whatever its system's version. With two or more rows, the first owning
	 * system that does not support Version_10_1 sets MC_USER_MASSCONFIG_NOT_ALLOWED_FOR_10_1 and
	 * fails. An empty selection skips the loop and returns true.
	 */
	private boolean isMultiSelectionAndAllSystemsAreNew(){
		ArrayList<?> selObjects = getElement().getSelectedRowObjects();
		
		if (selObjects.size() == 1){
			return true;
		}
		
		for(Object obj : selObjects){
			User u = ((User)obj);							
			if (!u.getOwnerSystemState().isSupportingVersion(SystemState.Version.Version_10_1)){
				setReasonId(ActionReasons.ReasonIDs.MC_USER_MASSCONFIG_NOT_ALLOWED_FOR_10_1);
				return false;
			}
    	}
		
		return true;
	}
}
