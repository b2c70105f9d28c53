/*
 * Stops transformations across the selected pools. Qualifying volumes are online volumes with any
 * transformation, and doActionPerformed hands all of them to SnapshotsOperations for the selected
 * system.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsOperations;

import java.awt.event.ActionEvent;

public class XIVPoolCompressionStopAction extends XIVPoolCompressionAction {

	private static final long serialVersionUID = 4336856631253882825L;

	private static final String DISPLAY_NAME = ActionConstants.POOL_STOP_ALL;
	private static final String ACTION_ID = "PoolStopAll";

	public XIVPoolCompressionStopAction(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);

	}
	

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		SnapshotsOperations.proccessStopTransformAction(getAllValidVolumesAsList() ,getElement(), getSelectedSystem());				
	}
	
    /**
     * Valid if the volume has a transformation and is online.
     */    
	@Override
	protected boolean isVolumeValidForAction(Volume vol) {
		// The inherited isEnabled rejects any filtered volume whose transformation failed or is
		// suspended, so enablement also needs every such transformation to be neither.
		return vol.isTransformationExist() && vol.isOnline();
	}


	@Override
	protected int getUsedSizeForAction(Volume vol) {
		// This action attributes zero size to every volume.
		return 0;
	}
}
