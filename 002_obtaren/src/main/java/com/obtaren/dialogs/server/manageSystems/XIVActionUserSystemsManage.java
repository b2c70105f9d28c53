package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.dialogs.server.UserSystemsTabPanel;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVSystems;
import com.obtaren.xtable.XTreeGeneralLevelInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
/* Super class for all the actions called from a "User Systems" tab
*/

public class XIVActionUserSystemsManage extends XIVActionSystemsManage {
	private static final long serialVersionUID = 12L;

	public XIVActionUserSystemsManage(String displayName, UserSystemsTabPanel element, String actionID) {
		super(displayName, element, actionID);
	}


	@Override
	protected Set<SystemConfiguration> getSelectedSystemsObjects() {
		Set<SystemConfiguration> selectedSystems = new HashSet<SystemConfiguration>();

		// go over the selected objects of the table
		List<Object> selectedRows = getSystemsManageFrame().getSelectedRowObjects();

		XIVSystems currentXIVSystems = getXIVSystems();
		for (Object object : selectedRows) {
			if (object instanceof String)// a host of all the system.
			{
				//get all the visible systems
				UserView currentView = currentXIVSystems.getCurrentView();
				List<SystemConfiguration> sysConfigs= currentView.getSysConfigs();
				for(SystemConfiguration sysConf : sysConfigs)
					selectedSystems.add(sysConf);
				//add all the hidden systems
				selectedSystems.addAll(currentXIVSystems.getHiddenSystems(null));
			}
			else {
				// Any row that is neither a String nor a GeneralObject throws ClassCastException
				// here.
				XTreeGeneralLevelInfo.GeneralObject generalObject = (XTreeGeneralLevelInfo.GeneralObject) object;

				if (generalObject instanceof XIVGroupGeneralObject) {
					String groupId = ((XIVGroupGeneralObject) generalObject).getGroupId();
					SystemGroup group = currentXIVSystems.getGroup(groupId);
					// A group id missing from the model still contributes its hidden systems
					// below.
					if (group != null) {
						List<SystemConfiguration> sysConfigsInGroup = group.getSysConfigs();
						for(SystemConfiguration sysConf : sysConfigsInGroup)
							selectedSystems.add(sysConf);
					}
					//add all the hidden systems
					selectedSystems.addAll(currentXIVSystems.getHiddenSystems(groupId));
				} else if (generalObject instanceof XIVSystemGeneralObject) {
					XIVSystemGeneralObject systemObject = (XIVSystemGeneralObject) generalObject;
					//get the visible system
					SystemConfiguration system = currentXIVSystems.getSystem(systemObject.getAddress(), systemObject.getName());
					//if the system is not visible its a hidden system
					if (system == null) {
						system = currentXIVSystems.getHiddenSystem(systemObject.getAddress(), systemObject.getName());
					}
					// A row matching neither a visible nor a hidden system is skipped.
					if (system != null) {
						selectedSystems.add(system);
					}
				}
			}
		}
		return selectedSystems;
	}
}
