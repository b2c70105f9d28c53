/*
 * Answers questions about the SMTP and SMS gateways of a system and reorders them by priority. The
 * usage checks first look for a destination, or for SMTP gateways an SMS gateway, whose gateway
 * list names the gateway. Failing that, they look for one whose list holds "all", counted only
 * when the gateway is the sole one of its kind. Reordering sorts the current gateways, moves the
 * selected row by one place, and sends the new comma-joined order as a prioritize command. The
 * gateway kind for reordering comes from Gateways.isSMTP().
 */
package com.obtaren.event.gateways;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.SMSGateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public class GatewaysUtils
{
	private static final Logger log = Logger.getLogger(GatewaysUtils.class);

	
	/**
	 * Maps the boolean flag used across this package to the object type the ObjectsManager queries
	 * take.
	 */
	public static ObjectType getGatewaysType(boolean isSMTP)
	{
		return isSMTP ? ObjectType.SMTP_GATEWAY : ObjectType.SMS_GATEWAY;
	}
	
	/**
	 * Returns true when deleting theGateway would leave a destination pointing at it. The kind
	 * (SMTP or not) decides which "all" destinations also count.
	 */
	public static boolean isGatewayUsedByDestination(Gateway theGateway)
	{
		boolean isSMTP = theGateway instanceof SMTPGateway;
		String selectedName = theGateway.getName();
		SystemState system = theGateway.getOwnerSystemState();
		// The gateway name is passed as the search value, and the filter casts it back to a
		// String. A non-null result means at least one destination lists this gateway by name.
		Destination destination = (Destination) ObjectsManager.getInstance().getObjectByFilter(system, ObjectType.DESTINATION, selectedName, new ObjectsFilter(){

			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
			{
				return StorageUtil.isStringInVector(((Destination) obj).getGateways(), (String) searchVal);
			}
			
		});
		if (destination != null)
		{
			return true;
		}
		
		// A destination listing "all" counts only when this is the only gateway of its kind. For
		// example, with two SMTP gateways the total is 2, so an "all" destination does not block
		// deleting either one.
		boolean noOtherGateways = isNoOtherGateway(system, isSMTP);
		if (noOtherGateways)
		{
			if (isSMTP)
			{
				// For an SMTP gateway, both the CD_TYPES[0] and CD_TYPES[1] destination types are
				// checked. For an SMS gateway only CD_TYPES[2] is checked.
				destination = getSNMPDestinationWithAllAsGateway(system);
				if (destination != null)
				{
					return true;
				}
				
				destination = getEmailDestinationWithAllAsGateway(system);
				if (destination != null)
				{
					return true;
				}
			}
			else
			{
				destination = getSMSDestinationWithAllAsGateway(system);
				if (destination != null)
				{
					return true;
				}
			}
		}		
		
		return false;
	}

	/**
	 * True only when the system's total for that kind equals exactly 1. The caller's gateway is
	 * then the one that "all" resolves to.
	 */
	private static boolean isNoOtherGateway(SystemState system, boolean isSMTP)
	{
		return (isSMTP ? system.getSmtpGatewayTotal() : system.getSmsGatewayTotal()) == 1;
	}
	
	/**
	 * Same two-step check as isGatewayUsedByDestination, but against SMS gateways, whose
	 * getGateways() list names the SMTP gateways they rely on.
	 */
	public static boolean isSMTPGatewayUsedBySMSGateway(SMTPGateway gateway)
	{
		SystemState system = gateway.getOwnerSystemState();
		SMSGateway smsGateway = (SMSGateway) ObjectsManager.getInstance().getObjectByFilter(system, ObjectType.SMS_GATEWAY, gateway.getName(), new ObjectsFilter(){
			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
			{
				return StorageUtil.isStringInVector(((SMSGateway) obj).getGateways(), (String) searchVal);
			}			
		});
		if (smsGateway != null)
		{
			return true;
		}
		
		boolean noOtherSMTPGateways = isNoOtherGateway(system, true);
		if (noOtherSMTPGateways)
		{
			smsGateway = getSMSGatewayWithAllAsGateway(system);	
			if (smsGateway != null)
			{
				return true;
			}
		}
		return false;
	}
	
	private static SMSGateway getSMSGatewayWithAllAsGateway(SystemState system)
	{
		// The empty search value is ignored. The filter only tests each SMS gateway's list for the
		// literal "all".
		return (SMSGateway) ObjectsManager.getInstance().getObjectByFilter(system, ObjectType.SMS_GATEWAY, "", new ObjectsFilter(){

			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
			{
				return StorageUtil.isStringInVector(((SMSGateway) obj).getGateways(), "all");
			}
			
		});
	}
	
	private static Destination getEmailDestinationWithAllAsGateway(SystemState system)
	{
		return getDestinationWithAllAsGateway(system, Constants.CD_TYPES[1]);
	}
	
	private static Destination getSMSDestinationWithAllAsGateway(SystemState system)
	{
		return getDestinationWithAllAsGateway(system, Constants.CD_TYPES[2]);
	}
	
	private static Destination getSNMPDestinationWithAllAsGateway(SystemState system)
	{
		return getDestinationWithAllAsGateway(system, Constants.CD_TYPES[0]);
	}
	
	/**
	 * Matches the first destination whose gateway list contains "all" and whose type equals the
	 * given CD_TYPES entry. Returns null if none matches.
	 */
	private static Destination getDestinationWithAllAsGateway(SystemState system, final String type)
	{
		return (Destination) ObjectsManager.getInstance().getObjectByFilter(system, ObjectType.DESTINATION, "", new ObjectsFilter(){
			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
			{
				return (StorageUtil.isStringInVector(((Destination) obj).getGateways(), "all") && ((Destination) obj).getType().equals(type));
			}
			
		});
	}

	public static boolean isSMTP()
	{
		return Gateways.isSMTP();
	}
	
	private static ObjectType getGatewaysType()
	{
		return getGatewaysType(isSMTP());
	}
	
	private static Collection<XIVAbstractObject> getGateways(SystemState system)
	{
		return ObjectsManager.getInstance().getObjectsByType(system, getGatewaysType());
	}
	
	/**
	 * Sorts the gateways with Gateways.getComparator() so that list positions line up with the
	 * table rows. The selected row index is then used directly as a list index. The refresh runs
	 * after the command.
	 */
	public static void reorderGateways(SystemState system, XIVListsDialogXModel element, boolean movedUp)
	{
		log.debug("Going to reorder Gateway list by priority");
		ArrayList<XIVAbstractObject> gateways = new ArrayList<XIVAbstractObject>(getGateways(system));
		Collections.sort(gateways, Gateways.getComparator());
		
		int selectedGatewayIndex = element.getList().getSelectedRow();
		OrderGateways(movedUp, gateways, selectedGatewayIndex);
		String gatewayList = getNewOrderedGatewaysAsString(gateways);
		
		String fullCommand = (isSMTP() ? "smtpgw_prioritize " : "smsgw_prioritize ") + "order=" + StorageUtil.addQuoteToName(gatewayList);
		StorageFunctions.runSetCommand(element, "smtpgw_prioritize ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true);
		element.getChangesAndRefreshTable();
	}

	
	/**
	 * Prefixes each name with a comma and drops the first character. For example, gw1 and gw2 give
	 * ",gw1,gw2", then "gw1,gw2". The list must not be empty, or substring(1) on "" throws.
	 */
	private static String getNewOrderedGatewaysAsString(ArrayList<XIVAbstractObject> gateways)
	{
		String gatewayList = "";
		for(Object gateway : gateways)
		{
			gatewayList += "," + ((Gateway) gateway).getName();
		}
		return gatewayList.substring(1);
	}

	
	/**
	 * Both branches swap the selected item with a neighbour. With index 2 moving up, the item at 1
	 * is removed and reinserted at 2. Moving up needs an index of at least 1. Moving down needs an
	 * item after the selected one.
	 */
	private static void OrderGateways(boolean movedUp, ArrayList<XIVAbstractObject> gateways, int selectedGatewayIndex)
	{
		if (movedUp)
		{
			XIVAbstractObject replaceWithGateway = gateways.remove(selectedGatewayIndex-1);
			gateways.add(selectedGatewayIndex, replaceWithGateway);
		}
		else
		{
			XIVAbstractObject selectedGatewayO = gateways.remove(selectedGatewayIndex);
			gateways.add(selectedGatewayIndex+1, selectedGatewayO);
		}
	}


	/**
	 * True when the system has at least one SMTP gateway object.
	 */
	public static boolean isSMTPGatewayDefined(SystemState system)
	{
		return ! ObjectsManager.getInstance().getObjectsByType(system, ObjectType.SMTP_GATEWAY).isEmpty();
	}

	
	public static boolean isSMSGatewayDefined(SystemState system)
	{
		return ! ObjectsManager.getInstance().getObjectsByType(system, ObjectType.SMS_GATEWAY).isEmpty();
	}
}
