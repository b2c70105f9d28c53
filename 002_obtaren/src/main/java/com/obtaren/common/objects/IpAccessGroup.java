/*
 * Holds one IP access group as a fixed 20-slot array of address strings, which setAddresses fills
 * from attribute maps and keeps sorted by numeric octets. The comma-joined text and hasAddresses
 * read that array. The interface lookups query ObjectsManager for the owner system's IP interfaces
 * on each call, so they reflect the current state of that system rather than a stored list.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.manager.ObjectsManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class presenting ip address group
 *
 */
public class IpAccessGroup extends XIVLogicalObject {

	private final Integer NUM_OF_ADDRESSES_IN_GROUP = 20;

	/**
	 * Sized once at construction and never resized; setAddresses writes into these slots by id, so
	 * a slot that no id names stays null.
	 */
	private String[] addresses = new String[NUM_OF_ADDRESSES_IN_GROUP];

	public String[] getAddresses() {
		return addresses;
	}

	@SuppressWarnings("unchecked")
	@Attribute(value = "addresses")
	public void setAddresses(List<Map<MsmsStringValue, MsmsStringValue>> addresses) {
		// Input with any count other than 20 is ignored and the previous contents stay as they
		// were. Each id must parse to 0 through 19, or parseInt or the array store throws.
		if (addresses.size() != NUM_OF_ADDRESSES_IN_GROUP) {
			return;
		}

        for(Map<MsmsStringValue, MsmsStringValue> address : addresses) {
            String addressId = address.get("id").getValue().toString();
            String addressValue = address.get("value").getValue().toString();
            // place each address from the XML at the index given by its id
            this.addresses[Integer.parseInt(addressId)] = addressValue;
        }
        
        Arrays.sort(this.addresses, new Comparator<String>() {
			
			/* (non-Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			@Override
			public int compare(String o1, String o2) {
				String maskRegex = "\\/";
				String addressRegex = "\\.";
				
				String o1Temp = o1.contains("/") ? o1.split(maskRegex)[0] : o1;
				String o2Temp = o2.contains("/") ? o2.split(maskRegex)[0] : o2;
				String[] splittedO1 = o1Temp.split(addressRegex);
				String[] splittedO2 = o2Temp.split(addressRegex);
				
				for (int i = 0; i < Math.min(splittedO1.length, splittedO2.length); i ++) {
					// An octet that Util.isEmpty reports as empty puts its address after the other
					// one.
					if (Util.isEmpty(splittedO1[i])) {
						return 1;
					}
					
					if (Util.isEmpty(splittedO2[i])) {
						return -1;
					}
					
					int firstInt = Integer.parseInt(splittedO1[i]);
					int secondInt = Integer.parseInt(splittedO2[i]);
					
					if (firstInt > secondInt) {
						return 1;
					} else if (secondInt > firstInt) {
						return -1;
					}
				}
				
				return 0;
			}
		});
	}

	/**
	 * @return list of ip addresses with comma separator
	 */
	public String getAddressesAsCommaSepareated() {
		return Util.arrayToString(addresses, ", ", false);
	}

	/**
	 * @return list of ip interfaces with comma separator
	 */
	public String getIpInterfacesAsCommaSepareated() {
		return Util.collectionToString(getIpInterfaces(), ", ");
	}

	/**
	 * @return list of ip interfaces as array
	 */
	public String[] getIpInterfacesAsArray() {
		// getIpInterfaces runs twice here, and each run rescans the system's interfaces.
		return getIpInterfaces().toArray(new String[getIpInterfaces().size()]);
	}

	/**
	 * @return true if there at least one ip address
	 */
	public boolean hasAddresses() {
	    return !Util.isEmpty(getAddressesAsCommaSepareated());
	}

	/**
	 * @return ip interface names
	 */
	private Set<String> getIpInterfaces() {
		// A HashSet, so the names come back unordered and without duplicates.
		Set<String> ipInterfaces = new HashSet<String>();

		// Every IP_INTERFACE object of the owner system is cast to IPInterface, and it matches
		// when its access group equals this group's name exactly.
		Collection<XIVAbstractObject> objects = ObjectsManager.getInstance().getObjectsByType(
		        this.getOwnerSystemState(), ObjectsManager.ObjectType.IP_INTERFACE);

		for (XIVAbstractObject object : objects) {
			IPInterface ipInterface = (IPInterface) object;
			if (this.getName().equals(ipInterface.getAccessGroup())) {
				ipInterfaces.add(ipInterface.getName());
			}
		}

		return ipInterfaces;
	}
}
