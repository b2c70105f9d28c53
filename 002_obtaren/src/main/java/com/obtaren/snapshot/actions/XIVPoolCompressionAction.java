/*
 * Shared enablement and volume selection for pool-wide compression actions. isEnabled requires
 * selected pools from one system with compression enabled, all of them thin, at least one volume
 * passing the subclass filter, and no filtered volume with a failed or suspended transformation.
 * getVolumeByPools builds the per-pool volume map once and caches it. While building it,
 * filterVolumesForAction fills suspendedOrFailedVolumes, so isAnyVolumeFailedOrSuspended gives a
 * meaningful answer only after the map exists. Subclasses define which volumes qualify and what
 * size each one uses.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XIVPoolCompressionAction extends XIVPoolAction {
	private static final long serialVersionUID = 12L;
	/**
	 * Null until the first getVolumeByPools call, then built once for this action instance;
	 * nothing here clears it.
	 */
	private Map<Pool, List<Volume>> volumesByPool = null;
	/**
	 * Filled as a side effect of filterVolumesForAction, which includes volumes that fail
	 * isVolumeValidForAction.
	 */
	private List<Volume> suspendedOrFailedVolumes = new ArrayList<Volume>();

	public XIVPoolCompressionAction(String displayName,
			XIVAbstractInternalFrameWithXTable element, String actionId) {
		super(displayName, element, actionId);

		setDeferredEnableCheck(true);
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) 
		{
			return false;
		}
			
		if(!isRowObjectsHaveTheSameSystem(getElement().getSelectedRowObjects()))
		{
			setReasonId(ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
			return false;
		}
		
		Pool firstPool = (Pool) getElement().getSelectedRowObjects().get(0);					
		if(! firstPool.getOwnerSystemState().isCompressionEnabled())
		{
			setReasonId(ReasonIDs.SYSTEM_COMPRESSION_DISABLED);
			return false;
		}
			
		if(!areAllPoolsThin())
			return false;
				
		// This call builds the volume map, which also fills suspendedOrFailedVolumes for the next
		// check.
		if(isValidVolumesEmpty()){
			setReasonId(ReasonIDs.POOL_COMPRESSION_EMPTY);
			return false;
		}
		
		if (isAnyVolumeFailedOrSuspended()) {
			return false;
		}
		return true;
	}

	protected List<XIVAbstractObject> getAllValidVolumesForSelectedPool(
			Pool pool) {
		List<XIVAbstractObject> volList = new ArrayList<XIVAbstractObject>();
		Collection<XIVAbstractObject> objectsReturned = SnapshotsUtil.getVolumesWithMirrorDmAndTransformationData(pool.getOwnerSystemState(), pool.getName());
		if (Util.isEmpty(objectsReturned)) {
			return volList;
		}
		volList.addAll(objectsReturned);
		return volList;
	}
	
	protected Map<Pool,List<Volume>> getVolumeByPools(){
		if(volumesByPool == null){
			volumesByPool = new HashMap<Pool, List<Volume>>();
			for(Object object: getElement().getSelectedRowObjects()){
				if(object instanceof Pool){
					Pool pool = (Pool)object;
					List<Volume> objectsList =  filterVolumesForAction(getAllValidVolumesForSelectedPool(pool));
					// Pools with no qualifying volumes are left out, so an empty map means no pool
					// has any volume to act on.
					if(!Util.isEmpty(objectsList)){
						volumesByPool.put(pool, objectsList);
					}
				}
			}
		}
		return volumesByPool;
		
	}
	
	
	private boolean isValidVolumesEmpty(){
		return getVolumeByPools().isEmpty();
	}
	
	private List<Volume> filterVolumesForAction(List<XIVAbstractObject> objectsList) {
		List<Volume> volList = new ArrayList<Volume>();
		for (XIVAbstractObject obj : objectsList) {
			Volume vol = (Volume) obj;
			// Temporary, mirrored and OLVM volumes are skipped entirely; they are neither valid
			// nor recorded as failed or suspended.
			if (vol.isTemporaryTransformationVolume() || vol.isPartOfMirror() ||
					vol.isVolumeParticipateInOLVMRelations()) {
				continue;
			}
			if (isVolumeValidForAction(vol)) {
				volList.add(vol);
			}
			
			// This is recorded whether or not the volume passed the filter above.
			if (vol.isTransformationFailed()|| vol.isTransformationSuspended()) {
				suspendedOrFailedVolumes.add(vol);
			}
		}
		return volList;
	}
	
	protected abstract boolean isVolumeValidForAction(Volume vol);
	protected abstract int getUsedSizeForAction(Volume vol); 
	
	protected boolean isThereEnoughSizeForTransformation() {
		for (Pool pool: getVolumeByPools().keySet()){
			// The field can be read directly because getVolumeByPools in the loop header has
			// already built it. The loop stops at the first pool lacking space and names that pool
			// in the reason.
			if (!SnapshotsUtil.isThereEnoughSizeForTransformation(pool, volumesByPool.get(pool)))
			{
				setReasonId(ReasonIDs.VOLUME_NO_SPACE_COMPRESSION, pool.getPresentationValue());
				return false;
			}
		}
		return true;
	}
	
	private boolean areAllPoolsThin(){
		@SuppressWarnings("unchecked")
		ArrayList<Pool> allPools = getElement().getSelectedRowObjects();
		for(Object obj : allPools)
		{
			Pool pool = (Pool) obj;			
			
			if(! pool.isThinPool())
			{
				setReasonId(ReasonIDs.COMPRESSION_NOT_SUPPORTED_THICK_POOL);
				return false;				
			}				
		}
		
		return true;
		
	}

	protected List<Volume> getAllValidVolumesAsList(){
		List<Volume> allVolumes = new ArrayList<Volume>();
		for (Pool pool : getVolumeByPools().keySet()) {
			allVolumes.addAll(getVolumeByPools().get(pool));
		}
		return allVolumes;
	}
	
	protected boolean isRowObjectsHaveTheSameSystem(
			List<XIVAbstractObject> objects) {

		SystemState system = null;

		for (XIVAbstractObject abstractObject : objects) {

			// The first object's system becomes the reference, and an empty list returns true.
			if (system == null) {
				system = abstractObject.getOwnerSystemState();
			}

			if (!abstractObject.getOwnerSystemState().equals(system)) {
				return false;
			}
		}

		return true;
	}
	
	protected boolean isSystemReachedMaxCompressedCapacity(List<Volume> volList) {
		long totalCompressedCapacityInBlocks = 0;
		for (XIVAbstractObject volObj : volList) {
			Volume vol = (Volume)volObj;
			// Full block sizes are summed, not used capacity; for example, volumes of 100 and 250
			// blocks give 350. volList.get(0) below needs a non-empty list.
			totalCompressedCapacityInBlocks += vol.getSizeInBlocks();
		}		
		
		SystemState system = volList.get(0).getOwnerSystemState();
		return isSystemReachedMaxCompressedCapacity(totalCompressedCapacityInBlocks, system);
		
	}
	
	protected boolean isAnyVolumeFailedOrSuspended(){
		
		if(suspendedOrFailedVolumes.isEmpty()){
			return false;
		}

		Volume problematicVol = suspendedOrFailedVolumes.get(0);
		// Only the first recorded volume is reported, with the failed reason taking precedence
		// over suspended for that volume.
		ReasonIDs reason = problematicVol.isTransformationFailed() ? ReasonIDs.VOL_TRANSFORMATION_FAILED : ReasonIDs.VOL_TRANSFORMATION_SUSPENDED;

		setReasonId(reason, problematicVol.getTransformMode(), problematicVol.getPresentationValue());
		return true;
	}
	
}
