package com.obtaren.host.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for all Hosts actions.
 */
abstract public class XIVHostAction extends XIVFrameWithHierarchcalObjectAction {

    private static final long serialVersionUID = 12L;

    /**
     * The Constructor.
     * 
     * @param displayName
     *            the display name
     * @param element
     *            the element
     * @param actionID
     *            the action id
     */
    public XIVHostAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID) {
        this(displayName, element, actionID, false);
    }

    /**
     * The Constructor.
     * 
     * @param displayName
     *            the display name
     * @param element
     *            the element
     * @param actionID
     *            the action id
     * @param isToolbarAction
     *            the is toolbar action
     */
    public XIVHostAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID,
            boolean isToolbarAction) {
        super(displayName, element, actionID, isToolbarAction);
    }

    /**
     * Checks if is cluster exist.
     * 
     * @return true, if is cluster exist
     */
    protected boolean isClusterExist() {
        // Each check here returns false and records a reason id for the disabled-action
        // explanation. On success the reason is left untouched.
        if (HostsUtils.isClusterExist(getSystemFromSelectedObject())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NO_CLUSTERS);
        return false;
    }

    /**
     * Checks if is there no host that belongs to cluster.
     * 
     * @return true, if there isn't any host that belongs to cluster
     */
    protected boolean isNoHostBelongsToCluster() {
        // Every selected row is cast to Host, so a non-Host row throws ClassCastException. An
        // empty selection returns true.
        for (Object host : getElement().getTable().getSelectedRowObjects()) {
            if (HostsUtils.isHostBelongsToCluster((Host) host)) {
                setReasonId(ActionReasons.ReasonIDs.HOST_IN_CLUSTER);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if all hosts are in the same cluster.
     * 
     * @param action
     *            the action
     * 
     * @return true, if are all hosts in the same cluster
     */
    protected boolean areAllHostsInTheSameCluster(String action) {
        // The decision is delegated to HostsUtils over the table's current selection.
        if (HostsUtils.areAllHostsInTheSameCluster(getElement().getTable().getSelectedRowObjects())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_ALL_HOSTS_IN_SAME_CLUSTER, action);
        return false;
    }

    /**
     * Checks if all selected objects hosts.
     * 
     * @param action
     *            the action
     * 
     * @return true, if are all selected objects hosts
     */
    protected boolean areAllSelectedObjectsHosts(String action) {
        // An empty selection passes. The first non-Host row stops the scan and sets
        // WRONG_MULTI_SELECT.
        for (Object obj : getElement().getTable().getSelectedRowObjects()) {
            if (!(obj instanceof Host)) {
                setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT, action);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if all ports belong to same host.
     * 
     * @param ports
     *            the ports
     * 
     * @return true, if all ports belong to same host.
     */
    protected boolean isAllPortsBelongToSameHost(List< ? > ports) {
        // The check runs on the table's current selection.
        if (HostsUtils.isAllPortsBelongToSameHost(getElement().getTable().getSelectedRowObjects())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_ALL_PORTS_IN_SAME_HOSTS);
        return false;
    }

    /**
     * Checks if max clusters number is not reached.
     * 
     * @return true, if max clusters number is not reached
     */
    protected boolean isMaxClustersNotReached() {
        if (HostsUtils.isMaxClustersReached(getSystemFromSelectedObject())) {
            // The reason arguments are the localized object title and the system's cluster limit,
            // converted to text.
            setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED,
                    BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.CLUSTERS"),
                    XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxClusters() + "");
            return false;
        }
        return true;
    }

    /**
     * Checks if max hosts number is not reached.
     * 
     * @return true, if max hosts number is not reached
     */
    protected boolean isMaxHostsNotReached() {
        if (HostsUtils.isMaxHostsReached(getSystemFromSelectedObject())) {
            // The reason arguments are the localized object title and the system's host limit,
            // converted to text.
            setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED,
                    BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.HOSTS"),
                    XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxHosts() + "");
            return false;
        }
        return true;
    }

    /**
     * Checks if more than one clusters exist.
     * 
     * @return true, if more than one clusters exist
     */
    protected boolean isMoreThanOneClustersExist() {
        if (HostsUtils.isMoreThanOneClustersExist(getSystemFromSelectedObject())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NO_CLUSTERS);
        return false;
    }

    /**
     * Checks if max ports number is not reached.
     * 
     * @return true, if max ports number is not reached
     */
    protected boolean isMaxPortsNotReached() {
        // This passes if at least one system in the user's selection is below its port limit. An
        // empty selection fails. The reason quotes the limit of the selected object's system.
        for (SystemState system : getAllSystemsInUserSelection()) {
            if (!HostsUtils.isMaxPortsReached(system)) {
                return true;
            }
        }
        setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "Ports", XIVState.getSystemDefs(
                getSystemFromSelectedObject()).getMaxPorts()
                .toString());
        return false;
    }

    /* (non-Javadoc)
     * @see com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction#getElement()
     */
    /**
     * Access to element.
     * 
     * @return the element
     */
    @Override
    public XIVAbstractInternalFrameWithXTable getElement() {
        return (XIVAbstractInternalFrameWithXTable) super.getElement();
    }

    /**
     * Are all selected hrl group have non-empty host list
     * @return true if all selected hrl groups have non-empty host list
     */
    protected boolean isNonEmptyPerfClassSelected() {
        ArrayList< ? > selectedRowObjects = getElement().getTable().getSelectedRowObjects();
        for (Object row : selectedRowObjects) {
            if (row instanceof PerformanceClass) {
                PerformanceClass perfClass = (PerformanceClass) row;
                //empty perf class means no used by multi tenancy or no one uses the group
                boolean isMultitenancySupported =
                        FeatureSupport.Feature.MultiTenancy.isSupported(perfClass.getOwnerSystemState());
                boolean usedByNone = PerformanceClass.PerfClassContent.NONE.equals(perfClass.getUsedBy());
                if ((isMultitenancySupported && usedByNone) || (!isMultitenancySupported
                        && perfClass.getChildrenCount() == 0)) {
                    setReasonId(ActionReasons.ReasonIDs.HRL_GROUP_EMPTY_GROUP, perfClass.getName());
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Checks that no ungrouped object is selected
     * @return true if no ungrouped object was selected
     */
    protected boolean onlyPerfClassSelected() {
        ArrayList< ? > selectedRowObjects = getElement().getTable().getSelectedRowObjects();
        for (Object row : selectedRowObjects) {
            if (row instanceof UngroupedObject) {
                setReasonId(ActionReasons.ReasonIDs.PERF_CLASS_ACTION_ONLY);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the single selected object is a host that belongs to some cluster
     * 
     * @return true/false if host belongs to some cluster
     */
    protected boolean isSingleSelectedHostInAnyCluster(String action) {
        // A null selection or a non-Host selection fails with ONLY_AVAILABLE_FOR_HOST.
        Object selectedObj = getElement().getTable().getSelectedRowObject();
        if (!(selectedObj instanceof Host)) {
            setReasonId(ActionReasons.ReasonIDs.ONLY_AVAILABLE_FOR_HOST, action);
            return false;
        }
        String clusterName = ((Host) selectedObj).getCluster();
        // Util.isEmpty treats a missing cluster name as no cluster.
        boolean hostInCluster = !Util.isEmpty(clusterName);
        if (!hostInCluster) {
            setReasonId(ActionReasons.ReasonIDs.HOST_NOT_IN_ANY_CLUSTER, action);
        }
        return hostInCluster;
    }

    /**
     * Check if there other clusters defined on the current system but the specified one
     * 
     * @param currentClusterName
     *            - cluster to be excluded from the check
     * @return true if other clusters found
     */
    protected boolean isOtherClustersExist(String currentClusterName) {
        // With more than one cluster, at least one of them differs from currentClusterName. This
        // short-circuits the lookup below, which the call also does when it sets a NO_CLUSTERS
        // reason before failing.
        if (isMoreThanOneClustersExist()) {
            return true;
        }

        //otherwise the cluster with the currentClusterName is the only one
        SystemState system = getSystemFromSelectedObject();
        // This fallback asks for the cluster names on the system excluding currentClusterName. Any
        // result means another cluster exists.
        String[] otherClusterNames = StorageFunctions.getClusters(system, currentClusterName, false);
        if (otherClusterNames.length > 0) {
            return true;
        }

        //no other clusters except specified one
        setReasonId(ActionReasons.ReasonIDs.NO_CLUSTERS);
        return false;
    }

    /**
     * Are all selected objects (hosts) are the same
     * @return true/false
     */
    protected boolean areAllSelectedRowsAreTheSameHost() {
        // The first host's name is the reference, and every later row must be a Host with an equal
        // name. An empty selection passes.
        String name = null;
        for (Object o : getElement().getTable().getSelectedRowObjects()) {
            if (o instanceof Host) {
                if (name == null) {
                    name = ((Host) o).getName();
                } else if (!name.equals(((Host) o).getName())) {
                    setReasonId(ActionReasons.ReasonIDs.MC_HOST_MUST_BE_EQUAL);
                    return false;
                }
            } else {
                setReasonId(ActionReasons.ReasonIDs.MC_NOT_ALL_SELECTED_ARE_HOST);
                return false;
            }
        }
        return true;
    }

    /**
     * Are all selected objects are authorized
     * @return true/false
     */
    protected boolean isAuthorized() {
        // A missing element or table counts as authorized. Only Cluster rows are checked, and
        // hosts and other rows always pass.
        if (getElement() != null && getElement().getTable() != null) {
            for (Object o : getElement().getTable().getSelectedRowObjects()) {
                if (o instanceof Cluster && !((Cluster) o).isAuthorized()) {
                    setReasonId(ActionReasons.ReasonIDs.CLUSTER_NOT_AUTHORIZED);
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * True if there at least one system from all defined systems that allows Cluster/Host actions for the current user
     * @return true/false
     */
    protected boolean isHostActionAllowedOnAnySystem() {
        // This passes if at least one selected connected system allows cluster and host management
        // for the user. With no systems it fails with NOT_PERMITED.
        for (SystemState sys : SystemSelectionManager.getSelectedConnectedSystems(-1)) {
            if (UserCategories.isAllowedClusterHostMngActionsForUser(sys)) {
                return true;
            }
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;
    }

    /**
     * True if all selected objects systems allows Cluster/Host actions for the current user
     * and objects are completely managed if object is managed by multiple domain
     * @return true/false
     */
    protected boolean isHostActionAllowedOnAllSelectedObjectsSystems() {
        // Without an element there is nothing to check, so the check passes. Every selected row is
        // cast to XIVAbstractObject.
        if (getElement() == null) {
            return true;
        }
        for (Object o : getElement().getTable().getSelectedRowObjects()) {
            XIVAbstractObject abstractObject = (XIVAbstractObject) o;

            if (!UserCategories.isAllowedClusterHostMngActionsForUser(abstractObject.getOwnerSystemState())) {
                setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                return false;
            }else if (abstractObject instanceof XIVMultiDomainManagedObject){
                if (!((XIVMultiDomainManagedObject) abstractObject).isCompletelyManagedByCurrentUser()){
                    setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED_ON_ALL_DOMAINS, abstractObject.getPresentationValue());
                    return false;
                }else {
                    continue;
                }
            } else {
                continue;
            }
        }
        return true;
    }

    /**
     * This passes if any system from getSelectedSystems permits cluster and host management. With
     * no systems it fails.
     */
    protected boolean isHostActionAllowedOnAnySelectedSystems() {
        for (SystemState systemState: SystemSelectionManager.getSelectedSystems()){
            if (UserCategories.isAllowedClusterHostMngActionsForUser(systemState)){
                return  true;
            }
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;


    }

    /**
     * True if action isn't allowed on any of selected Luns (if all LunMaps were selected)
     * @return true/false
     */
    protected boolean isAllowedOnAllLuns() {
        // A null reason from HostsUtils means allowed. Otherwise its id and arguments become this
        // action's reason.
        ActionReasons.ReasonWithArgs reason = HostsUtils.isAllowedOnAllLuns(getElement().getSelectedRowObjects());
        if (reason != null) {
            setReasonId(reason.reasonID, reason.args);
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.obtaren.stage.action.XIVAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // Every host action adds the Cluster authorization check to the inherited enablement. A
        // subclass that overrides isEnabled keeps it only by calling super.isEnabled().
        return super.isEnabled() && isAuthorized();
    }
}
