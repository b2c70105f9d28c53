/*
 * Creates a consistency group and then selects it. createConsistencyGroup is called with two nulls
 * and returns the new name. Only a non-empty name triggers the change poll and the findAndSelect
 * for a CG. isEnabled joins the superclass, not-tech, CG-limit and pool checks with &&, so only
 * the first failing check runs its setReasonId.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionCGCreate extends XIVConsistencyGroupAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.CREATE_CG;

	public XIVActionCGCreate(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, XIVActionCGCreate.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		String createdCGName = SnapshotsUtil.createConsistencyGroup(null, null);
		if (!Util.isEmpty(createdCGName)) {
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.CG, this);
		}
	}

	/**
	 * Returns true while the CG limit is not reached. When the limit is reached on all systems and
	 * domains in the selection, it returns false. It records the domain reason if any selected
	 * system supports multi-tenancy, and otherwise MAX_OBJECTS_REACHED with the first system's CG
	 * limit.
	 */
	protected boolean isMaxCGsReached() {
		if (SnapshotsUtil.isMaxCGsReachedOnAllSystemsAndDomains(getAllSystemsInUserSelection())) {
			if (FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSystemSupported(getAllSystemsInUserSelection())) {
				setReasonId(ActionReasons.ReasonIDs.MAX_CG_REACHED_DOMAIN);
			} else {
				setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "consistency groups", XIVState.getSystemDefs(getFirstSystemInUserSelection()).getMaxCGs()+"");
			}
			return false;
		}
		return true;
	}

	private boolean isPoolsExist() {
		boolean hasManaged = false;
		Collection<SystemState> allSystemsInUserSelection = getAllSystemsInUserSelection();
		// Returns true at the first system with a nonzero getPoolsTotal(false). A system that has
		// only a nonzero getPoolsTotal(true) sets hasManaged instead. For example, counts (0,3)
		// and (0,0) give CANNOT_CREATE_CG_NO_UNMANAGED_DOMAINS, while an empty selection gives
		// NO_POOLS.
		for (SystemState systemState : allSystemsInUserSelection) {
			if (systemState.getPoolsTotal(false) > 0) {
				return true;
			} else if (systemState.getPoolsTotal(true) > 0) {
				hasManaged = true;
			}
		}
		if (hasManaged) {
			setReasonId(ActionReasons.ReasonIDs.CANNOT_CREATE_CG_NO_UNMANAGED_DOMAINS);
		} else {
			setReasonId(ActionReasons.ReasonIDs.NO_POOLS);
		}
		return false;
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddCG;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isNotTech() && isMaxCGsReached() && isPoolsExist();
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
}
