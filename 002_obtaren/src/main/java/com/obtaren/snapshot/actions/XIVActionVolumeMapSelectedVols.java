/*
 * Opens host mapping for the selected volumes by calling SnapshotsUtil.mapVolumesToHost with true
 * as its last argument; XIVActionVolumeMapSelectedVolsManual passes false. Enabling requires that
 * all selected rows belong to one system, that this system has at least one host or cluster, and
 * that SnapshotsUtil finds no selected volume to be an OLVM destination outside the proxied phase.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

/**
 * 
 * Map volumes menu option.
 */
public class XIVActionVolumeMapSelectedVols extends XIVVolumeAction
{
    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.MAP_SELECTED_VOLUMES;
    private static final String ACTION_ID    = "VolumeMapSelectedVols";

    /**
     * C'tor
     * 
     * @param element
     *            owner frame
     */
    public XIVActionVolumeMapSelectedVols(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        super(DISPLAY_NAME, element, ACTION_ID);
        // Unlike the manual mapping action, this one is marked permanent.
        setPermanent(true);
        setDeferredEnableCheck(true);
    }

    /**
     * Opens map to host wizard.
     * 
     * @param ae the event
     */
    @Override
    public void doActionPerformed(ActionEvent ae)
    {
        SnapshotsUtil.mapVolumesToHost(getSystemFromSelectedObject(), getVolumesList(), getElement(), true);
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

        // This runs first so that the host and cluster totals read below come from a system shared
        // by every selected row.
        if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects()))
        {
           setReasonId(ReasonIDs.WRONG_MULTI_SELECT);
           return false;
        }

        // The action is disabled only when both totals are zero. For example, 0 clusters and 2
        // hosts leaves it enabled.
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
