/*
 * Moves the selected consistency groups to another pool through ConsistencyGroupUtil. The action
 * is enabled only when the base checks pass, all selected groups share one pool, and the system
 * has more than one pool.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.ConsistencyGroupUtil;

import java.awt.event.ActionEvent;

public class XIVActionCGMoveToPool extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.MOVE_CG_TO_POOL;
	private final static String ACTION_ID = "ConsistencyGroupMoveToPool";

	public XIVActionCGMoveToPool(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element,ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		ConsistencyGroupUtil.moveConsistencyGroupsToPool(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled())
			return false;
		
		// A mixed selection, for example two groups in different pools, disables the action with
		// CG_NOT_SAME_POOL.
		if (!ConsistencyGroupUtil.isAllCGAreTheSamePool(getElement().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.CG_NOT_SAME_POOL);
			return false;
		}
		
		// With one pool or none (getPoolsTotal(false) <= 1), there is no other pool to move to, so
		// the action is disabled.
		if (getSystemFromSelectedObject().getPoolsTotal(false) <= 1) {
			setReasonId(ActionReasons.ReasonIDs.VOL_NO_MORE_THAN_ONE_POOL);
			return false;  
		}
		return true;
	}

}
