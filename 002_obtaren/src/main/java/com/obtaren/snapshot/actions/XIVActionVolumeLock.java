/*
 * Locks the selected volumes through SnapshotsUtil and then tells the ChangesPoller singleton that
 * a changes fetch is needed. Enabling runs the base and transformation checks, then rejects OLVM
 * proxy volumes, already-locked volumes and slave volumes. Single and multiple selections get
 * separate reason IDs.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionVolumeLock extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME  = ActionConstants.LOCK_VOLUME;
    private static final String ACTION_ID     = "VolumeLock";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeLock(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {

        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    /**
     * Will be called after the action selection.
     * @param ae
     *            action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        if (getElement().getSelectedRowCount() > 1)
        {
            SnapshotsUtil.doLockVolumes(getSelectedVolumes(), getElement(), true, false);
        } else
        {
            SnapshotsUtil.doLockVolume((Volume) getSelectedVolume(), getElement(), true, false);
        }
		// Runs after either branch, whichever lock call was made.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Returns if enabled.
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

        List<XIVAbstractObject> objs = getSelectedVolumes();

        // The proxy check comes first and covers every selection size with one reason.
        if (SnapshotsUtil.isOneVolProxyOLVMVolume(objs))
        {
            setReasonId(ReasonIDs.VOL_IS_OLVM_PROXY_CANT_LOCK);
            return false;
        } else
        {
            // Exactly one locked volume gets the plain VOL_LOCKED reason.
            if (objs.size() == 1 && SnapshotsUtil.isOneVolIsLocked(objs))
            {
                setReasonId(ReasonIDs.VOL_LOCKED);
                return false;
            } else
            {
                // For several volumes, any locked one disables the action. The reason takes a
                // quantity argument: with 3 selected and 1 locked it is "Some", and with all 3
                // locked it is "All".
                if (objs.size() > 1 && SnapshotsUtil.isOneVolIsLocked(objs))
                {
                    String quantity = SnapshotsUtil.areAllVolsLocked(objs) ? "All" : "Some";
                    setReasonId(ReasonIDs.VOL_ALL_LOCKED, quantity);
                    return false;
                }
            }

            // A single selection is tested through isVolSlave on the selected volume with a null
            // second argument; larger selections use isOneVolIsSlave over the list. An empty list
            // passes both tests and reaches true.
            if (objs.size() == 1 && SnapshotsUtil.isVolSlave((Volume) getSelectedVolume(), null))
            {
                setReasonId(ReasonIDs.VOL_IS_SLAVE_CANT_LOCK);
                return false;
            } else
            {
                if (objs.size() > 1 && SnapshotsUtil.isOneVolIsSlave(objs))
                {
                    setReasonId(ReasonIDs.VOL_VOLS_ARE_SLAVES_CANT_LOCK);
                    return false;
                }
            }
        }

        return true;
    }
}
