/*
 * Opens the system configuration dialog on its email settings section for the current system,
 * centred on the portal panel. It is enabled only for a single system selection, when the base
 * checks pass and the user is not a technician.
 */
package com.obtaren.event.actions;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionShowEmailConfigurations extends XIVEventAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.EMAIL;

	public ActionShowEmailConfigurations(XIVAbstractInternalFrameWithXTable element) {
		// Passes an extra true to the base constructor, as the rule configuration action does.
		super(DISPLAY_NAME, element, ActionShowEmailConfigurations.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		configureEmail();
	}

	@Override
	public Image[] getIcons() {
		return XIVPreloadImages.barIconConfigure;
	}

	private void configureEmail() {
		// A new dialog is created on each use, for whichever system is current at that moment.
		ConfigureSystem	configureSystemDialog	= new ConfigureSystem(
															XIVState.getCurrentSystem(), 
															"MENU_TOOLS_MENU_SETTINGS_EMAIL", 
															false);
		
		configureSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		configureSystemDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		// The single-system check runs before the base checks.
		return isSingleSystemSelection() && super.isEnabled() && isNotTech();
	}	
}
