/*
 * Snapshot action that deletes the selected snapshots, calling SnapshotsUtil.deleteSnapshots for
 * multi-row selections and deleteSnapshot for a single row. isMultiSelectionValid admits only
 * Volume objects that are not master volumes, and isEnabled rejects a selection containing an
 * internal volume, a snapshot in a snapshot group, or a mapped volume, checked in that order.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSnapshotDelete extends XIVSnapshotAction {
  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.DELETE_SNAPSHOT;
  private static final String ACTION_ID = "SnapshotDelete";

  public XIVActionSnapshotDelete(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
    setPermanent(true);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    if (getElement().getSelectedRowCount() > 1) {
      SnapshotsUtil.deleteSnapshots(getSelectedVolumes(), getElement());
    } else {
      SnapshotsUtil.deleteSnapshot((Volume) getSelectedVolume(), getElement());
    }
  }


  /**
   * Stops at the first object that is not a Volume or is a master volume and records
   * WRONG_MULTI_SELECT; e.g. two snapshots plus their master fail on the master. An empty
   * selection passes.
   */
  @Override
  public boolean isMultiSelectionValid() {
    List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
    for (Object object : selectedVolumes) {
      //only snapshots, not master volumes, can be deleted in multi selection
      if (!(object instanceof Volume) || SnapshotsUtil.isMasterVolume((Volume) object)) {
        setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }

    List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();

    if (SnapshotsUtil.isOneVolIsInternal(selectedVolumes)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_INTERNAL);
      return false;
    }

    if (SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(selectedVolumes)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_DELETED);
      return false;
    }

    // Mapping is checked last, so a mapped snapshot that is also internal reports
    // SNAP_IS_INTERNAL.
    if (SnapshotsUtil.isOneVolIsMapped(selectedVolumes)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_MAPPED);
      return false;
    }

    return true;
  }
}
