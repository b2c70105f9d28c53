package com.obtaren.core.common.util;

import com.obtaren.core.state.ObjectState;

import java.util.Vector;

/**
 * Checks of addresses, names and versions, and the insert position in a sorted object table.
 */
public class Storage
{
	/**
	 * Dotted IPv4 address, e.g. "10.0.0.1". Names and IPv6 addresses are not IPs here, since the
	 * socket code splits a valid IP into four bytes.
	 */
	public static boolean isValidIP(String address)
	{
		if (Util.isEmpty(address)) { return false; }

		return address.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	}

	/**
	 * Word characters separated by single dots or hyphens, e.g. "storage-1.example".
	 */
	public static boolean isValidDNS(String address)
	{
		if (Util.isEmpty(address)) { return false; }

		return address.matches("(?:\\w{1,}){1}(?:[\\.\\-]\\w{1,})*");
	}

	/**
	 * Names are limited to 63 characters.
	 */
	public static boolean isNameTooLong(String name)
	{
		return name.length() > 63;
	}

	/**
	 * @return the first three numeric parts of the version, e.g., 2.3.0 gives {2, 3, 0}
	 */
	public static int[] getVersionParts(String version)
	{
		int[] versionParts = new int[3];

		int pos = 0;
		int i = 0;
		for (i = 0; i < 3; i++) {
			// Each pass consumes one "n." prefix. For "2.0.8.beta1" the passes read 2, 0 and 8.
			pos = version.indexOf(".");

			if (pos < 0) {
				break;
			}

			versionParts[i] = Integer.parseInt(version.substring(0, pos));
			version = version.substring(pos + 1);
		}

		if (i == 3) {
			return versionParts;
		}

		// Fewer than three dots leave the remainder for slot i: "2.3" gives {2, 3, 0}. If the
		// remainder is not a number, one trailing character is dropped, so "3b" gives 3.
		// Otherwise the slot stays 0.
		try {
			versionParts[i] = Integer.parseInt(version);
		} catch (Exception e1) {
			try {
				versionParts[i] = Integer.parseInt(version.substring(0, version.length() - 1));
			} catch (Exception e2) { // anyway it is 0
			}
		}
		return versionParts;
	}

	/**
	 * The row index at which a row whose cell in the given column holds value keeps the object
	 * table sorted by that column: after every row that sorts before or equal to it. Cells are
	 * compared as strings ignoring case, the order Util.quickSortByColumn sorts in; a null cell
	 * counts as "".
	 */
	public static int findColumnPositionInSortedTable(ObjectState objectState, int column, Object value)
	{
		Vector<?> table = objectState.getS_objectTable();
		String key = value == null ? "" : value.toString();
		int low = 0;
		int high = table.size();
		while (low < high) {
			int middle = (low + high) >>> 1;
			Object cell = ((Vector<?>) table.get(middle)).get(column);
			if ((cell == null ? "" : cell.toString()).compareToIgnoreCase(key) <= 0) {
				low = middle + 1;
			} else {
				high = middle;
			}
		}
		return low;
	}
}
