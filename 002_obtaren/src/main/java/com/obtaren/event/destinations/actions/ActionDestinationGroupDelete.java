/*
 * Action that deletes the selected destination groups after a confirmation prompt, sending one
 * delete command per group and then refreshing the table. Enabling requires that every selected
 * group is fully managed by the current user, that no destination group events are pending, and
 * that no rule lists any selected group among its destinations. The rule check records a reason
 * naming the blocking group.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ActionDestinationGroupDelete extends ActionDestinationModify {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DELETE;
	private static final Logger log = Logger.getLogger(ActionDestinationGroupDelete.class);
	
	public ActionDestinationGroupDelete(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupDelete.class.getCanonicalName());
	}

	private void deleteDestinationsGroups() {
		List<Object> selectedDestinationsGroups = getElement().getSelectedGroupObjects();
		String fullCommand = "";
		String message = "";
		// Reads the first selection's name before the size check, so the selection must be
		// non-empty. With one group the prompt names it; with several it uses a generic message.
		String destinationGroupName = ((DestinationGroup) selectedDestinationsGroups.get(0)).getName();
		if (selectedDestinationsGroups.size() == 1) {
			message = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_DELETE_1", destinationGroupName);
		} else {
			message = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_DELETE_MANY");
		}
		if (!MessageDialogs.confirmMessage(message, Constants.DESTINATION_GROUP_DELETE_TITLE, false)) {
			return;
		}
		log.debug("deleting");
		// The system is taken from the first group and then reused for every command in the loop.
		SystemState system = null;
		String title = BundleManager.getInstance().getMessage(Resource.titles, "PARTIALLY_FAILED");
	    for (Object oneDestGroup : selectedDestinationsGroups) {
			DestinationGroup g = (DestinationGroup) oneDestGroup;
			destinationGroupName = g.getName();
			log.debug("Going to delete destination group " + destinationGroupName);
			fullCommand = "destgroup_delete destgroup=" + StorageUtil.addQuoteToName(destinationGroupName);
			// True only when this group equals the last element of the selection, so the final
			// command is the one that gets this flag.
			boolean lastOne = selectedDestinationsGroups.get(selectedDestinationsGroups.size() - 1).equals(oneDestGroup);
			if (system == null) {
				system = g.getOwnerSystemState();
			}
			if (!StorageFunctions.runSetCommand(system, getElement(), "destgroup_delete ", fullCommand, 
					"OPERATION_PARTIALLY_FAILED", title, false, lastOne)) {
				// Stops at the first failed command. With groups A, B and C selected and B
				// failing, C is never sent.
				break;
			}
		}
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		deleteDestinationsGroups();
		getElement().getChangesAndRefreshTable();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && areSelectedObjectsFullyManaged() &&
				            isAllEventsClear(Constants.DESTINATION_GROUP_TITLE) && !areThereRulesDependOnDestenation();
	}

	/*Check if there are any Rule depended on the destination*/
	private boolean areThereRulesDependOnDestenation() {
		List<Object> selectedDestinationsGroups = getElement().getSelectedGroupObjects();
		for (Object oneDestGroup : selectedDestinationsGroups) {
			DestinationGroup g = (DestinationGroup) oneDestGroup;
			final String destinationName = g.getName();
			// Looks up any rule on the group's system whose destination list contains the group's
			// name. Rules with a null list never match.
			XIVAbstractObject dependentRule = ObjectsManager.getInstance().getObjectByFilter(
				g.getOwnerSystemState(), ObjectsManager.ObjectType.RULE, destinationName,
						new ObjectsFilter<XIVAbstractObject>() {
					@Override
					public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
						Vector<String> destinations = ((Rule)obj).getDestinations();
						return destinations != null && destinations.contains(searchVal);
					}
				});
				
			if ( dependentRule != null) {
				setReasonId(ActionReasons.ReasonIDs.DEST_HAS_RULES_DEPENDENT, destinationName);
				// Returns at the first blocking group, so the reason names only that one.
				return true;
			}
		}
		return false;
	}

}
