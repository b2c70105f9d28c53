/*
 * Enables disbanding of the selected snapshot groups and hands the work to
 * SnapshotGroupUtil.disbandSnapshotGroups. isEnabled checks, in order, the superclass, the
 * not-internal test, the CSSG check with the verb "DISBANDED", and then access control, and it
 * records a reason only when access control fails.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupDisband extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DISBAND_SNAPSHOT_GROUP;
	private static final String ACTION_ID = "SnapshotGroupDisband";

	public XIVACtionSnapshotGroupDisband(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.disbandSnapshotGroups(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG("DISBANDED")) {
				// This runs only after the earlier checks pass, so NOT_PERMITED never hides an
				// earlier failure. Any number of rows may be selected here, unlike the single-row
				// actions.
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
