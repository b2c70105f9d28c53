/*
 * Decides whether a volume compression action may run. isEnabled runs the superclass check first.
 * It then requires real-time compression support and system compression on the first selected
 * volume's system, a thin pool when that pool is found, one shared transformation status, and no
 * volume in OLVM relations or in a mirror. Each check stops at its first failing volume, records a
 * reason ID and returns false, so the reason shown always belongs to the earliest failing check.
 * Subclasses supply the space check used by isThereEnoughResourcesForVolumes and a failed-reason
 * setter. Every helper reads the selection through getVolumesList or getSelectedVolumes.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.Volume.CompressionState;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.SystemState;

import java.util.List;

public abstract class XIVCompressionVolumeActions extends XIVVolumeAction{
    
	private static final long serialVersionUID = 1L;
	
    public XIVCompressionVolumeActions(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID)
	{
        super(displayName, element, actionID);
        setDeferredEnableCheck(true);
    }
    
    @Override
    public boolean isEnabled()
    {
    	if(!super.isEnabled())
    		return false;
    	
    	// Only the first volume's system and pool are consulted, and get(0) needs at least one
    	// selected volume.
    	Volume firstVolume = getVolumesList().get(0);
    	SystemState ownerSystemState = firstVolume.getOwnerSystemState();
    	if(! FeatureSupport.Feature.RealTimeCompression.isSupported(ownerSystemState))
    	{
    		setReasonId(ReasonIDs.REAL_TIME_COMPRESSION_NOT_SUPPORTED);
    		return false;
    	}
    	
    	if(!ownerSystemState.isCompressionEnabled())
    	{
    		setReasonId(ReasonIDs.SYSTEM_COMPRESSION_DISABLED);
    		return false;
    	}
    	
    	ObjectsManager objectsManager = ObjectsManager.getInstance();
    	Pool pool = (Pool) objectsManager.getObjectByName(ownerSystemState, ObjectsManager.ObjectType.POOL, firstVolume.getPoolName());
    	// When the pool lookup returns null, the thick-pool test is skipped and evaluation goes on
    	// to the per-volume checks.
    	if(pool != null)
    	{
    		if(!pool.isThinPool())
    		{
    			setReasonId(ReasonIDs.COMPRESSION_NOT_SUPPORTED_THICK_POOL);
    			return false;
    		}
    	}
    	    	
    	// The order of these checks decides which reason ID is left set when more than one would
    	// fail.
    	if(!areAllVolumesHaveTheSameTransformationStatus())
    		return false;
    	
    	if(!areAllVolumesNotInOLVM())
    		return false;
    	
    	if(!isAllVolumesNotMirrored()){
    		return false;
    	}
    	return true;
    }
    
    /**
     * Check if the selected volumes are participated in OLVM relations, if one of the volumes are participated -> return false.
     * @return boolean
     */
	protected boolean areAllVolumesNotInOLVM() {
		List<Volume> readyVolumes = getVolumesList();
		
		for (Volume vol : readyVolumes) {
			if (vol.isVolumeParticipateInOLVMRelations())
			{
				setReasonId(ReasonIDs.VOLUMES_IN_OLVM);
				return false;
			}
		}

		return true;
	}
	
	protected boolean areAllUncompressedVolumes() {
		List<Volume> readyVolumes = getVolumesList();
		for(Volume vol : readyVolumes) {
			// A volume counts as compressed when its transformation status says so, or when a
			// failed transformation left it compressed.
			if(vol.isTransformationStatusCompressed() || (vol.isTransformationFailed() && vol.isCompressed())) {
				setReasonId(ReasonIDs.VOLUMES_SOME_COMPRESSED);
				return false;
			}
		}
		
		return true;
	}
	
	protected boolean isAllCompressedVolumes() {
		List<Volume> readyVolumes = getVolumesList();
		for(Volume vol : readyVolumes) {
			// The mirror image of areAllUncompressedVolumes: the status says uncompressed, or a
			// failed transformation left the volume uncompressed.
			if (vol.isTransformationStatusUncompressed() || (vol.isTransformationFailed() && !vol.isCompressed())) {
				setReasonId(ReasonIDs.VOLUMES_SOME_DECOMPRESSED);
				return false;
			}
		}
		
		return true;
	}	
	
	/**
	 * Check if the selected volumes are part of mirror 
	 */
	protected boolean isAllVolumesNotMirrored() {
		List<Volume> readyVolumes = getVolumesList();

		for (Volume vol : readyVolumes) {
			if (vol.isPartOfMirror())
			{
				setReasonId(ReasonIDs.VOLUMES_PART_OF_MIRROR);
				return false;
			}
		}
		return true;		
	}
	
    protected abstract boolean isEnoughSpaceForCompressionOrDecompression();
    
    protected boolean isThereEnoughResourcesForVolumes() {
    	// The subclass space check runs first, and its own reason ID stands if it fails.
    	if(! isEnoughSpaceForCompressionOrDecompression())
    		return false;

		List<Volume> volumes = getVolumesList();
		Volume firstVolume = volumes.get(0);
		
		CapacityDataInterface containerCapacityData = firstVolume.getContainerCapacityData();		
		// The container of the first volume must have room for as many new volumes as are
		// selected. For example, 3 selected with 2 available fails, with the domain or system
		// reason depending on the container.
		if(containerCapacityData.getAvailableVolumes() < volumes.size()) 
		{    	    		
			if(containerCapacityData.isDomain())
			{
				setReasonId(ReasonIDs.MAX_VOLUMES_REACHED_DOMAIN_COMPRESSION);
			}
			else
			{
				setReasonId(ReasonIDs.MAX_VOLUMES_REACHED_SYSTEM_COMPRESSION);
			}
			return false;
		} 
		
		return true;
    }
    
	@Override
	protected boolean areAllVolumesNotInTransformation() {
		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
		// This flag is passed on so that the reason wording can differ between one volume and
		// several.
		boolean isMultipleSelected = selectedVolumes.size() > 1;
		
		for(XIVAbstractObject volumeObject : selectedVolumes)
		{
			Volume vol = (Volume) volumeObject;
			
			if(!isVolumeTransformationStatusValidForTransformation(vol))	
			{
				setVolumesAreInTransformationReasonId(isMultipleSelected,vol);
		        return false;
			}
			
		}		
		
		return true;
	}
	
	protected boolean areAllVolumesHaveTheSameTransformationStatus() {
		List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
		Volume firstVolume = (Volume)selectedVolumes.get(0);
		
		Volume.CompressionState volCompressionState = firstVolume.getTransformStatus();
		// Both the transform status and the compressed flag are taken from the first volume. For
		// example, two volumes with equal status where only one is compressed fail, and the reason
		// names the second volume.
		boolean isCompressed = firstVolume.isCompressed();
		
		for(int i = 1 ; i < selectedVolumes.size() ; i++)
		{
			Volume vol = (Volume) selectedVolumes.get(i);
			
			if(!isVolumeTransformationStatusEqualsOtherVolumesStatuses(vol, volCompressionState, isCompressed))	
			{				
		        return false;
			}
			
		}		
		
		return true;
	}


	protected boolean isVolumeTransformationStatusEqualsOtherVolumesStatuses(
			Volume currentVol, CompressionState volCompressionState,
			boolean isCompressed) {
		if(currentVol.getTransformStatus() != volCompressionState || currentVol.isCompressed() != isCompressed)
		{
			//There are volumes with different transformation status
			setReasonId(ReasonIDs.VOL_COMPRESSION_DIFFERENT_STATUS, currentVol.getPresentationValue());	    		
		    return false;
		}
		return true;
	}

	protected boolean isVolumeTransformationStatusValidForTransformation(
			Volume vol) {
		// Valid only when no transformation is running and one of these holds: none exists, it is
		// suspended, or it has failed.
		return (!vol.isTransformationRunning() && ((!vol.isTransformationExist())|| vol.isTransformationSuspended() || vol.isTransformationFailed()));
	}

	protected abstract void setVolumesFailedReason(boolean isMultipleSelected, Volume vol);
}
