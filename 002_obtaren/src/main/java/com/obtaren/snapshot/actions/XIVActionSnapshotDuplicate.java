/*
 * Snapshot action that duplicates the single selected snapshot by building a command string from
 * Constants arrays and the quoted snapshot name, then running it through
 * StorageFunctions.runCreateSetCommand. On success it replaces the system's new object ids with
 * the returned id, asks ChangesPoller for a refresh, and searches for and selects the new
 * snapshot. Enabling needs one row, room for one more volume on the system, no snapshot-group
 * membership and, for compressed volumes, room under the compressed count and capacity limits.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class XIVActionSnapshotDuplicate extends XIVSnapshotAction {
  private static Logger log = Logger.getLogger(XIVActionSnapshotDuplicate.class);

  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.DUPLICATE_SNAPSHOT;
  private static final String ACTION_ID = "SnapshotDuplicate";

  public XIVActionSnapshotDuplicate(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    // Index 1 selects the second entry of both CLONE_DUPLICATE and CLONE_NAME; the same index
    // picks the command passed separately to runCreateSetCommand.
    int indexCommand = 1;
    Volume snap = (Volume) getSelectedVolume();
    // Trimming drops surrounding whitespace before the name is quoted into the command.
    String volumeName = snap.getName().trim();

    log.debug("Going to duplicate clone to volume " + volumeName);

    // The duplicate prefix, the name option and the quoted name are joined directly, with no
    // separators added here.
    String fullCommand = Constants.CLONE_DUPLICATE[indexCommand] +
        Constants.CLONE_NAME[indexCommand] +
        StorageUtil.addQuoteToName(volumeName);
    log.debug("duplicating");
    SystemState system = snap.getOwnerSystemState();
    ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, getElement(),
        Constants.CLONE_DUPLICATE[indexCommand],
        fullCommand);

    if (result.isSuccessful()) {
      // Clearing first leaves only this duplicate's id among the system's new object ids.
      system.getNewObjectsObjectIDs().clear();
      // Only the first returned object id is recorded, paired with the snapshot's master id.
      system.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, result.getObjectId().get(0), snap.getMasterId());

      ChangesPoller.getInstance().notifyChangesGetNeeded();
      QuickSearchAndSelectWorker.findAndSelect(system, ObjectsManager.ObjectType.SNAPSHOT, this);
    }
  }

  @Override
  public boolean isEnabled() {
    if (super.isEnabled() && isOneRowSelected()) {
      // Refuses if one more volume would exceed the system maximum; e.g. with a limit of 100 and
      // getVolumesTotal(true) at 100, 101 > 100 disables it and the limit is passed as the reason
      // argument.
      if (getSystemFromSelectedObject().getVolumesTotal(true) + 1 > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes()) {
        setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "volumes", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxVolumes() + "");
        return false;
      }

      if (SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(getSelectedVolumes())) {
        setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_DUPLICATED);
        return false;
      }

      // The one-row check has passed, so the first selected object is the only one.
      Volume selectedVolume = (Volume) getSelectedVolumes().iterator().next();

      // Compressed volumes get two separate checks, first the compressed volume count and then the
      // capacity this duplicate would add; both return false without setting a reason here.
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

  @Override
  public boolean isPermanent() {
    return true;
  }
}
