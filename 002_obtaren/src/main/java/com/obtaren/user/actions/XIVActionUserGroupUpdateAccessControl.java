/*
 * Enables and runs the access-control update for one selected user group, passing the group and
 * its frame to UserUtils.accessControlUpdate. isEnabled chains its checks with short-circuit &&,
 * so the first check that fails is the one whose reason id is recorded. isPermited and
 * isFullAccess cast the selected row to UserGroup, and they are reached only after
 * isOneRowSelected has passed.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionUserGroupUpdateAccessControl extends XIVUserAction {

	private static final long serialVersionUID = 1L;

	private final static String DISPLAY_NAME = Constants.UPDATE_ACCESS_CONTROL;
	
	private final static String ACTION_ID = "UserGroupUpdateAccessControl";
	
	public XIVActionUserGroupUpdateAccessControl(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setPermanent(true);
	}

	public void doActionPerformed(final ActionEvent evt) {
		UserUtils.accessControlUpdate((UserGroup)getElement().getTable().getSelectedRowObject(), getElement());
	}

	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected() && isPermited() && isAuthorized() && !isFullAccess();
	}

	public boolean isPermited() {
		SystemState system = ((UserGroup)getElement().getTable().getSelectedRowObject()).getOwnerSystemState();
		// Allowed only when the group's owning system is in full mode and that system's user
		// category is not security admin; otherwise NOT_PERMITED is recorded.
		if (UserUtils.isFullMode(system) && !UserCategories.isSecurityAdminUser(system)) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
		return false;
	}
	
	public boolean isFullAccess() {
		// A group with access to all gets true here, which disables the action through the
		// negation in isEnabled.
		if (((UserGroup)getElement().getTable().getSelectedRowObject()).getAccessAll()) {
			setReasonId(ActionReasons.ReasonIDs.USER_GROUP_HAS_FULL_ACCESS);
			return true;
		}
		return false;
	}
}
