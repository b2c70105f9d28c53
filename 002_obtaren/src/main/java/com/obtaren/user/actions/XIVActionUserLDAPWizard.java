/*
 * Opens the LDAP wizard from the toolbar, with no frame element, and gates it on the current
 * system. isEnabled returns false without setting a reason unless one system is selected. It then
 * requires support for version 10.2.2, then a predefined last user together with storage-admin
 * actions being allowed. Finally it defers to the maintenance-state test for actions that are not
 * read-only.
 */
package com.obtaren.user.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionUserLDAPWizard  extends XIVUserAction {

	private static final long serialVersionUID = 1L;
	
	private final static String DISPLAY_NAME = Constants.TOOLBAR_LDAP_WIZARD;
	
	private final static String ACTION_ID = "UserLDAPWizard";
	
	public XIVActionUserLDAPWizard() {
		super(DISPLAY_NAME, null, ACTION_ID);
	}

	public void doActionPerformed(final ActionEvent evt) {
		UserUtils.showLDAPWizard();
	}

	public boolean isEnabled() {
		if (!isSingleSystemSelection()) {
			return false;
		}
		SystemState currentSystem = XIVState.getCurrentSystem();
		if (!currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
			return false;
		}
		// The user is read from the "last_user" property rather than from the system, and both
		// conditions must hold; if either fails, NOT_PERMITED is recorded.
		if (UserCategories.isPreDefineUser(XIVProperties.getInstance().getProperty("last_user")) && UserCategories.allowActionsForStorageAdmin(currentSystem)) {
			if (!isSingleSystemSelection()) {
				return false;
			}
			return testMaintenanceStateForNotReadOnlyActions();
		} else {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
	}
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconWizard;
	}
}
