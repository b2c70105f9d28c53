/*
 * View of one sub-group of a system group, keyed by the pair of group id and sub-group index. Its
 * name and frame parameter are built from that pair. A system name belongs to the view when the
 * group maps it to this same sub-group index. The context menu offers suspend and enable
 * monitoring; both re-read the sub-group's systems on every call as a map from first IP to system
 * name and resolve each pair through SystemsManager. Hovering over the long label area also
 * updates the portal's bars.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

public class DynamicGroupView extends BasicGroupView {

	private static final long serialVersionUID = 1L;

	private String groupId;
	/**
	 * Starts at -1, but the constructor always replaces it with the given sub-group index.
	 */
	private int subGroupId = -1;
	private Point dragLabelPos;

	public DynamicGroupView(String groupId, int subGroupId, BasicMachinesLayer machineLayer,
			List<SystemState> systemStates, ConnectivityStage stage) {
		// The superclass gets a combined id built from the group id and sub-group index, not the
		// plain group id.
		super(SystemGroup.createSubGroupId(groupId, subGroupId), machineLayer, systemStates, stage);
		this.groupId = groupId;
		this.subGroupId = subGroupId;
	}

	@Override
	protected String getGroupName() {
		// The displayed name is rebuilt on each call and includes the current number of system
		// states.
		return SystemGroup.createSubGroupName(groupId, subGroupId, getSystemStates().size());
	}

	@Override
	public boolean isMatchingSystemName(String sysName) {
		SystemGroup group = XIVSystems.getInstance().getGroup(this.groupId);
		// A name matches only when the group places it in this view's own sub-group index; a name
		// in a sibling sub-group yields a different index and no match.
		return group.getSubGroupIdBySysName(sysName) == subGroupId;
	}

	@Override
	protected Object getFrameParam() {
		return new ConnectivityStage.ConnectivityFrameSubGroupParameter(groupId, subGroupId);
	}

	@Override
	public List<Action> getActions() {
		ArrayList<Action> actions = new ArrayList<Action>();
		String actionName = BundleManager.getInstance().getMessage(Resource.actions, "SUSPEND_MONITORING");
		actions.add(new XIVAction<DynamicGroupView>(actionName, this, "PauseDynamicGroup") {

			@Override
			public void doActionPerformed(ActionEvent e) {
				// Calls controlSystem only for systems whose play status is on, so already paused
				// systems are left alone.
				Map<String, String> collectSysNames = XIVSystems.getInstance().getGroup(groupId).collectSysNames(subGroupId);
				for (String firstIp : collectSysNames.keySet()) {
					if (SystemsManager.getInstance().getSystem(firstIp, collectSysNames.get(firstIp)).isPlayStatus()) {
						SystemsManager.getInstance().controlSystem(firstIp, collectSysNames.get(firstIp));
					}
				}
			}

			@Override
			public boolean isEnabled() {
				// Enabled when at least one system in the sub-group plays. An empty sub-group
				// records GROUP_IS_EMPTY, and no playing system records ALL_PAUSED. Example: three
				// systems with one playing gives true.
				Map<String, String> collectSysNames = XIVSystems.getInstance().getGroup(groupId).collectSysNames(subGroupId);
				boolean onePlayed = false;
				if (collectSysNames.size() == 0) {
					setReasonId(ActionReasons.ReasonIDs.GROUP_IS_EMPTY);
					return false;
				}
				for (String firstIp : collectSysNames.keySet()) {
					onePlayed = onePlayed || SystemsManager.getInstance().getSystem(firstIp, collectSysNames.get(firstIp)).isPlayStatus();
				}
				if (!onePlayed) {
					setReasonId(ActionReasons.ReasonIDs.ALL_PAUSED);
				}
				return onePlayed;
			}
		});

		actionName = BundleManager.getInstance().getMessage(Resource.actions, "ENABLE_MONITORING");
		actions.add(new XIVAction<DynamicGroupView>(actionName, this, "PlayDynamicGroup") {

			@Override
			public void doActionPerformed(ActionEvent e) {
				// Gathers every paused system into one list and hands them over in a single
				// unsuspendSystems call.
				Map<String, String> collectSysNames = XIVSystems.getInstance().getGroup(groupId).collectSysNames(subGroupId);
				Collection<SystemState> systemsToMonitor = new LinkedList<SystemState>();
				for (String firstIp : collectSysNames.keySet()) {
					SystemState currentSystem = SystemsManager.getInstance().getSystem(firstIp, collectSysNames.get(firstIp));
					if (!currentSystem.isPlayStatus()) {
						systemsToMonitor.add(currentSystem);
					}
				}
				SystemsManager.getInstance().unsuspendSystems(systemsToMonitor);
			}

			@Override
			public boolean isEnabled() {
				// Enabled when at least one system is paused and none is marked as removed.
				// Example: two systems, the first paused and the second marked as removed, gives
				// false with SUSPENDING_IN_PROGRESS naming the second machine, even though a
				// paused system was already found.
				Map<String, String> collectSysNames = XIVSystems.getInstance().getGroup(groupId).collectSysNames(subGroupId);
				boolean onePaused = false;
				if (collectSysNames.size() == 0) {
					setReasonId(ActionReasons.ReasonIDs.GROUP_IS_EMPTY);
					return false;
				}
				for (String firstIp : collectSysNames.keySet()) {
					SystemState sys = SystemsManager.getInstance().getSystem(firstIp, collectSysNames.get(firstIp));
					onePaused = onePaused || !sys.isPlayStatus();
					if (sys.isMarkedAsRemoved()){//removing sys / migrating sys
						setReasonId(ActionReasons.ReasonIDs.SUSPENDING_IN_PROGRESS,sys.getMachineName());
						return false;
					}
				}
				if (!onePaused) {
					setReasonId(ActionReasons.ReasonIDs.ALL_NOT_PAUSED);
				}
				return onePaused;
			}
		});
		return actions;
	}

	@Override
	public Cursor getOverCursor(final Point p) {
		// The hand cursor and bar update apply only in non-status-text mode with the pointer
		// inside the long label area; otherwise the inherited cursor is used.
		if (canShowNonStatusTextMode()) {
			if ((labelAreaLong != null) && labelAreaLong.contains(p)) {
				XIVPortal.updateBars(systemStates, name, true);
				return (XIVPreloadImages.HandCursor);
			}
		}
		return super.getOverCursor(p);
	}

}
