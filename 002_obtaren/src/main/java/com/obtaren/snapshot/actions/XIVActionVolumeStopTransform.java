/*
 * Stops transformation of the selected volumes by passing the volume list, the frame and the
 * selected system to SnapshotsOperations. It reuses the compression action base class but switches
 * off parts of its checks. The free-space hook and the status-consistency hook both return true,
 * temporary volumes are accepted, and failure reasons use the compress-failed ids. The action is
 * enabled only when the base checks pass and every selected volume has a transformation.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.SnapshotsOperations;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Stop transformation of volumes
 */
@SuppressWarnings("serial")
public class XIVActionVolumeStopTransform extends XIVCompressionVolumeActions
{
	private static final long	serialVersionUID	= 1L;
	private static final String	DISPLAY_NAME	= ActionConstants.STOP_TRANSFORM_VOLUME;
	private static final String	ACTION_ID		= "VolumeStopTransform";

	public XIVActionVolumeStopTransform(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsOperations.proccessStopTransformAction(getVolumesList(), getElement(), getSelectedSystem());
	}

	@Override
	public boolean isEnabled() 
	{
		// The base checks run first; the volumes are scanned only if those checks pass.
		return super.isEnabled() && areAllVolumesInTransformation();
	}
	
	protected boolean areAllVolumesInTransformation()
	{
		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();

		// Stops at the first volume with no transformation, so one idle volume in a selection of
		// five disables the action for all of them.
		for (XIVAbstractObject volumeObject : selectedVolumes)
		{
			Volume vol = (Volume) volumeObject;
			if (!vol.isTransformationExist())
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_STOP_TRANSFORMATION_WHILE_RUNNING);
				return false;
			}
		}
		return true;
	}

	/**
	 * The volume argument is ignored; only single versus multiple selection picks
	 * CANNOT_COMPRESS_FAILED or MANY_CANNOT_COMPRESS_FAILED.
	 */
	@Override
	protected void setVolumesFailedReason(boolean isMultipleSelected, Volume vol)
	{
		setReasonId(isMultipleSelected? ActionReasons.ReasonIDs.MANY_CANNOT_COMPRESS_FAILED
				: ActionReasons.ReasonIDs.CANNOT_COMPRESS_FAILED);
	}

	/**
	 * Returns true, so the base class's space requirement never blocks stopping a transformation.
	 */
	@Override
	protected boolean isEnoughSpaceForCompressionOrDecompression()
	{
		return true;
	}

	/**
	 * Returns true, so volumes with differing compression states can be stopped together.
	 */
	@Override
	protected boolean isVolumeTransformationStatusEqualsOtherVolumesStatuses(Volume currentVol,
			Volume.CompressionState volCompressionState, boolean isCompressed)
	{
		return true;
	}

	@Override
	protected boolean shouldBeEnabledForTemporaryVolume()
	{
		return true;
	}
}
