/*
 * Restores the selected volume from its snapshot by calling SnapshotsUtil.restoreSnapshot with the
 * volume, true and the owning frame. It is enabled only for a single row that is not in
 * transformation. The volume must then have no mirror, not be an OLVM source, have no DM, not be
 * locked and have at least one snapshot. These tests run in that order, and the first failure sets
 * the tooltip reason.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class XIVActionVolumeRestore extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.RESTORE_VOLUME;
	private static final String	ACTION_ID		= "VolumeRestore";

	public XIVActionVolumeRestore(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsUtil.restoreSnapshot((Volume) getSelectedVolume(), true, getElement());
	}

	@Override
	public boolean isEnabled()
	{
		if (super.isEnabled() && isOneRowSelected() && areAllVolumesNotInTransformation())
		{
			Volume selectedVolume = (Volume) getSelectedVolume();
			// The mirror test comes first, so a mirrored volume that also has no snapshots reports
			// VOL_HAS_MIRROR_CANT_RESTORE.
			if (SnapshotsUtil.isVolHasMirror(selectedVolume))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_MIRROR_CANT_RESTORE);
				return false;
			}
			// Only the OLVM source role blocks restore here; other OLVM participation is not
			// checked in this method.
			if (selectedVolume.isVolumeOLVMSource())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_OLVM_CANT_RESTORE);
				return false;
			}
			if (SnapshotsUtil.isVolHasDM(selectedVolume))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_DM);
				return false;
			}
			if (selectedVolume.isLocked())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_LOCKED_MODIFY);
				return false;
			}
			// Snapshot existence is tested last, so this reason shows only when every earlier
			// condition has passed.
			if (!SnapshotsUtil.isVolHasSnapshot(selectedVolume))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_NO_SNAPSHOTS);
				return false;
			}
			return true;
		}
		return false;
	}
}
