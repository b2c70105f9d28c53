/*
 * Abstract base for destination and destination-group actions that adds ownership checks on the
 * current selection. Whether any row in the groups list is selected decides whether the plain
 * destinations or the groups are examined.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

public abstract class ActionDestinationModify extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 1L;

	public ActionDestinationModify(String displayName, XIVListsDialogXModel element, String actionID) {
				super(displayName, element, actionID);
	}

	/*Return false iff at least one of the selected objects not fully managed by current user */
	protected boolean areSelectedObjectsFullyManaged() {
		boolean selectedGroupsRow = areGroupObjectsSelected();
		// An empty selection passes the loop and yields true. The first object not completely
		// managed by the current user sets a reason with its name and returns false.
		if (!selectedGroupsRow) {
			/* Destinations selected*/
			for (Object obj : getElement().getSelectedObjects()) {
				Destination theDestination = (Destination) obj;
				if (!theDestination.isCompletelyManagedByCurrentUser()) {
					setReasonId(ActionReasons.ReasonIDs.DESTINATION_EXIST_IN_DOMAINS_OUT_OF_SCOPE, theDestination.getName());
					return false;
				}
			}
		} else {
			/* Destinations group selected*/
			for (Object obj : getElement().getSelectedGroupObjects()) {
				DestinationGroup theDestinationGroup = (DestinationGroup) obj;
				if (!theDestinationGroup.isCompletelyManagedByCurrentUser()) {
					setReasonId(ActionReasons.ReasonIDs.DESTINATION_GROUP_EXIST_IN_DOMAINS_OUT_OF_SCOPE, theDestinationGroup.getName());
					return false;
				}
			}
		}
		return true;
	}

	protected boolean areGroupObjectsSelected() {
		return getElement().getGroupsList().getSelectedRowCount() >= 1;
	}
}
