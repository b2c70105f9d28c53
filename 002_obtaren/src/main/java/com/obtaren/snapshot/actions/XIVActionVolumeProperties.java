package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

/**
 * 
 * A class represents the action event on volume name.
 */
public class XIVActionVolumeProperties extends XIVVolumeAction
{

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME  = ActionConstants.VOLUME_PROPERTIES;
    private static final String ACTION_ID     = "VolumeProperties";

    /**
     * C'tor
     * 
     * @param element owner frame
     */
    public XIVActionVolumeProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        // Allowed for read-only access and for disconnected systems with cached data. The action
        // only opens the properties view.
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);  
    }

    /**
     * On vol name click: activate the volume properties wizard.
     * @param ae
     *            action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        SnapshotsUtil.showVolumeProperties((Volume) getSelectedVolume());
    }

    /**
     * Returns if enabled.
     * 
     * @return if enabled or not.
     */
    @Override
    public boolean isEnabled()
    {
        // Exactly one row must be selected.
        return super.isEnabled() && isOneRowSelected();
    }

    /**
     * Offline volumes are allowed too.
     */
    @Override
    protected boolean allowActionForOfflineVolumes()
    {
	    return true;
	}
}
