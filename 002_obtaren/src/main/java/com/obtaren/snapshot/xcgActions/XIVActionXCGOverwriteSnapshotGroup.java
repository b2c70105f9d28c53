/*
 * Opens the XCGUtil overwrite dialog for the one selected cross-system consistency group. If the
 * dialog returns a snapshot group name, the action asks the poller to fetch changes and selects
 * the snapshot group through quick search. It needs a single, non-empty selected group that
 * already has snapshot groups, whose member groups all allow snapshot groups, and in which no
 * volume is transforming.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionXCGOverwriteSnapshotGroup extends XIVXCGAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.OVERWRITE_CG_SNAPSHOT_GROUP;
	private static final String ACTION_ID = XIVActionXCGOverwriteSnapshotGroup.class.getName();
	
	public XIVActionXCGOverwriteSnapshotGroup(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		// As with creation, the enable check is deferred and the application admin role may use
		// the action.
		setDeferredEnableCheck(true);
		
		setAllowedForAppAdmin(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		String cssgName = XCGUtil.overwriteCSCGSnapshotGroupDialog(
				getSelectedCSCGs().iterator().next());
		if (cssgName != null)
			findAndSelect();
	}
	
	protected void findAndSelect() {
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.XSNAPSHOT_GROUP, this);
	}
	
	@Override
	public boolean isEnabled()  {
		return super.isEnabled() && isOneRowSelected()
				&& isXCGNotEmpty() && isXCGHasSnapGroups() 
				&& isCreateSnapGroupAllowedForEveryCGinCSCG()
				&& !isAnyVolTransforming();
	}
}
