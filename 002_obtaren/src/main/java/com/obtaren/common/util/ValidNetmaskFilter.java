package com.obtaren.common.util;

import com.obtaren.common.StorageFunctions;

public class ValidNetmaskFilter extends GenericFilter<String> {

	private static int NETMASK_MAX_LENGTH = new String("255.255.255.255").length();

	public boolean include(String element) {
		// Shorter input passes unchecked while it is still being typed.
		if (!Util.isEmpty(element) && element.length() >= NETMASK_MAX_LENGTH) { // is in netmask length
			return StorageFunctions.isValidNetmask(element);
		}
		return true;
	}
}
