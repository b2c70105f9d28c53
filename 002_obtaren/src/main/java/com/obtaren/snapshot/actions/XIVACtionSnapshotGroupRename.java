/*
 * Renames one selected snapshot group through SnapshotGroupUtil.rename. isEnabled short-circuits
 * through the superclass check, the single-row check, the not-internal check and the CSSG check
 * with "RENAMED" before it tests access control.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupRename extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.RENAME_SNAPSHOT_GROUP;
	private static final String ACTION_ID = "SnapshotGroupRename";

	public XIVACtionSnapshotGroupRename(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.rename(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isOneRowSelected() && isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG("RENAMED")) {
				// Only this last failure records a reason, NOT_PERMITED. If an earlier check
				// fails, this method sets no reason itself.
				if (SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects())) {
					return true;
				} else {
					setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				}
			}
		}
		return false;
	}
}
