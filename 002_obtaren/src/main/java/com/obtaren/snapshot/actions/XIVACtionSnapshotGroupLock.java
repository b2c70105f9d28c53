/*
 * Locks the selected snapshot groups by calling lockSnapshotGroups with true. isEnabled allows
 * several rows and passes null, not a verb, to the CSSG check. Only after that does it look at
 * lock state and then access control.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupLock extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.LOCK_SNAPSHOT_GROUP;
	private static final String ACTION_ID = "SnapshotGroupLock";

	public XIVACtionSnapshotGroupLock(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.lockSnapshotGroups(getElement(), true);
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG(null)) {
				// The action is disabled with SNAP_GROUP_ALREADY_LOCKED when
				// isOneSnapshotGroupLocked reports true for the selection. Access control is
				// tested only after this check, so the lock reason takes priority over
				// NOT_PERMITED.
				if (!SnapshotGroupUtil.isOneSnapshotGroupLocked(getElement().getSelectedRowObjects())) {
					if (SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects())) {
						return true;
					} else {
						setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
					}
				} else {
					setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_ALREADY_LOCKED);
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
