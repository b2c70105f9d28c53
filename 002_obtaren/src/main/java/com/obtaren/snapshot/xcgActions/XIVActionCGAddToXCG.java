/*
 * Passes the consistency groups selected in the frame to XCGUtil.addCGToCSCG. If that call returns
 * an id, the action finds and selects the cross-system group through quick search and waits for
 * the frame to update so the added groups show expanded under it. The action is enabled only when
 * no selected group is in a cross-system group yet, every system supports them, and an allowed
 * target exists.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionCGAddToXCG extends XIVConsistencyGroupXCGAction{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CG_ADD_TO_CSCG;	
	private static final String ACTION_ID = XIVActionCGAddToXCG.class.getName();	
	
	public XIVActionCGAddToXCG(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList cgs = getElement().getSelectedRowObjects();
		String xcgId = XCGUtil.addCGToCSCG(cgs);
		// When the call returns no id, the search and the expansion are both skipped.
		if (!Util.isEmpty(xcgId)) {
			QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.XCG, this);
			XCGUtil.waitForUpdateAndExpandCGsInXCG(XIVDesktop.getInstance().getXCGConsFrame(), cgs, xcgId);
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Null goes to oneAllowedXCGExists here, while the move action passes the ids of the
		// groups the selection currently belongs to.
		return super.isEnabled() && areAllCGsNotInXCG() && areAllSystemsSupportCSCG() && oneAllowedXCGExists(null);
	}

	@Override
	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
}
