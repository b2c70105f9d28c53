package com.obtaren.host.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.ConsolidatedXTableModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Volume Unmap Action
 * 
 */
public class ActionVolumeUnmap extends XIVHostAction {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions,
            "LUNS_UNMAP");

    /**
     * Ctor
     * 
     * @param aElement -
     *            Table View the action is invoked from
     */
    public ActionVolumeUnmap(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionVolumeUnmap.class.getName());
        // App admins may use this action, but isAllVolumesCurrentAccessControl limits them to
        // volumes in the current access control group.
        setAllowedForAppAdmin(true);
    }

    /**
     * Action Handler implementation
     * 
     * @param aE -
     *            Event Object
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // Several rows go to unmapVolumes; a single selected row must be a Volume, as it is cast
        // for unmapVolume.
        if (getElement().getSelectedRowCount() > 1) {
            HostsUtils.unmapVolumes(getElement().getSelectedRowObjects(), getElement(), getElement());
        } else {
            HostsUtils.unmapVolume((Volume) getElement().getSelectedRowObject(), getElement());
        }
    }

    /**
     * Check is volume mapped on cluster
     * 
     * @param aVolumeRow
     *            - Volume row
     * @param aClusterRow
     *            - Cluster row
     * @return true if volume is mapped
     */
    private boolean isVolumeMappedToCluster(Volume aVolumeRow, Object aClusterRow) {
        // The table model must be a ConsolidatedXTableModel; only the direct children of the
        // cluster's tree node are searched.
        DefaultMutableTreeNode treeNodeContaining = ((ConsolidatedXTableModel) getElement().getTable()
                .getModel()).getTreeNodeContaining(aClusterRow);

        for (Enumeration childrenNodes = treeNodeContaining.children(); childrenNodes.hasMoreElements();) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) childrenNodes.nextElement();
            Object childObj = child.getUserObject();
            if (childObj instanceof Volume) {
                // Compared by index, so a separate row object for the same volume under the
                // cluster still matches.
                if (aVolumeRow.getIndex().equals(((Volume) childObj).getIndex())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if all the volumes are not in mapped on hosts and not a cluster volumes.
     * 
     * @return true - if unmapping is valid, else otherwise
     */
    private boolean isAllVolumesNotUnderHostAndOriginatsFromCluster() {
        ArrayList<XIVAbstractObject> selectedVolumes = getElement().getSelectedRowObjects();
        // Rows that are not volumes are skipped and never block the action.
        for (XIVAbstractObject objectRow : selectedVolumes) {
            // if not Volume but some other object continue to other row
            if (objectRow instanceof Volume) {
                Volume volumeRow = (Volume) objectRow;
                // if the volume is in same a single host selected don't allow
                Object parentRow = getElement().getTable().getParentRowObject(volumeRow);
                // Refused with CANT_UNMAP_CLUSTER_VOLS only when the volume sits under a host
                // inside a cluster and is also mapped to that cluster; a volume under a host
                // outside any cluster passes.
                if (parentRow instanceof Host) {
                    // if the host is inside a cluster
                    Object clusterRow = getElement().getTable().getParentRowObject(parentRow);
                    if (clusterRow instanceof Cluster && isVolumeMappedToCluster(volumeRow, clusterRow)) {
                        setReasonId(ActionReasons.ReasonIDs.CANT_UNMAP_CLUSTER_VOLS);
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Check if all the volumes are in 'Current' Access Control Group.
     * 
     * @param selectedVolumes - a collection of the selected volumes.
     * @return true if all the volumes are in 'Current' Access Control Group.
     */
    protected boolean isAllVolumesCurrentAccessControl(Collection <XIVAbstractObject> selectedVolumes)
    {
        // An empty selection disables the action without setting a reason id.
        if (Util.isEmpty(selectedVolumes))
        {
            //no rows are selected
            return false;
        }

        //check if all LuNs are in current ACL
        SystemState system = selectedVolumes.iterator().next().getOwnerSystemState();
        //if user is not app admin
        if (!UserCategories.isAppAdminUser(system))
        {
            // The system is taken from the first selected row alone; users who are not app admins
            // pass without the access control check.
            return true;
        }
        if (SnapshotsUtil.isAllSnapshotsInCurrentAccessControl(selectedVolumes))
        {
            return true;
        } else {
            setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
            return false;
        }
    }
    
    /**
     * Check if the selected volume can be unmapped according to data migration state.
     * 
     * @param selectedVolumes - a collection of the volumes.
     * @return true if lun can be modified due to a proxied volume, false otherwise.
     */
    private boolean isAllVolumesMappingCanBeModifiedDueToOLVM(Collection <XIVAbstractObject> selectedVolumes)
    {
        // One volume that is a migration destination not in its proxied phase rejects the whole
        // selection.
        if (SnapshotsUtil.isOneVolOLVMDestinationNotInProxiedPhase(selectedVolumes))
        {
            setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_DESTINATION_NOT_IN_PROXY_MAPPING_CANNOT_BE_MODIFIED);
            return false;
        }
        return true;

    }

    /**
     * Check if action is enabled
     * 
     * @return true if enabled
     */
    @Override
    public boolean isEnabled() {
        // The same list feeds both collection checks; the checks stop at the first failure, so its
        // reason id is the one shown.
        ArrayList<XIVAbstractObject> selectedVolumes = getElement().getSelectedRowObjects();
        return super.isEnabled() && isAllVolumesNotUnderHostAndOriginatsFromCluster() && isAllVolumesCurrentAccessControl(selectedVolumes) && isAllVolumesMappingCanBeModifiedDueToOLVM(selectedVolumes);
    }
}
