/*
 * Unlocks the selected volumes. With more than one row it calls the list form doLockVolumes, and
 * with one row doLockVolume, both with false for both flags; the changes poller is then notified.
 * isEnabled rejects, in this order, selections containing an unlocked volume, slave volumes and
 * OLVM destinations not in proxied phase, each with its own reason id.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

@SuppressWarnings("serial")
public class XIVActionVolumeUnlock extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.UNLOCK_VOLUME;
	private static final String	ACTION_ID		= "VolumeUnlock";

	public XIVActionVolumeUnlock(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		if (getElement().getSelectedRowCount() > 1)
		{
			SnapshotsUtil.doLockVolumes(getSelectedVolumes(), getElement(), false, false);
		}
		else
		{
			SnapshotsUtil.doLockVolume((Volume) getSelectedVolume(), getElement(), false, false);
		}
		// The poller is notified on both paths, after the unlock call returns.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public boolean isEnabled()
	{
		if (super.isEnabled() && areAllVolumesNotInTransformation())
		{
			List<XIVAbstractObject> objs = getSelectedVolumes();
			// For a single volume that is already unlocked, the reason is VOL_UNLOCKED.
			if (objs.size() == 1 && SnapshotsUtil.isOneVolIsUnlocked(objs))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_UNLOCKED);
				return false;
			}
			// With several volumes, any unlocked one disables the action. The reason says "Some"
			// when at least one volume is still locked and "All" otherwise; for example, three
			// volumes with one locked give "Some", and none locked give "All".
			if (objs.size() > 1 && SnapshotsUtil.isOneVolIsUnlocked(objs))
			{
				String quantity = SnapshotsUtil.isOneVolIsLocked(objs) ? "Some" : "All";
				setReasonId(ActionReasons.ReasonIDs.VOL_ALL_UNLOCKED, quantity);
				return false;
			}
			// A single selection is tested with isVolSlave with null as the second argument;
			// multiple selections use the list check below.
			if (objs.size() == 1 && SnapshotsUtil.isVolSlave((Volume) getSelectedVolume(), null))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_IS_SLAVE_CANT_UNLOCK);
				return false;
			}
			if (objs.size() > 1 && SnapshotsUtil.isOneVolIsSlave(objs))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_VOLS_ARE_SLAVES_CANT_UNLOCK);
				return false;
			}
			// This OLVM destination check applies to selections of any size.
			if (SnapshotsUtil.isOneVolOLVMDestinationNotInProxiedPhase(objs))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_DESTINATION_CANT_UNLOCK);
				return false;
			}
			return true;
		}
		return false;
	}
}
