/*
 * Toolbar action that asks the portal to deploy a system and, when it returns an address, adds
 * that system to the server's systems without showing a dialog, placing it in the group taken from
 * the current selection. The action is enabled only on Windows, while the server workspace is
 * unlocked and the selected group has room for one more system.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.dialogs.server.AddSystemToServer;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * top menu action to deploy a new system
 * 
 */

public class XIVActionServerDeploySDS extends XIVActionServerSystemsManage
{

	private static final long	serialVersionUID	= 12L;
	private static final String DISPLAY_NAME=BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_TOOLS_MENU_SETTINGS_DEPLOY_SDS");

	public XIVActionServerDeploySDS(ServerSystemsTabPanel element)
	{						
		super(DISPLAY_NAME, element, XIVActionServerDeploySDS.class.getCanonicalName());
	}

	public Image[] getIcons()
	{
		return XIVPreloadImages.barIconDeploySystem;		
	}
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// The deploy call returns the address of the system to add, or null.
		String systemAddressToAdd=XIVPortal.getInstance().deploySDSSystem();

		// A null address ends the action without changing the server's systems.
		if (systemAddressToAdd!=null){
			String groupId = getGroupIdFromSelectedObject();
			// The dialog gets no parent window, because invokeSilently adds the address directly
			// instead of displaying it.
			AddSystemToServer addSystemDialog=new AddSystemToServer(null, getXIVSystems() ,groupId);
			addSystemDialog.invokeSilently(systemAddressToAdd);
		
		}
	}
	@Override
	public boolean isEnabled()
	{
		// The selected group must have room for one more system, matching the single system a
		// deploy adds.
		return (super.isEnabled() && isWindowsOS() && !isServerWorkspaceLocked() && isGroupHasRoom(getGroupIdFromSelectedObject(),1));
	}


	public boolean isPermanent()
	{		
		return true;
	}

}
