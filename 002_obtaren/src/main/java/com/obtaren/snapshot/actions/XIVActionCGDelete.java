/*
 * Deletes every selected consistency group through ConsistencyGroupUtil, so it works on the whole
 * selection, not just one row. The action is enabled only when no selected group belongs to a
 * CSCG, no group has a master volume, and no group has a mirror. The first condition that blocks
 * deletion supplies the recorded reason.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.xcgActions.XCGUtil;

import java.awt.event.ActionEvent;

public class XIVActionCGDelete extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.DELETE_CG;
	private final static String ACTION_ID = "ConsistencyGroupDelete";

	public XIVActionCGDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		ConsistencyGroupUtil.deleteConsistencyGroups(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		// A non-null string from isOneCgPartOfCSCG marks a selection that is blocked. That string
		// is passed into the reason so the message can show it.
		String cgInCSCG = XCGUtil.isOneCgPartOfCSCG(getElement().getSelectedRowObjects());
		if (cgInCSCG != null ) {
            setReasonId(ActionReasons.ReasonIDs.CS_IS_PART_OF_CSCG, cgInCSCG);
            return false;			
		}
		
		// Deletion requires groups with no master volume. If areCGsHaveMasterVol reports volumes,
		// the action is disabled with CG_HAS_VOLUMES_DELETE.
		if (ConsistencyGroupUtil.areCGsHaveMasterVol(getElement().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.CG_HAS_VOLUMES_DELETE);
			return false;
		}
		
		// Each selected group is checked for a mirror against its own owner system, so a selection
		// that spans systems is judged group by group.
		for (Object cgObject : getElement().getSelectedRowObjects()) {
		    ConsistencyGroup cg = (ConsistencyGroup)cgObject;
		    if (ConsistencyGroupUtil.isCGHasMirror(cg.getOwnerSystemState(), cg)) {
                setReasonId(ActionReasons.ReasonIDs.CG_HAS_MIRROR_CANNOT_DELETE);
                return false;		        
		    }
		}
		
		return true;
	}

}
