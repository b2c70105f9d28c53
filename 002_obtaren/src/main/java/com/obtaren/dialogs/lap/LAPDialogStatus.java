package com.obtaren.dialogs.lap;

/**
 * Per-system state of the licence-acceptance dialog: not opened since the system was connected, opening
 * or open, or accepted.
 */
public enum LAPDialogStatus {
	NOT_OPENED, IN_PROGRESS, ACCEPTED
}
