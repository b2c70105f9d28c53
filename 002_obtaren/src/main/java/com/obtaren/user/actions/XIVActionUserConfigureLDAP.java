/*
 * Runs UserUtils.configureLdap from the toolbar; null is passed to the base constructor, so no
 * element is attached. Unlike the other actions, isEnabled does not call super.isEnabled. It
 * requires a single selected system that supports Version_10_2_2, and that the last_user property
 * names a predefined user while storage-admin actions are allowed on the current system. The
 * maintenance-state test then decides.
 */
package com.obtaren.user.actions;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * LDAP users configuration
 */
public class XIVActionUserConfigureLDAP extends XIVUserAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = Constants.TOOLBAR_CONFIGURE_LDAP;
	private static final String ACTION_ID = "UserConfigureLDAP";
	
	public XIVActionUserConfigureLDAP() {
		super(DISPLAY_NAME, null, ACTION_ID);
	}

	public void doActionPerformed(ActionEvent e) {
		UserUtils.configureLdap();
	}
    
	public boolean isEnabled() {
		// A selection of several systems returns false without setting a reason id.
		if(!isSingleSystemSelection()) {
			return false;
		}
		
		SystemState currentSystem = XIVState.getCurrentSystem();

		if(!currentSystem.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
			return false;
		}

		if(UserCategories.isPreDefineUser(XIVProperties.getInstance().getProperty("last_user")) 
				&& UserCategories.allowActionsForStorageAdmin(currentSystem)){
			if(!isSingleSystemSelection())
				return false;
			
			// The result comes from the maintenance-state check for actions that are not
			// read-only, which may still disable the action.
			return testMaintenanceStateForNotReadOnlyActions();
		}
		// Reached when the last_user is not predefined or storage-admin actions are not allowed on
		// the current system.
		setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
		return false;
	}
	
	@Override
	public Image[] getIcons() {
		return XIVPreloadImages.barIconConfigure;
	}
}
