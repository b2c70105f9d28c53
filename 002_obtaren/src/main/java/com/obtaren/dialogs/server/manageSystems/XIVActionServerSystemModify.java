/*
 * Edits the single selected row. A group row is renamed through a name prompt, and a system row
 * opens the add-system dialog filled with that system's current state. The action is enabled only
 * for one selected row that is not top level, and only while the server workspace is unlocked.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.dialogs.server.AddSystemToServer;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.mirror.actions.XIVActionRenameGroup;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionServerSystemModify extends XIVActionServerSystemsManage {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.EDIT;

    public XIVActionServerSystemModify(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemModify.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconEdit;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        Object selectedRowObject = getElement().getSelectedRowObject();
        XIVSystemsWithExtraData currentXIVSystems = getXIVSystems();
        // A row that is neither a group object nor a system object matches neither branch, and
        // nothing happens.
        if (selectedRowObject instanceof XIVGroupGeneralObject) {
            XIVGroupGeneralObject groupObject = ((XIVGroupGeneralObject)selectedRowObject);
            String originalName = groupObject.getGroupId();
            String newGroupName = XIVActionRenameGroup.getNewNameForGroup(currentXIVSystems.getGroupsIds(),
                                                                          originalName);
            // A null name ends the action without renaming or saving anything.
            if (newGroupName == null) return;
            // An unchanged name skips the rename, but the workspace is still saved and the tab
            // refreshed.
            if (!originalName.equals(newGroupName)) {
                currentXIVSystems.renameSystemGroup(originalName,newGroupName);
            }
            saveWorkspaceOnServerAndRefreshTab();
        } else if (selectedRowObject instanceof XIVSystemGeneralObject) {
            XIVSystemGeneralObject systemObject = ((XIVSystemGeneralObject)selectedRowObject);
            // Unlike the add action, which passes null, the dialog gets the state built from this
            // row together with the row's own group id.
            AddSystemToServer addSystemDialog = new AddSystemToServer(systemObject.createSystemStateFromObject(),
                                                                      currentXIVSystems,
                                                                      systemObject.getGroupId());
            addSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
            addSystemDialog.setVisible(true);
        }
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && !isServerWorkspaceLocked() && isRowsSelected() && isOneRowSelected() && checkSelectionCanBeModified();
    }

    private boolean checkSelectionCanBeModified() {
        Object selectedRowObject = getElement().getSelectedRowObject();
        // Top-level rows cannot be edited, and the reason id explains why the action is disabled.
        if (isRowIsTopLevel(selectedRowObject)) {
            setReasonId(ReasonIDs.NOT_AVAILABLE_FOR_TOP_LEVEL);
            return false;
        }
        return true;
    }
}
