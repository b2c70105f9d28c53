/*
 * Toolbar action that asks the user for a new system group name, adds a group with that name to
 * the current systems, then saves the workspace on the server and refreshes the tab. It is enabled
 * only while the workspace is unlocked and there is room for one more group.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.state.SystemGroup;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Add new System Group Action
 * 
 */

public class XIVActionServerGroupAdd extends XIVActionServerSystemsManage
{

	private static final long	serialVersionUID	= 12L;
	private static final String DISPLAY_NAME=Constants.TOOLBAR_ADD_SYSTEM_GROUP;
	
	public XIVActionServerGroupAdd(ServerSystemsTabPanel element)
	{						
		super(DISPLAY_NAME, element, XIVActionServerGroupAdd.class.getCanonicalName());
	}

	public Image[] getIcons()
	{
		return XIVPreloadImages.barIconAddSystemGroup;		
	}
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		XIVSystemsWithExtraData currentXIVSystems = getXIVSystems();
		// The prompt is given the existing group ids, and a null name means no group is created.
		String newGroupName = ConnectivityStage.getNewSystemGroupNameFromUser(currentXIVSystems.getGroupsIds());
		if (newGroupName != null) {
			currentXIVSystems.addGroup(new SystemGroup(newGroupName, -1));
		}
		// Saving and refreshing run even when no group was added.
		saveWorkspaceOnServerAndRefreshTab();
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && !isServerWorkspaceLocked() && isGroupHasRoom(null, 1);
	}

	
	
	
	@Override
	public boolean isPermanent()
	{		
		return true;
	}



}
