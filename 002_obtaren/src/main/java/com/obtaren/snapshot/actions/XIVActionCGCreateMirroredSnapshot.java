/*
 * Opens the mirrored-snapshot dialog for one selected consistency group. isEnabled runs a chain of
 * early-return checks, each recording its own reason id, so only the first failing check's reason
 * is kept. The selected row is cast to XIVAbstractObject for the dialog and to XIVLogicalObject
 * for the mirror checks.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVActionCGCreateMirroredSnapshot extends
		XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CREATE_CG_MIRROR_SNAPSHOT;
	private static final String ACTION_ID = "ConsistencyGroupCreateMirroredSnapshot";

	public XIVActionCGCreateMirroredSnapshot(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotsUtil.createMirrorSnapshotDialog(
		(XIVAbstractObject)getElement().getSelectedRowObject());
	}

	/*
		a. all volumes must have mirror
		c. all mirrors are with state operational
		d. master/slave must be primary
		e. mirror must be active
		f. from 10.2.1 and above
		h. not allowed on Multiple selection even if all selected objects have mirror
	*/
	@Override
	public boolean isEnabled() {
		if (super.isEnabled() && isOneRowSelected()) {
			// The order matters. Mirror existence is tested first, so a selection without mirrors
			// reports VOL_HAS_NO_MIRROR even when the version check would also fail.
			if(!SnapshotsUtil.areAllObjsHasMirror(getElement().getSelectedRowObjects())){
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_NO_MIRROR);
				return false;
			}
			// The version test uses XIVState.getCurrentSystem(), not the system of the selected
			// object.
			if (!XIVState.getCurrentSystem().isSupportingVersion(
					SystemState.Version.Version_10_2_1)) {
				setReasonId(ActionReasons.ReasonIDs.VOL_CREATE_MIRROR_SNAP);
				return false;
			}
			if (!SnapshotsUtil.isSyncNowSupportedOnRemoteSystem((XIVLogicalObject)getElement()
					.getSelectedRowObject())) {
				setReasonId(ActionReasons.ReasonIDs.VOL_CREATE_MIRROR_SNAP_REMOTE);
				return false;
			}
			if (SnapshotsUtil.isMirrorInactive((XIVLogicalObject)getElement().getSelectedRowObject(), true)) {
				setReasonId(ActionReasons.ReasonIDs.VOL_MIRROR_IS_INACTIVE);
				return false;
			}
			if(!SnapshotsUtil.isPrimaryMirror((XIVLogicalObject)getElement().getSelectedRowObject())){
				setReasonId(ActionReasons.ReasonIDs.VOL_MIRROR_NOT_PRIMARY);
				return false;
			}
			// Operational state is tested over all selected rows. That is a single row here,
			// because a multiple selection already returned false.
			if(SnapshotsUtil.isOneMirrorNotOperational(
					getElement().getSelectedRowObjects())){
				setReasonId(ActionReasons.ReasonIDs.VOL_MIRRORS_NOT_OPERATIONAL);
				return false;
			}
			// A transforming volume disables the action, and this method sets no reason for it.
			if(isAnyVolTransforming()){
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

}
