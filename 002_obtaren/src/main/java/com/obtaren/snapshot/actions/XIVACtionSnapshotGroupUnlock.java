/*
 * Counterpart of the lock action: it calls lockSnapshotGroups with false. isEnabled tests unlock
 * state where the lock action tests lock state, and it keeps the same order of internal, CSSG
 * (null verb), state and access-control checks.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupUnlock extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.UNLOCK_SNAPSHOT_GROUP;
	private static final String ACTION_ID = "SnapshotGroupUnlock";

	public XIVACtionSnapshotGroupUnlock(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.lockSnapshotGroups(getElement(), false);
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG(null)) {
				// The action is disabled with SNAP_GROUP_ALREADY_UNLOCKED when
				// isOneSnapshotGroupUnlocked reports true for the selected rows. Several rows may
				// be selected, and access control is tested only once this check passes.
				if (!SnapshotGroupUtil.isOneSnapshotGroupUnlocked(getElement().getSelectedRowObjects())) {
					if (SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects())) {
						return true;
					} else {
						setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
					}
				} else {
					setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_ALREADY_UNLOCKED);
				}
			}
		}
		return false;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
}
