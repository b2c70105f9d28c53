/*
 * Deletes the selected users through UserUtils.deleteUser on the element, then asks ChangesPoller
 * for a changes fetch so the view catches up. Enabling needs the base checks, every row a user,
 * and delete permission on each user's owning system. isAllowedForSecAdmin separately requires the
 * AdvancedSecadminCapabilities feature on every selected object's system.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionUserDelete extends XIVUserAction {
	
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.DELETE;
	private static final String ACTION_ID = "UserDelete";
	
	public XIVActionUserDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
        setPermanent(true);
	}

	public void doActionPerformed(ActionEvent e) {
		UserUtils.deleteUser(getElement());
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
	
	@Override
	public boolean isEnabled(){
		// The user-type check runs before operationDeletePermitedForAllUsers because && stops at
		// the first false, and that method casts each row to User.
		return super.isEnabled() && allSelectedObjectsAreUsers() && operationDeletePermitedForAllUsers();
	}

	/**
	 * Permission is asked per owning system, not per target user, so users on the same system
	 * always get the same answer. The first refusal sets NOT_PERMITED, and an empty selection
	 * returns true.
	 */
	protected boolean operationDeletePermitedForAllUsers(){
		ArrayList selObjects = getElement().getSelectedRowObjects();
	
        for(Object obj : selObjects){
        	
			if(!UserUtils.isCurrentUserPermitedToDeleteOtherUser(((User)obj).getOwnerSystemState())){
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
        }
        
        return true;
	}
	
	@Override
	public boolean isAllowedForSecAdmin() {
		ArrayList selObjects = getElement().getSelectedRowObjects();

        for(Object obj : selObjects){
            // Rows are cast to XIVAbstractObject, so any selected object with an owning system is
            // accepted here; the first unsupported system sets NOT_PERMITED.
            if(!FeatureSupport.Feature.AdvancedSecadminCapabilities.isSupported(((XIVAbstractObject)obj).getOwnerSystemState())){
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
        }
        
		return true;
	}
}
