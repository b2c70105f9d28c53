/*
 * Creates a user group through UserUtils.createUserGroup for the system of the selected object and
 * the element. Enabling needs the base checks, isNotTech, and at least one selected connected
 * system that has not reached its maximum number of user groups. The constructor passes an extra
 * true to the base class.
 */
package com.obtaren.user.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionUserGroupAdd extends XIVUserAction {
	private static final long serialVersionUID = 1L;
	
	private static final String DISPLAY_NAME = Constants.UG_TITLE_ADD;
	private static final String ACTION_ID = "UserGroupAdd";

	public XIVActionUserGroupAdd(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID, true);
	}

    public void doActionPerformed(ActionEvent e) {
        UserUtils.createUserGroup(getSystemFromSelectedObject(), getElement());
    }
    
    @Override
	public boolean isEnabled(){
		return super.isEnabled() && isNotTech() && canAddGroupForAtLeastOneSystem();
	}
    
    private boolean canAddGroupForAtLeastOneSystem(){
    	Collection<SystemState> selectedConnectedSystems = SystemSelectionManager.getSelectedConnectedSystems(-1);
    	
    	for(SystemState system : selectedConnectedSystems){
    		// Returns true at the first system with room, so a single free system is enough, even
    		// when the others are full.
    		if(!UserUtils.isMaxUserGroupsReached(system)) {
    			return true;
    		}
    	}
    	//if at this moment, no systems which have not got max number of user group were found, return false
    	if(selectedConnectedSystems.size() == 1) {
    		setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "usergroups", Integer.toString(XIVState.getSystemDefs(selectedConnectedSystems.iterator().next()).getMaxUserGroups()));
    	} else {
    		setReasonId(ActionReasons.ReasonIDs.MAX_USER_GROUPS_DEFINED_ON_ALL_SELECTED_SYSTEMS);
    	}
    		
    	return false;
    }

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddUserGroup;
	}

    
}
