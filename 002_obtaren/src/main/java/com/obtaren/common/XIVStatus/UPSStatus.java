package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;

/**
 * Enumerates the possible status of a UPS.
 */
public class UPSStatus extends ComponentStatus {
    // UPS Status
    public static final String[] UPS_STATUS = { "OK", "Failed", "Ready",
            "Phasing out", "Empty", "Ready" };
    //               0    1    2    3    4    5
    public static final int[] UPS_STATUS_MACHINE_INT    = { 4,   0,   2,   1,   0,   4 };
    /**
     * Parallel to UPS_STATUS_MACHINE_INT by position. "OK" and "powerdown" give 0, while "invalid"
     * and "undefined" give 4.
     */
    public static final String[] UPS_STATUS_MACHINE_STR = { "invalid", "OK", "configuring", "error", "powerdown", "undefined" };

    /**
     * Returns int value (aliased as ComponentStatus) according to the
     * component's status (string) - MACHINE understandable!
     *
     * @param status
     *            - the status string as provided by the storage.
     * @return the integer corresponding to the status string provided.
     */
    public static int getStatus(String status) {
        // Searching the array for the input string
        int index = StorageUtil.findStringPositionInArray(
                UPS_STATUS_MACHINE_STR, status);

        // If found
        if (index >= 0) {
            return UPS_STATUS_MACHINE_INT[index];
        }
        // Assumption: if not found, is a problem of the storage, so report as
        // error
        else {
            // Unknown strings give 1, the same value "error" maps to.
            return 1;
        }
    }
}
