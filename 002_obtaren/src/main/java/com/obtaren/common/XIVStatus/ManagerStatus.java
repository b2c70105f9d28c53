/*
 * Maps a manager state string to an integer code by its position in MANAGER_STATUS_MACHINE_STR;
 * unmatched strings give 1.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;

public class ManagerStatus extends ComponentStatus {

	public static final String[] MANAGER_STATUS = {STATUS_ACTIVE, STATUS_PASSIVE, STATUS_READY};
	
	/**
	 * Aligned by position with the names below: "WORK" gives 0, "SHUTDOWN" and "undefined" give 1.
	 */
	public static final int[] MANAGER_STATUS_MACHINE_INT = {2, 2, 2, 2, 0, 1, 1};
	public static final String[] MANAGER_STATUS_MACHINE_STR = {"ACTIVE", "INIT", "PASSIVE", "SYSTEM_BOOT", 
		"WORK", "SHUTDOWN", "undefined"};

	public int getStatus(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(MANAGER_STATUS_MACHINE_STR, systemStatus);
		if (pos < 0) 
			return 1;
		return MANAGER_STATUS_MACHINE_INT[pos];
	}

}
