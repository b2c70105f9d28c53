/*
 * Removes the selected volumes from their CG through SnapshotsUtil. With more than one selected
 * row it calls the list helper, and with one row it calls the single-volume helper. isEnabled adds
 * one check to the base checks: if any selected volume has no CG, it sets a reason id and returns
 * false. isPermanent returns true regardless of selection.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

@SuppressWarnings("serial")
public class XIVActionVolumeRemoveFromCG extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.REMOVE_VOLUME_FROM_CG;
	private static final String	ACTION_ID		= "VolumeRemoveFromCG";

	public XIVActionVolumeRemoveFromCG(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		// The row count picks the helper; with one row, getSelectedVolume is cast to
		// XIVAbstractObject to match the single-volume overload.
		if (getElement().getSelectedRowCount() > 1)
		{
			SnapshotsUtil.removeVolumesFromCG(getElement(), getSelectedVolumes());
		}
		else
		{
			SnapshotsUtil.removeVolumeFromCG((XIVAbstractObject) getSelectedVolume(), getElement());
		}
	}

	@Override
	public boolean isEnabled()
	{
		if (!super.isEnabled())
		{
			return false;
		}
		// Despite its name, this list holds the selected volumes, and isOneVolHasNoCG checks them
		// as a whole.
		List<XIVAbstractObject> theMirrors = getSelectedVolumes();
		if (SnapshotsUtil.isOneVolHasNoCG(theMirrors))
		{
			// Selection size picks the wording: one volume gives VOL_ISNT_IN_CG_SINGLE, and two or
			// more give VOL_ISNT_IN_CG.
			setReasonId(theMirrors.size() == 1 ? ActionReasons.ReasonIDs.VOL_ISNT_IN_CG_SINGLE
					: ActionReasons.ReasonIDs.VOL_ISNT_IN_CG);
			return false;
		}
		return true;
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}
}
