/*
 * Snapshot action that copies from the single selected snapshot volume via
 * SnapshotsUtil.copyFromVolume. Enabling needs the base checks and one selected row, then
 * SnapshotsUtil.isFullMode and no isVolHasUnsyncDM condition on that volume.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotCopyThisSnapshot extends XIVSnapshotAction {
  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.COPY_SNAPSHOT;
  private static final String ACTION_ID = "SnapshotCopyThisSnapshot";

  public XIVActionSnapshotCopyThisSnapshot(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    Volume vol = (Volume) getSelectedVolume();

    SnapshotsUtil.copyFromVolume(vol, getElement());
  }

  @Override
  public boolean isEnabled() {
    // If the base checks or the one-row check fail, false is returned without setting a reason
    // here; the later checks each record their own reason.
    if (super.isEnabled() && isOneRowSelected()) {
      if (!SnapshotsUtil.isFullMode()) {
        setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;
      }

      if (SnapshotsUtil.isVolHasUnsyncDM((Volume) getSelectedVolume())) {
        setReasonId(ActionReasons.ReasonIDs.SNAP_HAS_UNSYNC_DM_COPY);
        return false;
      }

      return true;
    }
    return false;
  }
}
