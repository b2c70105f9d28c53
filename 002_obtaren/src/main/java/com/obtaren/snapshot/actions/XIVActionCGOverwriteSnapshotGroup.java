/*
 * Overwrites a snapshot group of the single selected consistency group. When the returned state is
 * non-null and lists new object ids, it searches for and selects the resulting snapshot group.
 * isEnabled requires exactly one row, access to all of the group's volumes for app-admin users, at
 * least one existing snapshot group, and no volume undergoing transformation.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionCGOverwriteSnapshotGroup extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.OVERWRITE_CG_SNAPSHOT_GROUP;
	private final static String ACTION_ID = "ConsistencyGroupOverwriteSnapshotGroup";

    public XIVActionCGOverwriteSnapshotGroup (
            XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);

        setAllowedForAppAdmin(true);
        setDeferredEnableCheck(true);

    }

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		// Both a null state and an empty id list skip the search, so nothing is selected when no
		// new objects appear.
		SystemState system = ConsistencyGroupUtil.overwriteSnapshotGroup(getElement());
		if ( (system!= null) && (!system.getNewObjectsObjectIDs().isEmpty()))
			 QuickSearchAndSelectWorker.findAndSelect(system,ObjectsManager.ObjectType.SNAPSHOT_GROUP, this);
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled() || !isOneRowSelected()) {
			return false;
		}
		
		// App-admin users may overwrite only when every volume of the group is within their
		// current access control.
		if (UserCategories.isAppAdminUser(getSystemFromSelectedObject()))
		{
			if (!SnapshotsUtil.isAllVolsInCurrentAccessControl((ConsistencyGroup)getElement().getSelectedRowObject())){
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
		}
		
		// Overwriting needs an existing snapshot group. A group without one gives
		// CG_HAS_NO_SNAPSHOT_GROUPS_OVERWRITE.
		if (!ConsistencyGroupUtil.isCGHasSnapshotGroups((ConsistencyGroup)getElement().getSelectedRowObject())) {
			setReasonId(ActionReasons.ReasonIDs.CG_HAS_NO_SNAPSHOT_GROUPS_OVERWRITE);
			return false;
		}
			
		// A transforming volume disables the action, and no reason is set in this class.
		if (isAnyVolTransforming())
			return false;
			
		return true;
	}


}
