/*
 * Opens CreateDestination prefilled with the selected destination's type, name, address, gateways,
 * user and comma-separated domains, so the user can edit it, then refreshes the table. The action
 * is enabled only for exactly one selected, fully managed destination while no destination events
 * are pending.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Destination;
import com.obtaren.event.destinations.CreateDestination;
import com.obtaren.event.destinations.DestinationsUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionDestinationEdit extends ActionDestinationModify {
    
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.EDIT;

    public ActionDestinationEdit(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationEdit.class.getCanonicalName());
    }

	/**
	 * Edit destination
	 */
    @Override
    public void doActionPerformed(ActionEvent e) {
		editDestination();
		// Runs after the dialog's setVisible(true) returns, reloading the table with any changes
		// made.
		getElement().getChangesAndRefreshTable();
    }

    private void editDestination() {
    	// Uses the single selected object; isEnabled ensures exactly one row is selected.
    	Destination theDestination = (Destination)getElement().getSelectedObjet();
		String selectedType = theDestination.getType();
		String selectedUser = theDestination.getUser();
		// The address shown is taken from DestinationsUtils.getDestinationFilterBased with its
		// flag set to true.
		String selectedAddress = DestinationsUtils.getDestinationFilterBased(theDestination, true);
		String selectedGateways = theDestination.getGatewaysAsString();
    	CreateDestination newDestinationDialog = 
    			new CreateDestination((getSystemFromSelectedObject()),
    					selectedType, theDestination.getName(), selectedAddress,
    					selectedGateways,selectedUser, theDestination.getCommaSeparatedDomains());
    newDestinationDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    newDestinationDialog.setVisible(true);
			}

	@Override
	public boolean isEnabled() {
    	return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION) && 
    			isOneRowSelected() && areSelectedObjectsFullyManaged(); 
    }
}
