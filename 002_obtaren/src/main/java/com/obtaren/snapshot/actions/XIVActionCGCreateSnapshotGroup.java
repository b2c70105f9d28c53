/*
 * Offers a consistency-group action that creates a snapshot group for the single selected
 * consistency group, and then searches for and selects the new snapshot group when creation
 * returns a system state. isEnabled runs its checks in a fixed order and stops at the first one
 * that fails. Most failures record a reason id through setReasonId so the disabled state can be
 * explained. The transforming-volume and compression checks return false without setting a reason
 * in this class. The second constructor takes a caller-supplied display name and action id, and it
 * skips the app-admin and deferred-check settings.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVActionCGCreateSnapshotGroup extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.CREATE_CG_SNAPSHOT_GROUP;
	private final static String ACTION_ID = "ConsistencyGroupCreateSnapshotGroup";

	public XIVActionCGCreateSnapshotGroup(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForAppAdmin(true);
		setDeferredEnableCheck(true);
	}
	
    public XIVActionCGCreateSnapshotGroup (
            String displayName,
            XIVAbstractInternalFrameWithHierarchicalModelObject element,
            String actionId) {
        super(displayName, element, actionId);
    }

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		// A null state is treated as nothing created, so only a non-null result starts the search.
		// The search is passed null rather than the returned state.
		SystemState system = ConsistencyGroupUtil.createSnapshotGroup(getElement());
		if (system != null)
			 QuickSearchAndSelectWorker.findAndSelect(null,ObjectsManager.ObjectType.SNAPSHOT_GROUP, this);
	}
	
	@Override
	public boolean isEnabled() {
		// The single-row test has to come first, because every later step reads and casts
		// getSelectedRowObject() as one ConsistencyGroup.
		if (!super.isEnabled() || !isOneRowSelected()) {
			return false;
		}
		
		// App-admin users face an extra rule: every volume in the group must fall within their
		// current access control, or the action is disabled with NOT_PERMITED.
		if (UserCategories.isAppAdminUser(getSystemFromSelectedObject()))
		{
			if (!SnapshotsUtil.isAllVolsInCurrentAccessControl((ConsistencyGroup)getElement().getSelectedRowObject())){
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
		}
		
		if (!ConsistencyGroupUtil.areCGsHaveMasterVol(getElement().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.CG_HAS_NO_VOLUMES);
			return false;
		}
			
		// The new snapshot group counts as one more volume against the system maximum. For
		// example, with a maximum of 100 and 100 existing volumes, 101 > 100 disables the action,
		// and the maximum is passed into the reason as text.
		if (getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes()) {
			setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes()+"");
			return false;
		}
		
		// The pool is looked up by the group's pool id. A pool whose snapshot size is zero cannot
		// hold the snapshot group.
		String poolId = ((ConsistencyGroup)getElement().getSelectedRowObject()).getPoolId();
		Pool pool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(getSystemFromSelectedObject(), ObjectsManager.ObjectType.POOL, poolId);
		if (pool.getSnapshotsSize() == 0){
				setReasonId(ActionReasons.ReasonIDs.POOL_SNAPSHOT_SIZE_ZERO);
				return false;
			}
		if (isAnyVolTransforming())
			return false;
		
		// The compressed-volume limit is tested only when some selected volume is compressed. The
		// compressed-capacity limit below is tested in every case.
		if (isAnyVolCompressed())
		{
			if (isAnySystemReachedMaxCompressedVolumes())
				return false;				
		}

		if (isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem()))
			return false;		
		
		return true;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

}
