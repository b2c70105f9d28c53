package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsOperations;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVPoolCompressAction extends XIVPoolCompressionAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.POOL_COMPRESS_ALL;
	private static final String ACTION_ID = "PoolCompressAll";

	
	public XIVPoolCompressAction(XIVAbstractInternalFrameWithXTable element) 
	{
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsOperations.compressVolumes(getAllValidVolumesAsList(), getElement(), getElement(), getSelectedSystem());
	}
	
    /**
     * Enabled if there is enough space and the volumes to compress stay within the system's limits.
     */
    @Override
    public boolean isEnabled()
    {	    	
    	if(!super.isEnabled())
    	{
    		return false;
    	}
    	
    	// Runs after the shared pool checks, so the valid-volume map is already built and not
    	// empty.
    	if(! isThereEnoughSizeForTransformation())
    		return false;
    	
    	List<Volume> allVolumes = getAllValidVolumesAsList();
    	// Pool Compression should block the user from entering the wizard if the selected volumes exceed any of the system's limits.
    	if (isAnySystemReachedMaxCompressedVolumes(allVolumes.size())) {
    		return false;
    	} else if (isSystemReachedMaxCompressedCapacity(allVolumes)) {
    		return false;
    	} else {
    		return true;
    	}
    }

	@Override
	protected boolean isVolumeValidForAction(Volume vol) {
		// Valid if not managed and either compression is suspended (mode not decompress), or there
		// is no transformation or it failed, and the volume is uncompressed, meets the size limits
		// and is online.
		return !vol.isManaged() &&  
			   ((vol.isTransformationSuspended() && !vol.isTransformationModeDecompress()) || // Suspended compression
			   (
					   (	   
							   ! vol.isTransformationExist() ||
							   vol.isTransformationFailed()
					   ) &&
					   ! vol.isCompressed() &&
					   vol.isVolumeMeetsCompressionSizeRestrictions() &&
					   vol.isOnline()
			   ));		
	}

	
	@Override
	protected int getUsedSizeForAction(Volume vol) {
		return vol.getUsedCapacity().intValue(); // For compression we'll be using the used capacity of the volume
	}
}
