/*
 * Builds the rows and columns of a table frame where a user manages which systems the default user
 * view shows. Group rows come from groups that hold configurations plus groups that contain hidden
 * systems. System rows come from ungrouped configurations and from grouped ones that
 * SystemsManager tracks. Once setConnectedSystemsNames has supplied a server map, rows also come
 * from the hidden and to-be-shown lists, with status read from that map. So that map must be set
 * before getSystemsObjects runs for those rows to appear. Row actions are limited to show and
 * hide, and dropping rows is refused.
 */
package com.obtaren.dialogs.server;

import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVStatus.SystemStatus;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.server.manageSystems.SystemsManageXFrame;
import com.obtaren.dialogs.server.manageSystems.SystemsManageXTableFrame;
import com.obtaren.dialogs.server.manageSystems.XIVActionUserSystemHide;
import com.obtaren.dialogs.server.manageSystems.XIVActionUserSystemShow;
import com.obtaren.dialogs.server.manageSystems.XIVGroupGeneralObject;
import com.obtaren.dialogs.server.manageSystems.XIVSystemGeneralObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.UserView;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

public class UserVisibleSystemsManageXFrame extends SystemsManageXFrame {

    private static final long serialVersionUID = 0x0c;
    /**
     * Server-side state keyed by machine name; while null, getSystemsObjects leaves out hidden and
     * to-be-shown systems and isSystemConnectedOnServer answers false.
     */
    private Map<String, SystemIdentifier> systemIdentifierMap = null;

    public UserVisibleSystemsManageXFrame(String accessibleName) {
        super(accessibleName);
        // The superclass constructor has already built the table frame, so the fade panel can be
        // switched off here.
        getXTableFrame().setUseFadePanel(false);
    }

    protected XTableFrame createXTableFrame(XIVViewport xivViewport) {
        // Anonymous subclass so getContainingFrame hands back this outer frame.
        return new SystemsManageXTableFrame(xivViewport) {

            private static final long serialVersionUID = 1;

            public XIVInternalFrameWithTable getContainingFrame() {
                return UserVisibleSystemsManageXFrame.this;
            }
        };

    }

    @Override
    protected void setModelColumns() {
        super.setModelColumns();
        // For system rows, the status text and rebuild percentage are passed to
        // SystemState.updateSystemStatus with a null first argument; group rows get an empty cell.
        getModel().addColumn(new AbstractXColumn("SERVER_SYSTEM_MANAGE.STATUS", 120, AbstractXColumn.XVisibility.ALWAYS) {
            public Object getValue(final Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    final XIVSystemGeneralObject xivSystemGeneralObject = (XIVSystemGeneralObject) row;
                    return SystemState.updateSystemStatus(null, xivSystemGeneralObject.getStatus(),
                            xivSystemGeneralObject.getRebuildDonePercent());
                }
                return "";
            }

        });
        // Shows the VisibleStatus that getSystemsObjects assigned: VISIBLE, HIDDEN or NEW.
        getModel().addColumn(new AbstractXColumn("USER_SYSTEM_MANAGE.PREFERENCE", 120, AbstractXColumn.XVisibility.ALWAYS) {
            public Object getValue(final Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    return ((XIVSystemGeneralObject) row).getVisibleStatus().toString();
                }
                return "";
            }

        });

    }

    protected List<Object> getGroupsObjects() {
        final UserView currentView = getCurrentXIVSystems().getDefaultUserView();
        final List<SystemGroup> groups = currentView.getGroups();
        final List<Object> groupsObjects = new ArrayList<Object>(groups.size());
        // A set merges both sources, so a group that has configurations and also holds hidden
        // systems gets one row. Example: A with 2 configs, B with 0, hidden systems in B and C
        // gives rows A, B, C once each, in HashSet order rather than view order.
        final Set<String> groupsToShow = new HashSet<String>();
        for (final SystemGroup systemGroup : groups) {
            if (systemGroup.getSysConfigsCount() > 0) {
                groupsToShow.add(systemGroup.getGroupId());
            }
        }
        final Set<String> groupsContainingHiddenSystems = getCurrentXIVSystems().getGroupsContainingHiddenSystems();
        for (final String s : groupsContainingHiddenSystems) {
            groupsToShow.add(s);
        }
        for (final String groupToShow : groupsToShow) {
            groupsObjects.add(new XIVGroupGeneralObject(groupToShow));

        }
        return groupsObjects;
    }

    protected List<Object> getSystemsObjects() {
        final List<Object> systemsObjects = new LinkedList<Object>();
        final UserView currentView = getCurrentXIVSystems().getDefaultUserView();
        List<SystemConfiguration> sysConfigs = currentView.getSysConfigs();

        for (final SystemConfiguration sysConf : sysConfigs) {
            // Looked up by first IP and machine name; null when the manager holds no state for
            // this configuration.
            final SystemState system = SystemsManager.getInstance().getSystem(sysConf.getFirstIP(),
                    sysConf.getMachineName());

            // Ungrouped configurations are kept even without live state, falling back to empty
            // status, disconnected and 0 rebuild, with a null group id.
            if (sysConf != null) {
                final XIVSystemGeneralObject systemData = new XIVSystemGeneralObject(sysConf.getMachineName(),
                        sysConf.getUniqueId(), null, sysConf.getMachineIPs(),
                        system == null ? "" : system.getSystemStatusBar().getText(),
                        system == null ? false : system.isConnected(), false,
                        XIVSystemGeneralObject.VisibleStatus.VISIBLE, system == null ? 0 : system.getRebuildDone());
                systemsObjects.add(systemData);
            }
        }
        final List<SystemGroup> groups = currentView.getGroups();
        for (final SystemGroup systemGroup : groups) {
            sysConfigs = systemGroup.getSysConfigs();
            for (final SystemConfiguration sysConf : sysConfigs) {
                final SystemState system = SystemsManager.getInstance().getSystem(sysConf.getFirstIP(),
                        sysConf.getMachineName());

                // Unlike ungrouped ones, grouped configurations without live state produce no row.
                if (system != null) {
                    final XIVSystemGeneralObject systemData = new XIVSystemGeneralObject(sysConf.getMachineName(),
                            sysConf.getUniqueId(), systemGroup.getGroupId(), sysConf.getMachineIPs(),
                            system.getSystemStatusBar().getText(), system.isConnected(), false,
                            XIVSystemGeneralObject.VisibleStatus.VISIBLE, system.getRebuildDone());
                    systemsObjects.add(systemData);
                }
            }
        }
        // hidden systems
        final List<SystemConfiguration> hiddenSystemsList = getCurrentXIVSystems().getHiddenSystemsList();
        if (systemIdentifierMap != null) {
            for (final SystemConfiguration hiddenConf : hiddenSystemsList) {
                // A hidden configuration flagged as new from the server is labelled NEW instead of
                // HIDDEN.
                final XIVSystemGeneralObject.VisibleStatus visibleStatus = hiddenConf.isNewFromServer() ? XIVSystemGeneralObject.VisibleStatus.NEW
                        : XIVSystemGeneralObject.VisibleStatus.HIDDEN;
                // May be null when the server map has no entry for this name; status then becomes
                // empty, connected false and rebuild 0.
                final SystemIdentifier sysIdentifier = systemIdentifierMap.get(hiddenConf.getMachineName());

                final XIVSystemGeneralObject systemData = new XIVSystemGeneralObject(hiddenConf.getMachineName(),
                        hiddenConf.getUniqueId(), hiddenConf.getGroupId(), hiddenConf.getMachineIPs(),
                        getSystemStatusOnServer(sysIdentifier), isSystemConnectedOnServer(hiddenConf.getMachineName()),
                        false, visibleStatus, sysIdentifier == null ? 0 : sysIdentifier.getRebuildDonePercent());
                systemsObjects.add(systemData);
            }
            // systems to be shown
            final List<SystemConfiguration> systemsToShowList = getCurrentXIVSystems().getSystemsToBeShownList();
            // Systems waiting to be shown are already labelled VISIBLE, with status taken from the
            // server map like the hidden ones.
            for (final SystemConfiguration sysConf : systemsToShowList) {
                final SystemIdentifier sysIdentifier = systemIdentifierMap.get(sysConf.getMachineName());

                final XIVSystemGeneralObject systemData = new XIVSystemGeneralObject(sysConf.getMachineName(),
                        sysConf.getUniqueId(), sysConf.getGroupId(), sysConf.getMachineIPs(),
                        getSystemStatusOnServer(sysIdentifier), isSystemConnectedOnServer(sysConf.getMachineName()),
                        false, XIVSystemGeneralObject.VisibleStatus.VISIBLE,
                        sysIdentifier == null ? 0 : sysIdentifier.getRebuildDonePercent());
                systemsObjects.add(systemData);
            }
        }
        return systemsObjects;
    }

    /**
     * A null identifier yields an empty status. A system whose robot is not authenticated has its
     * reported status replaced by a fixed entry of SystemStatus.STATUS.
     */
    private String getSystemStatusOnServer(final SystemIdentifier sysIdentifier) {
        String status = sysIdentifier == null ? "" : sysIdentifier.getStatus();
        if (sysIdentifier != null && !sysIdentifier.isRobotAuthenticated()) {
            status = SystemStatus.STATUS[13];
        }
        return status;
    }

    @Override
    public boolean canImport(final Object rowDraggedTo, final List<Object> draggedObjects) {
        // Rejects every drop target, so rows can't be moved between groups here.
        return false;
    }

    @Override
    protected boolean hasTableFilter() {
        // Enables the table filter for this frame.
        return true;
    }

    @Override
    protected boolean tableStatusLabelIsHandled() {
        // Reports that this frame does not handle the table status label itself.
        return false;
    }

    @Override
    protected List<? extends Action> getRowsActions(final XTable table, final List<?> selectedRowObjects) {
        final ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        // The cast requires the panel from getSystemsTabPanel to be a UserSystemsTabPanel; any
        // other type throws ClassCastException. Both actions are offered whatever the selection.
        final UserSystemsTabPanel systemsTabPanel = (UserSystemsTabPanel) (getSystemsTabPanel());
        actions.add(new XIVActionUserSystemShow(systemsTabPanel));
        actions.add(new XIVActionUserSystemHide(systemsTabPanel));
        return actions;
    }

    /**
     * Keeps the given map reference; rows reflect it only the next time getSystemsObjects runs.
     */
    public void setConnectedSystemsNames(final Map<String, SystemIdentifier> systemIdentifierMap) {
        this.systemIdentifierMap = systemIdentifierMap;
    }

    private boolean isSystemConnectedOnServer(final String sysName) {
        // A missing entry counts as not connected.
        return systemIdentifierMap != null && systemIdentifierMap.get(sysName) != null
                && systemIdentifierMap.get(sysName).isConnected();
    }

    @Override
    protected void updateToolActions() {
    }

}
