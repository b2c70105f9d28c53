/*
 * Action that opens the dialog for creating a destination group on the selected object's system,
 * then refreshes the list. It stays enabled only while no destination events are pending and the
 * system's count of destination groups is below the limit in its system definitions.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.event.destinations.CreateDestinationGroup;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionDestinationGroupAdd extends XIVListsDialogXModelAction{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DESTINATION_GROUP_ADD;
	
	public ActionDestinationGroupAdd(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupAdd.class.getCanonicalName());
	}
	
	private void createDestinationGroup(){
		CreateDestinationGroup newDestinationGroupDialog = new CreateDestinationGroup(getSystemFromSelectedObject());
		newDestinationGroupDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		newDestinationGroupDialog.setVisible(true);		
	}
	
	private boolean isMaxDestinationGroupsNotReached(){
		// Compares the current total against the system's maximum. For example, a limit of 8 with
		// 8 groups already present gives true, which disables the action.
		boolean maxDestinationGroupsReached = getSystemFromSelectedObject().getDestGroupsTotal() >= XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxDestinationGroups().intValue();
		if (maxDestinationGroupsReached){
			// The reason carries the limit as text, so the disabled state can be explained to the
			// user.
			setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "Destination group", Integer.toString(XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxDestinationGroups().intValue()));
			return false;
		}
		
		return true;
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		createDestinationGroup();
		getElement().getChangesAndRefreshTable();
	}
	
	@Override
	public boolean isEnabled() {
		// The && chain short-circuits, so the limit check, which may set a reason, runs only after
		// the inherited and event checks pass.
		return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION) && isMaxDestinationGroupsNotReached();
	}
}
