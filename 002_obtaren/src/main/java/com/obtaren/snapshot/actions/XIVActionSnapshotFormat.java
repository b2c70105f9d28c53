/*
 * Snapshot action that formats the selected snapshots, using SnapshotsUtil.formatSnapshots for
 * several rows and formatSnapshot for one. isEnabled checks the base rules and feature support for
 * snapshot formatting on the selected object's system. It then requires that the selected volume
 * is not locked, not in a snapshot group, has no mirror and is not already formatted, recording a
 * distinct reason for each failure.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionSnapshotFormat extends XIVSnapshotAction {
  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.FORMAT_SNAPSHOT;
  private static final String ACTION_ID = "SnapshotFormat";

  public XIVActionSnapshotFormat(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    if (getElement().getSelectedRowCount() > 1) {
      SnapshotsUtil.formatSnapshots(getSelectedVolumes(), getElement());
    } else {
      SnapshotsUtil.formatSnapshot((Volume) getSelectedVolume(), getElement());
    }
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }

    // Feature support is tested before any volume state, so an unsupported system reports
    // NOT_SUPPORTED_FOR_VERSION whatever the snapshot looks like.
    if (!FeatureSupport.Feature.SnapshotFormat.isSupported(getSystemFromSelectedObject())) {
      setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
      return false;
    }

    // The lock, mirror and formatted checks use the single volume from getSelectedVolume, whereas
    // the group check takes the full selected list.
    Volume selectedVolume = (Volume) getSelectedVolume();

    if (selectedVolume.isLocked()) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_LOCKED);
      return false;
    }

    if (SnapshotsUtil.isOneSnapshotPartOfSnapshotGroup(getSelectedVolumes())) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_PART_OF_SNAPSHOT_GROUP_FORMATTED);
      return false;
    }

    if (SnapshotsUtil.isVolHasMirror(selectedVolume)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_HAS_MIRROR_FORMATTED);
      return false;
    }

    // The formatted state is checked last, so a snapshot that is already formatted and also locked
    // reports SNAP_LOCKED.
    if (SnapshotsUtil.isSnapFormatted(selectedVolume)) {
      setReasonId(ActionReasons.ReasonIDs.SNAP_IS_FORMATTED);
      return false;
    }

    return true;
  }
}
