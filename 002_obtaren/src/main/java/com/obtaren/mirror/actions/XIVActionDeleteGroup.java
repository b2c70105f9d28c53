/*
 * Deletes the selected system groups and removes their systems from the view, then refreshes the
 * connectivity frame and the system selector. It works on a Selection that is captured when the
 * action is constructed. Deleting is refused only while the current view is automatic.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class XIVActionDeleteGroup extends XIVAction<SystemGroup> {

	private static final long serialVersionUID = 1L;
	private Selection selection;

	public XIVActionDeleteGroup(String displayName, SystemGroup element, String actionID) {
		// The short constructor captures the selection that is current when the action is built,
		// not when it runs.
		this(displayName, element, actionID, SystemSelectionManager.getCurrentSelection());
	}

	public XIVActionDeleteGroup(String action, SystemGroup systemGroup, String string, Selection selection) {
		super(action, systemGroup, string);
		this.selection = selection;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// Confirmation is asked only when at least one selected group still holds systems;
		// deleting empty groups needs no prompt.
		if (!areAllGroupsEmpty()){
			if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("SERVER_DELETE_SYSTEMS_ONLY"), getDisplayName())) return;
		}
		
		for (SystemGroup group : selection.getSelectedGroups()) {
			// Every system in the group is looked up by first IP and machine name before any is
			// removed, so the removals start only after the group's configuration list has been
			// fully read.
			List<SystemState> systems = new LinkedList<SystemState>();
			for (SystemConfiguration sys : group.getSysConfigs()) {
				systems.add(SystemsManager.getInstance().getSystem(sys.getFirstIP(), sys.getMachineName()));
			}
			for (SystemState sys : systems) { 
				XIVBasicMachineView.removeSingleSystem(sys);
			}
			// The group itself is deleted only after each of its systems has been removed from the
			// view.
			XIVSystems.getInstance().deleteGroup(group);
		}
		// The toolbar, the stage layers and the selection are refreshed once after all groups are
		// processed, and every system is then selected again.
		XIVDesktop.getInstance().getConnectivityFrame().refreshToolbarState();
		XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
		SystemSelectionManager.selectAllSystems();
		Selector.getInstance().setRefreshNeeded();
	}
	
	@Override
	public boolean isEnabled() {
		//Deleting groups is not enabled while the current view is automatic.
		boolean automaticView = XIVSystems.getInstance().getCurrentView().isAutomaticView();
		// An automatic view is the only state that disables the action, and it sets a reason for
		// that case.
		if (automaticView) {
			setReasonId(ActionReasons.ReasonIDs.AUTO_GROUPS_NOT_CONFIGURABLE);
			return false;
		}
		return true;
	}

	private boolean areAllGroupsEmpty() {
		return selection.areAllSelectedGroupsEmpty();
	}

}
