/*
 * Removes the selected users from domains. It reuses the parent's enabling rules and adds the rule
 * that at least one selected user is in some domain. doActionPerformed opens the parent's
 * UserAssociateDomain dialog in remove-from-domain mode and does not set the portal's modal flag.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.User;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionUserRemoveFromDomain extends XIVActionUserManage {
	private static final long serialVersionUID = 1L;

	private final static String DISPLAY_NAME = Constants.MANAGE_USER_REMOVE_FROM_DOMAIN_TITLE;

	/**
	 * The id is the simple class name, "XIVActionUserRemoveFromDomain".
	 */
	private final static String ACTION_ID = XIVActionUserRemoveFromDomain.class.getSimpleName();

	public XIVActionUserRemoveFromDomain(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	public void doActionPerformed(final ActionEvent evt) {
		XIVAbstractInternalFrameWithXTable element = getElement();
		UserAssociateDomain ugDialog = new UserAssociateDomain(element.getSystemFromSelectedObject(), getAllSelectedUsers(), UserAssociateDomain.DialogMode.REMOVE_FROM_DOMAIN);
		ugDialog.setVisible(true);
	}

	public boolean isEnabled() {
		return super.isEnabled() && atLeastOneUserHasDomain();
	}
	
	private boolean atLeastOneUserHasDomain() {
		Collection<User> allSelectedUsers = getAllSelectedUsers();
		for (User user: allSelectedUsers) {
			if (user.isInAnyDomain()) {
				return true;
			}
		}
		// Reaching here means no selected user is in any domain. With exactly one user, the reason
		// names that user. With zero or several users, the generic reason is used, so an empty
		// selection gets ALL_USERS_NOT_ASSOCIATED_TO_DOMAIN.
		if (allSelectedUsers.size() == 1) {
			setReasonId(ActionReasons.ReasonIDs.USER_DOESNT_ASSOCIATED_TO_DOMAIN, allSelectedUsers.iterator().next().getName());
		}
		else {
			setReasonId(ActionReasons.ReasonIDs.ALL_USERS_NOT_ASSOCIATED_TO_DOMAIN);
		}
		return false;
	}
}
