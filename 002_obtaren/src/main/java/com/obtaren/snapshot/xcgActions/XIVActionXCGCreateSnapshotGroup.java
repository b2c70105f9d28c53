package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class XIVActionXCGCreateSnapshotGroup extends XIVXCGAction{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CREATE_CSCG_SNAPSHOT_GROUP;
	private static final String ACTION_ID = XIVActionXCGCreateSnapshotGroup.class.getName();	
	
	public XIVActionXCGCreateSnapshotGroup(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		this(DISPLAY_NAME, element, ACTION_ID);
	}
	
	public XIVActionXCGCreateSnapshotGroup(String name, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionId) {
		super(name, element, actionId);
		// The enable check is deferred and the action is allowed for the application admin role;
		// the advanced subclass inherits both through this constructor.
		setDeferredEnableCheck(true);
		setAllowedForAppAdmin(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// Only the first selected group is used, since isEnabled requires exactly one selected
		// row.
		final CrossSystemCG cscg = getSelectedCSCGs().iterator().next();
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
		final String cssgName = XCGUtil.getAutoNameForCrossSystemSnapGroup(cscg);
		
		operations.add(McXcgSnapGroupOperationFactory.createXcgSnapGroup(cscg.getCscgId(), cssgName));
		
		//the result handler after a successful run 
		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cscg.getOwnerSystemsIds(), true,  
										BundleManager.getInstance().getMessage(Resource.titles, "MC_LOG_TITLE_CSCG_SNAP_GROUP_CREATE" )){
			@Override
			protected void doWhenNoFailuers(List<McJobStatus> jobStatuses, List<McResponseWrapper> successfullResultWrappers) {
				// When no id comes back, the quick-search entry and the selection are skipped.
				Long cssgId = XCGUtil.createXcgSnapshotGroupFromRunStatuses(jobStatuses, cscg, cssgName);
				if (cssgId != null) {
					
					// define a copy entry in quick search map
					// that entry will map the cscg id to the corresponding cssg id
					QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(ObjectsManager.ObjectType.XSNAPSHOT_GROUP, cssgId, cscg.getCscgId());
					// The outer instance is named explicitly because this code runs inside the
					// anonymous handler.
					XIVActionXCGCreateSnapshotGroup.this.findAndSelect();
				}
			}
			
			// A skip counts the same as a failure: for example, 2 ok, 0 failed and 1 skipped
			// returns false.
			@Override
			protected boolean checkIfSuccessfullyFinished(int sysResOk, int sysResFail, int sysResSkip) {
				//if some operation has failure or skip - we will not updating as there was create command that has failure
				return sysResFail == 0 && sysResSkip == 0;
			}
		};
		
		//send the command into the multiple command executer. 
		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
	}
	
	protected void findAndSelect() {
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.XSNAPSHOT_GROUP, this);
	}
	
	@Override
	public boolean isEnabled()  {
		// Besides a single, non-empty selection whose groups all allow snapshot groups, creation
		// is blocked while any volume is transforming or when any involved system has reached its
		// compressed-volume count or compressed-capacity limit.
		return super.isEnabled() && isOneRowSelected() && isXCGNotEmpty() && isCreateSnapGroupAllowedForEveryCGinCSCG() && !isAnyVolTransforming() && !isAnySystemReachedMaxCompressedVolumes(getCompressedVolumesSystems())
				&& !isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem());
	}
}
