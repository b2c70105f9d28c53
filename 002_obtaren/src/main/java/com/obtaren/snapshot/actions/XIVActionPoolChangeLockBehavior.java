/*
 * Changes the lock behavior of the selected pools by handing the table frame to
 * SnapshotsUtil.changeLockBehavior. Enabling depends entirely on the XIVPoolAction checks.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

/**
 * Action to Change Lock Behavior.
 * PoolChangeLockBehavior
 *
 */
public class XIVActionPoolChangeLockBehavior extends XIVPoolAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.POOL_CHANGE_LOCK ;
	private static final String ACTION_ID = "PoolChangeLockBehavior";

	public XIVActionPoolChangeLockBehavior(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotsUtil.changeLockBehavior(getElement());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public boolean isPermanent() {
		// Returns true, which differs from the copy action, which returns false.
		return true;
	}
}
