/*
 * Normalizes target protocol names to FC or iSCSI, and treats any unrecognized name as FC.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;

public class TargetProtocols {

	public static final String PROTOCOL_ISCSI = "iSCSI"; // not translated
	public static final String PROTOCOL_FC = "FC"; // not translated

	public static final int FC = 0;
	public static final int ISCSI = 1;

	public static final String PROTOCOL_GUI[] = { PROTOCOL_FC, PROTOCOL_ISCSI };
	/**
	 * This array is built during static initialization through getProtocol, which reads
	 * PROTOCOL_GUI, so PROTOCOL_GUI has to stay declared above it.
	 */
	public static final String PROTOCOL_GUI_ISCSI[] = { TargetProtocols.getProtocol(PROTOCOL_ISCSI) };

	public static String getProtocol(String protocol) {
		return PROTOCOL_GUI[getProtocolIndex(protocol)];
	}

	/**
	 * Math.max turns a not-found position into 0, which is FC, so an unknown name yields FC and
	 * isFC returns true for it.
	 */
	public static int getProtocolIndex(String protocol) {
		int pos = StorageUtil.findStringPositionInArray(PROTOCOL_GUI, protocol);
		return Math.max(pos, 0);
	}

	public static boolean isFC(String protocol) {
		return getProtocolIndex(protocol) == FC;
	}

}
