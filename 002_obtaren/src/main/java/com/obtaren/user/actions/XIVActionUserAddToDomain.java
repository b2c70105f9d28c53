/*
 * Add-to-domain action for users, enabled only while at least one selected user could still join a
 * domain. When every selected user is already in all domains, it sets a reason naming the user for
 * a single selection, or a general reason for several.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;

import java.util.Collection;

public class XIVActionUserAddToDomain extends XIVActionUserManage {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.MANAGE_USER_ADD_TO_DOMAIN_TITLE;
	private static final String ACTION_ID = XIVActionUserAddToDomain.class.getSimpleName();

	public XIVActionUserAddToDomain(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public boolean isEnabled() {
		// Short-circuits, so the domain scan and its reason run only when the base action is
		// already enabled.
		return super.isEnabled() && atLeastOneUserNotBelongToAtLeastDomain();
	}

	private boolean atLeastOneUserNotBelongToAtLeastDomain() {

		Collection<User> allSelectedUsers = getAllSelectedUsers();
		for (User user : allSelectedUsers) {
			if (!user.isInAllDomains(true)) {
				return true;
			}
		}
		// Reached only when no selected user is missing a domain; an empty selection also ends
		// here and gets the general several-users reason.
		if (allSelectedUsers.size() == 1) {
			setReasonId(ActionReasons.ReasonIDs.ATTACHED_TO_ALL_DOMAINS, allSelectedUsers.iterator().next().getName());
		} else {
			setReasonId(ActionReasons.ReasonIDs.ALL_USERS_ASSOCIATED_TO_ALL_DOMAIN);
		}
		return false;

	}
}
