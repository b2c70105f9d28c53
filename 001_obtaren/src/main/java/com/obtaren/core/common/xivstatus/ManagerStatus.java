/*
 * Maps raw manager state names, matched exactly, to an index into MANAGER_STATUS.
 */
package com.obtaren.core.common.xivstatus;

import com.obtaren.core.common.util.Util;

public class ManagerStatus {

	public static final String[] MANAGER_STATUS = {ComponentStatus.STATUS_ACTIVE,ComponentStatus.STATUS_PASSIVE,ComponentStatus.STATUS_READY};
	
	/**
	 * "WORK" gives 0, which is Active. "SHUTDOWN" and "undefined" give 1, which is Passive. The
	 * other four give 2, which is Ready. Unlisted names also give 1.
	 */
	public final static int[] MANAGER_STATUS_MACHINE_INT = {2,2,2,2,0,1,1};
	public final static String[] MANAGER_STATUS_MACHINE_STR = {"ACTIVE", "INIT", "PASSIVE", "SYSTEM_BOOT", "WORK", "SHUTDOWN", "undefined"};
	
	
	public static int getStatus(String systemStatus){
		int pos=Util.findStringPositionInArray(MANAGER_STATUS_MACHINE_STR, systemStatus);
		if (pos<0)
			return 1;
		return MANAGER_STATUS_MACHINE_INT[pos];
	}

}
