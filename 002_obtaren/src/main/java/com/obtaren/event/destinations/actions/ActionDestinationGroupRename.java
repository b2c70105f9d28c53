/*
 * Action that renames the one selected destination group. It asks for a new name through the
 * rename dialog and refuses the name if a destination already uses it. Otherwise it sends the
 * rename command built from the new and old names. The table is refreshed afterward in every case.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class ActionDestinationGroupRename extends ActionDestinationModify {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.RENAME;
	private static final Logger log = Logger.getLogger(ActionDestinationGroupRename.class);

	public ActionDestinationGroupRename(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupRename.class.getCanonicalName());
	}

	private void renameDestinationGroup() {
		DestinationGroup destinationGroup = (DestinationGroup) getElement().getSelectedGroupObjet();
		String selectedName = destinationGroup.getName();
		SystemState system = destinationGroup.getOwnerSystemState() ;
		String newName = StorageFunctions.openRenameDialog(system, selectedName, ObjectsManager.ObjectType.DESTINATION_GROUP, false);
		// A null name means the dialog produced no name, so nothing is sent.
		if (newName == null) {
			return;
		}
		// The new group name is checked against destination names; a clash shows a message and no
		// command is sent.
		if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION, newName)) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_EXIST_AS_DESTINATION"), Constants.CD_TITLE, false);
		}
		else
		{
			log.debug("Going to rename Destination Group " + selectedName + " to " + newName);
			String command = StorageFunctions.getDestinationGroupRenameCommand(newName, selectedName);
			StorageFunctions.runSetCommand(getElement(), "destgroup_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, false);
		}
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		renameDestinationGroup();
		// Runs after every outcome of the rename, including cancel and failure.
		getElement().getChangesAndRefreshTable();
	}

	@Override
	public boolean isEnabled() {
		// Needs a single selected group row, full management of the selection and no pending
		// destination events.
		return super.isEnabled() && isOneGroupsRowSelected() && areSelectedObjectsFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION);
	}

}
