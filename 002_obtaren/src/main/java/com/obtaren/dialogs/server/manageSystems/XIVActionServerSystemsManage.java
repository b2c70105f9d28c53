/*
 * Base for the server systems tab actions that remove, suspend, import and export systems. It
 * reads the workspace as the XIVSystemsWithExtraData held by the manage frame and expands the
 * selected rows into concrete systems. It also checks room in a group or the default view against
 * MAX_SYSTEMS_PER_SCREEN and turns the workspace lock flag into a disable reason.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVSystems;
import com.obtaren.xtable.XTreeGeneralLevelInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class XIVActionServerSystemsManage extends XIVActionSystemsManage {
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(XIVActionServerSystemsManage.class);

    public XIVActionServerSystemsManage(String displayName, ServerSystemsTabPanel element, String actionID) {
        super(displayName, element, actionID);
    }

    /**
     * Always true here, so isEnabled adds no limit unless a subclass overrides this.
     */
    protected boolean isMsmsAdmin() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isMsmsAdmin();
    }

    /**
     * A top-level row expands to every system in the current view, and a group row to that group's
     * systems, both looked up by machine IPs. Those that do not resolve are dropped, while system
     * rows are added as they are. The set collapses duplicates from overlapping rows.
     */
    @Override
    protected Set<XIVSystemGeneralObject> getSelectedSystemsObjects() {
        Set<XIVSystemGeneralObject> selectedSystems = new HashSet<XIVSystemGeneralObject>();
        List<Object> selectedRows = getSystemsManageFrame().getSelectedRowObjects();
        XIVSystemsWithExtraData currentXIVSystems = getXIVSystems();
        for (Object object : selectedRows) {
            if (isRowIsTopLevel(object)) {
                UserView currentView = currentXIVSystems.getCurrentView();
                List<SystemConfiguration> sysConfigs = currentView.getSysConfigs();
                for (SystemConfiguration sysConf : sysConfigs) {
                    XIVSystemGeneralObject systemData = currentXIVSystems.getSystemData(sysConf.getMachineIPs());
                    if (systemData != null) {
                        selectedSystems.add(systemData);
                    }
                }

            } else {
                // Every row that is not top-level must be an XTreeGeneralLevelInfo.GeneralObject
                // for this cast.
                XTreeGeneralLevelInfo.GeneralObject generalObject = (XTreeGeneralLevelInfo.GeneralObject) object;
                if (generalObject instanceof XIVGroupGeneralObject) {
                    String groupId = ((XIVGroupGeneralObject) generalObject).getGroupId();
                    SystemGroup group = currentXIVSystems.getGroup(groupId);
                    List<SystemConfiguration> sysConfigsInGroup = group.getSysConfigs();
                    for (SystemConfiguration sysConf : sysConfigsInGroup) {
                        XIVSystemGeneralObject systemData = currentXIVSystems.getSystemData(sysConf.getMachineIPs());
                        if (systemData != null) {
                            selectedSystems.add(systemData);
                        }
                    }
                } else if (generalObject instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObject = (XIVSystemGeneralObject) generalObject;
                    selectedSystems.add(systemObject);
                }
            }
        }
        return selectedSystems;
    }

    @Override
    protected XIVSystemsWithExtraData getXIVSystems() {
        return (XIVSystemsWithExtraData) getSystemsManageFrame().getCurrentXIVSystems();
    }

    /**
     * On failure, a null group id sets the too-many-elements reason and any other id sets the
     * group-is-full reason, each carrying the limit.
     */
    protected boolean isGroupHasRoom(String groupId, int neededRoom) {
        if (isGroupHasRoomForSystemsOrGroups(getXIVSystems(), groupId, neededRoom)) {
            return true;
        } else {
            if (groupId == null) {
                setReasonId(ActionReasons.ReasonIDs.ELEMENTS_TOO_MANY, Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
            } else {
                setReasonId(ActionReasons.ReasonIDs.GROUP_IS_FULL, Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
            }
            return false;
        }

    }

    /**
     * Without a group id, the default view's systems and groups both count. For example, 10
     * systems, 2 groups and a neededRoom of 1 give 13, which must not exceed
     * MAX_SYSTEMS_PER_SCREEN. An unknown group counts as 0.
     */
    public static boolean isGroupHasRoomForSystemsOrGroups(XIVSystems xivSystems, String groupId, int neededRoom) {
        int sysConfigsCount = 0;
        if (groupId == null) {
            sysConfigsCount = xivSystems.getDefaultUserView().getSysConfigsCount();
            sysConfigsCount += xivSystems.getDefaultUserView().getGroupCount();
        } else {
            SystemGroup groupView = xivSystems.getGroup(groupId);
            if (groupView != null) {
                sysConfigsCount = groupView.getSysConfigsCount();
            }
        }
        return sysConfigsCount + neededRoom <= XIVSystems.MAX_SYSTEMS_PER_SCREEN;
    }

    /**
     * Uses only the single selected row: a group row gives its own id and a system row gives the
     * id of its group. Any other row gives null.
     */
    protected String getGroupIdFromSelectedObject() {
        Object selectedRowObject = getElement().getSelectedRowObject();
        String groupId = null;
        if (selectedRowObject instanceof XIVGroupGeneralObject) {
            groupId = ((XIVGroupGeneralObject) selectedRowObject).getGroupId();
        } else if (selectedRowObject instanceof XIVSystemGeneralObject) {
            groupId = ((XIVSystemGeneralObject) selectedRowObject).getGroupId();
        }
        return groupId;
    }

    protected void saveWorkspaceOnServerAndRefreshTab() {
        ((ServerSystemsTabPanel) getTabPanel()).saveSharedWorkspaceAndRefreshTab();

    }

    /**
     * Reads the flag from the desktop's manage frame, not from this action. When it is set, the
     * action records the inventory-update reason before it returns true.
     */
    protected boolean isServerWorkspaceLocked() {
        boolean importInProgress = XIVDesktop.getInstance().getServerSystemsManageFrame().isForceNoChangesToServerWorkspace();
        if (importInProgress) {
            setReasonId(ActionReasons.ReasonIDs.INVENTORY_UPDATE_IN_PROGRESS);
        }
        return importInProgress;
    }
}
