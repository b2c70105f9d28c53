/*
 * Converts event severity literals and component alert levels into severity codes and localized
 * severity names. The lowercase literals in EVENT_STATUS_MACHINE_STR and the localized names in
 * EVENT_STATUS_MACHINE are parallel and run from critical (code 0) to informational (code 4). A
 * position found in one therefore serves both as the code and as the index into the other.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

public class EventStatus {

	private static final String INFORMATIONAL = "informational";
	private static final String WARNING = "warning";
	private static final String MINOR = "minor";
	private static final String MAJOR = "major";
	private static final String CRITICAL = "critical";

	/**
	 * These names are resolved once, when the class is initialized, and are kept from then on.
	 */
	private static final String INFORMATIONAL_DISPLAY = BundleManager.getInstance().getMessage(Resource.events, "SEVERITY_INFORMATIONAL");
	private static final String WARNING_DISPLAY = BundleManager.getInstance().getMessage(Resource.events, "SEVERITY_WARNING");
	private static final String MINOR_DISPLAY = BundleManager.getInstance().getMessage(Resource.events, "SEVERITY_MINOR");
	private static final String MAJOR_DISPLAY = BundleManager.getInstance().getMessage(Resource.events, "SEVERITY_MAJOR");
	private static final String CRITICAL_DISPLAY = BundleManager.getInstance().getMessage(Resource.events, "SEVERITY_CRITICAL");

	public static final int[] EVENT_STATUS_INT = { 0, 1, 2, 3 ,4};

	private static final String[] EVENT_STATUS_MACHINE = { CRITICAL_DISPLAY, MAJOR_DISPLAY, MINOR_DISPLAY,
			WARNING_DISPLAY, INFORMATIONAL_DISPLAY };

	private static final String[] EVENT_STATUS_MACHINE_STR = { CRITICAL, MAJOR, MINOR, WARNING, INFORMATIONAL };

	/**
	 * Lowercases the input before the lookup, so CRITICAL and Critical both give 0; an unknown
	 * literal gives -1, and null throws NullPointerException.
	 */
	public static int getStatus(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, systemStatus.toLowerCase());
		if (pos < 0) {
			return -1;
		}
		return EVENT_STATUS_INT[pos];
	}

	/**
	 * ERROR maps to minor, and any other value, including null, maps to informational. Example:
	 * MAJOR becomes major, at position 1, so the result is 1.
	 */
	public static int getStatus(ComponentStatus.StatusAlert statusAlert) {
		String eventStr = INFORMATIONAL;
		if(statusAlert==ComponentStatus.StatusAlert.CRITICAL){
			eventStr = CRITICAL;
		}
		else if (statusAlert==ComponentStatus.StatusAlert.MAJOR) {
		    eventStr = MAJOR;
		}
		else if (statusAlert==ComponentStatus.StatusAlert.ERROR) {
		    eventStr = MINOR;
		}
		else if (statusAlert==ComponentStatus.StatusAlert.WARNING) {
		    eventStr = WARNING;
		}
		int pos = StorageUtil.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, eventStr);
		if (pos < 0) {
			return -1;
		}
		return EVENT_STATUS_INT[pos];
	}

	public static String getSeverity(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, systemStatus.toLowerCase());
		if (pos < 0) {
			return "";
		}
		return EVENT_STATUS_MACHINE[pos];
	}

	/**
	 * severity must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static String getGUISeverity(int severity) {
		return EVENT_STATUS_MACHINE[severity];
	}

	/**
	 * Positions 0 to 2 (critical, major, minor) count as errors. Unlike getStatus, this method
	 * does not lowercase the input first.
	 */
	public static boolean isSeverityError(String eventSeverity) {
		int pos = StorageUtil.findStringPositionInArray(EVENT_STATUS_MACHINE_STR, eventSeverity);
		return !(pos >= 3);
	}

}
