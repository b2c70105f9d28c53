/*
 * Lets the user change the deletion priority of a selected cross-system snapshot group. The
 * current maximum priority seeds a selection dialog, and an unchanged or negative choice ends
 * there. Otherwise one change operation, keyed by the parent group's ID and the snapshot group's
 * ID, is sent through a MassConfigProgressHandler to the systems owning the snapshot group. The
 * changes poller is asked to refresh once that finishes.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class XIVActionXCGSnapGroupDelPri extends XIVXCGSnapshotGroupAction
{
	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = ActionConstants.CHANGE_SNAPSHOT_GROUP_PRIORITY;
	private static final String ACTION_ID = XIVActionXCGSnapGroupDelPri.class.getName();

	public XIVActionXCGSnapGroupDelPri(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);

	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		// The maximum over the member groups is shown as the current value and is compared with
		// the choice below, so picking that same value sends nothing.
		int currentPriority = cssg.getMaximumPriority();
		boolean includeGoldenPriority = true;
		
		// golden priority is offered only when all CGs of the XCG are in thin pools
		if(!XCGUtil.areAllCGsInXCGInThinPools(getParentXCGOfSelectedCSSG()))
			includeGoldenPriority = false;
		// Math.max clamps a negative maximum to 0 for the dialog's starting value, so -1 opens at
		// 0.
		int deletionPriority = StorageFunctions.openSelectPriorityDialog(Math.max(currentPriority, 0), Constants.S_C_CHANGE_PRIORITY,includeGoldenPriority);
		if (deletionPriority < 0 || deletionPriority == currentPriority)
		{
			return;
		}

		CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
		operations.add(McXcgSnapGroupOperationFactory.changeXcgSnapGroupDeletePriority(cscg.getCscgId(),cssg.getCssgId(), deletionPriority));
		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cssg.getOwnerSystemsIds(), true, 
				BundleManager.getInstance().getMessage(Resource.titles, "MC_LOG_TITLE_CSCG_SNAP_GROUP_DEL_PRI"))
		{
			@Override
			protected void doFinally(Object result, Exception exception) 
			{
				// Runs in doFinally, so the refresh is requested whatever the outcome of the
				// operation.
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}	
		};					
		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isOneRowSelected() && areCSSGSnapGroupsHaveAccessControl();
	}
}
