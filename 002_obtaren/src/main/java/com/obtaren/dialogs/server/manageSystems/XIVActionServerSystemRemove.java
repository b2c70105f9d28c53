/*
 * Deletes the selected groups and systems from the server workspace after the user confirms.
 * deleteSystemsFromServer turns the selected rows into a set of systems and a set of group ids,
 * picks the confirmation text from the kinds of rows chosen, and passes both sets to a
 * SwingWorker. The worker removes each system on the server off the event thread and posts a count
 * of those left to the tab. Its done() then deletes locally, saves the workspace and clears the
 * lock flag that isServerWorkspaceLocked reads; this action and the import and export actions stay
 * disabled while the flag is set.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.UserView;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class XIVActionServerSystemRemove extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.DELETE;

    private static final Logger log = Logger.getLogger(XIVActionServerSystemRemove.class);

    public XIVActionServerSystemRemove(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemRemove.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconDelete;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // deleteSystemsFromServer returns as soon as the worker starts or a dialog is declined, so
        // this refresh runs before the server calls finish. done() later refreshes again through
        // saveWorkspaceOnServerAndRefreshTab.
        deleteSystemsFromServer();
        getElement().refresh();
    }

    /**
     * Group rows add their systems and their group id, system rows add themselves, and a top-level
     * row adds every system of the current view. Nothing is sent to the server until the user
     * confirms.
     */
    private void deleteSystemsFromServer() {
        SystemsManageXFrame element = getSystemsManageFrame();
        List<Object> selectedRows = element.getSelectedRowObjects();
        // Only a system row or a top-level row sets this, so a selection of group rows alone
        // leaves it false.
        boolean systemsRowsSelected = false;
        Set<String> groupsToBeRemoved = new HashSet();
        Set<XIVSystemGeneralObject> systemsToBeRemoved = new HashSet();
        XIVSystemsWithExtraData currentXIVSystems = getXIVSystems();
        for (Object object : selectedRows) {
            if (object instanceof XIVGroupGeneralObject) {
                String groupId = ((XIVGroupGeneralObject) object).getGroupId();
                SystemGroup group = currentXIVSystems.getGroup(groupId);
                List<SystemConfiguration> sysConfigsInGroup = group.getSysConfigs();
                for (SystemConfiguration system : sysConfigsInGroup) {
                    systemsToBeRemoved.add(new XIVSystemGeneralObject(system.getMachineName(), system.getUniqueId(), system.getMachineIPs()));
                }
                // The group id is kept apart so done() can delete the group itself after its
                // systems are gone.
                groupsToBeRemoved.add(groupId);
            } else if (object instanceof XIVSystemGeneralObject) {
                systemsRowsSelected = true;
                systemsToBeRemoved.add((XIVSystemGeneralObject) object);
            } else if (isRowIsTopLevel(object)) {
                systemsRowsSelected = true;
                UserView currentView = currentXIVSystems.getCurrentView();
                List<SystemConfiguration> sysConfigs = currentView.getSysConfigs();
                for (SystemConfiguration system : sysConfigs) {
                    systemsToBeRemoved.add(new XIVSystemGeneralObject(system.getMachineName(), system.getUniqueId(), system.getMachineIPs()));
                }
            }
        }
        // Example: one group row holding two systems leaves systemsRowsSelected false with two
        // systems queued, giving SERVER_DELETE_GROUP_WITH_SYSTEMS and the dialog with a note. An
        // empty group gives SERVER_DELETE_GROUP_ONLY and the plain confirm.
        boolean useMessageWithNote = true;
        String message = XIVProperties.getInstance().getMessageProperty("SERVER_DELETE_GROUPS_AND_SYSTEMS");
        if (!systemsRowsSelected) {
            if (systemsToBeRemoved.isEmpty()) {
                message = XIVProperties.getInstance().getMessageProperty(groupsToBeRemoved.size() == 1 ? "SERVER_DELETE_GROUP_ONLY"
                        : "SERVER_DELETE_GROUPS_ONLY");
                useMessageWithNote = false;
            } else {
                message = XIVProperties.getInstance().getMessageProperty(groupsToBeRemoved.size() == 1 ? "SERVER_DELETE_GROUP_WITH_SYSTEMS"
                        : "SERVER_DELETE_GROUPS_WITH_SYSTEMS");
            }
        } else {
            // Systems without groups get SERVER_DELETE_SYSTEM_ONLY for one and
            // SERVER_DELETE_SYSTEMS_ONLY otherwise. A mix of groups and systems keeps the combined
            // message.
            if (groupsToBeRemoved.isEmpty()) {
                message = XIVProperties.getInstance().getMessageProperty(systemsToBeRemoved.size() == 1 ? "SERVER_DELETE_SYSTEM_ONLY"
                        : "SERVER_DELETE_SYSTEMS_ONLY");
            }
        }
        // Declining either dialog returns before any view switch or server call.
        if (useMessageWithNote) {
            if (!MessageDialogs.confirmMessageWithNote(message, 85, 2, ActionConstants.DELETE, 0, null, null,
                    (String[]) null)) {

                return;
            }
        } else {
            if (!MessageDialogs.confirmMessage(message, ActionConstants.DELETE)) {
                return;
            }
        }
        // This runs before the worker so that the single-system frame is not left showing a system
        // being removed.
        switchToAllSystemViewIfNeeded(systemsToBeRemoved);
        doInBackground(systemsToBeRemoved, groupsToBeRemoved);
    }

    /**
     * Runs the server removals off the event thread; done() applies the local changes on the event
     * thread afterwards.
     */
    private void doInBackground(final Set<XIVSystemGeneralObject> systemsToBeRemoved, final Set<String> groupsToBeRemoved) {
        final SwingWorker<Void, Integer> sw = new SwingWorker<Void, Integer>() {

            // Holds the ids whose server call returned without throwing. After a failure, done()
            // uses them to tell removed systems from those still on the server.
            private final Set<String> removedIds = new HashSet<String>();

            private Exception removalError;

            @Override
            protected Void doInBackground() {
                try {
                    // The lock is set here and cleared only in the finally of done(), so it covers
                    // the whole removal.
                    XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(true);
                    // Each queued system is resolved by its machine IPs to the workspace's unique
                    // id. Systems that do not resolve are skipped, and duplicate ids collapse into
                    // one call.
                    final HashSet<String> uSysSet = new HashSet();
                    for (XIVSystemGeneralObject systemObject : systemsToBeRemoved) {
                        XIVSystemGeneralObject systemData = getXIVSystems().getSystemData(systemObject.getMachineIPs());
                        if (systemData != null) {
                            uSysSet.add(systemData.getUniqueId());
                        }
                    }
                    int systemsLeft = uSysSet.size();
                    for (String systemID : uSysSet) {
                        // The count is published before each call, so three ids post 3, 2 and 1.
                        publish(systemsLeft);
                        MishmashManager.getInstance().removeMachineByIdFromServer(systemID);
                        removedIds.add(systemID);
                        systemsLeft--;
                    }
                    
                } catch (Exception e) {
                    // An exception ends the loop, so the remaining ids are not sent. done() then
                    // deletes locally only what the server removed, runs the unlock and reports it.
                    log.error(e.getMessage(), e);
                    removalError = e;
                }
                return null;
            }

            protected void process(java.util.List<Integer> chunks) {
                // publish calls may be batched into one list, so only the latest count is shown.
                final Integer systemsLeft = chunks.get(chunks.size() - 1);
                ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.setExtraTextToShowForTab(
                        XIVProperties.getInstance().getMessageProperty("SERVER_DELETE_SYSTEMS_LEFT", systemsLeft));
            }

            @Override
            protected void done() {
                try {
                    // File writes stay off during the batch of deletions; the finally turns them
                    // back on and stores the workspace once.
                    getXIVSystems().toggleWriteToFile(false);
                    for (XIVSystemGeneralObject systemObject : systemsToBeRemoved) {
                        // After a failure, a system is still deleted locally when its data no
                        // longer resolves or its id is in removedIds.
                        if (removalError != null) {
                            XIVSystemGeneralObject systemData = getXIVSystems().getSystemData(systemObject.getMachineIPs());
                            if (systemData != null && !removedIds.contains(systemData.getUniqueId())) {
                                // Still on the server, so it stays in the workspace.
                                continue;
                            }
                        }
                        getXIVSystems().deleteSystem(systemObject.getAddress(), systemObject.getName(), null);

                    }
                    // Groups are deleted only when every server removal succeeded.
                    if (removalError == null) {
                        for (String groupId : groupsToBeRemoved) {
                            getXIVSystems().deleteGroupByGroupId(groupId);
                        }
                    }
                } finally {
                    getXIVSystems().toggleWriteToFile(true);
                    getXIVSystems().storeSystems();
                    saveWorkspaceOnServerAndRefreshTab();
                    XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(false);
                    ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.setExtraTextToShowForTab(null);
                    // The error is shown only after the lock and the tab text have been cleared.
                    if (removalError != null) {
                        MessageDialogs.showErrorMessage(removalError.getMessage(), ActionConstants.DELETE);
                    }
                }
            }
        };
        sw.execute();
    }

    @Override
    public boolean isEnabled() {
        // Requires no lock, at least one row and a valid selection on top of the base checks.
        return super.isEnabled() && !isServerWorkspaceLocked() && isRowsSelected() && isSelectionValid();
    }

    /**
     * Only a single selected top-level row can fail: it fails when the view holds no systems,
     * which sets the GROUP_IS_EMPTY reason. Selections of several rows always pass here.
     */
    private boolean isSelectionValid() {
        boolean isValid = true;
        List<Object> selectedRows = getElement().getSelectedRowObjects();
        if (selectedRows.size() == 1) {
            Object row = selectedRows.iterator().next();
            if (isRowIsTopLevel(row)) {
                isValid = getSelectedSystemsObjects().size() > 0;
                if (!isValid) {
                    setReasonId(ActionReasons.ReasonIDs.GROUP_IS_EMPTY);
                }
            }
        }
        return isValid;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    /**
     * The unique id of each system is compared with the single selected system. An empty selection
     * name never matches, and the frame switches at most once.
     */
    private void switchToAllSystemViewIfNeeded(Set<XIVSystemGeneralObject> systemsToBeRemoved) {
        if (SystemSelectionManager.isSingleSelectionFrame()) {
            String currentSystemName = SystemSelectionManager.getSingleSystemSelected();
            for (XIVSystemGeneralObject systemToBeRemoved : systemsToBeRemoved) {
                if ((!Util.isEmpty(currentSystemName)) && (systemToBeRemoved.getUniqueId().equals(currentSystemName))) {
                    XIVPortal.switchToFrame(SystemSelectionManager.getCurrentAllSystemFrame(), null, null);
                    break;
                }
            }
        }
    }
}
