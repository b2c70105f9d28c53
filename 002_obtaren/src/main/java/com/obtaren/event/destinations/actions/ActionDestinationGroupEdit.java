/*
 * Action that lets the user pick a new set of destinations for the one selected destination group
 * and applies the change on the storage system. It reads the group's current list and shows a
 * selection dialog. If the list changed and fits the system's per-group limit, it sends one remove
 * command per old destination, then one add command per new destination. Finally it clears both
 * list selections and refreshes.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.event.destinations.SelectDestinations;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ActionDestinationGroupEdit extends ActionDestinationModify {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.EDIT;
	private static final Logger log = Logger.getLogger(ActionDestinationGroupDelete.class);

	public ActionDestinationGroupEdit(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupEdit.class.getCanonicalName());
	}

	private void editDestinationGroup() {
		DestinationGroup theDestinationGroup = (DestinationGroup) getElement().getSelectedGroupObjet();
		Vector<String> currentDestinations = theDestinationGroup.getDestinations();
		SystemState system = getSystemFromSelectedObject();
		SelectDestinations newSelectDestinationDialog = new SelectDestinations(system, theDestinationGroup.getName(), currentDestinations, theDestinationGroup.getCommaSeparatedDomains());
		newSelectDestinationDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		newSelectDestinationDialog.setVisible(true);
		// The chosen list is read as soon as setVisible returns and compared with the original. An
		// equal list means nothing is sent and the table is not refreshed.
		Vector<String> newDestinations = newSelectDestinationDialog.getNewSelected();
		log.debug("Old destination list is " + currentDestinations + ", New destination list is " + newDestinations);
		if (!newDestinations.equals(currentDestinations)) {
			// For example, with a limit of 10, choosing 11 destinations shows a message and leaves
			// the group untouched.
			if (newDestinations.size() > XIVState.getSystemDefs(system).getMaxDestinationsInGroup().intValue()) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DESTINATION_IN_GROUP_TOO_MANY",
						theDestinationGroup.getName(),
						XIVState.getSystemDefs(system).getMaxDestinationsInGroup()), Constants.EDG_TITLE, false);
				return;
			}
			/*For existing dest-group remove all previous destinations from group, and add later selected*/
			String fullCommand = "";
			// Removal runs before addition, so the group ends up holding just the new selection
			// even when the old and new lists overlap.
			if (!Util.isEmpty(currentDestinations)) {
				for (String currDest : currentDestinations) {
					log.debug("Going to remove Destination " + currDest + " from the group " + theDestinationGroup.getName());
					fullCommand = "destgroup_remove_dest destgroup=" + StorageUtil.addQuoteToName(theDestinationGroup.getName()) + " " +
							"dest=" + StorageUtil.addQuoteToName(currDest);
					if (!StorageFunctions.runSetCommand(getElement(), "destgroup_edit ", fullCommand, "OPERATION_FAILED",
																		Constants.FAILED_TITLE, false, currentDestinations.lastElement().equals(currDest) && Util.isEmpty(newDestinations))) {
						// A failed command aborts the rest. Destinations already removed stay
						// removed, and no refresh is done.
						return;
					}
				}
			}
			if (!Util.isEmpty(newDestinations)) {
				for (String newDest : newDestinations) {
					log.debug("Going to add Destination " + newDest + " to the group " + theDestinationGroup.getName());
					fullCommand = "destgroup_add_dest destgroup=" + StorageUtil.addQuoteToName(theDestinationGroup.getName()) + " " +
							"dest=" + StorageUtil.addQuoteToName(newDest);
					if (!StorageFunctions.runSetCommand(getElement(), "destgroup_edit ", fullCommand, "OPERATION_FAILED",
																		Constants.FAILED_TITLE, false, newDestinations.lastElement().equals(newDest))) {
						return;
					}
				}
			}
			getElement().getList().clearSelection();
			getElement().getGroupsList().clearSelection();
			getElement().getChangesAndRefreshTable();
		}
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		editDestinationGroup();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneGroupsRowSelected() && areSelectedObjectsFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION);
	}

}
