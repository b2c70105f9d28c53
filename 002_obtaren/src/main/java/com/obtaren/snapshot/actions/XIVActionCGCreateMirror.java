/*
 * Creates a mirror for the single selected consistency group through MirrorUtils and then selects
 * the new mirror. Both doActionPerformed and isEnabled cast the selected row to ConsistencyGroup.
 * The selection must therefore hold a ConsistencyGroup, or the cast throws ClassCastException.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionCGCreateMirror extends XIVConsistencyGroupAction{

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CREATE_CG_MIRROR;
	private static final String ACTION_ID = "ConsistencyGroupCreateMirror";

	public XIVActionCGCreateMirror(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SystemState changedSystem = MirrorUtils.createMirror(getSystemFromSelectedObject(), (ConsistencyGroup)getElement().getSelectedRowObject());
		// Nothing is refreshed or selected when createMirror returns null or the returned system
		// lists no new object IDs.
		if (changedSystem != null && !Util.isEmpty(changedSystem.getNewObjectsObjectIDs())) {
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(changedSystem, ObjectsManager.ObjectType.MIRROR, this);
		}
	}

	@Override
	public boolean isEnabled() {
		if(super.isEnabled() && isOneRowSelected()){
			//check if cg already has mirror
			SystemState system = getSystemFromSelectedObject();
			// The existing-mirror test runs first, so a CG that meets both conditions reports
			// CG_ALREADY_HAS_MIRROR.
			if(ConsistencyGroupUtil.isCGHasMirror(system, (ConsistencyGroup)getElement().getSelectedRowObject())){
				setReasonId(ActionReasons.ReasonIDs.CG_ALREADY_HAS_MIRROR);
				return false;
			}

			//check that cg has volumes with mirrors

			if(ConsistencyGroupUtil.areCGsHaveMasterVol(getElement().getSelectedRowObjects())) {
				setReasonId(ActionReasons.ReasonIDs.CG_HAS_VOLUMES_MIRROR);
				return false;
			}

			return true;
		}
		return false;
	}
}
