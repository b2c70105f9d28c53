/*
 * Deletes a selected cross-system snapshot group after the user confirms. When the group holds no
 * per-system snapshot groups, only the local cross-system record is removed. Otherwise one delete
 * operation goes through a MassConfigProgressHandler to every system that owns the parent
 * consistency group, and the local record is removed only when no system reports a failure.
 * Enabling requires one selected row, access control on the member groups and no snapshot group
 * with mapped volumes.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.SystemsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XIVActionXCGSnapGroupDelete extends XIVXCGSnapshotGroupAction
{
	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = ActionConstants.DELETE_SNAPSHOT_GROUP;
	private static final String ACTION_ID = XIVActionXCGSnapGroupDelete.class.getName();

	public XIVActionXCGSnapGroupDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		this.setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// Declared final so the anonymous handler below can use it after the commands run.
		final CrossSystemSnapGroup cssg = getSelectedCSSG();
		final CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
		String message = XIVProperties.getInstance().getMessageProperty("CSSG_DELETE_SINGLE", cssg.getName());
		String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_CSSG", cssg.getName());
		if (!MessageDialogs.confirmMessage(message, title))
		{
			return;
		}

		// With zero snapshot groups there is nothing to delete on any system, so no command is
		// sent and the record is dropped at once, followed by a refresh request.
		if (cssg.getSgsCount()  == 0)
		{
			XCGUtil.deleteCrossSystemSnapshotGroup(cssg);
			ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
		else
		{
			List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
			operations.add(McXcgSnapGroupOperationFactory.deleteXcgSnapGroup(cssg.getCssgId()));
			// The target systems come from the parent consistency group, not from the snapshot
			// group as in the lock and priority actions.
			ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cscg.getOwnerSystemsIds(), true, 
					BundleManager.getInstance().getMessage(Resource.titles, "MC_LOG_TITLE_CSCG_SNAP_GROUP_DELETE"))
			{
				@Override
				protected void doWhenNoFailuers(List<McJobStatus> jobStatuses,
						List<McResponseWrapper> successfullResultWrappers)
				{
					// Reached only when no system failed, so any failure leaves the local
					// cross-system record in place.
					XCGUtil.deleteCrossSystemSnapshotGroup(cssg);
				}	

				@Override
				protected void doFinally(Object result, Exception exception) 
				{
					// The refresh is requested on success and on failure alike.
					ChangesPoller.getInstance().notifyChangesGetNeeded();
				}	
			};						
			MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
		}
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isOneRowSelected() && isDeleteAllowedForEverySnapshotGroupInCSSG()
		&& areCSSGSnapGroupsHaveAccessControl();
	}

	/**
	 * Returns false at the first snapshot group with mapped volumes, naming its system and group
	 * in the reason; an empty map returns true.
	 */
	private boolean isDeleteAllowedForEverySnapshotGroupInCSSG()
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		Map<String, List<SnapshotGroup>> sysIdsToSgs = cssg.getSysIdsToSgs();
		Set<String> sysIds = sysIdsToSgs.keySet();
		for (String sysId : sysIds)
		{
			SystemState system = SystemsManager.getInstance().getSystemById(sysId);
			List<SnapshotGroup> sgsObjects = sysIdsToSgs.get(sysId);
			for (SnapshotGroup sg: sgsObjects)
			{
				if(SnapshotGroupUtil.isSnapGroupsHaveMappedVols(sg))
				{
					setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_OF_CSSG_HAVE_MAPPED_VOLS,
							system.getMachineName(), sg.getName());
					return false;
				}
			}
		}
		return true;
	}
}
