/*
 * Resumes monitoring of the selected systems on the server, applies any ids the server returns,
 * clears each system's suspend flag and saves the workspace.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.manager.MishmashManager;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Set;

public class XIVActionServerSystemPlay extends XIVActionServerSystemsManage {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = Constants.ENABLE_MONITOR;

    public XIVActionServerSystemPlay(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemPlay.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconPlay;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        if (!Util.isEmpty(selectedSystemsObjects)) {
            Set<String> selectedSystemsIds = getSelectedSystemsIds();
            // All selected ids are sent, suspended or not. When the returned map is non-empty, the
            // collection's unique ids are updated before the suspend flags are cleared by address
            // and name.
            Map<String, String> newSysIds =
                MishmashManager.getInstance().resumeSystemsOnServer(selectedSystemsIds);
            if (!Util.isEmpty(newSysIds)) {
                XIVSystemsWithExtraData currentXIVSystems = getXIVSystems();
                currentXIVSystems.updateUniqueIds(newSysIds);
            }
            for (XIVSystemGeneralObject system : selectedSystemsObjects) {
                getXIVSystems().setSystemSuspendStatus(system.getAddress(), system.getName(), false);
            }
        }
        // The save and tab refresh run whether or not any system was selected.
        saveWorkspaceOnServerAndRefreshTab();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isRowsSelected() && isOneSelectedSystemSuspended();
    }

    private boolean isOneSelectedSystemSuspended() {
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        // One suspended system anywhere in the selection is enough to enable the action.
        for (XIVSystemGeneralObject xivSystemGeneralObject : selectedSystemsObjects) {
            if (xivSystemGeneralObject.isSuspended()) {
                return true;
            }
        }
        // Example: one selected system that is not suspended gives the single-system reason. Two
        // or more selected systems with none suspended give the multiple-systems reason.
        setReasonId(selectedSystemsObjects.size() == 1 ? ReasonIDs.NO_SYSTEM_TO_UNSUSPEND_SINGLE :
                    ReasonIDs.NO_SYSTEMS_TO_UNSUSPEND_MULTIPLE);
        return false;
    }
}
