/*
 * Removes the selected consistency groups from their cross-system groups after the user confirms.
 * It runs a REMOVE_CG_FROM_XCG database operation filled with per-system id maps, then asks the
 * changes poller to fetch changes. It overrides the monitored-system checks to return true, so
 * groups on unmonitored systems can be removed too.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.persistent_database.dbOperations.CscgAndCssgOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionCGRemoveFromXCG extends XIVConsistencyGroupXCGAction{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CG_REMOVE_FROM_CSCG;	
	private static final String ACTION_ID = XIVActionCGRemoveFromXCG.class.getName();	
	
	public XIVActionCGRemoveFromXCG(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		CscgAndCssgOperation operation = new CscgAndCssgOperation(DbOperationsTypes.CscgOperationType.REMOVE_CG_FROM_XCG);
		
		String msg = XIVProperties.getInstance().getMessageProperty("XCG_CG_REMOVE_MANY");
		// With exactly one row selected, the generic many-groups text gives way to one that names
		// the group and its cross-system group, or to a variant naming only the cross-system group
		// when the group's system is unmonitored.
		if (getElement().getSelectedRowCount() == 1) {
			ConsistencyGroup cg = (ConsistencyGroup) getElement().getSelectedRowObjects().iterator().next();
			String cgName = cg.toString();
			String xcgName = XCGUtil.getCSCGById(cg.getCSCGId().toString()).getName();
			msg = XIVProperties.getInstance().getMessageProperty("XCG_CG_REMOVE", cgName, xcgName);
			if (cg.isCgBelongsToUnmonitoredSystem())
				msg = XIVProperties.getInstance().getMessageProperty("XCG_CG_REMOVE_UNMONITORED_SYSTEM", xcgName);
		}
				
		// Cancelling the dialog returns before the operation is filled or run, so nothing changes.
		if (!MessageDialogs.confirmMessage(msg,BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_CG_FROM_XCG"))) {
			return;
		}
		
		// The map is built twice from the same selection, with true for the system-id map and
		// false for the persistent-system-id map.
		operation.setCgIdBySystemId(getCgIdBySystemIdMapFromSelecetedCGs(true));
		operation.setCgIdByPersistentSystemId(getCgIdBySystemIdMapFromSelecetedCGs(false));
		
		MishmashManager.getInstance().performDbOperation(operation);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && areAllCGsInXCG();	 
	}

	@Override
	protected boolean areCgsBelongsToMonitoredSystems() {
		return true;
	}

	@Override
	protected boolean isAllowedForObjectsFromUnmonitoredSystem() {
		return true;
	}
}
