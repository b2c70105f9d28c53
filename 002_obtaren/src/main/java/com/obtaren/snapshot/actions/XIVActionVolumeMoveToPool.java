/*
 * Moves the selected volumes to another pool. SnapshotsUtil performs the move and returns the
 * target pool name; null skips all follow-up work. After a move, the system's new-object IDs are
 * cleared. In the consolidated volumes-by-pools frame, the action then waits up to 3*1000 ms for
 * the first volume's table index to change, and records every moved volume's unique ID with the
 * target pool's ID as a new object. Enabling rejects OLVM proxy volumes, volumes in a consistency
 * group and systems whose pool total is exactly one.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.frames.ConsolidatedVolumesByPoolsFrame;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVConditionWithTimeLimit;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeMoveToPool extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;

    private static final String DISPLAY_NAME   = ActionConstants.MOVE_VOLUME_TO_POOL;
    private static final String ACTION_ID      = "VolumeMoveToPool";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeMoveToPool(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    /**
     * Move volume to different pool.
     * 
     * @param ae
     *            action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {

		String poolName = null;

		List<XIVAbstractObject> volumes = getSelectedVolumes();
		SystemState system = getSystemFromSelectedObject() ;

		// Both branches receive the full selected list; only the SnapshotsUtil method differs with
		// the row count.
		if (getElement().getSelectedRowCount() > 1)
		    poolName = SnapshotsUtil.moveVolumesToPool(volumes, getElement());
		else
		    poolName = SnapshotsUtil.moveVolumeToPool(volumes, getElement());

		// A null result from either call skips everything below.
		if (poolName != null)
		{
		    // Cleared on every successful move before the frame type is checked, so other frames
		    // are left with an empty set.
		    system.getNewObjectsObjectIDs().clear();

		    if(getElement() instanceof ConsolidatedVolumesByPoolsFrame)
		    {
		        // The first volume stands in for the whole selection while waiting;
		        // iterator().next() needs at least one selected volume.
		        final Volume volToCheck = (Volume)volumes.iterator().next();
		        final ConsolidatedVolumesByPoolsFrame frame = (ConsolidatedVolumesByPoolsFrame)getElement();
		        // Captured before the wait so that the condition can tell when the row has moved.
		        // For example, the index goes from 4 to 9 once the table shows the volume under
		        // its new pool.
		        final int oldIndexOfVolume = frame.getTable().indexOf(volToCheck);
		        // Wait (up to the time limit) until the table reflects the volume's move
		        LayersManager.getInstance().pumpGuiEventsUntilConditionMetSilent(new XIVConditionWithTimeLimit((long)(3*1000))
		        {
		            // Checked repeatedly while GUI events are pumped, until it returns true or the
		            // time limit expires.
		            @Override
		            public boolean isOtherConditionMet()
		            {
		                return  oldIndexOfVolume != frame.getTable().indexOf(volToCheck);
		            }});

		        // Looked up by name after the wait. If no pool is found, the volumes are still
		        // recorded, with a null pool ID.
		        Pool pool = (Pool)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL, poolName);
		        Object poolId = pool == null ? null : pool.getUniqueId();

		        for (XIVAbstractObject volume : volumes)
		        {
		            system.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, volume.getUniqueId(), poolId);
		        }
		    }
		}
    }

    /**
     * Returns if enabled or not.
     * 
     * @return if enabled or not.
     */
    @Override
    public boolean isEnabled()
    {
        if (!super.isEnabled())
        {
            return false;
        }

        if (!areAllVolumesNotInTransformation())
        {
        	return false;
        }
        
        List<XIVAbstractObject> volumes = getSelectedVolumes();
        
        // The first matching condition sets the reason; the multi-selection form is not used here.
        if (SnapshotsUtil.isOneVolProxyOLVMVolume(volumes))
        {
            setReasonId(ReasonIDs.VOL_IS_OLVM_PROXY);
            return false;
        } else if (SnapshotsUtil.isOneVolHasCG(volumes))
        {
            setReasonId(ReasonIDs.VOL_IN_CG_WITH_ACTION_CANT_MOVE);
            return false;
        } else if (getSystemFromSelectedObject().getPoolsTotal(false) == 1)
        {
            setReasonId(ReasonIDs.VOL_NO_MORE_THAN_ONE_POOL);
            return false;
        }

        return true;
    }
}
