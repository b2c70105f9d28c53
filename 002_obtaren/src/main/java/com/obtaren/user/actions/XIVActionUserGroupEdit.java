/*
 * Edits the selected user groups through UserUtils.editUserGroup, then requests a changes fetch.
 * Enabling needs the base checks, that every selected row is a UserGroup with the same name, and
 * full mode on each group's owning system. isPermanent always returns true.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionUserGroupEdit extends XIVUserAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.EDIT;
	private static final String ACTION_ID = "UserGroupEdit";

	public XIVActionUserGroupEdit(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	public void doActionPerformed(ActionEvent e) {
    	UserUtils.editUserGroup(getElement().getTable().getSelectedRowObjects(), getElement());
    	ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

	@Override
	public boolean isEnabled(){
		// The same-group check runs first, so its reason id wins when both checks would fail.
		return super.isEnabled() && isAllSelectedRowsAreTheSameGroup() && isPermited();
	}
	
	/**
	 * Only names are compared against the first group seen, so groups on different systems that
	 * share a name pass together. For example, g1 and g1 pass, while g1 and g2 set
	 * MC_USER_GROUP_MUST_BE_EQUAL. Any row that is not a group sets
	 * MC_NOT_ALL_SELECTED_ARE_USER_GROUPS.
	 */
	private boolean isAllSelectedRowsAreTheSameGroup(){
		String name = null;
		for(Object o : getElement().getTable().getSelectedRowObjects()){
			if(o instanceof UserGroup){
				if(name == null){
					name = ((UserGroup)o).getName(); 
				}else{
					if(!name.equals(((UserGroup)o).getName())){
						//different user group selected
						setReasonId(ActionReasons.ReasonIDs.MC_USER_GROUP_MUST_BE_EQUAL);
						return false;
					}
					
				}
			}else{
				//not all selected objects are the User Groups
				setReasonId(ActionReasons.ReasonIDs.MC_NOT_ALL_SELECTED_ARE_USER_GROUPS);
				return false;
			}
		}	
		return true;
	}
	
	/**
	 * Rows that are not a UserGroup are skipped here rather than refused. Inside isEnabled this
	 * never matters, because the name check has already rejected them.
	 */
	public boolean isPermited(){
		
		for(Object o : getElement().getTable().getSelectedRowObjects()){
			if(o instanceof UserGroup){
				SystemState system = ((UserGroup)o).getOwnerSystemState();
				if(!UserUtils.isFullMode(system)){
					setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean isPermanent(){
		return true;
	}

}
