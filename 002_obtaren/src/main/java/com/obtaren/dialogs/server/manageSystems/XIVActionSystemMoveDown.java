/*
 * Moves the selected system rows of the server systems table down into the group whose header row
 * comes next below the selection. isEnabled runs a chain of checks whose last step,
 * isNextGroupValid, finds that group with getNextGroupOfSelectedRow and checks it has room for all
 * selected rows, storing a reason id when it fails. doActionPerformed finds the same group again,
 * reassigns each selected system, saves the workspace on the server and refreshes, and then
 * selects and scrolls to the same row objects.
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

public class XIVActionSystemMoveDown extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.MOVE_DOWN;

    public XIVActionSystemMoveDown(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionSystemMoveDown.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(java.awt.event.ActionEvent e) {
        // Only one target group is computed, from the selected row, and every selected system goes
        // into it; null means no group header lies below.
        String nextGroupOfSelectedRow = getNextGroupOfSelectedRow();

        if(nextGroupOfSelectedRow != null) {
            ArrayList selectedRowObjects = getElement().getSelectedRowObjects();

            XIVSystems xivSystems = getXIVSystems();

            for(Object row : selectedRowObjects) {
                XIVSystemGeneralObject selectedSys = (XIVSystemGeneralObject) row;
                // A lookup that finds nothing means the system is hidden, so it gets a different
                // update path.
                SystemConfiguration sysConf = xivSystems.getSystem(selectedSys.getAddress(), selectedSys.getName());
                if(sysConf != null) {
                    //System is visible
                    xivSystems.moveSystemToGroup(sysConf, nextGroupOfSelectedRow);
                    // The row object is updated too, so its group id matches the model before it
                    // is selected again.
                    selectedSys.setGroupId(nextGroupOfSelectedRow);

                } else {
                    //hidden system
                    xivSystems.setHiddenSystemGroupId(selectedSys.getAddress(), selectedSys.getName(), nextGroupOfSelectedRow);
                }
            }

            // Saving and refreshing happen before the row objects are selected again, so the
            // selection is applied to the refreshed table.
            saveWorkspaceOnServerAndRefreshTab();
            //keep the items selected
            ((SystemsManageXFrame)getElement()).getTable().selectRowObjects(selectedRowObjects);
            ((SystemsManageXFrame)getElement()).getTable().scrollTableToSelectedRows();
        }
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconMoveDown;
    }

    @Override
    public boolean isEnabled() {
        // The && chain stops at the first false check, so any later check, and the reason id it
        // would set, is not evaluated.
        return (super.isEnabled() &&
                !isServerWorkspaceLocked() &&
                isRowsSelected() &&
                isMultiSelectionValid() &&
                isAllSelectedRowsSystems() &&
                isNextGroupValid());
    }

    private boolean isNextGroupValid() {
        String nextGroupOfSelectedRow = getNextGroupOfSelectedRow();
        if(nextGroupOfSelectedRow == null) {
            setReasonId(ActionReasons.ReasonIDs.NO_GROUP_AVAILABLE_FOR_MOVE);
            return false;
        } else if(!XIVActionServerSystemsManage.isGroupHasRoomForSystemsOrGroups(getXIVSystems(), nextGroupOfSelectedRow, getElement().getSelectedRowObjects().size())) {
            // The reason carries the per-screen system limit as its text argument.
            setReasonId(ActionReasons.ReasonIDs.GROUP_IS_FULL, Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
            return false;
        } else {
            return true;
        }
    }

}
