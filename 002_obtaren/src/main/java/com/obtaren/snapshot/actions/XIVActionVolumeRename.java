/*
 * Renames the one selected volume by passing the VOLUME object type, the volume and the owning
 * frame to SnapshotsUtil.rename. It is enabled only when the base checks pass, exactly one row is
 * selected, no selected volume is in transformation and the volume is not in OLVM relations.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class XIVActionVolumeRename extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.RENAME_VOLUME;
	private static final String	ACTION_ID		= "VolumeRename";

	public XIVActionVolumeRename(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsUtil.rename(ObjectsManager.ObjectType.VOLUME, getSelectedVolume(), getElement());
	}

	@Override
	public boolean isEnabled()
	{
		// The conditions short-circuit left to right, so the cast to Volume below runs only after
		// a single row is confirmed.
		if (super.isEnabled() && isOneRowSelected() && areAllVolumesNotInTransformation())
		{
			Volume volume = (Volume) getSelectedVolume();
			// Only this OLVM case records a reason id in this method; the earlier failures return
			// false without setting one here.
			if (volume.isVolumeParticipateInOLVMRelations())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_HAS_OLVM);
				return false;
			}
			return true;
		}
		return false;
	}
}
