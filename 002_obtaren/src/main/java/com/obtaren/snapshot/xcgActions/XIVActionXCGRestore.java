/*
 * Defines the menu action that restores a cross-system consistency group from one of its snapshot
 * groups. isEnabled chains its checks with short-circuit &&, so the per-CG scan runs only after a
 * single row is selected and the group is known to be non-empty and to hold snapshot groups. The
 * action itself passes the selected group to a dialog in XCGUtil, which does the restore work.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.manager.SystemsManager;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XIVActionXCGRestore extends XIVXCGAction
{
	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = ActionConstants.CSCG_RESTORE;
	private static final String ACTION_ID = XIVActionXCGRestore.class.getName();

	public XIVActionXCGRestore(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		this.setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// next() throws NoSuchElementException on an empty set, so this depends on a group being
		// selected, which isOneRowSelected checks before enabling.
		CrossSystemCG cscg = getSelectedCSCGs().iterator().next();
		XCGUtil.restoreCSCGSnapshotGroupDialog(cscg);
	}

	@Override
	public boolean isEnabled()
	{
		// The first failing check stops evaluation, so the reason shown is the one recorded by the
		// check that failed.
		return super.isEnabled() && isOneRowSelected() && isXCGNotEmpty() && isXCGHasSnapGroups()
		&& isRestoreEnabledForEveryCGinCSCG() && !isAnyVolTransforming();
	}

	/**
	 * Scans every CG on every member system and returns false at the first blocker, recording a
	 * reason with that system's machine name and the CG name. The per-CG checks run in the order
	 * locked, mirrored, data-migration, so a CG with both locked and mirrored volumes reports the
	 * locked reason. An empty map yields true.
	 */
	private boolean isRestoreEnabledForEveryCGinCSCG()
	{
		CrossSystemCG cscg = getSelectedCSCGs().iterator().next();
		Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
		Set<String> sysIds = sysIdsToCgs.keySet();
		for (String sysId : sysIds)
		{
			SystemState system = SystemsManager.getInstance().getSystemById(sysId);
			List<ConsistencyGroup> cgsObjects = sysIdsToCgs.get(sysId);
			for (ConsistencyGroup cg: cgsObjects)
			{
				if(ConsistencyGroupUtil.isCGHasLockedVols(cg))
				{
					setReasonId(ActionReasons.ReasonIDs.CG_OF_CSCG_HAS_LOCKED_VOLS,
							system.getMachineName(), cg.getName());
					return false;
				}
				if(ConsistencyGroupUtil.isCGHasMirroredVols(cg))
				{
					setReasonId(ActionReasons.ReasonIDs.CG_OF_CSCG_HAS_MIRRORED_VOLS,
							system.getMachineName(), cg.getName());
					return false;
				}
				if(ConsistencyGroupUtil.isCGHasDataMigrationDefinedVols(cg))
				{
					setReasonId(ActionReasons.ReasonIDs.CG_OF_CSCG_HAS_DMED_VOLS,
							system.getMachineName(), cg.getName());
					return false;
				}
			}
		}
		return true;
	}

}
