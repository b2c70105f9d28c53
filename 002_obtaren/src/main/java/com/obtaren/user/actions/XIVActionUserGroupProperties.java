/*
 * Shows the properties of the selected user group through UserUtils.showUserGroupProperties. The
 * constructor marks it permanent, allowed for read-only, and allowed for disconnected systems with
 * cached data. isEnabled adds a one-row requirement to the base checks.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionUserGroupProperties extends XIVUserAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME =  Constants.PROPERTIES_TITLE;
	private static final String ACTION_ID = "UserGroupProperties";
	
	public XIVActionUserGroupProperties(XIVAbstractInternalFrameWithHierarchicalModelObject elemnt) {
		super(DISPLAY_NAME, elemnt, ACTION_ID);
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	public void doActionPerformed(ActionEvent e) {
		// The single selected row is cast to UserGroup without a check.
		UserUtils.showUserGroupProperties((UserGroup)getElement().getSelectedRowObject());
	}
	
	@Override
    public boolean isEnabled(){
		return super.isEnabled() && isOneRowSelected();
	}
}
