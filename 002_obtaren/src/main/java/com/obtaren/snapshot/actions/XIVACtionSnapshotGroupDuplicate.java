/*
 * Duplicates one selected snapshot group through SnapshotGroupUtil.duplicate. isEnabled runs
 * nested checks in a fixed order: the superclass, a single row with the CSSG check, the system
 * volume limit, access control, and then the compressed volume count and capacity. Each later
 * check runs only when every earlier one has passed.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupDuplicate extends XIVSnapshotGroupAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DUPLICATE_SNAPSHOT_GROUP;
	private static final String ACTION_ID = "SnapshotGroupDuplicate";

	public XIVACtionSnapshotGroupDuplicate(
			XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		SnapshotGroupUtil.duplicate(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (isOneRowSelected() && isSnapshotGroupsNotPartOfCSSG("DUPLICATED")) {
				// The check needs room for one more volume. With a limit of 100, a total of 99
				// gives 100 <= 100 and passes. A total of 100 fails and records
				// MAX_OBJECTS_REACHED with the label "volumes" and the limit as text.
				if (getSystemFromSelectedObject().getVolumesTotal(true) + 1
						<= XIVState.getSystemDefs(getSystemFromSelectedObject())
								.getMaxVolumes().intValue()) {
					if (SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects())) {
						// If either compressed check fails, this method returns false and records
						// no reason of its own.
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

	@Override
	public boolean isPermanent() {
		return true;
	}
}
