package com.obtaren.event.destinations;

import com.obtaren.common.objects.Destination;

/**
 * Helpers for destinations shared by the destinations list and its actions.
 */
public class DestinationsUtils
{
	/**
	 * The address of a destination as its type shows it: the SNMP manager, the e-mail address or
	 * the phone number. Outside edit mode an e-mail or SMS destination with a user shows the user
	 * with the address (USER_DATA message); in edit mode only the raw address is returned, as the
	 * edit dialog expects it.
	 *
	 * @param oneDestination the destination
	 * @param isEdit true for the value to prefill the edit dialog with
	 * @return the address, or "" for an unknown type
	 */
	public static String getDestinationFilterBased(Destination oneDestination, boolean isEdit)
	{
		return Destinations.getDestinationFilterBased(oneDestination, isEdit);
	}
}
