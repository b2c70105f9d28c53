package com.obtaren.event.destinations;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.util.StorageUtil;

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
		String destinationType = oneDestination.getType();
		switch (StorageUtil.findStringPositionInArray(Constants.DESTINATION_FILTERS, destinationType))
		{
		case 1:
			return oneDestination.getSNMP();
		case 2:
			String userMail = oneDestination.getUser();
			String email = oneDestination.getAddress();
			if (userMail.equals("") || isEdit)
			{
				return email;
			}
			else
			{
				return XIVProperties.getInstance().getMessageProperty("USER_DATA", userMail, email);
			}
		case 3:
			String userPhone = oneDestination.getUser();
			String phone = oneDestination.getFullPhoneNumber();
			if (userPhone.equals("") || isEdit)
			{
				return phone;
			}
			else
			{
				return XIVProperties.getInstance().getMessageProperty("USER_DATA", userPhone, phone);
			}
		}
		return "";
	}
}
