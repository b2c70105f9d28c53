/*
 * The Delete action for the gateway list. It asks for confirmation, then sends one delete command
 * per selected gateway, stops at the first failing command, and refreshes the table. It is enabled
 * only when rows are selected, no gateway events are pending, and no selected gateway is still
 * referenced by a destination or, for SMTP gateways, by an SMS gateway.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.event.gateways.GatewaysUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ActionGatewayDelete extends ActionGateway
{
	private static final Logger log = Logger.getLogger(ActionGatewayDelete.class);
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DELETE;
	
	public ActionGatewayDelete(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionGatewayDelete.class.getCanonicalName());
	}
	
	
	/**
	 * Expects at least one selected row. The owning system is taken from the first selected
	 * gateway and used for all of them; the gateway kind is taken from each gateway.
	 */
	private void deleteGateways()
	{
		List<Object> selectedGateways = getElement().getSelectedObjects();
		String fullCommand = "";
	
		// The confirmation names the gateway only when a single row is selected. Otherwise a
		// generic many-gateways message is used.
		String message = "", gatewayName;
		Gateway firstGateway = (Gateway) selectedGateways.get(0);
		gatewayName = firstGateway.getName();
		if (selectedGateways.size() == 1)
		{
			message = XIVProperties.getInstance().getMessageProperty("GATEWAY_DELETE_1", gatewayName);
		}
		else
		{
			message = XIVProperties.getInstance().getMessageProperty("GATEWAY_DELETE_MANY");
		}
		if (! MessageDialogs.confirmMessage(message, Constants.CONFIRM_GATEWAYS_DELETE_TILTE, false))
		{
			return;
		}
	
		log.debug("deleting");
		SystemState system = null;
		String title = BundleManager.getInstance().getMessage(Resource.titles, "PARTIALLY_FAILED");
		for (Object oneGateway : selectedGateways)
		{
			Gateway gateway = (Gateway) oneGateway;
			gatewayName = gateway.getName();
			log.debug("Going to delete gateway " + gatewayName);
			boolean isSMTP = (gateway instanceof SMTPGateway);
			// The command word and parameter name follow each gateway's own kind, so a mixed
			// selection gets the matching command for each. Names are quoted by addQuoteToName.
			fullCommand = (isSMTP ? "smtpgw_delete " : "smsgw_delete ") + (isSMTP ? "smtpgw=" : "smsgw=") + StorageUtil.addQuoteToName(gatewayName);
			
			// Marks the final item by equality with the last selected object. This boolean is
			// passed as the last argument to runSetCommand.
			boolean lastOne = selectedGateways.get(selectedGateways.size()-1).equals(oneGateway);
			if (system == null)
			{
				system = gateway.getOwnerSystemState();
			}
			if (! StorageFunctions.runSetCommand(system, getElement(), "smtpgw_delete ", fullCommand, "OPERATION_PARTIALLY_FAILED", title, false, lastOne))
			{
				// A false result from runSetCommand ends the loop, so gateways after the failing
				// one are not attempted.
				break;
			}
		}
		getElement().getChangesAndRefreshTable();	
	}
	

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		deleteGateways();
	}

	
	/**
	 * Collects every selected gateway that isGatewayUsedByDestination reports as in use. It sets
	 * the reason only when at least one is found, and returns true only when none is.
	 */
	private boolean isGatewayNotUsedByDestination()
	{
		List<Object> gateways = getElement().getSelectedObjects();
		List<String> usedGatewaysNames = new LinkedList<String>();
		for (Object gatewayObj : gateways)
		{
			Gateway gateway = (Gateway) gatewayObj;
			if (GatewaysUtils.isGatewayUsedByDestination(gateway))
			{
				usedGatewaysNames.add(gateway.getName());
			}
		}
		
		if ( ! usedGatewaysNames.isEmpty() )
		{
			String namesString = getNamesString(usedGatewaysNames);
			setReasonId(ActionReasons.ReasonIDs.GATEWAY_USED_BY_DESTINATION, namesString);
		}
		return usedGatewaysNames.isEmpty();
	}
	

	/**
	 * Returns just the first collected name, or null for an empty list. The reason text therefore
	 * shows one gateway even when several are in use.
	 */
	private String getNamesString(List<String> usedGatewaysNames)
	{
		if (usedGatewaysNames.isEmpty())
		{
			return null;
		}
		
		return usedGatewaysNames.get(0);
	}
	

	private boolean isGatewayNotUsedBySMSGateway()
	{
		List<Object> gateways = getElement().getSelectedObjects();
		List<String> usedGatewaysNames = new LinkedList<String>();
		for (Object gatewayObj : gateways)
		{
			// Only SMTP gateways are checked, since SMS gateways are the ones that reference SMTP
			// gateways.
			if ( (gatewayObj instanceof SMTPGateway) && GatewaysUtils.isSMTPGatewayUsedBySMSGateway( (SMTPGateway) gatewayObj) )
			{
				usedGatewaysNames.add( ((SMTPGateway) gatewayObj).getName());
			}
		}
		
		if ( ! usedGatewaysNames.isEmpty() )
		{
			String namesString = getNamesString(usedGatewaysNames);
			setReasonId(ActionReasons.ReasonIDs.GATEWAY_USED_BY_SMS_GATEWAY, namesString);
		}
		return usedGatewaysNames.isEmpty();
	}


	@Override
	public Image[] getIcons()
	{
		return XIVImages.barIconDelete;
	}
	
	
	@Override
	public boolean isEnabled()
	{
		// The order matters, because each usage check sets its own reason id and the first false
		// result stops the rest. isRowsSelected runs before the usage checks, which iterate the
		// selection.
		return super.isEnabled() && 
			   isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY) &&
			   isRowsSelected() &&
			   isGatewayNotUsedByDestination() &&
			   isGatewayNotUsedBySMSGateway();
	}
}
