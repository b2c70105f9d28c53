/*
 * Moves the selected system rows of the server systems table up into the group whose header row
 * comes before the selection's own group. The structure mirrors the move-down action: isEnabled
 * ends with isPreviousGroupValid, which requires a current group and checks that the previous
 * group has room for all selected rows. doActionPerformed finds the previous group, updates
 * visible systems through moveSystemToGroup and hidden ones through setHiddenSystemGroupId, saves
 * and refreshes, then selects the same rows again.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.XIVSystems;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionSystemMoveUp extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.MOVE_UP;

    public XIVActionSystemMoveUp(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionSystemMoveUp.class.getCanonicalName());
    }
    @Override
    public void doActionPerformed(java.awt.event.ActionEvent e) {
        // A selected row that is neither a system nor a group gives null, and the action does
        // nothing.
        String currentGroup = getCurrentGroupOfSelectedRow();
        if(currentGroup == null)
            return;

        // The variable holds the previous group, found by skipping the selection's own group
        // header and taking the next header above it.
        String nextGroupOfSelectedRow = getPreviousGroupOfSelectedRow();

        ArrayList selectedRowObjects = getElement().getSelectedRowObjects();

        XIVSystems xivSystems = getXIVSystems();

        for(Object row : selectedRowObjects) {
            XIVSystemGeneralObject selectedSys = (XIVSystemGeneralObject) row;
            // A null result marks a hidden system, which is stored by address and name rather than
            // moved.
            SystemConfiguration sysConf = xivSystems.getSystem(selectedSys.getAddress(), selectedSys.getName());
            if(sysConf != null) {
                //System is visible
                xivSystems.moveSystemToGroup(sysConf, nextGroupOfSelectedRow);
                selectedSys.setGroupId(nextGroupOfSelectedRow);

            } else {
                //hidden system
                xivSystems.setHiddenSystemGroupId(selectedSys.getAddress(), selectedSys.getName(), nextGroupOfSelectedRow);
            }
        }

        // The table is rebuilt here, so the selection is set again after this call, not before.
        saveWorkspaceOnServerAndRefreshTab();

        //keep the items selected
        ((SystemsManageXFrame)getElement()).getTable().selectRowObjects(selectedRowObjects);
        ((SystemsManageXFrame)getElement()).getTable().scrollTableToSelectedRows();
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconMoveUp;
    }

    @Override
    public boolean isEnabled() {
        // These are the same checks as moving down, in a different order, so when several checks
        // fail the reason shown can differ.
        return (super.isEnabled() &&
                isRowsSelected() &&
                !isServerWorkspaceLocked() &&
                isMultiSelectionValid() &&
                isAllSelectedRowsSystems() &&
                isPreviousGroupValid());
    }

    private boolean isPreviousGroupValid() {
        String currentGroup = getCurrentGroupOfSelectedRow();
        if(currentGroup == null) {
            setReasonId(ActionReasons.ReasonIDs.NO_GROUP_AVAILABLE_FOR_MOVE);
            return false;
        } else {
            // The room check asks whether this group can take as many items as there are selected
            // rows.
            String groupId = getPreviousGroupOfSelectedRow();
            if(!XIVActionServerSystemsManage.isGroupHasRoomForSystemsOrGroups(getXIVSystems(), groupId, getElement().getSelectedRowObjects().size())) {
                setReasonId(ActionReasons.ReasonIDs.GROUP_IS_FULL, Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
                return false;
            } else {
                return true;
            }
        }
    }

}
