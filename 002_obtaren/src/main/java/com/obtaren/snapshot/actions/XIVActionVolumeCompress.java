/*
 * Enables and runs compression of the selected volumes, extending the shared compression base
 * class. isEnabled chains its checks with short-circuit &&, so later checks, some of which read
 * only the first volume, run only after the earlier ones pass. Each failing check records its own
 * reason. The overrides supply the base class with the compression-specific space check, failure
 * reason and transformation-state rule.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsOperations;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeCompress extends XIVCompressionVolumeActions {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.COMPRESS_VOLUME;
	private static final String ACTION_ID = "VolumeCompress";

	public XIVActionVolumeCompress(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME ,element,ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		XIVAbstractInternalFrameWithHierarchicalModelObject currentElement = getElement();
		SnapshotsOperations.compressVolumes(getVolumesList(), currentElement, currentElement,currentElement.getSystemFromSelectedObject());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && areAllVolumesNotInTransformation()
				&& areAllUncompressedVolumes()
				&& isEveryVolumeMeetsSizeResticitions()
				&& isThereEnoughResourcesForVolumes()
				&& !isAnySystemReachedMaxCompressedVolumes(getSelectedVolumes().size()) 
				&& !isSystemReachedMaxCompressedCapacity();
	}

	private boolean isSystemReachedMaxCompressedCapacity() {
		// The sizes of all selected volumes are summed in blocks as a long, so two volumes of 1000
		// and 2500 blocks give 3500. That total is then checked against the first volume's owning
		// system.
		long totalCompressedCapacityInBlocks = 0;
		
		for (XIVAbstractObject volObj : getVolumesList()) {
			Volume vol = (Volume) volObj;
			totalCompressedCapacityInBlocks += vol.getSizeInBlocks(); 
		}
			
		SystemState system = getVolumesList().get(0).getOwnerSystemState();
		return isSystemReachedMaxCompressedCapacity(totalCompressedCapacityInBlocks, system);
	}

	private boolean isEveryVolumeMeetsSizeResticitions() {
		
		List<Volume> volumes = getVolumesList();
		for (Volume vol : volumes) {
			if (! vol.isVolumeMeetsCompressionSizeRestrictions()) {
				SystemState selectedSystem = getElement().getSystemFromSelectedObject();
				// The reason reports the system's compressed minimum and maximum sizes, cast to
				// int so any fraction is dropped. The loop stops at the first volume that fails.
				setReasonId(ActionReasons.ReasonIDs.VOL_COMPRESSION_DONT_MEET_SIZE_REQUIREMENTS,
						String.valueOf(((int)selectedSystem.getVolumeComressedMinSize())),
						String.valueOf(((int)selectedSystem.getVolumeComressedMaxSize())));
				return false;
			}
		}
		return true;
	}
	

	@Override
	protected boolean isEnoughSpaceForCompressionOrDecompression() {
		List<Volume> volumes = getVolumesList();
		// The pool of the first selected volume is used for the space check.
		Volume firstVolume = volumes.get(0);
		// The pool is looked up by name in the first volume's system, and all the selected volumes
		// are checked against that one pool.
		Pool pool = (Pool) ObjectsManager.getInstance().getObjectByName(
				firstVolume.getOwnerSystemState(),
				ObjectsManager.ObjectType.POOL, firstVolume.getPoolName());
		if (SnapshotsUtil.isThereEnoughSizeForTransformation(pool, volumes)) {
			return true;
		}
	
		setReasonId(ActionReasons.ReasonIDs.VOLUME_NO_SPACE_COMPRESSION);
		return false;
	}
	
	@Override
	protected void setVolumesFailedReason(boolean isMultipleSelected, Volume vol) {
		// Only the singular or plural wording changes; the volume argument does not affect which
		// reason is chosen.
		setReasonId(isMultipleSelected ? ActionReasons.ReasonIDs.MANY_CANNOT_COMPRESS_FAILED: ActionReasons.ReasonIDs.CANNOT_COMPRESS_FAILED);
	}
	
	@Override
	protected boolean isVolumeTransformationStatusValidForTransformation(Volume vol) {
		// A volume already in decompress transformation is rejected even when the base status
		// check accepts it.
		return super.isVolumeTransformationStatusValidForTransformation(vol) && !vol.isTransformationModeDecompress();
	}
}
