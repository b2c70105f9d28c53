/*
 * Offers the advanced variant of snapshot-group creation for one selected consistency group,
 * delegating the work to createSnapshotGroupAdvanced. It selects the created snapshot group only
 * when the returned state lists new object ids. The enablement checks match the basic create
 * action and run in the same order: single row, app-admin access control, master volume, volume
 * limit, pool snapshot size, transforming volumes, then compression limits. The first failure
 * decides the result.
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

public class XIVActionCGCreateSnapshotGroupAdv extends XIVConsistencyGroupAction {


	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.CREATE_CG_SNAPSHOT_GROUP_ADVANCED;
	private final static String ACTION_ID = "ConsistencyGroupCreateSnapshotGroupAdv";

	public XIVActionCGCreateSnapshotGroupAdv(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setAllowedForAppAdmin(true);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		// The returned state is read directly for its new object ids. The search receives that
		// state, unlike the basic action, which passes null.
		SystemState system=ConsistencyGroupUtil.createSnapshotGroupAdvanced(getElement());
		if (!system.getNewObjectsObjectIDs().isEmpty())
			 QuickSearchAndSelectWorker.findAndSelect(system,ObjectsManager.ObjectType.SNAPSHOT_GROUP, this);
	}
	
	@Override
	public boolean isEnabled() {
		// One selected row is required, because the later casts and the pool lookup read only
		// getSelectedRowObject().
		if (!super.isEnabled() || !isOneRowSelected()) {
			return false;
		}
		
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
			
		// Counting the snapshot group as one extra volume means that, for example, 50 volumes
		// against a maximum of 50 gives 51 > 50, which disables the action with
		// MAX_OBJECTS_REACHED.
		if (getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes()) {
			setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes()+"");
			return false;
		}
		
		String poolId = ((ConsistencyGroup)getElement().getSelectedRowObject()).getPoolId();
		Pool pool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(getSystemFromSelectedObject(), ObjectsManager.ObjectType.POOL, poolId);
		// A pool whose snapshot size is zero disables creation with POOL_SNAPSHOT_SIZE_ZERO.
		if (pool.getSnapshotsSize() == 0){
				setReasonId(ActionReasons.ReasonIDs.POOL_SNAPSHOT_SIZE_ZERO);
				return false;
			}
		if (isAnyVolTransforming())
			return false;
		
		if (isAnyVolCompressed())
		{
			if (isAnySystemReachedMaxCompressedVolumes())
				return false;				
		}
		
		// The capacity limit is checked whether or not any selected volume is compressed.
		if (isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem()))
			return false;
		
		return true;
	}

}
