/*
 * Toolbar action that opens configuration for the current system. It is enabled only when exactly
 * one system is selected and that system's state reports it connected. It shows the preloaded
 * configure bar icons.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionSystemConfigure extends XIVAction<SystemState> {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SYSTEM_CONFIGURE;

	public ActionSystemConfigure(SystemState element) {
		super(displayName, element, ActionSystemConfigure.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		StorageFunctions.configureCurrentSystem();
	}

	@Override
	public boolean isEnabled() {
		// With the base check failing or no element, it returns false without setting a reason.
		if (super.isEnabled() && getElement() != null) {
			// Both conditions are needed; for example, two selected systems disable the action
			// even when the element is connected.
			if (SystemSelectionManager.isSingleSystemSelected() && getElement().isConnected()) {
				return true;
			} else {
				// The SYSTEM_NOT_CONNECTED reason, with the machine name, is recorded whether the
				// cause was the selection count or the connection.
				setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, getElement().getMachineName());
				return false;
			}
		} else {
			return false;
		}

	}

	@Override
	public Image[] getIcons() {
		return XIVPreloadImages.barIconConfigure;
	}
}
