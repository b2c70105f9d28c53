/*
 * Action that starts defining a new user through UserUtils.defineRegUser. Used from the toolbar,
 * it passes no groups. Used from a table, it passes the selected user groups, and the target
 * system is taken from the selection. It is enabled only when the selection is valid for the mode
 * and at least one target system is not in LDAP authentication mode. Its permission needs base
 * rights or security-admin, and never a technician.
 */
package com.obtaren.user.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class XIVActionUserAdd extends XIVUserAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.US_TITLE;
	private static final String ACTION_ID = "UserAdd";

	public XIVActionUserAdd(XIVAbstractInternalFrameWithXTable element, boolean isToolbarAction) {
		super(DISPLAY_NAME, element, ACTION_ID, isToolbarAction);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// In toolbar mode null is passed instead of a group list, so the user is defined without a
		// preset group.
		UserUtils.defineRegUser(getSystemFromSelectedObject(),
				isToolbarAction() ? null : getAllSelectedUserGroup());
	}

	@Override
	public boolean isEnabled() {
		boolean oneNotLdapActive = false;
		Collection<SystemState> selectedSystems = getSelectedSystems();
		// In table mode every selected row must be a user group with the same name; otherwise
		// isAllSelectedRowsAreTheSameGroup has already set the reason and the action is off.
		if (isToolbarAction() || isAllSelectedRowsAreTheSameGroup()) {
			for (SystemState sys : selectedSystems) {
				if (!sys.isLdapModeActive()) {
					oneNotLdapActive = true;
					break;
				}
			}
			// If no system is selected the loop never runs and the LDAP reason is reported as
			// well; one system without LDAP is enough to enable the action.
			if(!oneNotLdapActive){
				setReasonId(ActionReasons.ReasonIDs.LDAP_AUTHENTICATION_ACTIVE);
				return false;
			}
			return super.isEnabled();
		}
		return false;
	}

	protected Collection<SystemState> getSelectedSystems(){
		// In table mode only user-group rows supply systems; a system appears once for each
		// selected group it owns, so duplicates are possible.
		if (isToolbarAction()) {
			return SystemSelectionManager.getSelectedSystems();
		} else {
			List<SystemState> systems = new LinkedList<SystemState>();
			for (Object o : getElement().getTable().getSelectedRowObjects()) {
				if (o instanceof UserGroup) {
					systems.add(((UserGroup) o).getOwnerSystemState());
				}
			}
			return systems;
		}
	}
	private List<UserGroup> getAllSelectedUserGroup() {
		List<UserGroup> userGroups = new LinkedList<UserGroup>();
		for (Object o : getElement().getTable().getSelectedRowObjects()) {
			if (o instanceof UserGroup) {
				userGroups.add((UserGroup) o);
			}
		}
		return userGroups;
	}

	/**
	 * Example: groups "ops" on two systems pass, but "ops" with "dev" fails with the must-be-equal
	 * reason. Any row that is not a group fails at once. An empty selection returns true.
	 */
	private boolean isAllSelectedRowsAreTheSameGroup() {
		String name = null;
		for (Object o : getElement().getTable().getSelectedRowObjects()) {
			if (o instanceof UserGroup) {
				if (name == null) {
					name = ((UserGroup) o).getName();
				} else if (!name.equals(((UserGroup) o).getName())) {
					setReasonId(ActionReasons.ReasonIDs.MC_USER_GROUP_MUST_BE_EQUAL);
					return false;
				}
			} else {
				setReasonId(ActionReasons.ReasonIDs.MC_NOT_ALL_SELECTED_ARE_USER_GROUPS);
				return false;
			}
		}
		return true;
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddUser;
	}

	@Override
	protected boolean isPermittedForCurrentUser() {
		// Base permission or security-admin rights grant access, but a technician is always
		// refused, even with either of those.
		return (super.isPermittedForCurrentUser() || isSecurityAdmin())
				&& isNotTech();
	}
}
