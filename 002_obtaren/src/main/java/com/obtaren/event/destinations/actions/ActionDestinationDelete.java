/*
 * Deletes the selected destinations after the user confirms, sending one "dest_delete" command per
 * destination through StorageFunctions.runSetCommand and stopping at the first failed command. The
 * table is refreshed after each attempt. The action is enabled only for fully managed selections
 * with no pending destination events. It stays disabled while any selected destination is a member
 * of a group in the groups table or is listed by a rule; the first such destination supplies the
 * reason shown.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.event.destinations.Destinations;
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

public class ActionDestinationDelete extends ActionDestinationModify {
    
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.DELETE;
    private static final Logger log = Logger.getLogger(ActionDestinationDelete.class);

    public ActionDestinationDelete(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationDelete.class.getCanonicalName());
    }

	/**
	 * Delete destination
	 */
     private void deleteDestinations() {
	    List<Object>selectedDestinations = getElement().getSelectedObjects();
	    String fullCommand = "", message = "";
	    // get(0) needs a non-empty selection, which isEnabled ensures through isRowsSelected; this
	    // name is used only for the single-item message.
	    String destinationName = ((Destination)selectedDestinations.get(0)).getName();
        if (selectedDestinations.size() == 1){
            message = XIVProperties.getInstance().getMessageProperty(
                    "DESTINATION_DELETE_1", destinationName);
        }else{
            message = XIVProperties.getInstance().getMessageProperty("DESTINATION_DELETE_MANY");
        } 	
        // Cancelling returns before any command is sent.
        if (!MessageDialogs.confirmMessage(message, Constants.DESTINATION_DELETE_TITLE, false)) return;
        log.debug("deleting");
        SystemState system = null;
        String title = BundleManager.getInstance().getMessage(Resource.titles, "PARTIALLY_FAILED");
        for (Object oneDestination : selectedDestinations) {
        	Destination dest = (Destination)oneDestination;
        	destinationName = dest.getName();
        	log.debug("Going to delete destination " + destinationName);
        	// The name is quoted through StorageUtil.addQuoteToName before being placed in the
        	// command.
        	fullCommand = "dest_delete dest=" + StorageUtil.addQuoteToName(destinationName);
        	// The owning system of the first destination is used for every command in the loop.
        	if (system == null) system = dest.getOwnerSystemState();
        	// True for the last element and for any element equal to it; passed as the final
        	// argument of runSetCommand.
        	boolean lastOne = selectedDestinations.get(selectedDestinations.size()-1).equals(oneDestination);
        	// A false result ends the method, so destinations after the failed one are not
        	// attempted.
        	if (!StorageFunctions.runSetCommand(system, 
                    getElement(), 
                    "dest_delete ",
                    fullCommand,
                    "OPERATION_PARTIALLY_FAILED",
                    title, false, lastOne))
        		return;
        }
    }
     
    @Override
    public void doActionPerformed(ActionEvent e) {
        deleteDestinations();
        // Refresh runs even when the user cancelled or a command failed, so the table always shows
        // the current state.
        getElement().getChangesAndRefreshTable();
    }
    
    @Override
    public boolean isEnabled() {
        // Destinations are checked in selection order, and the first blocking one decides the
        // reason that is shown.
        if (super.isEnabled() && super.areSelectedObjectsFullyManaged()) {
	        boolean isEnabled = isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION) &&
	                isRowsSelected();
	        List<Object>selectedDestinations = getElement().getSelectedObjects();
	        if (!isEnabled) return false;
	        for (Object dest : selectedDestinations) {
	        	String destinationName = ((Destination)dest).getName();	
	        	if (isDestInDestGroups(destinationName)) {
	        		setReasonId(ActionReasons.ReasonIDs.DEST_PART_OF_DEST_GROUP, destinationName);
	        		return false;
	        	} 
	        	if (areThereRulesDependOnDestenation((Destination)dest)) {
	        		// The reason text differs for a single selection and a multiple one; both name
	        		// the blocking destination.
	        		setReasonId(getElement().getSelectedObjects().size() == 1 ?
	        				ActionReasons.ReasonIDs.DEST_HAS_RULES_DEPENDENT :
	        					ActionReasons.ReasonIDs.DEPENDENT_MULTIPLE_SELECTED, destinationName);
	        		return false;
	        	}
	        }
	        return true;
        }
        return false;
    }
    
    private boolean areThereRulesDependOnDestenation(final Destination oneDestination) {
    	final String destinationName = oneDestination.getName(); 
    	// Searches the owner system's rules for any rule whose destination list contains this
    	// name, passed in as searchVal; a rule with a null list never matches.
    	XIVAbstractObject dependentRule = 
        		ObjectsManager.getInstance().getObjectByFilter(
        				oneDestination.getOwnerSystemState(),
        				ObjectsManager.ObjectType.RULE, destinationName, 
        				new ObjectsFilter<XIVAbstractObject>() {
            @Override
            public boolean doesObjectMatchCriteria(
                    XIVAbstractObject obj, Object searchVal) {
                Vector<String> destinations = ((Rule)obj).getDestinations();
                return destinations != null && destinations.contains(searchVal);
            }
        });
		return dependentRule != null;
    }

	private boolean isDestInDestGroups(String currentDestName) {
		// Membership is read from the rows of the groups table model in the Destinations element,
		// not from ObjectsManager.
		Destinations destinations = (Destinations)getElement();
		int rowCount = destinations.getGroupsXModel().getRowCount();
		for (int i=0; i<rowCount; i++) {
			DestinationGroup group = (DestinationGroup)destinations.getGroupsXModel().getRow(i);
			for (String destName : group.getDestinations()) {
				if (destName.equals(currentDestName)) return true;
			}
		}
		return false;
	}
}
