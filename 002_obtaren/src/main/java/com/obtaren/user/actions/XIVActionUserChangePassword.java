/*
 * Changes passwords for the selected users by collecting the User rows and handing them to
 * UserUtils.changeUserPassword. Enabling needs the base checks, every row a user, all rows the
 * same user, and per-user permission. The constructor marks it permanent and allowed for
 * read-only.
 */
package com.obtaren.user.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class XIVActionUserChangePassword extends XIVUserAction {

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CHANGE_PASSWORD");
    private static final String ACTION_ID = "UserChangePassword";

    public XIVActionUserChangePassword(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);
        setPermanent(true);
        setAllowedForReadOnly(true);
    }


	public void doActionPerformed(ActionEvent e) {
		List<com.obtaren.common.objects.User> users = new LinkedList<com.obtaren.common.objects.User>();

        // Rows that are not a User are skipped here rather than cast.
        for(Object o:getElement().getSelectedRowObjects()){
            if(o instanceof com.obtaren.common.objects.User){
            	users.add((com.obtaren.common.objects.User)o);
            }
        }
        UserUtils.changeUserPassword(users);
    }


	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
	
	@Override
	public boolean isEnabled() {
		// The order matters: && stops at the first false, so passwordChangePermited, which casts
		// every row to User, runs only after allSelectedObjectsAreUsers has passed.
		return super.isEnabled() && allSelectedObjectsAreUsers() && allSelectedUsersAreTheSameUser() && passwordChangePermited();
	}
	
	/**
	 * A user whose name equals the last_user property is checked with the own-password rule for
	 * its system. Any other user is checked with the rule for changing another user's password.
	 * The first refusal sets NOT_PERMITED and stops the loop, and an empty selection returns true.
	 */
	private boolean passwordChangePermited(){
		
		ArrayList selUser = getElement().getSelectedRowObjects();

        for(Object obj : selUser){
            User user =(User) obj;
            boolean isUserAllowedToChangePassword;
           
           	if(user.getName().equals(XIVProperties.getInstance().getProperty("last_user"))){
           		isUserAllowedToChangePassword = UserUtils.isUserPermitedToChangeItsOwnPass(user.getOwnerSystemState());
           	}else{
           		isUserAllowedToChangePassword = UserUtils.isUserPermitedToChangePassOtherUser(user.getOwnerSystemState(), user);
           	}

            if(!isUserAllowedToChangePassword){
            	setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
            	return false;
            }
        }
		
		return true;
	}
}
