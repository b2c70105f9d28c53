/*
 * Resizes the one selected volume through SnapshotsUtil and then signals ChangesPoller that a
 * fetch of changes is needed. isEnabled runs a fixed chain of checks after the single-row and
 * not-in-transformation tests: OLVM relations, async mirror, lock, DM, non-local mirror,
 * non-operational mirror. The first check that matches sets its reason id and returns false, so
 * the order decides which reason the user sees.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class XIVActionVolumeResize extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.RESIZE_VOLUME;
	private static final String	ACTION_ID		= "VolumeResize";

	public XIVActionVolumeResize(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsUtil.resizeVolume((Volume) getSelectedVolume());
		// The poller is notified only after resizeVolume has returned.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public boolean isEnabled()
	{
		if (super.isEnabled() && isOneRowSelected() && areAllVolumesNotInTransformation())
		{
			Volume volume = (Volume) getSelectedVolume();
			// The mirror is looked up once and may be null; every mirror check below tests for
			// null before using it.
			Mirror volsMirror = SnapshotsUtil.getVolumeMirror(volume);

			if (volume.isVolumeParticipateInOLVMRelations())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_OLVM);
				return false;
			}
			// An async mirror is detected by comparing the sync type's display name with
			// COUPLING_TYPE_ASYNC_4_DISPLAY.
			if (volsMirror != null
					&& volsMirror.getSyncType().getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_ASYNC_MIRROR);
				return false;
			}
			// Because checks stop at the first hit, a locked volume that also has an async mirror
			// reports VOL_HAS_ASYNC_MIRROR, not the lock reason.
			if (volume.isLocked())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_LOCKED_MODIFY);
				return false;
			}
			if (SnapshotsUtil.isVolHasDM(volume))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_DM);
				return false;
			}
			// This test runs before the operational test, so a mirror that is both non-local and
			// not operational reports VOL_IS_SLAVE_CANT_MODIFY.
			if (volsMirror != null && !volsMirror.isLocalType())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_IS_SLAVE_CANT_MODIFY);
				return false;
			}
			if (volsMirror != null && !volsMirror.isOperational())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_NOT_OPERATIONAL_MIRROR);
				return false;
			}

			return true;
		}
		return false;
	}
}
