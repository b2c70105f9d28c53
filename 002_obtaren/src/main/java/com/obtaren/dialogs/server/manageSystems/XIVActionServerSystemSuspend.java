/*
 * Suspends monitoring of the selected systems, first on the server and then in the local
 * workspace. doActionPerformed captures the selection once, sends its ids to the server in an
 * XIVSwingWorker, and hands it a Runnable that marks each system suspended locally, then saves and
 * refreshes the workspace.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.Thread.XIVSwingWorker;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.manager.MishmashManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Set;

public class XIVActionServerSystemSuspend extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.SUSPEND_MONITOR;

    public XIVActionServerSystemSuspend(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemSuspend.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconPause;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The selection is read once, so the server call and the local update act on the same
        // systems.
        final Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        // An empty selection does nothing.
        if (!Util.isEmpty(selectedSystemsObjects)) {
            Runnable doAfter = new Runnable() {
                @Override
                public void run() {
                    for (XIVSystemGeneralObject system : selectedSystemsObjects) {
                        getXIVSystems().setSystemSuspendStatus(system.getAddress(), system.getName(), true);
                    }
                    saveWorkspaceOnServerAndRefreshTab();
                }
            };
            XIVSwingWorker<Boolean> worker = new XIVSwingWorker<Boolean>("SuspendSystemOnServer", null, doAfter, true,
                    XIVPortal.getInstance().getCurrentOpenedServerDialog()) {

                @Override
                public Boolean executeInBackground() throws Exception {
                    Set<String> selectedSystemsIds = getSelectedSystemsIds(selectedSystemsObjects);
                    return MishmashManager.getInstance().suspendSystemsOnServer(selectedSystemsIds);
                }
            };
            worker.executeTask();
        }
    }

    @Override
    public boolean isEnabled() {
        // The action is disabled when every selected system is already suspended.
        return super.isEnabled() && isRowsSelected() && isOneSelectedSystemUnsuspended();
    }

    /**
     * Returns true at the first unsuspended system. Otherwise it sets a reason: the single-system
     * reason for exactly one selected, and the multiple-systems reason for any other count, zero
     * included.
     */
    private boolean isOneSelectedSystemUnsuspended() {
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        for (XIVSystemGeneralObject xivSystemGeneralObject : selectedSystemsObjects) {
            if (!xivSystemGeneralObject.isSuspended()) {
                return true;
            }
        }
        setReasonId(selectedSystemsObjects.size() == 1 ? ActionReasons.ReasonIDs.NO_SYSTEM_TO_SUSPEND_SINGLE
                : ActionReasons.ReasonIDs.NO_SYSTEMS_TO_SUSPEND_MULTIPLE);
        return false;
    }
}
