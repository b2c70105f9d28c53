/*
 * Maps pool lock-behavior values to positions in a two-entry list, read-only first and no-IO
 * second; GUI_STATUS holds the enum names at the same positions.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.StorageUtil;

@Deprecated
public class PoolStatus {

	private static final String[] GUI_STATUS = { Pool.LockBehavior.READ_ONLY.toString(), Pool.LockBehavior.NO_IO.toString() };
	public static final String[] POOL_STATUS = { Pool.LockBehavior.READ_ONLY.getValue(), Pool.LockBehavior.NO_IO.getValue() };

	/**
	 * An unknown value falls back to 0, read-only.
	 */
	public static int getPoolStatusIndex(String status) {
		int pos = StorageUtil.findStringPositionInArray(POOL_STATUS, status);
		if (pos < 0) {
			pos = 0;
		}
		return pos;
	}

    /**
     * Returns the shared array itself, so any change a caller makes is seen by every user.
     */
    public static String[] getGUIStatuses() {
        return GUI_STATUS;
    }
}
