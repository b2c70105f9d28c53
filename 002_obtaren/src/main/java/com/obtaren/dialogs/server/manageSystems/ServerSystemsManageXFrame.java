/*
 * Shows the systems and groups known to the management server in a table frame, adding address and
 * status columns, a row context menu and a toolbar. Building the row list also repairs the
 * server's systems data and, when connected and not suppressed, writes the repaired XML back to
 * the shared workspace through the server systems tab panel. Drag-and-drop moves are first checked
 * against the target group's capacity and are saved to the same shared workspace after the drop. A
 * counter lets callers suppress those workspace writes while a row rebuild runs.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.systemSelector.SystemStatusIconBuilder;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;

import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class ServerSystemsManageXFrame extends SystemsManageXFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ServerSystemsManageXFrame.class);

	/**
	 * Nesting counter instead of a flag: each true call adds one and each false call subtracts
	 * one. For example, true, true, false leaves 1, so writes stay suppressed until every true has
	 * been matched by a false.
	 */
	private volatile short forceNoChangesToServerWorkspaceCounter = 0;
	/**
	 * Plain font shared by both added columns, derived once from the table's font on the first
	 * getFont call and then reused.
	 */
	private Font notBoldFont = null;

	public ServerSystemsManageXFrame(String accessibleName) {
		super(accessibleName);
		getXTableFrame().setUseFadePanel(false);
	}

    @Override
    public XIVSystemsWithExtraData getCurrentXIVSystems() {
        // The cast relies on the superclass holding an XIVSystemsWithExtraData instance; any other
        // subtype would throw ClassCastException here.
        return (XIVSystemsWithExtraData) super.getCurrentXIVSystems();
    }

	@Override
	protected XTable createTable() {
		return new XTable(model) {

			private static final long serialVersionUID = 12L;

			// After the default restore, rows are matched again by value, because a rebuilt table
			// holds new row objects. Systems match on unique id or name, and groups match on name
			// only. Every matching row is added to the selection.
			@Override
			public void restoreSelection() {
				super.restoreSelection();
				for (int i = 0; i < getRowCount(); i++) {
					Object row = getRow(i);
					for (Object selectedRow : selectedRows) {
						if (row instanceof XIVSystemGeneralObject && selectedRow instanceof XIVSystemGeneralObject) {
							XIVSystemGeneralObject system1 = (XIVSystemGeneralObject) row;
							XIVSystemGeneralObject system2 = (XIVSystemGeneralObject) selectedRow;
							if (system1.getUniqueId().equals(system2.getUniqueId()) || system1.getName().equals(system2.getName())) {
								ServerSystemsManageXFrame.this.getTable().getSelectionModel().addSelectionInterval(i, i);
								continue;
							}
						} else if (row instanceof XIVGroupGeneralObject && selectedRow instanceof XIVGroupGeneralObject) {
							XIVGroupGeneralObject group1 = (XIVGroupGeneralObject) row;
							XIVGroupGeneralObject group2 = (XIVGroupGeneralObject) selectedRow;
							if (group1.getName().equals(group2.getName())) {
								ServerSystemsManageXFrame.this.getTable().getSelectionModel().addSelectionInterval(i, i);
							}
						}
					}
				}
			}

		};
	}

	@Override
	protected XTableFrame createXTableFrame(XIVViewport viewport) {
		// The anonymous table frame reports this outer frame as its container.
		return new SystemsManageXTableFrame(viewport) {

			private static final long serialVersionUID = 1L;

			@Override
			public XIVInternalFrameWithTable getContainingFrame() {
				return ServerSystemsManageXFrame.this;
			}

		};
	}

	@Override
	protected List<Object> getSystemsObjects() {
		XIVSystemsWithExtraData currentXIVSystems = getCurrentXIVSystems();
		// The same set and list are filled or trimmed by handleSystemsData and then passed to
		// getFixedXIVSystems, so the repair works from whatever the first call leaves in them.
		Set<XIVSystemGeneralObject> systemDataLeftToAddSet = currentXIVSystems.getSystemDataSet();
		List<SystemConfiguration> sysConfigsWithNoMatch = new LinkedList<>();

		List<Object> systemsObjects = XIVSystemsUtils.handleSystemsData(systemDataLeftToAddSet, sysConfigsWithNoMatch, currentXIVSystems);

		XIVSystems changedXIVSystems = null;
		// While suppression is active, no fixed systems are computed, so changedXIVSystems stays
		// null and nothing is saved to the server.
		if (!isForceNoChangesToServerWorkspace()) {
			changedXIVSystems = XIVSystemsUtils.getFixedXIVSystems(currentXIVSystems, systemDataLeftToAddSet, sysConfigsWithNoMatch);
		}
		// save the fixed systems to the shared workspace on the server
		if (changedXIVSystems != null && XIVState.isConnectedToServer()) {
			((ServerSystemsTabPanel) ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.getTabPanel()).saveSharedWorkspaceAndRefreshTab(changedXIVSystems.getXMLContent().toString());
		}
		return systemsObjects;
	}

	public void setForceNoChangesToServerWorkspace(boolean forceNoChangesToServerWorkspace) {
		log.debug("forceNoChangesToServerWorkspace is set to " + forceNoChangesToServerWorkspace);
		// Calls must be balanced. An extra false drives the counter below zero, and later true
		// calls then do not re-enable suppression until the count rises above zero again.
		forceNoChangesToServerWorkspaceCounter += forceNoChangesToServerWorkspace ? 1 : -1;
	}

	public boolean isForceNoChangesToServerWorkspace() {
		// Returns true while at least one true call has not yet been matched by a false.
		return forceNoChangesToServerWorkspaceCounter > 0;
	}

	@Override
	protected void setModelColumns() {
		super.setModelColumns();

		// Address column: system rows show their address, and group rows or any other rows show an
		// empty string.
		getModel().addColumn(new AbstractXColumn("IP_INTERFACE.ADDRESS", 120, AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof XIVSystemGeneralObject) {
					return ((XIVSystemGeneralObject) row).getAddress();
				}
				return "";
			}

			@Override
            public Font getFont(int row) {
			    // The null check means the font is derived only once; both columns then return the
			    // same cached instance.
			    if (notBoldFont == null) {
			        notBoldFont = ServerSystemsManageXFrame.this.getTable().getFont().deriveFont(Font.PLAIN);
			    }
			    return notBoldFont;
			}

		});

		getModel().addColumn(new AbstractXColumn("SERVER_SYSTEM_MANAGE.STATUS", 120, AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof XIVSystemGeneralObject) {
				    XIVSystemGeneralObject xivSystemGeneralObject = (XIVSystemGeneralObject) row;
					// Status text is built from the system's status and its rebuild percentage,
					// with null passed as the first argument. Non-system rows fall through to an
					// empty string.
					return SystemState.updateSystemStatus(null, xivSystemGeneralObject.getStatus(), xivSystemGeneralObject.getRebuildDonePercent());

				}
				return "";
			}

			@Override
            public Font getFont(int row) {
                if (notBoldFont == null) {
                    notBoldFont = ServerSystemsManageXFrame.this.getTable().getFont().deriveFont(Font.PLAIN);
                }
                return notBoldFont;
            }
		});

	}

	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		// Override only delegates, so drop handling is the superclass's.
		super.rowDropped(rowDraggedTo, draggedObjects);
	}

	@Override
	protected void doAdditionalActionsAfterRowDropped(Set<XIVSystemGeneralObject> systemsToChange) {
		((ServerSystemsTabPanel) ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.getTabPanel()).saveSharedWorkspaceAndRefreshTab();
		super.doAdditionalActionsAfterRowDropped(systemsToChange);
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		// Capacity is checked only when the superclass already allows the drop. The target's group
		// id and the number of dragged rows decide the result; for example, dragging three rows
		// needs room for three entries in that group.
		boolean canImport = super.canImport(rowDraggedTo, draggedObjects);
		if (canImport) {
			String newGroupId = getGroupId(rowDraggedTo);
			canImport = XIVActionServerSystemsManage.isGroupHasRoomForSystemsOrGroups(getCurrentXIVSystems(), newGroupId, draggedObjects.size());
		}
		return canImport;
	}

    @Override
    protected SystemStatusIconBuilder getSystemStatusIconBuilder(XIVSystemGeneralObject row, boolean withAlertIcon) {
        // The alert-icon flag is ignored, and the icon is built from the row alone.
        return new SystemStatusIconBuilder(row);
    }

    @Override
    protected boolean hasTableFilter() {
        return true;
    }

    @Override
    protected boolean tableStatusLabelIsHandled() {
       return false;
    }

    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
        // List order is menu order, and the separators split the menu into system/group actions,
        // move up/down, the account action and certificate actions.
        ArrayList<XIVAction<?>> actions = new ArrayList<>();
        ServerSystemsTabPanel systemsTabPanel = (ServerSystemsTabPanel) getSystemsTabPanel();
        actions.add(new XIVActionServerSystemAdd(systemsTabPanel));
        actions.add(new XIVActionServerDeploySDS(systemsTabPanel));
        actions.add(new XIVActionServerGroupAdd(systemsTabPanel));
        actions.add(new XIVActionServerSystemMoveToGroup(systemsTabPanel));
        actions.add(new XIVActionServerSystemRemove(systemsTabPanel));
        actions.add(new XIVActionServerSystemModify(systemsTabPanel));
        actions.add(new XIVActionServerSystemSuspend(systemsTabPanel));
        actions.add(new XIVActionServerSystemPlay(systemsTabPanel));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionSystemMoveUp(systemsTabPanel));
        actions.add(new XIVActionSystemMoveDown(systemsTabPanel));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionServerSystemAccount(systemsTabPanel));
        XIVActionServerSystemCertManage cm = new XIVActionServerSystemCertManage(systemsTabPanel);
        actions.add(new XIVActionSeparator());
        // Only one certificate entry is added: management when the selected system is in
        // certificate-error status, otherwise the show-certificate action.
        if (cm.isSelectedSystemInCertErrorStatus()) {
            actions.add(cm);
        } else {
            actions.add(new XIVActionServerSystemCertShow(systemsTabPanel));
        }
        return actions;
    }

    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        ArrayList<XIVAction<?>> actions = new ArrayList<>();
        ServerSystemsTabPanel systemsTabPanel = (ServerSystemsTabPanel) getSystemsTabPanel();
        // Toolbar holds import, export and the two add actions, built fresh on each call.
        actions.add(new XIVActionServerSystemsImport(systemsTabPanel));
        actions.add(new XIVActionServerSystemsExport(systemsTabPanel));
        actions.add(new XIVActionServerSystemAdd(systemsTabPanel));
        actions.add(new XIVActionServerGroupAdd(systemsTabPanel));
        return actions;
    }

    /**
     * Left empty, so toolbar actions are not updated here.
     */
    @Override
    protected void updateToolActions() {
    }

    @Override
    protected boolean isCSVExportable() {
        // CSV export is turned off for this table.
        return false;
    }
}
