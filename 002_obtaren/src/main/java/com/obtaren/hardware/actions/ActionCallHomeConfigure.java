/*
 * Toolbar action that opens the system configuration dialog on its call-home tab for the system it
 * was created with. switchToCallHomeTab runs before setVisible so the dialog opens on that tab,
 * and isEnabled turns the action off with a not-connected reason while that system is
 * disconnected.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionCallHomeConfigure extends XIVAction<SystemState>
{
	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.TOOLBAR_CALL_HOME;

	public ActionCallHomeConfigure(SystemState element)
	{
		super(DISPLAY_NAME, element, ActionCallHomeConfigure.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SystemState system = getElement();

		ConfigureSystem configureSystemDialog = new ConfigureSystem(system, "MENU_TOOLS_MENU_SETTINGS_SUPPORT");
		configureSystemDialog.switchToCallHomeTab();
		configureSystemDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled()
	{
		SystemState system = getElement();

		if (!system.isConnected())
		{
			// The reason is stored with the machine name before returning false, so the disabled
			// state carries which system is disconnected.
			setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, system.getMachineName());
			return false;
		}
		return true;
	}

	@Override
	public Image[] getIcons()
	{
		return XIVImages.barIconYellowAlert;
	}
}
