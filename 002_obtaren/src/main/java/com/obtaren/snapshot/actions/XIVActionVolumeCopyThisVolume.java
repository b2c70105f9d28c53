/*
 * Copies the single selected volume through SnapshotsUtil.copyFromVolume. It is enabled only for
 * one selected volume that is not an OLVM source in proxy phase, has no unsynchronised DM and is
 * not in transformation.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionVolumeCopyThisVolume extends XIVVolumeAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.COPY_VOLUME;
	private static final String ACTION_ID = "VolumeCopy";

	public XIVActionVolumeCopyThisVolume(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		Volume vol = (Volume) getSelectedVolume();
		SnapshotsUtil.copyFromVolume(vol, getElement());
	}

	
	@Override
	public boolean isEnabled() {
		if (super.isEnabled() && isOneRowSelected()) {
			// The cast assumes the single selected row is a Volume. The OLVM check runs before the
			// DM check, so when both apply the OLVM reason is the one shown.
			Volume selectedVolume = (Volume) getSelectedVolume();
			// an OLVM source volume in proxy phase cannot be copied
			if (selectedVolume.isVolumeOLVMSourceInProxyPhase()) {
				setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_PROXY_NO_COPY);
				return false;
			} else if (SnapshotsUtil.isVolHasUnsyncDM(selectedVolume)) {
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_UNSYNC_DM_COPY);
				return false;
			
			}

			if (!areAllVolumesNotInTransformation()) {
				return false;
			}
			return true;
		}
		return false;
	}
}
