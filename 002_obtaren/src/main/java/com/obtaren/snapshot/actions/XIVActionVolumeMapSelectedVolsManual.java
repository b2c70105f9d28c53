/*
 * Maps the selected volumes to hosts through SnapshotsUtil.mapVolumesToHost with false as its last
 * argument; XIVActionVolumeMapSelectedVols passes true. The enable checks run in the same order as
 * in that action: one shared system for all selected rows, at least one host or cluster on that
 * system, and no selected volume that is an OLVM destination outside the proxied phase.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

/**
 * 
 * Map selected volumes to hosts.
 */
public class XIVActionVolumeMapSelectedVolsManual extends XIVVolumeAction
{
    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.MAP_SELECTED_VOLUMES_MANUALLY;
    private static final String ACTION_ID    = "VolumeMapSelectedVolsManual";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeMapSelectedVolsManual(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        // Not marked permanent, unlike XIVActionVolumeMapSelectedVols.
        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    /**
     * Open wizard to map selected volumes to host manually.
     * 
     * @param ae the action event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        // The false last argument is the only difference from the automatic mapping call.
        SnapshotsUtil.mapVolumesToHost(getSystemFromSelectedObject(), getVolumesList(), getElement(), false);
    }

    /**
     * Checks if system has hosts.
     * 
     * @return true/false
     */
    @Override
    public boolean isEnabled()
    {
        if (!super.isEnabled())
        {
            return false;
        }

        // Checked first so that the totals below are read from one system that all selected rows
        // share.
        if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects()))
        {
            setReasonId(ReasonIDs.WRONG_MULTI_SELECT);
            return false;
        }

        // Both totals must be zero to disable the action. For example, 1 cluster and 0 hosts
        // passes this check.
        if (getSystemFromSelectedObject().getClustersTotal() == 0 && getSystemFromSelectedObject().getHostsTotal() == 0)
        {
            setReasonId(ReasonIDs.HOST_NO_HOSTS_AND_CLUSTERS);
            return false;
        }  

        if (SnapshotsUtil.isOneVolOLVMDestinationNotInProxiedPhase(getSelectedVolumes()))
        {
            setReasonId(ReasonIDs.VOL_IS_OLVM_DESTINATION_NOT_IN_PROXY_MAPPING_CANNOT_BE_MODIFIED);
            return false;
        }

        return true;
    }
}
