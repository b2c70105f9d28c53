/*
 * Maps a disk state string from the storage system to an integer code by finding its position in
 * one of two name tables and reading the code at that position of a parallel int table.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;

public class DiskStatus extends ComponentStatus {
	
	public static final String[] DISK_STATUS = {STATUS_OK, STATUS_FAILED, STATUS_READY, STATUS_PHASE_OUT, STATUS_EMPTY, STATUS_READY};
	/**
	 * Each entry is the code for the name at the same position in both string tables, so all three
	 * arrays must keep their twelve entries in step.
	 */
	private static final int[] DISK_STATUS_MACHINE_INT = 
			{0, 1, 4, 0, 2, 0, 0, 1, 2, 0, 0, 4};
	
	 private static final String[] DISK_STATUS_MACHINE_STR = {"MANAGER_DISK_OK", "MANAGER_DISK_ERROR", 
				"MANAGER_DISK_INVALID", "MANAGER_DISK_GOING_UP", "MANAGER_DISK_WAITS_APPROVAL", 
				"MANAGER_DISK_GOING_DOWN", "MANAGER_DISK_STOPPED", "MANAGER_DISK_BROKEN", 
				"MANAGER_DISK_EMPTY", "MANAGER_DISK_PRE_DESTAGE_SAVE_INFO", "MANAGER_DISK_PRE_DESTAGE_INFO_SAVED", 
				"MANAGER_DISK_MAX_STATUS"};
	 
	private static final String[] DISK_STATUS_P10_STR = { "OK", "failed", "MANAGER_DISK_INVALID", "MANAGER_DISK_GOING_UP", 
				"MANAGER_DISK_WAITS_APPROVAL", "MANAGER_DISK_GOING_DOWN", "MANAGER_DISK_STOPPED", "MANAGER_DISK_BROKEN", 
				"MANAGER_DISK_EMPTY", "MANAGER_DISK_PRE_DESTAGE_SAVE_INFO", "MANAGER_DISK_PRE_DESTAGE_INFO_SAVED", 
				"MANAGER_DISK_MAX_STATUS"};
	
	public int getStatus(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(DISK_STATUS_MACHINE_STR, systemStatus);
		if (pos < 0) 
			pos = StorageUtil.findStringPositionInArray(DISK_STATUS_P10_STR, systemStatus);
		if (pos < 0) 
			return 1;
		return DISK_STATUS_MACHINE_INT[pos];
	}

}
