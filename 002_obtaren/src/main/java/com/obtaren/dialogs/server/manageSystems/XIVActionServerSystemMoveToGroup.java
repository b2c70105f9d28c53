/*
 * Moves one or more selected systems into a target picked from a list dialog, then saves the
 * workspace and restores the selection. getGroupsWithEnoughRoom builds the list that both the
 * dialog and isEnabled use, so the action is disabled whenever no target would be offered. The
 * chosen group is written to the systems collection, and for systems the collection finds, to
 * their row objects as well.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.XIVSystems;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class XIVActionServerSystemMoveToGroup extends XIVActionServerSystemsManage {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "MOVE_SYSTEM");

    public XIVActionServerSystemMoveToGroup(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemMoveToGroup.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVPreloadImages.barIconMirrorConnectivity;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        XIVDialogParm parm = new XIVDialogParm();
        List<String> groupIds = getGroupsWithEnoughRoom();
        parm.setList(groupIds.toArray());

        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        String title = BundleManager.getInstance().getMessage(Resource.titles, "MOVE_MULTIPLE_SYSTEMS");
        if (selectedSystemsObjects.size() == 1) {
            title = BundleManager.getInstance().getMessage(Resource.titles,
                                                           "MOVE_SYSTEM", selectedSystemsObjects.iterator().next().getName());
        }
        String message = BundleManager.getInstance().getMessage(Resource.messages, "MOVE_SYSTEM");
        XIVDialog addGroupDialog = new XIVDialog(title, message, 2,
                                                 5, parm);
        addGroupDialog.setVisible(true);
        String chosenGroupId = parm.getReturnString();

        if (chosenGroupId != null) {
            // The selected rows are captured before the save and refresh so the same rows can be
            // reselected and scrolled into view afterwards.
            List<Object> selectedRowObjects = getSystemsManageFrame().getSelectedRowObjects();
            // The top-level entry maps to a null group id, the same value getGroupsWithEnoughRoom
            // reads for a system that sits at top level.
            if (Constants.TOP_LEVEL_VIEW.equals(chosenGroupId)) {
                chosenGroupId = null;
            }
            XIVSystems xivSystems = getXIVSystems();
            for (XIVSystemGeneralObject selectedSys : selectedSystemsObjects) {
                SystemConfiguration sysConf = xivSystems.getSystem(selectedSys.getAddress(),
                                                                   selectedSys.getName());
                // A system the collection cannot find by address and name gets its group through
                // setHiddenSystemGroupId instead, and its row object's group id is left unchanged.
                if (sysConf != null) {
                    xivSystems.moveSystemToGroup(sysConf, chosenGroupId);
                    selectedSys.setGroupId(chosenGroupId);
                } else{
                    xivSystems.setHiddenSystemGroupId(selectedSys.getAddress(),selectedSys.getName(),chosenGroupId);
                }
            }
            // The casts that follow need getElement() to be a SystemsManageXFrame, or a
            // ClassCastException is thrown.
            saveWorkspaceOnServerAndRefreshTab();
            ((SystemsManageXFrame)(getElement())).getTable().selectRowObjects(selectedRowObjects);
            ((SystemsManageXFrame)(getElement())).getTable().scrollTableToSelectedRows();
        }
    }

    @Override
    public boolean isEnabled() {
        // atLeastOneGroupHasRoom comes last, so short-circuiting runs it only after the row checks
        // pass, because the target list reads the first selected system.
        return super.isEnabled() && !isServerWorkspaceLocked() && isRowsSelected() && isMultiSelectionValid() && isAllSelectedRowsSystems() &&
               atLeastOneGroupHasRoom();
    }

    private boolean atLeastOneGroupHasRoom() {
        if (getGroupsWithEnoughRoom().size() > 0) {
            return true;
        }
        setReasonId(ReasonIDs.NO_GROUP_AVAILABLE_FOR_MOVE);
        return false;
    }

    private List<String> getGroupsWithEnoughRoom() {
        List<String> availableGroups = new LinkedList<String>();
        // Only the first selected system's group is left out of the targets. A null group id means
        // top level, which no group id equals, so then every group is considered.
        String groupIdToIgnore = getSelectedSystemsObjects().iterator().next().getGroupId();

        Set<String> groupsIds = getXIVSystems().getGroupsIds();
        for (String groupId : groupsIds) {
            if (!groupId.equals(groupIdToIgnore)) {
                // Room is checked for the number of selected rows, so a group is offered only if
                // all of them fit.
                if(isGroupHasRoomForSystemsOrGroups(getXIVSystems(),groupId,getElement().getSelectedRowObjects().size())){
                    availableGroups.add(groupId);
                }
            }
        }
        Collections.sort(availableGroups);
        // Example: with groups C, A and B, the selection in C and room everywhere, sorting gives
        // [A, B]. Because the selection is not at top level and top level has room, TOP_LEVEL_VIEW
        // is inserted first, giving [TOP_LEVEL_VIEW, A, B]. Sorting runs before the insert so the
        // top-level entry stays first.
        if(groupIdToIgnore != null && isGroupHasRoomForSystemsOrGroups(getXIVSystems(),null,getElement().getSelectedRowObjects().size())){
            availableGroups.add(0,Constants.TOP_LEVEL_VIEW);
        }
        return availableGroups;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }
}
