/*
 * Toolbar action for the call-home table that opens the system configuration dialog on its
 * call-home tab for the system behind the selected row. isEnabled looks up that row's system
 * through the systems manager. It turns the action off when isOneRowSelected is false, when the
 * system is disconnected, or when the user is neither storage admin nor operator for it, setting a
 * tooltip reason in the last two cases. doActionPerformed repeats the lookup, shows the dialog and
 * then refreshes the table.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.license.LicensingCallHomeData;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSDSCallHomeConfigure extends XIVListsDialogXModelAction
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.CALL_HOME_CONFIGURE;
	
	public XIVActionSDSCallHomeConfigure(SDSCallHomeTable element)
	{
		super(DISPLAY_NAME, element, XIVActionSDSCallHomeConfigure.class.getCanonicalName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// The instanceof check makes any other row type skip the dialog, but the table is still
		// refreshed below.
		if (getElement().getSelectedObjet() instanceof LicensingCallHomeData) {
			LicensingCallHomeData chData = (LicensingCallHomeData) getElement().getSelectedObjet();
			SystemState system = SystemsManager.getInstance().getSystemById(chData.getSystemId());
			
			ConfigureSystem configureSystemDialog = new ConfigureSystem(system, "MENU_TOOLS_MENU_SETTINGS_SUPPORT", true);
			// Switching tab and positioning happen before setVisible, so the dialog first appears
			// on the call-home tab, placed relative to the portal panel.
			configureSystemDialog.switchToCallHomeTab();
			configureSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			configureSystemDialog.setVisible(true);
		}
		
		// The refresh runs on every path, including when the selected object was not call-home
		// data.
		getElement().refreshTable(true);
	}
	
	@Override
	public boolean isEnabled()
	{
		if (isOneRowSelected()){
			LicensingCallHomeData chData = (LicensingCallHomeData) getElement().getSelectedObjet();
			SystemState system = SystemsManager.getInstance().getSystemById(chData.getSystemId());
			// Connection is checked before permissions, so for a disconnected system the tooltip
			// names the system rather than reporting a permission problem.
			if (!system.isConnected()) {
				setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, chData.getSystemName());
				return false;
			}
			// Either the storage-admin rule or the operator rule is enough to allow the action.
			boolean allowedForUser = UserCategories.allowActionsForStorageAdmin(system) || UserCategories.allowActionsForOperator(system);
			if (!allowedForUser) {
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public Image[] getIcons()
	{
	    return XIVPreloadImages.barIconConfigure;
	}

}
