/*
 * Serves as the single delete entry point for the destinations view. It hands off to the group
 * delete action when any group row is selected, and to the destination delete action otherwise.
 * isEnabled blocks deletion of a selected destination while it still belongs to a destination
 * group or is referenced by a rule. It sets a reason id that explains why the action is disabled.
 * Group membership is read from the groups table model, while rule references are looked up
 * through the objects manager for the destination's owning system.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.event.destinations.Destinations;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

/**
 * The Class ActionDestinationsDelete.
 */
public class ActionDestinationsDelete extends ActionDestinationModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.DELETE;

    public ActionDestinationsDelete(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationsDelete.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {

        // One or more selected group rows take priority, so destination selections are ignored for
        // the dispatch.
        boolean selectedGroupsRow = getElement().getGroupsList().getSelectedRowCount() >= 1;

        if (selectedGroupsRow) { // if groups are selected in the table
            new ActionDestinationGroupDelete(getElement()).actionPerformed(e);
        }
        else {
            new ActionDestinationDelete(getElement()).actionPerformed(e);
        }
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconDelete;
    }

    @Override
    public boolean isEnabled() {

        // Checked before anything else, so unmanaged selections return false without a reason id
        // being set here.
        if (!areSelectedObjectsFullyManaged())
            return false;

        boolean selectedGroupsRow = getElement().getGroupsList().getSelectedRowCount() >= 1;

        // Enabled needs the inherited checks, no pending destination events, and a selection in
        // either list.
        boolean isEnabled = super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION) && (selectedGroupsRow || isRowsSelected());

        List<Object> selectedDestinations = getElement().getSelectedObjects();

        if (!isEnabled)
            return false;

        // Only the first blocking destination is reported. Group membership is tested before rule
        // references, so a destination in a group and a rule gets the group reason.
        if (!selectedGroupsRow) { // check the selected destinations only when no group is selected
            for (Object dest : selectedDestinations) {
                String destinationName = ((Destination) dest).getName();
                if (isDestInDestGroups(destinationName)) {
                    setReasonId(ActionReasons.ReasonIDs.DEST_PART_OF_DEST_GROUP, destinationName);
                    return false;
                }
                else if (isThereRulesDependOnDestenation((Destination) dest)) { // rules that contains the destination
                    // With one selected object the single-destination reason is used, otherwise
                    // the multiple-selection reason.
                    setReasonId((getElement().getSelectedObjects().size() == 1) ? ActionReasons.ReasonIDs.DEST_HAS_RULES_DEPENDENT : ActionReasons.ReasonIDs.DEPENDENT_MULTIPLE_SELECTED);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param oneDestination the destination to check
     * @return true, if some rule refers to the destination
     */
    private boolean isThereRulesDependOnDestenation(Destination oneDestination) {
        // The destination name is the search value that the filter below compares against each
        // rule's destination list.
        String destinationName = oneDestination.getName();

        // returns the first rule depending on the destination.
        XIVAbstractObject dependentRule = ObjectsManager.getInstance().getObjectByFilter(oneDestination.getOwnerSystemState(), ObjectsManager.ObjectType.RULE, destinationName,
                new ObjectsFilter<XIVAbstractObject>() {

                    @Override
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                        Vector<String> destinations = ((Rule) obj).getDestinations();
                        // A rule with no destination list counts as not depending on the
                        // destination.
                        return destinations != null && destinations.contains(searchVal);
                    }
                });

        return dependentRule != null;
    }

    /**
     * isDestInDestGroups.
     * 
     * @param currentDestName the current dest name
     * @return true, if the destination belongs to a destination group
     */
    private boolean isDestInDestGroups(String currentDestName) {

        // The cast requires the list element to be a Destinations view, which is where the groups
        // model lives.
        Destinations destinations = (Destinations) getElement();

        int rowCount = destinations.getGroupsXModel().getRowCount();

        // Scans every group row and each member name. Each destination checked in isEnabled costs
        // one full pass.
        for (int i = 0; i < rowCount; i++) {
            DestinationGroup group = (DestinationGroup) destinations.getGroupsXModel().getRow(i);

            for (String destName : group.getDestinations()) {
                // An exact, case-sensitive match on the name.
                if (destName.equals(currentDestName))
                    return true;
            }
        }
        return false;
    }
}
