/*
 * Converts a node state string into a component status code. getStatus finds the string's position
 * in NODE_STATUS_MACHINE_STR and reads the same position of NODE_STATUS_MACHINE_INT, so the two
 * 11-entry arrays must keep the same length and order.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;

public class NodeStatus extends ComponentStatus {
	public final static String[] NODE_STATUS = new String[]{STATUS_OK, STATUS_FAILED, STATUS_READY, STATUS_PHASE_OUT, STATUS_EMPTY,STATUS_READY, STATUS_ZOOM_EMPTY};
	public final static int NODE_STATUS_ALERT_THRESHOLD = 2;
	public final static int[] NODE_STATUS_PRIORITY = new int[]{2,
		5,
		3,
		4,
		1	};

	public final static int[] NODE_STATUS_MACHINE_INT = new int[]{1, 
		COMPONENT_STATUS_READY, 
		COMPONENT_STATUS_OK, 
		1, 
		1,
		COMPONENT_STATUS_OK, 
		COMPONENT_STATUS_READY,
		COMPONENT_STATUS_OK,
		COMPONENT_STATUS_READY,
		COMPONENT_STATUS_EMPTY,
		COMPONENT_STATUS_EMPTY
	};
	public final static String[] NODE_STATUS_MACHINE_STR = new String[]{"dead", "conct", "alive", "condm","faild","discn","pwrup","pwrdn"
		,"exect","inval","undefined"};

	/**
	 * For example, "alive" is at position 2 and gives COMPONENT_STATUS_OK. A string that is not in
	 * the list gives 1, the same code as "dead", "condm" and "faild".
	 */
	public static int getStatus(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(NODE_STATUS_MACHINE_STR, systemStatus);
		if (pos < 0) return 1;
		return NODE_STATUS_MACHINE_INT[pos];
	}
}
