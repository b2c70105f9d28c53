/*
 * Toolbar action that launches an XCLI session for a system's state. It is allowed for read-only
 * users and blocked in demo mode or while XCLI is already starting.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionSystemLaunchXcli extends XIVAction<SystemState> {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SYSTEM_LAUNCH_XCLI;

	public ActionSystemLaunchXcli(SystemState element) {
		super(displayName, element, ActionSystemLaunchXcli.class.getName());
		// Enables the action for read-only users.
		this.isAllowedForReadOnly = true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		StorageFunctions.launchXcliSession(getElement());
	}

	@Override
	public boolean isEnabled() {
		// Unlike the TOP launcher, it has no technician check, so technicians can also use it.
		return super.isEnabled() && isNotDemo() && isNotXcliStarting();
	}

	@Override
	public Image[] getIcons() {
		return XIVPreloadImages.barIconLaunchXCLI;
	}

	/**
	 * Returns true unless the portal reports XCLI starting; in that case it records XCLI_STARTING
	 * as the reason and returns false.
	 */
	protected boolean isNotXcliStarting() {

		if (!XIVPortal.isXcliStarting()) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.XCLI_STARTING);
		return false;
	}
}
