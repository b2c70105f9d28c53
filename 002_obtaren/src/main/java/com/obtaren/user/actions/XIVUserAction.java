/*
 * Base for the user and user-group actions. It narrows the frame element to a table frame and
 * supplies selection checks that subclasses chain in isEnabled. Each check that fails records an
 * ActionReasons reason id before returning, so in a short-circuit chain the reason left is that of
 * the first failed check. The domain helpers return an offending user or null, and isEnabled adds
 * the user-group authorization test.
 */
package com.obtaren.user.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.util.Util;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.user.UserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class XIVUserAction extends XIVFrameWithHierarchcalObjectAction {

	public XIVUserAction(final String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, final String actionID) {
		this(displayName, element, actionID, false);
	}
	
	public XIVUserAction(final String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, final String actionID, boolean isToolbarAction) {
		super(displayName, element, actionID, isToolbarAction);
	}
	
	public XIVAbstractInternalFrameWithXTable getElement() {
		// Any element that is not a table frame fails this cast with a ClassCastException.
		return (XIVAbstractInternalFrameWithXTable)super.getElement();
	}

	protected boolean allSelectedObjectsAreUsers() {
		ArrayList selObjects =  getElement().getSelectedRowObjects();
		// An empty selection passes; the first row that is not a user records WRONG_MULTI_SELECT.
		for (Object obj: selObjects) {
			if (! (obj instanceof User)) {
				setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
				return false;
			}
		}
		return true;
	}

	protected Collection<User> getAllSelectedUsers() {
		// Builds a new list on each call and skips rows that are not users, so it can be shorter
		// than the selection.
		List<User> users = new LinkedList<User>();
		ArrayList selObjects =  getElement().getSelectedRowObjects();
		for (Object userObj: selObjects) {
			if (userObj instanceof User) {
				users.add((User)userObj);
			}
		}
		return users;
	}
	
	protected boolean allSelectedUsersAreTheSameUser() {
		ArrayList selObjects =  getElement().getSelectedRowObjects();
		// Zero or one row passes. Otherwise each name is compared with the first: names a, a, b
		// fail on b with MC_USER_DIFFERENT.
		if (selObjects.size() > 1) {
			String un = ((User)selObjects.get(0)).getName();
			for (Object obj: selObjects) {
				if ( !un.equals(((User)obj).getName())) {
					setReasonId(ActionReasons.ReasonIDs.MC_USER_DIFFERENT);
					return false;
				}
			}
		}
		return true;
	}
	 
	 protected boolean operationPermitedForAllUsers() {
		ArrayList selObjects =  getElement().getSelectedRowObjects();
		for (Object obj: selObjects) {
			if (! UserUtils.isCurrentUserPermitedToChangeOtherUserOrHimself((User)obj)) {
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
		}
		return true;
	 }
	 
	protected boolean isAuthorized() {
		// With no element or table, the method returns true. Only UserGroup rows are tested, so
		// user rows never fail here.
		if (getElement() != null && getElement().getTable() != null) {
			for (Object o: getElement().getTable().getSelectedRowObjects()) {
				if (o instanceof UserGroup && !((UserGroup)o).isAuthorized()) {
					setReasonId(ActionReasons.ReasonIDs.USER_GROUP_NOT_AUTHORIZED);
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isAuthorized();
	}

	/* Return null if all selected users are in domain "domain", otherwise return some user who is not in that domain */
	protected User areAllUsersInDomain(List<Object> seletedUsers, String domain) {
		// An empty selection returns null, the same result as every user being in the domain.
		if (Util.isEmpty(seletedUsers)) {
			return null;
		}
		for (Object userObject: seletedUsers) {
			User user = (User)userObject;
			if (!user.getDomains().contains(domain)) {
				return user;
			}
		}
		return null;
	}
	
	/* Return null if all selected users are in some domain, otherwise return some user who is not in any domain */
	protected User isAllUsersInAnyDomain(List<Object> seletedUsers) {
		if (Util.isEmpty(seletedUsers)) {
			return null;
		}
		for (Object userObject: seletedUsers) {
			User user = (User)userObject;
			Set<String> domains = user.getDomains();
			// A user counts as in a domain when the set holds one entry other than "no-domain", or
			// holds two or more entries. So {"no-domain"} fails, {"d1"} passes, {"no-domain","d1"}
			// passes, and an empty set fails.
			boolean isUserInAnyDomain = (domains.size() == 1 && !domains.contains("no-domain")) || domains.size() > 1;
			if (!isUserInAnyDomain) {
				return user;
			}
		}
		return null;
	}
	
	/* Return null if all selected users are not in domain "domain", otherwise return some user who is in domain "domain" */
	protected User areAllUsersNotInDomain(List<Object> seletedUsers, String domain) {
		if (Util.isEmpty(seletedUsers)) {
			return null;
		}
		for (Object userObject: seletedUsers) {
			User user = (User)userObject;
			// The first user found in the domain is returned, and the rest are not examined.
			if (user.getDomains().contains(domain)) {
				return user;
			}
		}
		return null;
	}
	
	private String getRobotUserForSingleSystemFromSelection() {
		String selectedRobotUser = null;
		// A robot user name for the selection's system is matched against the selected users only
		// when it is non-empty; selectedRobotUser is never assigned, so no match yields null.
		String msmsUser = UserUtils.getRobotUser(getSystemFromSelectedObject());
		if (!Util.isEmpty(msmsUser)) {
			for (Object o: getElement().getSelectedRowObjects()) {
				if (o instanceof User) {
					User user = (User)o;
					if (user.getName().equals(msmsUser)) {
						return user.getName();
					}
				}
			}
		}
		return selectedRobotUser;
	}
	
	protected boolean isAnyRobotUserForSingleSystem() {
		String robotUser = getRobotUserForSingleSystemFromSelection();
		if (!Util.isEmpty(robotUser)) {
			// On a match, the reason carries the robot user's name, and true disables the calling
			// action.
			setReasonId(ActionReasons.ReasonIDs.CANNOT_CHANGE_ROBOT_ACCESS, robotUser);
			return true;
		}
		return false;
	}
	
	protected boolean isAnySelectedUserSecAdmin() {
		for (Object o: getElement().getSelectedRowObjects()) {
			if (o instanceof User) {
				User user = (User)o;
				// The first selected security admin found records CANNOT_CHANGE_SEC_ACCESS with
				// that user's name; rows that are not users are skipped.
				if (user.getCategory().equals(User.UserCategory.USER_SECURITY_ADMIN)) {
					setReasonId(ActionReasons.ReasonIDs.CANNOT_CHANGE_SEC_ACCESS, user.getName());
					return true;
				}
			}
		}
		return false;
	}
}
