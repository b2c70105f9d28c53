/*
 * Opens the CreateDestination dialog for the system of the selected object, preset to the
 * destination type currently chosen in the dialog rules configuration, then refreshes the table.
 * The action is enabled only when the base action allows it, no destination events are pending, a
 * gateway exists for the chosen type, and the system has not reached its maximum number of
 * destinations. Each failing check records a reason through setReasonId.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.event.destinations.CreateDestination;
import com.obtaren.event.gateways.GatewaysUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionDestinationAdd extends XIVListsDialogXModelAction {
    private static final long serialVersionUID = 12L;
    
    private static final String DISPLAY_NAME = ActionConstants.DESTINATION_ADD ;


    public ActionDestinationAdd(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationAdd.class.getCanonicalName());
    }
    
	/**
	 * Create new destination
	 */	
    private void createDestination() {
    	String destType = XIVDesktop.getInstance().getDialogRulesConfiguration().getDestinations().getDestinationType();
    	// The first filter entry means no particular type, so the dialog gets null instead of a
    	// preset type.
    	if (destType.equals(Constants.DESTINATION_FILTERS[0])) destType = null;
    	CreateDestination newDestinationDialog = 
    			new CreateDestination((getSystemFromSelectedObject()),destType);
    newDestinationDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    newDestinationDialog.setVisible(true);
	// Runs once setVisible(true) returns, so the table reloads whatever the dialog changed.
	getElement().getChangesAndRefreshTable();
	}
    
    private boolean isMaxDestinationsNotReached() {
    	// Uses >=, so reaching the limit exactly disables the action; for example, total 100 with
    	// maximum 100 disables it.
    	boolean maxDestinationsReached = 
    			getSystemFromSelectedObject().getDestinationsTotal() >=
    			XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxDestinations().intValue();
    	if (maxDestinationsReached) {
    		setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "Destinations", 
    				Integer.toString(XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxDestinations().intValue()));
    		return false;
    	}
    	return true;
    }
    
    @Override
    public void doActionPerformed(ActionEvent e) {
		createDestination();
		}
    
	@Override
	public boolean isEnabled() {
		String destType = XIVDesktop.getInstance().getDialogRulesConfiguration().
				getDestinations().getDestinationType();

    	// Short-circuit order means later checks, and the reasons they set, are evaluated only
    	// after all earlier checks pass.
    	return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION)
    			&& isGatewayExistForDestType(destType) && isMaxDestinationsNotReached(); 
    }
    
    private boolean isSMSGatewayExist() {
		if (!GatewaysUtils.isSMSGatewayDefined(getSystemFromSelectedObject())) {
			setReasonId(ActionReasons.ReasonIDs.NO_GATEWAYS_DEFINED, Constants.GATEWAY_FILTERS[1]);
			return false;
		}
		return true;
    }

    private boolean isSMTPGatewayExist() {
		if (!GatewaysUtils.isSMTPGatewayDefined(getSystemFromSelectedObject())) {
			setReasonId(ActionReasons.ReasonIDs.NO_GATEWAYS_DEFINED, Constants.GATEWAY_FILTERS[0]);
			return false;
		}
		return true;
    }

    private boolean isGatewayExistForDestType(String destType) {
    	// Filters 0 and 1 need no gateway, filter 2 needs an SMTP gateway and filter 3 needs an
    	// SMS gateway; any other type returns false without setting a reason.
    	if (destType.equals(Constants.DESTINATION_FILTERS[0])) return true;
    	if (destType.equals(Constants.DESTINATION_FILTERS[1])) return true;
    	if (destType.equals(Constants.DESTINATION_FILTERS[2])) return isSMTPGatewayExist();
    	if (destType.equals(Constants.DESTINATION_FILTERS[3])) return isSMSGatewayExist();
    	return false;
    }
}
