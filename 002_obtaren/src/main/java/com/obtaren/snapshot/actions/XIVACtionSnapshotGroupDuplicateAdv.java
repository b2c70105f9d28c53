/*
 * Uses the same gating as the plain duplicate action but runs SnapshotGroupUtil.duplicateAdvanced,
 * and it does not override isPermanent. isEnabled needs exactly one selected row and passes the
 * verb "DUPLICATED" to the CSSG check. It then checks the volume limit, access control and the
 * compressed limits, in that order.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupDuplicateAdv extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DUPLICATE_SNAPSHOT_GROUP_ADVANCED;
	private static final String ACTION_ID = "SnapshotGroupDuplicateAdv";


	public XIVACtionSnapshotGroupDuplicateAdv(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.duplicateAdvanced(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isOneRowSelected() && isSnapshotGroupsNotPartOfCSSG("DUPLICATED")) {
				// The +1 counts the volume that the duplicate adds. For example, a total of 250
				// against a limit of 250 gives 251 > 250, which fails and sets MAX_OBJECTS_REACHED
				// with the limit turned into a string.
				if (getSystemFromSelectedObject().getVolumesTotal(true) + 1
						<= XIVState.getSystemDefs(getSystemFromSelectedObject())
								.getMaxVolumes().intValue()) {
					if (SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects())) {
						// If either compressed check fails, this method returns false without
						// setting a reason.
						if (!isAnySystemReachedMaxCompressedVolumes(getCompressedVolumesSystems())) {
							if (!isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddBySystem())) {
								return true;
							}
						}
					} else {
						setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
					}
				} else {
					setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes",
							XIVState.getSystemDefs(
									getSystemFromSelectedObject())
									.getMaxVolumes() + "");
				}
			}
		}
		return false;
	}


}
