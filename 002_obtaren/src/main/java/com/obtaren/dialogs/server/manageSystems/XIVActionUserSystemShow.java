/*
 * Shows again the hidden systems picked in the User Systems tab. isEnabled requires at least one
 * selected system to be hidden. doActionPerformed reads the group of the current frame, shows each
 * selected system, removes it from the selector's new-systems list and stores the systems. It then
 * switches to the top frame if any shown system belongs to another group, and always refreshes the
 * tab.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.server.UserSystemsTabPanel;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Set;

/* 
/* Action: showing hidden systems in the list of "User Systems"
/* choose systems in table List
/* and show them
*/

public class XIVActionUserSystemShow extends XIVActionUserSystemsManage {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = Constants.SHOW_BUTTON;

	//---------- constructors ------------------
	public XIVActionUserSystemShow(UserSystemsTabPanel element) {
		super(DISPLAY_NAME, element, XIVActionServerSystemPlay.class.getCanonicalName());
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconShow;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// Set when a shown system belongs to a group other than the one the current frame
		// displays.
		boolean returnToTop = false;
		String groupId = null;
		// Only a group frame gives a group id; in any other frame groupId stays null and no switch
		// is made.
		if(XIVState.getCurrentFrameParameter() instanceof ConnectivityStage.ConnectivityFrameGroupParameter)
			groupId = ((ConnectivityStage.ConnectivityFrameGroupParameter)XIVState.getCurrentFrameParameter()).getGroupId();

		Set<SystemConfiguration> selectedSystemsObjects = getSelectedSystemsObjects();
		// With an empty selection nothing is shown or stored, but the tab is still refreshed.
		if (!Util.isEmpty(selectedSystemsObjects)) {
			// Show the selected systems and save them
			for (SystemConfiguration systemConfiguration : selectedSystemsObjects) {				
				// Each selected system is shown, including ones already visible.
				getXIVSystems().showSystem(systemConfiguration.getFirstIP(), systemConfiguration.getMachineName());
				// Example: the frame shows group "G1" and a shown system is in "G2", so the action
				// returns to the top frame.
				if(groupId != null && !groupId.equals(systemConfiguration.getGroupId()))
					returnToTop = true;
				
				Selector.getInstance().removeNewSystem(systemConfiguration.getUniqueId());
			}

			// Stored once, after the whole loop rather than per system.
			getXIVSystems().storeSystems();
		}

		// The switch happens after storing and before the tab refresh.
		if(returnToTop)
			XIVPortal.switchToFrame(0);

		//refresh the tab
		refreshTab();
	}

	@Override
	public boolean isEnabled() {
		// The action is enabled only when the base checks pass and at least one selected system is
		// hidden.
		return super.isEnabled() &&
				isAnySelectedSystemHidden();
	}

	private boolean isAnySelectedSystemHidden() {
		Set<SystemConfiguration> selectedSystemsObjects = getSelectedSystemsObjects();
		// Hidden state is checked by the first IP and machine name, the same key showSystem uses.
		for (SystemConfiguration sysConf : selectedSystemsObjects) {
			if (getXIVSystems().isSystemHidden(sysConf.getFirstIP(), sysConf.getMachineName()))
				return true;
		}
		// Reached only when no selected system is hidden, including when the selection is empty.
		setReasonId(ActionReasons.ReasonIDs.NO_HIDDEN_SYSTEM_SELECTED);
		return false;
	}

}
