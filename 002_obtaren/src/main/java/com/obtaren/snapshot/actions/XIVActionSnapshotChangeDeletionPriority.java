/*
 * Snapshot action that changes the deletion priority of the selected snapshots, calling
 * SnapshotsUtil's list routine when more than one row is selected and its single-volume routine
 * otherwise. Enabling requires the base checks and refuses any selection holding an internal
 * volume or a snapshot that belongs to a snapshot group, recording the matching reason.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotChangeDeletionPriority extends XIVSnapshotAction {
  private static final long serialVersionUID = 1L;

  private static final String DISPLAY_NAME = ActionConstants.CHANGE_SNAPSHOT_PRIORITY;

  private static final String ACTION_ID = "VolumeChangeDeletionPriority";

  public XIVActionSnapshotChangeDeletionPriority(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    if (getElement().getSelectedRowCount() > 1) {
      SnapshotsUtil.changeSnapshotsPriority(getSelectedVolumes(), getElement());
    } else {
      SnapshotsUtil.changeSnapshotPriority((Volume) getSelectedVolume(), getElement());
    }
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }

    // The list is fetched once and shared by both checks; the internal check runs first, so a
    // selection failing both reports SNAP_IS_INTERNAL.
    List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();

    if (SnapshotsUtil.isOneVolIsInternal(selectedVolumes)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
      return false;
    }

    if (SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(selectedVolumes)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_MODIFIED);
      return false;
    }

    return true;
  }
}
