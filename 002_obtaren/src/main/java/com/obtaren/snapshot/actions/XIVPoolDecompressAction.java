/*
 * Decompresses volumes across the selected pools. isEnabled adds a per-pool space check to the
 * inherited checks. Qualifying volumes are unmanaged and either suspended in decompress mode, or
 * compressed and online with no transformation or a failed one. doActionPerformed passes the full
 * list to SnapshotsOperations.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsOperations;

import java.awt.event.ActionEvent;

public class XIVPoolDecompressAction extends XIVPoolCompressionAction {

	private static final long serialVersionUID = -6673015693351267123L;
	private static final String DISPLAY_NAME = ActionConstants.POOL_DECOMPRESS_ALL;
	private static final String ACTION_ID = "PoolDecompressAll";

	public XIVPoolDecompressAction(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element,ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsOperations.decompressVolumes(getAllValidVolumesAsList(), getElement(), getSelectedSystem());
	}
	
    /**
     * Enabled if there is enough space for the decompression.
     */
    @Override
    public boolean isEnabled()
    {	    	
    	if(!super.isEnabled())
    	{
    		return false;
    	}
    	
    	if(! isThereEnoughSizeForTransformation())
    		return false;

    	return true;
    }

	@Override
	protected boolean isVolumeValidForAction(Volume vol) {
		// For example, a compressed online volume whose earlier transformation failed qualifies,
		// while a volume suspended mid-compression does not.
		return !vol.isManaged() && 
			   ((vol.isTransformationSuspended() && vol.isTransformationModeDecompress()) || // Suspended decompression
			   (
					   (
							   ! vol.isTransformationExist() ||
							   vol.isTransformationFailed()
					   ) &&
					   vol.isCompressed() &&
					   vol.isOnline()
			   ));
	}

	
	@Override
	protected int getUsedSizeForAction(Volume vol) {
		// Decompression is sized by the volume's full size, where compression uses its used
		// capacity.
		return vol.getSize().intValue(); // For decompression we'll be using the full size of the volume
	}
}
