/*
 * Locks or unlocks a cross-system snapshot group, depending on the isLock flag passed at
 * construction. The flag picks the display name, an action ID suffix, the log title key and the
 * lock status sent in the single change operation. The operation goes to the snapshot group's
 * owner systems, and a refresh is requested when it ends. Enabling is refused when every member
 * snapshot group is already in the requested state.
 */
package com.obtaren.snapshot.xcgActions;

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
import com.obtaren.manager.ChangesPoller;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class XIVActionXCGSnapGroupLock extends XIVXCGSnapshotGroupAction
{
	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME_LOCK = ActionConstants.LOCK_SNAPSHOT_GROUP;
	private static final String DISPLAY_NAME_UNLOCK = ActionConstants.UNLOCK_SNAPSHOT_GROUP;
	private static final String ACTION_ID = XIVActionXCGSnapGroupLock.class.getName();

	/**
	 * Fixed at construction; doActionPerformed and the enable check both read it.
	 */
	protected boolean isLock;

	public XIVActionXCGSnapGroupLock(XIVAbstractInternalFrameWithHierarchicalModelObject element, boolean isLock)
	{
		// The _LOCK or _UNLOCK suffix gives lock and unlock instances distinct action IDs.
		super(isLock ? DISPLAY_NAME_LOCK : DISPLAY_NAME_UNLOCK, element, ACTION_ID + (isLock ? "_LOCK" : "_UNLOCK"));
		this.isLock = isLock;
		this.setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
		operations.add(McXcgSnapGroupOperationFactory.changeXcgSnapGroupLockStatus(cscg.getCscgId(), cssg.getCssgId(), isLock));
		String title = isLock ? "MC_LOG_TITLE_CSCG_SNAP_GROUP_LOCK" : "MC_LOG_TITLE_CSCG_SNAP_GROUP_UNLOCK";
		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cssg.getOwnerSystemsIds(), true, BundleManager.getInstance().getMessage(Resource.titles, title))
		{
			@Override
			protected void doFinally(Object result, Exception exception) 
			{
				// Runs in doFinally, so the refresh follows success or failure.
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}	
		};					

		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);

	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isOneRowSelected() && isCSSGNotEmpty()
				&& isChangeLockAllowedForEverySnapshotGroupInCSSG() && areCSSGSnapGroupsHaveAccessControl();
	}

	/**
	 * A mix of locked and unlocked snapshot groups passes in both directions. Only a group whose
	 * members all already match the target state is refused, with the matching reason.
	 */
	private boolean isChangeLockAllowedForEverySnapshotGroupInCSSG()
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		List<SnapshotGroup> cssgSnapshotGroups = cssg.getCssgSnapshotGroups();
		if(isLock && SnapshotGroupUtil.isAllSnapshotGroupLocked(cssgSnapshotGroups))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_ALREADY_LOCKED);
			return false;
		}
		if (!isLock && SnapshotGroupUtil.isAllSnapshotGroupUnlocked(cssgSnapshotGroups))
		{
			setReasonId(ActionReasons.ReasonIDs.SNAP_GROUP_ALREADY_UNLOCKED);
			return false;
		}
		return true;
	}
}
