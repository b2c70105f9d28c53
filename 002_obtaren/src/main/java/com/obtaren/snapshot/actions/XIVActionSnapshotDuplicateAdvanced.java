/*
 * Snapshot action that duplicates the selected snapshot through
 * SnapshotsUtil.duplicateSnapshotDialog, passing the owner system, the snapshot's name and
 * deletion priority, and false. If the returned system has a non-empty list of new object ids
 * afterwards, a change poll is requested and the new snapshot is searched for and selected.
 * isEnabled applies the same checks as the plain duplicate action: one row, room for one more
 * volume, no snapshot-group membership and the compressed limits.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotDuplicateAdvanced extends XIVSnapshotAction {
  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.DUPLICATE_SNAPSHOT_ADVANCED;
  private static final String ACTION_ID = "SnapshotDuplicateAdvanced";

  public XIVActionSnapshotDuplicateAdvanced(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    Volume snap = (Volume) getSelectedVolume();

    SystemState system = SnapshotsUtil.duplicateSnapshotDialog(snap.getOwnerSystemState(),
        snap.getName(),
        snap.getDeletePriority(),
        false);

    // A non-empty list of new object ids is taken as the sign that the dialog created something;
    // an empty list skips both the refresh and the selection.
    if (!Util.isEmpty(system.getNewObjectsObjectIDs())) {
      ChangesPoller.getInstance().notifyChangesGetNeeded();
      QuickSearchAndSelectWorker.findAndSelect(system, ObjectsManager.ObjectType.SNAPSHOT, this);
    }
  }

  @Override
  public boolean isEnabled() {
    if (super.isEnabled() && isOneRowSelected()) {
      // The check is strictly greater than; e.g. with a limit of 2000 and 1999 volumes, 2000 is
      // not above 2000 so it passes, while with 2000 volumes 2001 fails.
      if (getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes()) {
        setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes() + "");
        return false;
      }

      if (SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(getSelectedVolumes())) {
        setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_DUPLICATED);
        return false;
      }

      Volume selectedVolume = (Volume) getSelectedVolumes().iterator().next();

      // Compressed volumes need two further checks, one for the number of compressed volumes and
      // one for the capacity this duplicate adds; either one disables the action without setting a
      // reason here.
      if (selectedVolume.isCompressed()) {
        if (isAnySystemReachedMaxCompressedVolumes()) {
          return false;
        }
      }

      if (selectedVolume.isCompressed()) {
        if (isAnySystemReachedMaxCompressedCapacity(getCompressedCapacityToAddSystem(selectedVolume))) {
          return false;
        }
      }

      return true;
    }
    return false;
  }
}
