/*
 * Restores the single selected consistency group through ConsistencyGroupUtil.restoreCG. isEnabled
 * demands exactly one row, at least one snapshot group to restore from, no locked volumes, no
 * mirrored volumes, no volumes with data migration defined, and no volume undergoing
 * transformation. Each of these is checked in that order, and each except the last sets its own
 * reason.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.snapshot.ConsistencyGroupUtil;

import java.awt.event.ActionEvent;

public class XIVActionCGRestore extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.RESTORE_CG;
	private final static String ACTION_ID = "ConsistencyGroupRestore";

	public XIVActionCGRestore(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		ConsistencyGroupUtil.restoreCG(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled() || !isOneRowSelected()) {
			return false;
		}
		
		// Restoring needs at least one snapshot group. Without one, the action is disabled with
		// CG_HAS_NO_SNAPSHOT_GROUPS.
		if (!ConsistencyGroupUtil.isCGHasSnapshotGroups((ConsistencyGroup)getElement().getSelectedRowObject())) {
			setReasonId(ActionReasons.ReasonIDs.CG_HAS_NO_SNAPSHOT_GROUPS);
			return false;
		}
		
		// Locked, mirrored and data-migration volumes are tested one after another. Only the first
		// match is reported as the reason.
		if (ConsistencyGroupUtil.isCGHasLockedVols((ConsistencyGroup)getElement().getSelectedRowObject())) {
			setReasonId(ActionReasons.ReasonIDs.CG_HAS_LOCKED_VOLS);
			return false;
		}
        if (ConsistencyGroupUtil.isCGHasMirroredVols((ConsistencyGroup)getElement().getSelectedRowObject())) {
            setReasonId(ActionReasons.ReasonIDs.CG_HAS_MIRRORED_VOLS);
            return false;
        }
        if (ConsistencyGroupUtil.isCGHasDataMigrationDefinedVols((ConsistencyGroup)getElement().getSelectedRowObject())) {
            setReasonId(ActionReasons.ReasonIDs.CG_HAS_DMED_VOLS);
            return false;
        }		
		// This check returns false without setting a reason in this class.
		if (isAnyVolTransforming())
			return false;
		
		return true;
	}

}
