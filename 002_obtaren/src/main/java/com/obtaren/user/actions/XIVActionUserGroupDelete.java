/*
 * Deletes the selected user groups through UserUtils.deleteUserGroup, then requests a changes
 * fetch. Enabling needs the base checks and that every selected row is a UserGroup whose owning
 * system is in full mode. isPermanent is overridden to return true regardless of any setter.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionUserGroupDelete extends XIVUserAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.DELETE;
	private static final String ACTION_ID = "UserGroupDelete";
	
	public XIVActionUserGroupDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	public void doActionPerformed(ActionEvent e) {
		UserUtils.deleteUserGroup(getElement());
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	@Override
	public boolean isEnabled(){
		return super.isEnabled() && isPermited();
	}
	
	private boolean isPermited(){
		
		// The type test comes before the cast, so a mixed selection sets WRONG_MULTI_SELECT
		// instead of failing on the cast. An empty selection returns true.
		for(Object obj : getElement().getTable().getSelectedRowObjects()){
			if(!(obj instanceof UserGroup)){
				//selected object is not a user group
				setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
				return false;
			}
			// Full mode is checked on each group's own owning system, so one system outside full
			// mode disables the action for the whole selection.
			if(!UserUtils.isFullMode(((UserGroup)obj).getOwnerSystemState())){
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
		}
		return true;
		
	}
	
	@Override
	public boolean isPermanent(){
		return true;
	}
}
