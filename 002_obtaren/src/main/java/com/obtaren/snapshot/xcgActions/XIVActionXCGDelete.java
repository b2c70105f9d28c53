/*
 * Deletes the selected cross-system consistency groups after a confirmation whose text and title
 * depend on how many are selected. It runs one DELETE_XCG database operation per group and then
 * asks the changes poller to fetch changes. The action is enabled only when no selected group has
 * member consistency groups.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.persistent_database.dbOperations.CscgAndCssgOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionXCGDelete extends XIVXCGAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CSCG_DELETE;
	private static final String ACTION_ID = XIVActionXCGDelete.class.getName();	
	
	public XIVActionXCGDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		List<CrossSystemCG> selectedCSCGs = getSelectedCSCGs();
		// The name is filled in only for a single selection; with several groups, the many-groups
		// message and title receive null instead.
		String xcgName = (selectedCSCGs.size() == 1) ? selectedCSCGs.iterator().next().getName() : null;
		String message = XIVProperties.getInstance().getMessageProperty(
				(selectedCSCGs.size() > 1 ) ? "CSCG_DELETE_MANY" : "CSCG_DELETE_SINGLE", xcgName);
		String title = BundleManager.getInstance().getMessage(Resource.titles, 
				(selectedCSCGs.size() > 1 ) ? "DELETE_XCGS" : "DELETE_XCG", xcgName);
		if (!MessageDialogs.confirmMessage(message,title))
			return;
		CscgAndCssgOperation operation = new CscgAndCssgOperation(DbOperationsTypes.CscgOperationType.DELETE_XCG);
		for (CrossSystemCG crossSystemCG : selectedCSCGs) {
			// One operation object is reused: its id is overwritten before each run, so the groups
			// are deleted one at a time in selection order.
			operation.setCscgId(crossSystemCG.getCscgId());
			MishmashManager.getInstance().performDbOperation(operation);
		}
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && areAllSelectedXCGsEmpty();	
	}
	
	private boolean areAllSelectedXCGsEmpty() {
		List<CrossSystemCG> selectedCSCGs = getSelectedCSCGs();
		for (CrossSystemCG crossSystemCG : selectedCSCGs) {
			// The first group with members sets the reason shown for the disabled action and ends
			// the scan; an empty selection passes.
			if (crossSystemCG.getCgsCount() > 0) {// at least one xcg has cgs
				setReasonId(ActionReasons.ReasonIDs.XCG_HAS_CGS_DELETE);
				return false;
			}
		}
		return true;
	}
}
