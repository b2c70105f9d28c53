package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.server.UserSystemsTabPanel;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Set;

/* 
/* Action: hiding systems from the list of "User Systems"
/* choose systems in table List
/* and hide them
*/

public class XIVActionUserSystemHide extends XIVActionUserSystemsManage {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = Constants.HIDE_BUTTON;

	//---------- constructors ------------------
	public XIVActionUserSystemHide(UserSystemsTabPanel element) {
		super(DISPLAY_NAME, element, XIVActionServerSystemPlay.class.getCanonicalName());
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconHide;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {

		// Group and top-level rows are expanded into all their systems, hidden ones included.
		Set<SystemConfiguration> selectedSystemsObjects = getSelectedSystemsObjects();
		if (!Util.isEmpty(selectedSystemsObjects)) { // for safety

			// Hide the selected systems from visible and save all (selected one yes and other no...)
			try {
				// File writing is off for the loop and switched back on in finally, even if a hide
				// throws; the explicit stores follow.
				getXIVSystems().toggleWriteToFile(false);
				for (SystemConfiguration systemConfiguration : selectedSystemsObjects) {
					systemConfiguration.setNewFromServer(false); // make sure the system is no longer new
					Selector.getInstance().removeNewSystem(systemConfiguration.getUniqueId());
					// Looked up by first IP and machine name; a system unknown here only loses its
					// new mark and is not hidden.
					SystemState system = SystemsManager.getInstance().getSystem(systemConfiguration.getFirstIP(), systemConfiguration.getMachineName());
					if (system != null) {
						// Read before hiding, so the switch below still knows the hidden system
						// was the one in view.
						boolean userCurrentSystemRemoved = SystemSelectionManager.isSingleSystemSelected(system.getUniqueId());

						getXIVSystems().hideSystem(system);

						//if the user removed the current system switch to the top level frame
						if (userCurrentSystemRemoved)
							XIVPortal.switchToFrame(0);
					}
				}
			} finally {
				getXIVSystems().toggleWriteToFile(true);
			}
			// Stores run only when something was selected; the tab is refreshed either way.
			getXIVSystems().storeWorkspaceOnServer();
			getXIVSystems().storeSystems();
		}

		//refresh the tab
		refreshTab();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() &&
				isAnySelectedSystemVisibleOrNew();
	}

	private boolean isAnySelectedSystemVisibleOrNew() {
		Set<SystemConfiguration> selectedSystemsObjects = getSelectedSystemsObjects();
		for (SystemConfiguration sysConf : selectedSystemsObjects) {
			// A new system counts even when already hidden, so hiding still clears its new mark.
			if (sysConf.isNewFromServer() || !getXIVSystems().isSystemHidden(sysConf.getFirstIP(), sysConf.getMachineName()))
				return true;
		}
		setReasonId(ActionReasons.ReasonIDs.NO_VISIBLE_SYSTEM_SELECTED);
		return false;
	}

}
