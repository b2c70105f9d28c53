package com.obtaren.msms.consolidated.views.hardware;

import com.obtaren.msms.db.DbObjectTypeEnum;

/**
 * The status of one kind of component in a module, as the hardware view gives it to the modules:
 * encoded as "TYPE-COUNT-STATUS", the component type (a DbObjectTypeEnum name), how many of them
 * are in the status and their status (MULTIPLE_ISSUES' text when they are not all in the same
 * state), e.g. "DISK-2-Failed", the form Module gives its own status in. A module's components
 * make a comma-separated list of these.
 */
public class ModuleComplexStatus {

	private static final String SEPARATOR = "-";

	private ModuleComplexStatus() {
	}

	public static String encode(DbObjectTypeEnum objectType, String aggregatedStatus, int count) {
		return objectType.name() + SEPARATOR + count + SEPARATOR + aggregatedStatus;
	}

	public static DbObjectTypeEnum getObjectTypeFromEncodedString(String encoded) {
		return DbObjectTypeEnum.valueOf(part(encoded, 0));
	}

	public static String getAggregatedStatusFromEncodedString(String encoded) {
		return part(encoded, 2);
	}

	public static int getCountFromEncodedString(String encoded) {
		return Integer.parseInt(part(encoded, 1));
	}

	private static String part(String encoded, int index) {
		String[] parts = encoded.trim().split(SEPARATOR, 3);
		if (parts.length != 3) {
			throw new IllegalArgumentException("Not an encoded module status: " + encoded);
		}
		return parts[index];
	}
}
