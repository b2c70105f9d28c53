/*
 * Overwrites one selected snapshot group through SnapshotGroupUtil.overwriteSnapshotGroup. It is
 * enabled only for a single non-internal row that passes the CSSG check with the verb
 * "OVERWRITTEN".
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupOverwrite extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.OVERWRITE_SNAPSHOT_GROUP;
	private static final String ACTION_ID = "SnapshotGroupOverwrite";

	public XIVACtionSnapshotGroupOverwrite(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.overwriteSnapshotGroup(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isOneRowSelected() && isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG("OVERWRITTEN")) {
				// When the group's volumes do not match the CG, this returns false without setting
				// a reason here. The access-control reason is recorded only after the match
				// passes.
				if (areSnapshotGroupVolumesMatchCG()) {
					if (SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects())) {
						return true;
					} else {
						setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
					}
				}
			}
		}
		return false;
	}
}
