/*
 * Moves the selected consistency groups, which must all already belong to cross-system groups, to
 * another one through XCGUtil.moveCGToCSCG. When that call returns an id, the action selects the
 * target through quick search and waits for the frame to update so the moved groups show expanded
 * under it.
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

public class XIVActionCGMoveToXCG extends XIVConsistencyGroupXCGAction{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.MOVE_CG_TO_XCG;	
	private static final String ACTION_ID = XIVActionCGMoveToXCG.class.getName();	
	
	public XIVActionCGMoveToXCG(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList cgs = getElement().getSelectedRowObjects();
		String xcgId = XCGUtil.moveCGToCSCG(cgs);
		if (!Util.isEmpty(xcgId)) {
			QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.XCG, this);
			XCGUtil.waitForUpdateAndExpandCGsInXCG(XIVDesktop.getInstance().getXCGConsFrame(), cgs, xcgId);
		}
	}
		
	@Override
	public boolean isEnabled() {
		// The ids of the groups the selection currently belongs to go to oneAllowedXCGExists, so
		// the check runs against the groups they would leave, as the trailing note says.
		return super.isEnabled() && areAllCGsInXCG() && 
				oneAllowedXCGExists(XCGUtil.getXCGsIdsOfCGs(getSelectedCGs(true)));		// need to check against previous XCG
	}

	@Override
	public boolean isMultiSelectionValid() {
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
}
