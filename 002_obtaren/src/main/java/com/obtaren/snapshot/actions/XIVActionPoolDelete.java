/*
 * Deletes the selected pools through SnapshotsUtil.deletePools. It is enabled only when the base
 * checks pass and none of the selected pools holds a consistency group or a volume.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

/**
 * Action to delete pools
 *
 */
public class XIVActionPoolDelete extends XIVPoolAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.POOL_DELETE;
	private static final String ACTION_ID = "PoolDelete";

	public XIVActionPoolDelete(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotsUtil.deletePools(getElement());
	}

	/**
	 * Check to see if pool in question can be deleted
	 *
	 * @return true or false and the appropriate reason is set
	 */
	@Override
	public boolean isEnabled() {
		if(!super.isEnabled()) return false;
		// The consistency-group check comes before the volume check, so a pool that has both
		// reports POOL_HAS_CG.
		if(SnapshotsUtil.isOnePoolHasCG(getElement().getSelectedRowObjects()))
		{ setReasonId(ActionReasons.ReasonIDs.POOL_HAS_CG);
		return false;
		}
		if(SnapshotsUtil.isOnePoolHasVolume(getElement().getSelectedRowObjects())){
			setReasonId(ActionReasons.ReasonIDs.POOL_HAS_VOLUMES);
			return false;
		}
		return true;
	}


	@Override
	public boolean isPermanent() {
		// Returns true, like the other single-pool actions here, and unlike the copy action, which
		// returns false.
		return true;
	}
}
