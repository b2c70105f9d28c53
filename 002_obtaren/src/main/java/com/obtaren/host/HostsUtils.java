/*
 * Static helpers for the hosts, clusters and ports views: they open create, edit and property
 * dialogs, ask the user to confirm, build command strings such as host_add_port or
 * cluster_remove_host, and run them on a SystemState through StorageFunctions or
 * MultipleCommandsUtil. Objects are found either through ObjectsManager with ObjectsFilter
 * callbacks that match map indexes, or through ConsolidatedObjectsManager with field filters and
 * cached queries. The canImport predicates decide whether a drop is accepted, and rowDropped then
 * sends it to the cluster, port-move or remove-from-cluster flow. The one piece of mutable shared
 * state is a static set of machine names.
 */
package com.obtaren.host;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.LUNMapProperties;
import com.obtaren.dialogs.hosts.AddHostToCluster;
import com.obtaren.dialogs.hosts.AddPortToHost;
import com.obtaren.dialogs.hosts.CreateCluster;
import com.obtaren.dialogs.hosts.CreateClusterAndAddHosts;
import com.obtaren.dialogs.hosts.CreateHost;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.actions.ActionClusterModifyLunMapping;
import com.obtaren.host.actions.ActionHostModifyLunMapping;
import com.obtaren.host.actions.ActionHostProperties;
import com.obtaren.host.actions.XIVHostAction;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FalseFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.views.hosts_and_clusters.HostsAndClustersRequest;
import com.obtaren.msms.consolidated.views.volumes_by_hosts.VolumesByHostsRequest;
import com.obtaren.perfClass.ActionPerfClassEdit;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVConditionWithTimeLimit;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HostsUtils {
    private static final Logger log = Logger.getLogger(HostsUtils.class);
    /**
     * Builds host_add_port host=<host> <field><port>, with both names quoted by
     * StorageUtil.addQuoteToName. It returns true only when the result reports success. When
     * detField is true, portField is a port type: the first HOST_TYPES_GUI_RAW entry gives
     * fcaddress= and any other value gives iscsi_name=. When detField is false, portField is used
     * as it is, so it must already end in '=' to form a valid attribute.
     */
    public static boolean addPortToHost(SystemState system, String hostName, String portName, String portField, boolean detField, Component refComponent){
        log.debug("Going to add port " + portName + " to host " + hostName + " in the system " + system.getMachineName());
        String field = portField;
        if (detField){
            if (portField.equals(Constants.HOST_TYPES_GUI_RAW[0])){
                field = "fcaddress=";
            }
            else{
                field = "iscsi_name=";
            }
        }
        String fullCommand = "host_add_port host=" + StorageUtil.addQuoteToName(hostName) + " " + field + StorageUtil.addQuoteToName(portName);

        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, refComponent, "host_add_port ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
        if (result.isSuccessful()) {
            // The host is looked up by name only after the command has succeeded. The first object
            // name in the result is registered as a new PORT id, tied to the host's unique id, or
            // to null when no host of that name is found.
            Host host = (Host) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.HOST, hostName);
            system.addNewObjectsIDs(ObjectsManager.ObjectType.PORT, result.getObjectName().get(0), host == null ? null : host.getUniqueId());
            return true;
        }
        return false;
    }

    /**
     * Chooses the attribute the same way addPortToHost does when detField is true: the first
     * HOST_TYPES_GUI_RAW entry gives fcaddress= and anything else gives iscsi_name=. The return
     * value is true on every path, and the result of runSetCommand is not read.
     */
    public static boolean removePortFromHost(SystemState system, String portName, String portType, String hostName, Component refComponent){
        String field;
        if (portType.equals(Constants.HOST_TYPES_GUI_RAW[0]))
            field = "fcaddress=";
        else
            field = "iscsi_name=";
        String fullCommand = "host_remove_port host=" + StorageUtil.addQuoteToName(hostName) + " " + field + StorageUtil.addQuoteToName(portName);

        log.debug("Going to remove port " + portName + " from host " + hostName + " in the system " + system.getMachineName());
        StorageFunctions.runSetCommand(system, refComponent, "host_remove_port ", fullCommand, true, true);
        return true;
    }

    public static void editHost(List<Host> hosts){
        // Passing null for the system and cluster arguments, with the host list in the second
        // position, sets the dialog up for existing hosts. addHost passes a system and a cluster
        // list instead.
        CreateHost editHostDialog = new CreateHost(null,hosts,null,false);
        editHostDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        editHostDialog.setVisible(true);
    }

    /**
     * An empty list returns before any dialog appears. Exactly one host gets a title and message
     * naming that host and its system; two or more get the generic multiple-host texts. After
     * confirmation, every host becomes one SingleCommandChangingData that carries its own owner
     * system, and all of them run as one host_delete batch with the host= attribute. Every element
     * must be a Host, or the casts throw ClassCastException.
     */
    public static void deleteHosts(List<?> hosts, Component refComponent, final MultipleCommandUserInterface caller) {
        if (hosts.isEmpty())
            return;
        String confirmTitle = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.DELETE_MULTIPLE_HOSTS");
        String message = XIVProperties.getInstance().getMessageProperty("HOST_DELETE_MULTIPLE");
        if (hosts.size() == 1){
            confirmTitle = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.DELETE_HOST");
            Host host = (Host)hosts.get(0);
            message = XIVProperties.getInstance().getMessageProperty("HOST_DELETE_1",host.getName(), host.getOwnerSystemName());
        }
        if (!MessageDialogs.confirmMessage(message, confirmTitle))
            return;
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (Object host : hosts) {
            Host oneHost = (Host)host;
            names.add(new SingleCommandChangingData(oneHost.getOwnerSystemState(), oneHost.getName(), "DELETING_HOST", new Object[]{oneHost.getName()}));
        }
        MultipleCommandsUtil.runMultipleCommand("host_delete ", "host=", names, refComponent, "host_delete ", true, caller);
    }


    /**
     * Asks the rename dialog for a new name on the host's system. A null name ends the method with
     * no command. Otherwise StorageFunctions builds the rename command from the new and old names,
     * and failures are reported with OPERATION_FAILED under the failed title.
     */
    public static void renameHost(Host host, XIVAbstractInternalFrameWithXTable xTableFrame){
        String selectedHost = host.getName();
        String newName = StorageFunctions.openRenameDialog(host.getOwnerSystemState(), selectedHost, ObjectsManager.ObjectType.HOST, false);
        if (newName == null)
            return;
        String command = StorageFunctions.getHostRenameCommand(newName, selectedHost);
        StorageFunctions.runSetCommand(host.getOwnerSystemState(), xTableFrame, "host_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true);
    }


    /**
     * The portal's modal-dialog flag is set just before the blocking setVisible call and cleared
     * right after it returns. The returned system is read from the dialog only after it has
     * closed.
     */
    public static SystemState createClusterAndAddHosts(List<XIVAbstractObject> selectedHosts){
        CreateClusterAndAddHosts newClusterDialog = new CreateClusterAndAddHosts(selectedHosts );
        newClusterDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        newClusterDialog.setVisible(true); // block until dialog close
        XIVPortal.setModalDialogIsOpened(false);
        return newClusterDialog.getSystem();
    }

    public static SystemState addCluster(SystemState system){
        // The second argument tells the dialog whether multi-tenancy is supported on at least one
        // selected connected system. The method returns whatever system the dialog reports once
        // setVisible returns.
        CreateCluster newClusterDialog = new CreateCluster(system, FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedConnectedSystemSupported());
        newClusterDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newClusterDialog.setVisible(true);
        return newClusterDialog.getSystem();
    }


    /**
     * Uses >= so the limit counts as reached when the count equals the maximum: with a maximum of
     * 100 and 100 clusters it returns true, and with 99 it returns false.
     */
    public static boolean isMaxClustersReached(SystemState system){
        return ((system.getClustersTotal() >= XIVState.getSystemDefs(system).getMaxClusters()));
    }

    /**
     * Same rule as the cluster check, against the system's host maximum: a count equal to the
     * maximum already counts as full.
     */
    public static boolean isMaxHostsReached(SystemState system){
        return ((system.getHostsTotal() >= XIVState.getSystemDefs(system).getMaxHosts()));
    }

    /**
     * Passes no source cluster, which is the difference from moveToCluster; it is used for hosts
     * that have no cluster yet.
     */
    public static void addToCluster(List<XIVAbstractObject> selectedRows, Cluster destCluster){
        addManyHostsToCluster(null, selectedRows, destCluster);
    }

    public static void moveToCluster(SystemState system, List<XIVAbstractObject> selectedRows, Cluster destCluster){
        // Empty selections return without opening the dialog. The source cluster comes from the
        // first host alone, found by exact name on the consolidated cluster list. The selection is
        // expected to share one cluster, which canImportToCluster checks through
        // areAllHostsInTheSameCluster. If the first host has an empty cluster name, the source
        // stays null and the dialog opens as it would for addToCluster.
        if (Util.isEmpty(selectedRows))
            return;
        String cluster = ((Host) selectedRows.get(0)).getCluster();
        Cluster sourceCluster = null;
        if (!Util.isEmpty(cluster))
            sourceCluster = (Cluster) ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER, cluster, "name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

        addManyHostsToCluster(sourceCluster, selectedRows, destCluster);
    }
    /**
     * Copies the objects into a Host-typed list for AddHostToCluster, so any element that is not a
     * Host throws ClassCastException before the dialog opens. The cluster argument is the source,
     * or null for a plain add, and destCluster is the target.
     */
    private static void addManyHostsToCluster(Cluster cluster, List<XIVAbstractObject> hosts, Cluster destCluster){
        List<Host> hosts2 = new LinkedList<Host>();
        for (XIVAbstractObject obj : hosts)
            hosts2.add((Host)obj);
        AddHostToCluster addHostToClusterDialog = new AddHostToCluster(hosts2, cluster, destCluster);
        addHostToClusterDialog.setVisible(true);
    }

    public static boolean areAllHostsInTheSameCluster(List<?> hosts){
        // Lists of zero or one element count as one cluster. Otherwise each host's cluster index,
        // the first host included, is compared with equals against the first host's index, so a
        // null index on any host throws NullPointerException.
        if (hosts.size() <= 1)
            return true;
        String clusterIndex = ((Host)hosts.get(0)).getClusterIndex();
        for (Object host : hosts){
            if (!((Host)host).getClusterIndex().equals(clusterIndex))
                return false;
        }
        return true;
    }
    public static boolean isAllPortsBelongToSameHost(List<?> ports){
        // Compares host names as strings against the first port's host. For example, ports on h1,
        // h1 and h2 return false when the loop reaches the third port.
        if (ports.size() <= 1)
            return true;

        String host = ((HostPort)ports.get(0)).getHost();
        for (Object port : ports){
            if (!((HostPort)port).getHost().equals(host))
                return false;
        }
        return true;
    }

    public static boolean isClusterExist(SystemState system){
        return (system.getClustersTotal() > 0);
    }


    public static boolean isHostBelongsToCluster(Host host){
        // Treats both a null and an empty cluster name as having no cluster. rowDropped and
        // canImportToUnassignedHosts instead call isEmpty directly on the name.
        return (host.getCluster() != null && !host.getCluster().isEmpty());
    }


    private static void removeHostFromCluster(Host host, Component refComponent){
        // Builds one cluster_remove_host command from the host's own cluster name and host name,
        // both quoted, and runs it on the host's system.
        String fullCommand = "cluster_remove_host cluster=" +  StorageUtil.addQuoteToName(host.getCluster()) + " " + "host=" +  StorageUtil.addQuoteToName(host.getName());
        StorageFunctions.runSetCommand(host.getOwnerSystemState(), refComponent, "cluster_remove_host ", fullCommand, true, true);
    }

    public static void removeFromCluster(List<?> hosts, final XIVAbstractInternalFrameWithXTable frame){

        // Nothing runs if the user declines. The frame serves both as the reference component and
        // as the MultipleCommandUserInterface that receives the batch callbacks.
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.REMOVE_HOSTS_FROM_CLUSTER");
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_REMOVE_FROM_CLUSTER"), title))
            return;
        removeManyHostsFromCluster(hosts, frame);
    }

    private static void removeManyHostsFromCluster(List<?> hosts, final XIVAbstractInternalFrameWithXTable frame){
        // The list must not be empty, because get(0) runs before the loop. After the loop, oneHost
        // holds the last host in the list, and that host's table row is the one watched below.
        Host oneHost = (Host)hosts.get(0);
        String command = "cluster_remove_host ";
        ArrayList<SingleCommandChangingData> hostNames = new ArrayList<SingleCommandChangingData>();
        ArrayList<SingleCommandChangingData> clusterNames = new ArrayList<SingleCommandChangingData>();
        // Fills two parallel lists at the same index, so entry i pairs host=<host i> with
        // cluster=<cluster of host i>. Hosts from different clusters on different systems each
        // keep their own cluster and system.
        for (int i = 0 ; i < hosts.size() ; i++){
            oneHost = (Host)hosts.get(i);
            hostNames.add(i, new SingleCommandChangingData(oneHost.getOwnerSystemState(), oneHost.getName(), "REMOVING_HOST", new Object[]{oneHost.getName(),oneHost.getCluster()}));
            clusterNames.add(i, new SingleCommandChangingData(oneHost.getOwnerSystemState(), oneHost.getCluster(), "REMOVING_HOST", new Object[]{oneHost.getName(),oneHost.getCluster()}));
        }
        MultipleCommandsUtil.runMultipleCommand(command, "host=" , hostNames, "cluster=", clusterNames, frame, "cluster_remove_host ", true, frame);
        // A change poll is requested before the wait, so that the table can be refreshed while GUI
        // events are pumped.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
        // The last host's row index is captured before the refresh. The wait ends as soon as
        // indexOf returns a different value, for example when the host moves to another group or
        // disappears from the table. Otherwise it ends when the XIVConditionWithTimeLimit limit
        // runs out.
        final int oldIndexOfVolume = frame.getTable().indexOf(oneHost);
        final Host hostToCheck = oneHost;
		LayersManager.getInstance().pumpGuiEventsUntilConditionMetSilent(new XIVConditionWithTimeLimit(4000L) {

			@Override
			public boolean isOtherConditionMet() {
				return oldIndexOfVolume != frame.getTable().indexOf(hostToCheck);
			}
		});
        // Runs only after the wait. Each removed host's unique id is registered as a new HOST
        // object id on its own system, with "0" as the third argument.
        for (Object hostObj : hosts){
            final Host host = (Host)hostObj;
            host.getOwnerSystemState().addNewObjectsIDs(ObjectsManager.ObjectType.HOST, host.getUniqueId(), "0");
        }
    }


    public static boolean isMoreThanOneClustersExist(SystemState system){
        // Strictly more than one cluster is required: with exactly one cluster it returns false.
        return (system.getClustersTotal() > 1);
    }


    public static void addPort(List<Host> hosts){
        // Opens AddPortToHost for the given hosts, placed relative to the portal panel.
        AddPortToHost addPortDialog = new AddPortToHost(hosts);
        addPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        addPortDialog.setVisible(true);
    }

    public static boolean isMaxPortsReached(SystemState system){
        return (system.getPortsTotal() >= XIVState.getSystemDefs(system).getMaxPorts());
    }


    public static void openObjectLunsForHost(Host host){
        // Both mapping openers hand the object itself to StorageFunctions.goToMapping.
        StorageFunctions.goToMapping(host);
    }

    public static void openObjectLunsForCluster(Cluster cluster){
        StorageFunctions.goToMapping(cluster);
    }


    public static void editCluster(List<Cluster> cluster){
        // Builds CreateCluster from the list of existing clusters, whereas addCluster builds it
        // from a system.
        XIVDialogFrame newClusterDialog = new CreateCluster(cluster);
        newClusterDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newClusterDialog.setVisible(true);
    }

    public static void renameCluster(Cluster cluster, XIVAbstractInternalFrameWithXTable frame){

        // Follows the same steps as renameHost: a null name from the rename dialog stops the
        // method, and otherwise the rename command built from the new and old names runs on the
        // cluster's system.
        String newName = StorageFunctions.openRenameDialog(cluster.getOwnerSystemState(), cluster.getName(), ObjectsManager.ObjectType.CLUSTER, false);
        if (newName == null)
            return;
        log.debug("Going to rename cluster "+ cluster.getName() + " to "+ newName + "in system " + cluster.getOwnerSystemName());
        String command = StorageFunctions.getClusterRenameCommand(newName, cluster.getName());
        StorageFunctions.runSetCommand(cluster.getOwnerSystemState(), frame, "cluster_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true);
    }

    public static void deleteClusters(List<?> clusters, final XIVAbstractInternalFrameWithXTable frame){
        // An empty list returns before any dialog. The title and message keys depend on whether
        // exactly one cluster is selected, and both message keys receive the first cluster's name
        // and system. After confirmation, each cluster becomes one cluster_delete entry with the
        // cluster= attribute, tied to its own system.
        if (Util.isEmpty(clusters))
            return;
        String title = BundleManager.getInstance().getMessage(Resource.titles, clusters.size() == 1 ? "HOSTS.DELETE_CLUSTER" : "HOSTS.DELETE_CLUSTERS");
        Cluster firstCluster = (Cluster)clusters.get(0);
        String message = XIVProperties.getInstance().getMessageProperty(clusters.size() == 1 ? "CLUSTER_DELETE_1" : "CLUSTER_DELETE_MULTIPLE",
                firstCluster.getName(), firstCluster.getOwnerSystemName());
        if (!MessageDialogs.confirmMessage(message, title))
            return;
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (Object oneCluster : clusters){
            Cluster cluster = (Cluster)oneCluster;
            names.add(new SingleCommandChangingData(cluster.getOwnerSystemState(), cluster.getName(), "DELETING_CLUSTER", new Object[]{cluster.getName()}));
        }
        MultipleCommandsUtil.runMultipleCommand("cluster_delete ", "cluster=", names, frame, "cluster_delete ", true, frame);
    }

    public static String addHost(SystemState system, List<Cluster> clusters){
        // Opens CreateHost for a new host on the given system with the supplied clusters and the
        // multi-tenancy flag. It returns the host name the dialog holds once setVisible returns.
        CreateHost newHostDialog = new CreateHost(system,null,clusters, FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedConnectedSystemSupported());
        newHostDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newHostDialog.setVisible(true);
        return newHostDialog.getHostName();
    }

    public static void deletePort(List<?> Ports, XIVAbstractInternalFrameWithXTable frame){
        // More than one port goes to the batched path with its generic confirmation; exactly one
        // goes to the single-port path, whose message names the port. An empty list reaches
        // Ports.get(0) and throws, so callers must pass at least one port.
        boolean isMultiSelect = Ports.size() > 1;
        if (isMultiSelect) {
            deletePorts2(Ports, frame);
        }
        else {
            deletePort((HostPort) Ports.get(0), frame);
        }

    }

    private static void deletePort(HostPort port, Component refComponent){
        // The confirmation names the port type, port, host and system. The type's toString is
        // passed on to removePortFromHost, which compares it with the first HOST_TYPES_GUI_RAW
        // entry to choose the attribute.
        String message = XIVProperties.getInstance().getMessageProperty("HOST_PORT_REMOVE",port.getType().toString(), port.getName(), port.getHost(), port.getOwnerSystemName());
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.REMOVE_PORT_TITLE");
        if (!MessageDialogs.confirmMessage(message, title))
            return;
        removePortFromHost(port.getOwnerSystemState(), port.getName(), port.getType().toString(), port.getHost(), refComponent);
    }


    private static void deletePorts2(List<?> ports, final XIVAbstractInternalFrameWithXTable frame){
        // Each port adds its own prefix to chAttr: host=<quoted host> followed by fcaddress= for
        // FC or iscsi_name= for any other type. Its SingleCommandChangingData stores that prefix's
        // index. Because every port appends exactly one prefix, the index always equals the port's
        // position: ports on hosts A (FC) and B (iSCSI) give the indexes 0 and 1 for host=A
        // fcaddress= and host=B iscsi_name=.
        if (ports.isEmpty())
            return;
        String message = XIVProperties.getInstance().getMessageProperty("HOST_PORT_DELETE_MULTIPLE2");
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.DELETE_PORTS_TITLE");
        if (!MessageDialogs.confirmMessage(message, title))
            return;
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        ArrayList<String> chAttr = new ArrayList<String>();
        String[] chAttrArr;
        for (Object onePort : ports){
            HostPort port = (HostPort)onePort;
            String portHost = port.getHost();
            StringBuffer cmd = new StringBuffer().append("host=").append(StorageUtil.addQuoteToName(portHost)).append(" ");
            if (port.getType().equals(HostPort.PortType.FC))
                chAttr.add(cmd.append("fcaddress=").toString());
            else
                chAttr.add(cmd.append("iscsi_name=").toString());
            int attributeIndex = chAttr.size() - 1;
            names.add(new SingleCommandChangingData(port.getOwnerSystemState(), port.getName(), "DELETE_PORT", attributeIndex, new Object[]{port.getName()}));
        }
        // The array is built after the loop, in the same order, so the indexes stored in names
        // still point at the right prefixes.
        chAttrArr = chAttr.toArray(new String[chAttr.size()]);
        MultipleCommandsUtil.runMultipleCommand("host_remove_port ", chAttrArr, names, frame, "host_remove_port ", true, frame);

    }


    public static Collection<XIVAbstractObject> getHostsByCluster(Cluster cluster){
        // A null cluster gives an empty, modifiable list. Otherwise the hosts returned are those
        // whose cluster_id field equals the cluster's unique id, compared as strings.
        if(cluster==null)
            return new ArrayList<>();
        return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(cluster.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.HOST, cluster.getUniqueId(), "cluster_id", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
    }

    public static Collection<XIVAbstractObject> getHostsByClusters(SystemState system){
        // Queries the consolidated hosts-and-clusters view for this one system over the range 0 to
        // Integer.MAX_VALUE. The cluster and system collapse/expand defaults are set to true, and
        // a FALSE-predicate port filter keeps port rows out. The server's order is kept in the
        // copied list. getHostAndClustersForMappingDialogFromList depends on that order, because
        // it treats each host as a child of the cluster or ungrouped entry that came before it.
        HostsAndClustersRequest request = new HostsAndClustersRequest(Arrays.asList(system.getUniqueId()), 0, Integer.MAX_VALUE);
        request.setClusterCollapseExpandDefault(true);
        request.setSystemsCollapseExpandDefault(true);
        request.setPortFilter(new FieldFilterDescriptor("id" ,"",CommonTypes.PREDICATE_TYPE.FALSE));
        QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
        ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
        ConsolidatedResultsForQuery.ObjectsFromServer consolidatedTypesResults = consolidatedObjectsFromServer.getConsolidatedTypesResults();
        Collection<XIVAbstractObject> objects = new ArrayList<>(consolidatedTypesResults.getObjects());
        return objects;
    }


    public static Cluster getClusterByMapIndex(SystemState system, String mapIndex){
        // Matches the map_id field as a string and casts the single result to Cluster; the host
        // version below does the same with HOST objects.
        return (Cluster)ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system,CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER ,mapIndex,
                "map_id", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
    }
    public static Host getHostByMapIndex(SystemState system, String mapIndex){
        return (Host)ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system,CommonTypes.CONSOLIDATED_OBJECT_TYPE.HOST, mapIndex,
                "map_id", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
    }

    /**
     * Between hosts on the same system, the port is first removed from its old host and then added
     * to the new one. If the add fails, it is added back to its old host with the same type.
     * Dropping a port on the host it already belongs to shows HOST_DD_SAME and stops before any
     * confirmation. Between systems, the order is reversed, as described below.
     */
    public static void moveToHost(HostPort draggedPort, Host rowDraggedTo, final XIVAbstractInternalFrameWithXTable frame){
        String portName = draggedPort.getName();
        String portType = draggedPort.getType().toString();
        String portHost = draggedPort.getHost();
        String dstHostName = rowDraggedTo.getName();
        String  titleHosts = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.HOSTS");
        if (draggedPort.getOwnerSystemId().equals(rowDraggedTo.getOwnerSystemId())) {
            if (portHost.equals(dstHostName)){
                MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("HOST_DD_SAME"), titleHosts);
                return;
            }
            String titleMovePort = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.MOVE_PORT_TITLE");
            String message = XIVProperties.getInstance().getMessageProperty("HOST_PORT_MOVE", portType, portName, portHost, draggedPort.getOwnerSystemName(), rowDraggedTo.getName());
            if (!MessageDialogs.confirmMessage(message, titleMovePort))
                return;
            if (!removePortFromHost(draggedPort.getOwnerSystemState(), portName, portType, portHost, frame)) {
                return;
            }
            if (!addPortToHost(draggedPort.getOwnerSystemState(), dstHostName, portName, portType, true, frame)){
                addPortToHost(draggedPort.getOwnerSystemState(), portHost, portName, portType, true, frame);
            }
        }
        else { // dragged to host on another system
            // Across systems the port is added on the destination first and removed from the
            // source only after the add succeeds, so a failed add leaves the source as it was. The
            // move is refused before any command when a port of that name already exists on the
            // destination, and the message names the host that owns it there.
            String titleMovePort = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.MOVE_PORT_TITLE");
            String message = XIVProperties.getInstance().getMessageProperty("HOST_PORT_MOVE_CS", portType, portName, portHost, draggedPort.getOwnerSystemName(), rowDraggedTo.getName() ,rowDraggedTo.getOwnerSystemName());
            if (!MessageDialogs.confirmMessage(message, titleMovePort))
                return;
            if (ObjectsManager.isObjectWithNameExist(rowDraggedTo.getOwnerSystemState(),CommonTypes.CONSOLIDATED_OBJECT_TYPE.PORT, portName)){
                HostPort p = (HostPort)ObjectsManager.getInstance().getObjectByName(rowDraggedTo.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.PORT, portName);
                message = XIVProperties.getInstance().getMessageProperty("HOST_PORT_EXISTS_IN_SYSTEM", p.getHost(), rowDraggedTo.getOwnerSystemName());
                MessageDialogs.showMessage(message, titleMovePort);
                return;
            }
            if (addPortToHost(rowDraggedTo.getOwnerSystemState(), dstHostName, portName, portType, true, frame)){
                removePortFromHost(draggedPort.getOwnerSystemState(), portName, portType, portHost, frame);
            }
        }
    }

    public static void rowDropped(Object rowDraggedTo, List<Object> draggedObjects, final XIVAbstractInternalFrameWithXTable frame) {

        // A cluster target receives all dragged hosts. They are moved when the first host already
        // has a cluster and added otherwise. A host target takes only the first dragged object, as
        // a port. The ungrouped row whose name equals ungroupedObjectsTitle removes the dragged
        // hosts from their cluster, and any other target does nothing. The casts assume canImport
        // has already accepted the drop.
        if (rowDraggedTo instanceof Cluster){
            List<XIVAbstractObject> hosts=new ArrayList<XIVAbstractObject>(draggedObjects.size());
            for (Object obj:draggedObjects)
                hosts.add((XIVAbstractObject)obj);
            Host draggedHost = (Host)draggedObjects.get(0);
            if (!draggedHost.getCluster().isEmpty()) // dragged host is belongs to cluster
                moveToCluster(draggedHost.getOwnerSystemState(),hosts, (Cluster)rowDraggedTo);
            else
                addToCluster(hosts, (Cluster)rowDraggedTo);
        }
        else if( rowDraggedTo instanceof Host){
            moveToHost((HostPort)draggedObjects.get(0), (Host)rowDraggedTo, frame);
        }
        else if (rowDraggedTo instanceof UngroupedObject && ((UngroupedObject)rowDraggedTo).getName().equals(HostsAndClustersXFrame.ungroupedObjectsTitle))
            removeFromCluster(draggedObjects, frame);
    }


    public static boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        // A null target returns false. Every other target is cast to XIVLogicalObject before the
        // type tests, to get its system for the cluster and host management permission check. A
        // target of any other type falls through to false.
        if (rowDraggedTo != null) {
            SystemState currentSystem = ((XIVLogicalObject) rowDraggedTo).getOwnerSystemState();
            if (UserCategories.isAllowedClusterHostMngActionsForUser(currentSystem)) {
                if (rowDraggedTo instanceof Cluster)
                    return HostsUtils.canImportToCluster((Cluster)rowDraggedTo, draggedObjects);
                else if (rowDraggedTo instanceof Host)
                    return HostsUtils.canImportToHost(rowDraggedTo, draggedObjects);
                else if (rowDraggedTo instanceof UngroupedObject)
                    return HostsUtils.canImportToUnassignedHosts((UngroupedObject)rowDraggedTo, draggedObjects);
            }
        }
        return false;
    }

    private static boolean canImportToUnassignedHosts(UngroupedObject rowDraggedTo, List<Object> draggedObjects){
        // Each dragged object must be a Host on the target's system that currently has a non-empty
        // cluster name. The target must be the row named ungroupedObjectsTitle, the admin/tech
        // user check must pass, and all hosts must share one cluster. For example, dragging a
        // clustered host together with a standalone host fails at the standalone one.
        for (Object draggedObject : draggedObjects) {
            if (!(draggedObject instanceof Host))
                return false;
            if (!(((Host)draggedObject).getOwnerSystemId().equals(rowDraggedTo.getOwnerSystemId())))
                return false;
            if (((Host)draggedObject).getCluster().isEmpty())
                return false;
        }
        if (!rowDraggedTo.getName().equals(HostsAndClustersXFrame.ungroupedObjectsTitle))
            return false;
        if (!UserCategories.allowActionsForStorageAdminAndTech())
            return false;
        if (!HostsUtils.areAllHostsInTheSameCluster(draggedObjects)){
            return false;
        }
        return true;
    }
    public static boolean canImportToCluster(Cluster rowDraggedTo, List<Object> draggedObjects) {
        // Checks run in this order: all objects are Hosts on the cluster's system; the target and
        // every multi-domain dragged object are completely managed by the current user; the
        // admin/tech check passes; the hosts share one cluster; none is already in the target;
        // each host is in all of the target's domains. An empty drag list passes every loop.
        for (Object draggedObject : draggedObjects) {
            if (!(draggedObject instanceof Host))
                return false;
        }
        if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsSystem(draggedObjects, rowDraggedTo.getOwnerSystemState()))
            return false;
        if (!(rowDraggedTo.isCompletelyManagedByCurrentUser() && areAllObjectsCompletelyManaged(draggedObjects)))
            return false;
        if (!UserCategories.allowActionsForStorageAdminAndTech())
            return false;
        if (!HostsUtils.areAllHostsInTheSameCluster(draggedObjects)){
            return false;
        }
        if (!HostsUtils.areAllHostsNotBelongToSpecificCluster(rowDraggedTo, draggedObjects)){
            return false;
        }
        if (!HostsUtils.isClusterInAllSelectedHostsDomain(rowDraggedTo, draggedObjects))
            return false;
        return true;
    }

    public static boolean isClusterInAllSelectedHostsDomain(Cluster cluster, List<Object> draggedObjects) {
        // Passes the cluster's comma-separated domains to each host's isInAllDomains. A single
        // host outside them fails the whole selection, and each element must be a Host.
        for (Object obj : draggedObjects) {
            Host host = (Host) obj;
            if (!host.isInAllDomains(cluster.getCommaSeparatedDomains()))
                return false;
        }

        return true;
    }


    private static boolean areAllObjectsCompletelyManaged(List<Object> draggedObjects) {
        // Objects that are not XIVMultiDomainManagedObject are not checked and count as completely
        // managed.
        for (Object obj : draggedObjects) {
            if (obj instanceof XIVMultiDomainManagedObject) {
                if (!(((XIVMultiDomainManagedObject) obj).isCompletelyManagedByCurrentUser()))
                    return false;
            }
        }
        return true;
    }

    public static boolean areAllHostsNotBelongToSpecificCluster(Cluster cluster, List<?> hosts){
        // Compares each host's cluster index with the target's index. For example, a selection
        // that contains a host already in the target cluster returns false, so a drop onto that
        // host's own cluster is refused.
        String clusterIndex = cluster.getIndex();
        for (Object host : hosts){
            if (((Host)host).getClusterIndex().equals(clusterIndex))
                return false;
        }
        return true;
    }
    public static boolean canImportToHost(Object rowDraggedTo, List<Object> draggedObjects) {
        // Only one HostPort may be dropped on a host, and an empty list passes. The target is not
        // inspected here; the same-host and cross-system cases are handled later by moveToHost.
        if (draggedObjects.size() > 1)
            return false;
        for (Object draggedObject : draggedObjects) {
            if (!(draggedObject instanceof HostPort))
                return false;
        }

        if (!UserCategories.allowActionsForStorageAdminAndTech())
            return false;
        return true;
    }
    public static void unmapVolume(LunMap lunmap, Component refComponent){

        // After confirmation, the volume is found by the LUN map's volume index, and the target by
        // its mapping index, trying clusters first and hosts only when no cluster matches. The
        // command is Constants.OBJECT_UNMAP_VOLUME[1] with cluster= or host= and vol=, both names
        // quoted. It runs through the runSetCommand form that takes no system, and a change poll
        // is requested whether or not it succeeds.
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("HOST_UNMAP_VOLUME"), BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.UNMAP_VOLUME")))
            return;
        Volume vol = (Volume)ObjectsManager.getInstance().getObjectByUniqueId(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, lunmap.getVolumeIndex());
        String volName = vol.getName();
        log.debug("preparing to unmap volume "+volName);
        Cluster cluster = getClusterFromLunMap(lunmap);
        boolean isCluster = cluster != null;
        Host host = null;
        if (!isCluster)
            host = getHostFromLunMap(lunmap);
        String objName = isCluster ? cluster.getName() : host.getName();
        // unmap_volume host/cluster=name vol=volume_name
        String fullCommand = Constants.OBJECT_UNMAP_VOLUME[1] + " " + (isCluster ? "cluster=" : "host=") + StorageUtil.addQuoteToName(objName) + " " + "vol=" +  StorageUtil.addQuoteToName(volName);
        if (StorageFunctions.runSetCommand(refComponent, "Unmap Volume", fullCommand))
            log.debug("volume "+volName+" was successfuly unmapped");
        ChangesPoller.getInstance().notifyChangesGetNeeded();

    }

    public static void unmapVolume(Volume volume, Component refComponent){
        // When the volume is an OLVM source, the confirmation uses the OLVM message, and 70 and
        // Integer 0 take the places where the plain case passes 0 and null. The target is matched
        // on the volume's map index, clusters before hosts. The command runs on the volume's own
        // system, and a change poll is requested afterwards whatever the outcome.
        boolean someVolumesAreOLVMSource = volume.isVolumeOLVMSource();
        String message = XIVLayout.makeHTMLFormattedMessage(
                XIVProperties.getInstance().getMessageProperty(someVolumesAreOLVMSource ? "HOST_UNMAP_VOLUME_OLVM_SRC" : "HOST_UNMAP_VOLUME"), 85,1);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.UNMAP_VOLUME");
        if (!MessageDialogs.confirmMessage(message, title, true, 9, null, LayersManager.getInstance().getMainFrame(),
                0, someVolumesAreOLVMSource ? 70 : 0, null, someVolumesAreOLVMSource ? Integer.valueOf(0) : null ))
            return;
        log.debug("preparing to unmap volume "+volume.getName());
        Cluster cluster = getClusterFromVolume(volume);
        boolean isCluster = cluster != null;
        Host host = null;
        if (!isCluster)
            host = getHostFromVolume(volume);
        String objName = isCluster ? cluster.getName() : host.getName();
        String fullCommand = Constants.OBJECT_UNMAP_VOLUME[1] + " " + (isCluster ? "cluster=" : "host=") + StorageUtil.addQuoteToName(objName) + " " + "vol=" + StorageUtil.addQuoteToName(volume.getName());
        if (StorageFunctions.runSetCommand(volume.getOwnerSystemState(),refComponent, "Unmap Volume", fullCommand, true, true))
            log.debug("volume "+volume.getName()+" was successfuly unmapped");
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }
    public static Cluster getClusterFromVolume(Volume volume){
        // Returns the first cluster in the collection's iteration order, or null when none shares
        // the volume's map index.
        Collection<Cluster> temp= getClustersFromVolume(volume);
        if (temp.isEmpty())
            return null;
        return temp.iterator().next();
    }


    public static Collection<Cluster> getClustersFromVolume(final Volume volume){
        // The volume's map index is the search value, and each cluster's own map index is compared
        // with equals, so a cluster with a null map index throws NullPointerException. The host
        // version below works the same way on HOST objects.
        SystemState system = volume.getOwnerSystemState();
        return (Collection<Cluster>) ObjectsManager.getInstance().getObjectsByFilter(system, ObjectsManager.ObjectType.CLUSTER,
                volume.getMapIndex(), new ObjectsFilter<XIVAbstractObject>() {
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                        if (((Cluster) obj).getMapIndex().equals(searchVal))
                            return true;
                        return false;
                    }
                });
    }
    public static Collection<Host> getHostsFromVolume(final Volume volume){
        SystemState system = volume.getOwnerSystemState();
        return (Collection<Host>) ObjectsManager.getInstance().getObjectsByFilter(system, ObjectsManager.ObjectType.HOST,
                volume.getMapIndex(), new ObjectsFilter<XIVAbstractObject>() {
                    public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
                        if (((Host) obj).getMapIndex().equals(searchVal))
                            return true;
                        return false;
                    }
                });
    }
    public static Host getHostFromVolume(Volume volume){
        // Returns the first matching host in iteration order, or null when none matches.
        Collection<Host> temp= getHostsFromVolume(volume);
        if (temp.isEmpty())
            return null;
        return temp.iterator().next();
    }

    public static Host getHostFromLunMap(LunMap lunmap){
        // Searches by the LUN map's mapping index rather than its volume index, using a raw
        // ObjectsFilter and casting the result to Host.
        return (Host) ObjectsManager.getInstance().getObjectByFilter(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.HOST, lunmap.getMappingIndex(), new ObjectsFilter(){
            public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal){
                if (((Host)obj).getMapIndex().equals(searchVal)){
                    return true;
                }
                return false;
            }});
    }

    public static Cluster getClusterFromLunMap(LunMap lunmap){
        // Same lookup as getHostFromLunMap, applied to CLUSTER objects and their map indexes.
        return (Cluster) ObjectsManager.getInstance().getObjectByFilter(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.CLUSTER, lunmap.getMappingIndex(), new ObjectsFilter(){
            public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal){
                if (((Cluster)obj).getMapIndex().equals(searchVal)){
                    return true;
                }
                return false;
            }});
    }

    public static XIVLogicalObject getClusterOrHostFromLunMap(LunMap lunMap){
        // When both a cluster and a host share the mapping index, the cluster is returned.
        Cluster clusterFromLunMap = getClusterFromLunMap(lunMap);
        if(clusterFromLunMap!=null)
            return clusterFromLunMap;
        else
            return getHostFromLunMap(lunMap);
    }


    public static void unmapVolumes(List<XIVAbstractObject> lunMaps, final Component refComponent, final MultipleCommandUserInterface caller){
        // Every Volume in the list is checked to choose the OLVM message, but only the first
        // element decides whether the list is treated as Volumes or as LunMaps. The first element
        // also decides the single host or cluster target, so the whole list is unmapped from that
        // one target. The list must not be empty, because get(0) runs after the confirmation.
        boolean someVolumesAreOLVMSource = false;
        for (XIVAbstractObject v : lunMaps) {
            if (v instanceof Volume && ((Volume) v).isVolumeOLVMSource()) {
                someVolumesAreOLVMSource = true;
                break;
            }
        }
        String message = XIVLayout.makeHTMLFormattedMessage(
                XIVProperties.getInstance().getMessageProperty(someVolumesAreOLVMSource ? "HOST_UNMAP_VOLUMES_OLVM_SRC" : "HOST_UNMAP_VOLUMES")
                , 85, 1);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.UNMAP_VOLUMES");
        if (!MessageDialogs.confirmMessage(message, title, true, 9, null, LayersManager.getInstance().getMainFrame(),
                0, someVolumesAreOLVMSource ? 70 : 0, null, someVolumesAreOLVMSource ? Integer.valueOf(0) : null ))
            return;
        log.debug("preparing to unmap volumes");
        XIVAbstractObject firstObj = lunMaps.get(0);
        if (firstObj instanceof Volume){
            Volume oneVolume = (Volume)firstObj;
            Cluster cluster = getClusterFromVolume(oneVolume);
            boolean isCluster = cluster != null;
            Host host = null;
            if (!isCluster)
                host = getHostFromVolume(oneVolume);
            String objName = isCluster ? cluster.getName() : host.getName();
            // The target is already part of fullCommand. MultipleCommandsUtil receives vol= and
            // one entry per volume name, each with that volume's own system.
            final String fullCommand = Constants.OBJECT_UNMAP_VOLUME[1] + " " + (isCluster ? "cluster=" : "host=") + StorageUtil.addQuoteToName(objName);
            ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
            for (int i=0 ; i<lunMaps.size(); i++){
                oneVolume = (Volume)lunMaps.get(i);
                names.add(i, new SingleCommandChangingData(oneVolume.getOwnerSystemState(), oneVolume.getName(),  "UNMAPPING_VOLUME", new Object[]{oneVolume.getName()}));
            }
            MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", names, refComponent, Constants.OBJECT_UNMAP_VOLUME[1], true, caller);
        }
        else { // lunMaps contains lunMap objects
            LunMap oneLunMap = (LunMap)firstObj;
            Cluster cluster = getClusterFromLunMap(oneLunMap);
            boolean isCluster = cluster != null;
            Host host = null;
            if (!isCluster)
                host = getHostFromLunMap(oneLunMap);
            String objName = isCluster ? cluster.getName() : host.getName();
            String fullCommand = Constants.OBJECT_UNMAP_VOLUME[1] + " " + (isCluster ? "cluster=" : "host=") + StorageUtil.addQuoteToName(objName);
            ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
            Volume oneVolume;
            // Each LunMap's volume is looked up on the first LunMap's system, so all entries are
            // expected to share that system. Each entry is then tied to the system of the volume
            // it resolves to.
            for (int i=0 ; i<lunMaps.size(); i++){
                oneVolume = (Volume)ObjectsManager.getInstance().getObjectByUniqueId(oneLunMap.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME ,((LunMap)lunMaps.get(i)).getVolumeIndex());
                names.add(i, new SingleCommandChangingData(oneVolume.getOwnerSystemState(), oneVolume.getName(), "UNMAPPING_VOLUME", new Object[]{oneVolume.getName()}));
            }
            MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", names, refComponent, Constants.OBJECT_UNMAP_VOLUME[1], true, caller);
        }
        log.debug("volumes were successfuly unmapped");
    }


    public static ArrayList<Mappings> getHostsMappings(Collection<XIVAbstractObject> hosts){
        // Groups the parents' map indexes by system id, asks ObjectsHelper for their direct MAP
        // children matched on id, and casts each child to Mappings. getClustersMappings uses this
        // same method because the grouping step handles both hosts and clusters.
        Collection<XIVAbstractObject> mappings = ObjectsHelper.getDirectChildrenForSpecificParents(HostsUtils.getMapIndexBySystemMap(hosts), CommonTypes.CONSOLIDATED_OBJECT_TYPE.MAP, "id");

        ArrayList<Mappings> hostsMappings = new ArrayList<Mappings>(mappings.size());
        for (XIVAbstractObject object : mappings) {
             hostsMappings.add((Mappings)object);
        }
        return hostsMappings;
    }


    public static Map<String,Set<String>> getMapIndexBySystemMap(Collection<XIVAbstractObject> hostsOrClusters){
        // For example, hosts h1 (system S1, map 5) and h2 (S1, map 7) with cluster c1 (S2, map 3)
        // give {S1: {5, 7}, S2: {3}}. Repeated map indexes collapse in the set, and any object
        // that is not a Host is cast to Cluster.
        Map<String,Set<String>> parentsIdsBySystem = new HashMap<String, Set<String>>();
        for (XIVAbstractObject parent : hostsOrClusters) {
            String sysId = parent.getOwnerSystemId();
            Set<String> set = parentsIdsBySystem.get(sysId);
            if (set == null) {
                set = new HashSet<String>();
                parentsIdsBySystem.put(sysId, set);
            }
            if (parent instanceof Host)
                set.add(((Host)parent).getMapIndex());
            else
                set.add(((Cluster)parent).getMapIndex());
        }
        return parentsIdsBySystem;
    }

    public static ArrayList<Mappings> getClustersMappings(Collection<XIVAbstractObject> clusters){
        return getHostsMappings(clusters);
    }



    public static boolean validateUniqueChapFields(SystemState system, String name, boolean nameUpdated , String  secret , boolean secretUpdated){
        // A field is checked for uniqueness among the system's hosts only when its updated flag is
        // set; an unchanged field counts as unique. If both clash but both trimmed values are
        // blank, the method returns true without asking. Otherwise the message for the clashing
        // field or fields is shown as a confirmation, and the result is the user's answer. With no
        // clash msg stays null and the method returns true.
        boolean uniqueName = !nameUpdated || StorageFunctions.checkUniqueParameter(system, ObjectsManager.ObjectType.HOST , name, new StorageFunctions.ParameterGetter() {
            public Object getParameter(XIVAbstractObject source) {
                return ((Host)source).getChapName();
            }

        });

        boolean uniqueSecret = !secretUpdated || StorageFunctions.checkUniqueParameter(system, ObjectsManager.ObjectType.HOST , secret, new StorageFunctions.ParameterGetter() {
            public Object getParameter(XIVAbstractObject source) {
                return ((Host)source).getChapSecret();
            }

        });
        String msg = null;
        if (!uniqueName && !uniqueSecret){
            if (name.trim().equals("") && secret.trim().equals(""))
                return true;
            msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NOT_UNIQUE_2");
        }
        else if (!uniqueName)
            msg =  XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NOT_UNIQUE_1");
        else if (!uniqueSecret)
            msg =  XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NOT_UNIQUE_3");
            if (msg !=null && !MessageDialogs.confirmMessage(msg, Constants.CI_TITLE)) {
                return false;
            }
            return true;
    }


    public static String getValidateUniqueChapFieldsMsg(SystemState system, String name, boolean nameUpdated , String  secret , boolean secretUpdated){
        // Runs the same uniqueness checks as validateUniqueChapFields but returns the message
        // instead of asking. Null means there is no clash, or both fields clash while both are
        // blank.
        boolean uniqueName = !nameUpdated || StorageFunctions.checkUniqueParameter(system, ObjectsManager.ObjectType.HOST , name, new StorageFunctions.ParameterGetter() {
            public Object getParameter(XIVAbstractObject source) {
                return ((Host)source).getChapName();
            }

        });

        boolean uniqueSecret = !secretUpdated || StorageFunctions.checkUniqueParameter(system, ObjectsManager.ObjectType.HOST , secret, new StorageFunctions.ParameterGetter() {
            public Object getParameter(XIVAbstractObject source) {
                return ((Host)source).getChapSecret();
            }

        });
        String msg = null;
        if (!uniqueName && !uniqueSecret){
            if (name.trim().equals("") && secret.trim().equals(""))
                return null;
            msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NOT_UNIQUE_2");
        }
        else if (!uniqueName)
            msg =  XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NOT_UNIQUE_1");
        else if (!uniqueSecret)
            msg =  XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NOT_UNIQUE_3");
            return msg;
    }



    public static Collection<? extends XIVAbstractObject> getFcPorts(SystemState system, String hostName) {
        // Port type FC passed to getPortsByHost; getISCSIPorts below does the same with iSCSI.
        Collection<XIVAbstractObject> fcPorts = getPortsByHost(system, hostName, HostPort.PortType.FC);

        return fcPorts;
    }
    public static Collection<XIVAbstractObject> getPortsByHost(SystemState system, String hostName, HostPort.PortType portType) {
        // The host filter matches the host field as a string. A non-null portType adds an AND
        // condition on the type's toString, and a null type returns every port of the host.
        IFilterDescriptor filter = new FieldFilterDescriptor("host", hostName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        if(portType!=null) {
            FieldFilterDescriptor portFilter = new FieldFilterDescriptor("type", portType.toString(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
            filter = new AndFilterDescriptor(filter,portFilter);
        }

        return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.PORT, filter);
    }

    public static Collection<? extends XIVAbstractObject> getISCSIPorts(SystemState system, String hostName) {
        Collection<XIVAbstractObject> iSCSIPorts = getPortsByHost(system, hostName, HostPort.PortType.iSCSI);

        return iSCSIPorts;
    }

    public static HostPort getPortByName(SystemState system, String portName) {
        // Matches the port_name field as a string and casts the result to HostPort.
        return  (HostPort)ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.PORT, portName, "port_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
    }

    /**
     * Holds machine names, one for each system that was current when
     * registerHostsConnectivityFrame ran. It is static, shared by every caller and never cleared
     * in this class, so entries last as long as the class is loaded.
     */
    private static Set<String> framesInWhichHostsConnectivityFrameHasBeenOpened = new HashSet<String>();

    public static void registerHostsConnectivityFrame() {

        // Both methods read the machine name from XIVState.getCurrentSystem at call time, so the
        // check answers for whichever system is current when it is asked, not for the one current
        // at registration.
        String machineName = XIVState.getCurrentSystem().getSysConfig().getMachineName();
        framesInWhichHostsConnectivityFrameHasBeenOpened.add(machineName);
    }

    public static boolean wasHostsConnectivityFrameOpened(){
        String machineName = XIVState.getCurrentSystem().getSysConfig().getMachineName();
        return framesInWhichHostsConnectivityFrameHasBeenOpened.contains(machineName);
    }

    public static XIVAction<?> getDoubleClickOnHostOrCluster(XIVAbstractInternalFrameWithXTable frame, Point point) {
        // The action depends only on the selected row: a Host gets the host LUN-mapping action, a
        // Cluster gets the cluster one, and anything else gives null.
        Object selectedRowObject = frame.getTable().getSelectedRowObject();
        XIVHostAction action = null;
        if(selectedRowObject instanceof Host)
            action = new ActionHostModifyLunMapping(frame);
        else if(selectedRowObject instanceof Cluster)
            action = new ActionClusterModifyLunMapping(frame);

        return action;
    }


    public static void showHostProperties(Host oneHost) {
        // Each row holds a label, a value and a field descriptor string. There are six rows, and
        // one more for the domain is inserted after the system row when multi-tenancy is supported
        // on the host's system. Because i advances after each row, the optional domain row moves
        // the rest down: without domains the name is in row 1 and the id in row 5, and with
        // domains they are in rows 2 and 6.
        String name = oneHost.getName();
        String type = oneHost.getType().getDisplayString();
        String clusterName = oneHost.getCluster();
        String systemName = oneHost.getOwnerSystemName();
        String chapName = oneHost.getChapName();
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.HOST_PROPERTIES");
        int lines =6;
        int i=0;
        boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneHost.getOwnerSystemState());
        if(withDomains)
            lines++;
        String[][] properties = new String[lines][3];
        properties[i][0] = Constants.TITLE_SYSTEM;
        properties[i][1] = systemName;
        properties[i++][2]="TextField| Title";
        if(withDomains) {
            properties[i][0] = Constants.RULE_COLUMNS_NAMES[8]; // domain
            properties[i][1] = oneHost.getFormattedCommaSeparatedDomains();
            properties[i++][2] = "TextField| Domain";
        }
        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"GENERAL_NAME") ;
        properties[i][1] = name.trim();
        properties[i++][2] = "JtextField| name";
        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"HOSTS.TYPE") ;
        properties[i][1] = type;
        properties[i++][2] = "TextField| Type";
        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"HOSTS.CLUSTER") ;
        properties[i][1] = clusterName;
        properties[i++][2] = "TextField| Cluster";
        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"HOSTS.CHAP_NAME") ;
        properties[i][1] = chapName;
        properties[i++][2] = "JtextField| CHAP name";
        properties[i][0] = Constants.OBJECT_ID_TITLE ;
        properties[i][1] = oneHost.getUniqueId();
        properties[i++][2] = "TextField| Id";
        XIVPropertyWindow pDialog = new XIVPropertyWindow(properties, XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        pDialog.setVisible(true);
    }

    public static void showClusterProperties(Cluster oneCluster) {
        // Uses the same layout as the host view without the cluster and CHAP rows. There are four
        // rows: system, name, type and id. With a domain row there are five, and the id moves from
        // row 3 to row 4.
        String name = oneCluster.getName();
        String system = oneCluster.getOwnerSystemName();
        String type = oneCluster.getType().getDisplayString();
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.CLUSTER_PROPERTIES");

        int lines=4;
        int i=0;
        boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneCluster.getOwnerSystemState());
        if(withDomains)
            lines++;
        String[][] properties = new String[lines][3];
        properties[i][0] = Constants.TITLE_SYSTEM;
        properties[i][1] = system;
        properties[i++][2] = "TextField| Title";
        if(withDomains) {
            properties[i][0] = Constants.RULE_COLUMNS_NAMES[8];
            properties[i][1] = oneCluster.getFormattedCommaSeparatedDomains();
            properties[i++][2] = "TextField| Domain";
        }
        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
        properties[i][1] = name.trim();
        properties[i++][2] = "JtextField| name";
        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "HOSTS.TYPE");
        properties[i][1] = type;
        properties[i++][2] = "TextField| Type";
        properties[i][0] = Constants.OBJECT_ID_TITLE;
        properties[i][1] = oneCluster.getUniqueId();
        properties[i++][2] = "TextField| Id";

        XIVPropertyWindow pDialog = new XIVPropertyWindow(properties, XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        pDialog.setVisible(true);
    }

    public static void showPortProperties(HostPort port) {
        // Always four rows, system, name, host and type, at fixed indexes, because ports have no
        // optional domain row.
        String name = port.getName();
        String host = port.getHost();
        String type = port.getType().toString();
        String system = port.getOwnerSystemName();
        String title = BundleManager.getInstance().getMessage(Resource.titles,"HOSTS.PORT_PROPERTIES");
        String[][] properties = new String[4][3];
        properties[0][0] = Constants.TITLE_SYSTEM;
        properties[0][1] = system;
        properties[0][2]="TextField| Title";
        properties[1][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"GENERAL_NAME") ;
        properties[1][1] = name.trim();
        properties[1][2]="JtextField| name";
        properties[2][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"HOSTS.HOST") ;
        properties[2][1] = host;
        properties[2][2]="TextField| Host";
        properties[3][0] = BundleManager.getInstance().getMessage(Resource.columnsNames,"HOSTS.TYPE") ;
        properties[3][1] = type;
        properties[3][2]="TextField| Type";

        XIVPropertyWindow pDialog = new XIVPropertyWindow(properties, XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        pDialog.setVisible(true);
    }

    public static void showHostMappings(SystemState system, String hostName, String mapId) {
        // Passes a null volume list to the full overload.
        showHostMappings(system, hostName, mapId, null);
    }

    public static void showHostMappings(SystemState system, String hostName, String mapId, List<Volume> volumes) {
        // The dialog is placed by LayersManager relative to the main frame, unlike the other
        // dialogs in this class, which are centred on the portal panel.
        LUNMapProperties pDialog = new LUNMapProperties(system, mapId, hostName,volumes);
        Point frameLoc = LayersManager.getInstance().getInitialFrameLocation(pDialog, LayersManager.getInstance().getMainFrame());
        pDialog.setLocation(frameLoc);
        pDialog.setVisible(true);
    }


    public static boolean isClusterNameExists(SystemState system, String name) {
        // A cluster name counts as taken when a lookup by name on the system returns any object.
        return ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER, name) != null;
    }

    ///////////////////////////////// Performance Class
    public static boolean canImportPerfClass(Object rowDraggedTo, List<Object> draggedObjects) {
        // Accepts a PerformanceClass or any UngroupedObject as the target; a null or any other
        // target returns false. Unlike canImport, there is no cluster or host management
        // permission check on the target's system here, but both branches still apply the
        // admin/tech check.
        if (rowDraggedTo instanceof PerformanceClass)
            return HostsUtils.canImportToPerfClass((PerformanceClass)rowDraggedTo, draggedObjects);
        else if(rowDraggedTo instanceof UngroupedObject)
            return HostsUtils.canImportToUnlimitedGroup((UngroupedObject)rowDraggedTo, draggedObjects);

        return false;
    }
    public static boolean canImportToPerfClass(PerformanceClass rowDraggedTo, List<Object> draggedObjects) {
        // Besides the Host and same-system checks, the target's name is compared only with the
        // first host's performance class. A drop where that host already has this class is
        // refused, whatever the other hosts have.
        for (Object draggedObject : draggedObjects) {
            if (!(draggedObject instanceof Host))
                return false;
        }
        if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsSystem(draggedObjects, rowDraggedTo.getOwnerSystemState()))
            return false;
        if (rowDraggedTo.getName().equals(((Host)draggedObjects.get(0)).getPerformanceClass()))
            return false;
        if (!UserCategories.allowActionsForStorageAdminAndTech())
            return false;
        return true;
    }

    private static boolean canImportToUnlimitedGroup(UngroupedObject rowDraggedTo, List<Object> draggedObjects){
        // Only the first host is checked for an assigned performance class. If it has none, the
        // drop onto the ungrouped row is refused.
        for (Object draggedObject : draggedObjects) {
            if (!(draggedObject instanceof Host))
                return false;
        }
        if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsSystem(draggedObjects, rowDraggedTo.getOwnerSystemState()))
            return false;
        if (Util.isEmpty(((Host)draggedObjects.get(0)).getPerformanceClass()))
            return false;
        if (!UserCategories.allowActionsForStorageAdminAndTech())
            return false;
        return true;
    }

    public static XIVAction<?> getDoubleClickOnHostOrPerfClass(XIVAbstractInternalFrameWithXTable frame, Point point) {
        // A Host row gets the host properties action, a PerformanceClass row gets the performance
        // class edit action, and any other row gives null.
        Object selectedRowObject = frame.getTable().getSelectedRowObject();
        XIVHostAction action = null;
        if(selectedRowObject instanceof Host)
            action = new ActionHostProperties(frame);
        else if(selectedRowObject instanceof PerformanceClass)
            action = new ActionPerfClassEdit(frame);

        return action;
    }

    public static Vector<String> getCommonClusters(Collection<SystemState> selectedSystems){
        // Every selected system starts with an empty name set, so a system without clusters makes
        // the result empty. The result begins from one system's set, chosen in HashMap order, and
        // keeps only names present in every set: for example, S1 {a, b} and S2 {b, c} give [b]. At
        // least one system is required, or next() throws NoSuchElementException.
        Collection<XIVAbstractObject> clusters = ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.CLUSTER);
        Map<SystemState,Set<String>> clustersNameBySystem = new  HashMap<SystemState,Set<String>>();
        for (SystemState system : selectedSystems)
            clustersNameBySystem.put(system, new HashSet<String>());
        for (XIVAbstractObject cluster : clusters){
            clustersNameBySystem.get(cluster.getOwnerSystemState()).add(((Cluster)cluster).getName());
        }
        Vector<String> commonClusters = new Vector<String>();
        commonClusters.addAll(clustersNameBySystem.values().iterator().next());
        for (Set<String> clusterForSystem : clustersNameBySystem.values()){
            commonClusters.retainAll(clusterForSystem);
        }
        return commonClusters;
    }

    public static boolean isOneOfTheClustersOfTheSameNameOrAnyChildHostMapped(List<Cluster> clusters) {
        // All clusters must share one name. A different name logs a warning and throws
        // IllegalArgumentException, and an empty list returns false. The request covers the
        // clusters' systems with a FALSE filter on all objects and a name filter on clusters, and
        // forces each cluster's own id through so that its children come back. A Volume in the
        // result, or a Host with at least one child, returns true at once.
        if (Util.isEmpty(clusters)) {
            log.debug("isOneOfTheClustersOrAnyChildrenMapped - empty list requested");
            return false;
        }
        String clusterName = clusters.iterator().next().getName();
        ArrayList<String> sysList = new ArrayList<>();
        for (Cluster cluster : clusters) {
            sysList.add(cluster.getOwnerSystemId());
            if (!clusterName.equals(cluster.getName())) {
                String errorText = "isOneOfTheClustersOrAnyChildrenMapped - incorrect request - different cluster names";
                log.warn(errorText);
                throw new IllegalArgumentException(errorText);
            }
        }
        VolumesByHostsRequest request = new VolumesByHostsRequest(sysList, 0, Integer.MAX_VALUE);
        request.setFilterForAllObjects(new FalseFilterDescriptor());
        request.setClusterFilter(new FieldFilterDescriptor("name", clusterName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));

        for (Cluster cluster : clusters) {
            request.forcePassFilterClustersChildren(cluster.getOwnerSystemId(), new HashSet(Arrays.asList(cluster.getUniqueId())));
        }

        request.setClusterCollapseExpandDefault(true);
        request.setHostCollapseExpandDefault(false);
        request.setSystemsCollapseExpandDefault(false);
        request.setShowHasMoreObject(true);

        QueryObjects query = new QueryObjects(QueryObjects.QueryView.CACHED_QUERY);
        query.setConsolidatedRequest(request);
        query.addSystemsIdsToQuery(sysList);
        ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);

        // A null result from the server counts as not mapped.
        if (consolidatedObjectsFromServer == null) {
            log.debug("isClusterOrAnyChildrenMapped - null request result");
            return false;
        }

        LinkedList<XIVAbstractObject> childrenOfCluster = new LinkedList<XIVAbstractObject>(consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects());
        Iterator<XIVAbstractObject> childrenIterator = childrenOfCluster.iterator();
        while (childrenIterator.hasNext()) {
            XIVAbstractObject obj = childrenIterator.next();
            if (obj instanceof Volume)
                return true; // a volume directly under the cluster means it is mapped
                // a host counts as mapped only if it has children of its own
            if (obj instanceof Host && obj.getChildrenCount() > 0)
                return true;


        }
        return false;
    }

    public static boolean isClusterOrAnyChildHostMapped(Cluster cluster) {
        // The single-cluster form of the check; with one cluster the name-mismatch exception
        // cannot occur.
        return isOneOfTheClustersOfTheSameNameOrAnyChildHostMapped(Arrays.asList(cluster));
    }

    public static void setHierarchyCBDataWithHostsByClusters(SystemState system, XIVDialogParm parm, List<Volume> volumes, boolean isAutoMap, boolean includeUnassociatedPerfClass) {

        // Walks the ordered list and treats the latest Cluster or UngroupedObject as the parent of
        // the hosts that follow it. Clusters are stored in activeParents by name. The ungrouped
        // entry gets a prefixed, localized standalone-hosts name and is not stored in
        // activeParents. A host joins theList under the current parent name unless it has a
        // performance class while includeUnassociatedPerfClass is false. Every entry with a
        // non-null reason goes into invalidItems.
        ArrayList<Pair<String,Object>> theList = new ArrayList<Pair<String,Object>>();
        HashMap<String,Object> activeParents = new HashMap<String,Object>();
        HashMap<Object, String> invalidItems = new HashMap<Object, String>();
        Collection<XIVAbstractObject> hostsByClusters = HostsUtils.getHostsByClusters(system);
        ArrayList<Pair<XIVAbstractObject, String>> comboList = getHostAndClustersForMappingDialogFromList(system, hostsByClusters, volumes,isAutoMap);
        XIVAbstractObject currentParent=null;
        String currentParentName=null;

        for (Pair<XIVAbstractObject, String> obj : comboList) {
            if (obj.left instanceof Host){
                Host host=(Host) obj.left;
                // A host seen before any parent name exists ends the method, and parm is not
                // filled.
                if(Util.isEmpty(currentParentName))
                    return;
                if(includeUnassociatedPerfClass || Util.isEmpty(host.getPerformanceClass())){
                    theList.add(new Pair(currentParentName, host));
                }
            } else if (obj.left instanceof Cluster) {
                currentParent=obj.left;
                currentParentName=((Cluster)currentParent).getName();
                activeParents.put(currentParentName,currentParent);
            } else if (obj.left instanceof UngroupedObject) {
                currentParent=obj.left;
                currentParentName="{!00!}" + BundleManager.getInstance().getMessage(Resource.titles, ConsolidatedFrame.STANDALONE_HOSTS);
            }
            if (obj.right != null)
                invalidItems.put(obj.left, obj.right);

        }

        parm.setHierarchyCBData(theList, activeParents, invalidItems);
    }



    /**
     * Pairs each cluster, host and ungrouped object of the list with the tooltip explaining why it
     * cannot be used for mapping (null when it can). Hosts of clusters outside the current access
     * control are skipped.
     * @return ArrayList of host/cluster and enabled properties
     */
    private static ArrayList<Pair<XIVAbstractObject, String>> getHostAndClustersForMappingDialogFromList(SystemState system, Collection<XIVAbstractObject> list, List<Volume> volumes, boolean isAutoMap) {
        ArrayList<Pair<XIVAbstractObject, String>> hostAndClusters = new ArrayList<Pair<XIVAbstractObject, String>>(); // [cluster or host <-> enabled tooltip]
        HashMap<String, List<LunMap>> lunsMaps = new HashMap<String, List<LunMap>>();
        // LUN maps are collected only for auto-map. Otherwise an empty map is passed to every
        // isHostOrClusterEnabled call below.
        if (isAutoMap) {
            Collection<XIVAbstractObject> sysLunsMaps = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.LUN_MAP);
            for (XIVAbstractObject obj : sysLunsMaps) {
                Mappings map = (Mappings) obj;
                if (map.getMappings() != null)
                    lunsMaps.put(map.getUniqueId(), map.getMappings());
            }

        }
        String tooltip = null;
        // The system's LUN maximum is read once and reused for every cluster and host.
        int maxLuns = XIVState.getSystemDefs(system).getMaxLuns();

        Pair<XIVAbstractObject, String> lastClusterPair = null;

        for (XIVAbstractObject obj : list) {
            if (obj instanceof Cluster) {
                Cluster cluster = (Cluster) obj;

                if (!SnapshotsUtil.isHostOrClusterInCurrentAccessControl(cluster)) {
                    lastClusterPair = null; // so will ignore the hosts if the parent host should not be shown
                    continue;
                }
                // The cluster's reason, or null when it can be used, is computed from its map
                // index, type and the volumes. The pair is kept so that its hosts can update it.
                String mapIndex = cluster.getMapIndex();
                Host.HostType objType = cluster.getType();
                tooltip = SnapshotsUtil.isHostOrClusterEnabled(lunsMaps, maxLuns, mapIndex, volumes, objType, 1, true, cluster, null);
                lastClusterPair = new Pair<XIVAbstractObject, String>(cluster, tooltip);
                hostAndClusters.add(lastClusterPair);
            } else if (obj instanceof Host) {
                if (lastClusterPair == null) // if the hosts that we met is belonged to cluster which cannot be shown -->> skip the hosts
                    continue;
                Host host = (Host) obj;
                String childMapIndex = host.getMapIndex();
                Host.HostType objType = host.getType();
                tooltip = SnapshotsUtil.isHostOrClusterEnabled(lunsMaps, maxLuns, childMapIndex, volumes, objType, 3, false, null, host);
                hostAndClusters.add(new Pair<XIVAbstractObject, String>(host, tooltip));
                // A disabled host also gives its parent a reason: if the parent has none yet, it
                // gets one computed for this host with the same arguments except that the boolean
                // is true. The first disabled host therefore decides the parent's tooltip, and
                // later hosts leave it as it is. The parent may also be an ungrouped entry's pair.
                if (tooltip != null && lastClusterPair.right == null)
                    lastClusterPair.right = SnapshotsUtil.isHostOrClusterEnabled(lunsMaps, maxLuns, childMapIndex, volumes, objType, 3, true, null, host);
            } else if (obj instanceof UngroupedObject) {
                // The ungrouped entry starts with no reason and becomes the parent again, so hosts
                // after it are processed even if the cluster before it was skipped.
                lastClusterPair = new Pair<XIVAbstractObject, String>(obj, null);
                hostAndClusters.add(lastClusterPair);
            }
        }

        return hostAndClusters;
    }

    /**
     * Returns a reason when one of the hosts is mapped to a dummy LUN, otherwise null.
     */
    public static ActionReasons.ReasonWithArgs isAllowedOnAllLuns(List<XIVAbstractObject> hosts) {

        // Volumes with LUN data are fetched once per system id and kept in volumesBySystem for the
        // other hosts on that system. Every element is cast to Host, and a host with a null map
        // index is skipped. For any other host, the first dummy-LUN volume with the same map index
        // returns LUNS_NOT_ALLOWED with the host's presentation value.
        HashMap<String, Collection<XIVAbstractObject>> volumesBySystem = new HashMap<String, Collection<XIVAbstractObject>>();

        for (XIVAbstractObject host : hosts) {
            String systemUniqueId = host.getOwnerSystemState().getUniqueId();
            Collection<XIVAbstractObject> volumes;
            if (volumesBySystem.containsKey(systemUniqueId))
                volumes = volumesBySystem.get(systemUniqueId);
            else {
                volumes = MappingLUNsUtil.getVolumesWithLunData(systemUniqueId, true);
                volumesBySystem.put(systemUniqueId, volumes);
            }

            String mapIndex = ((Host)host).getMapIndex();
            if (mapIndex == null){
                continue;
            }
            for (XIVAbstractObject volWithLun : volumes) {
                Volume vol = (Volume)volWithLun;
                if (mapIndex.equals(vol.getMapIndex())) {
                    if (vol.isDummyLun())
                        return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.LUNS_NOT_ALLOWED, host.getPresentationValue());
                }
            }
        }


        return null;
    }

    public static ActionReasons.ReasonWithArgs validateUserAllowedOnAllLuns(List<Object> draggedObjects) {

        // Empty input, or any element that is not an XIVAbstractObject, returns null, which is the
        // same answer as "no reason". Otherwise the check is passed to isAllowedOnAllLuns.
        if (Util.isEmpty(draggedObjects))
            return null;
        List<XIVAbstractObject> objectList = new ArrayList<XIVAbstractObject>();
        for (Object obj : draggedObjects)
            if (obj instanceof XIVAbstractObject)
                objectList.add((XIVAbstractObject)obj);
            else
                return null;
        return isAllowedOnAllLuns(objectList);
    }

    public static boolean isAllCompletelyManagedByCurrentUser(List<Host> objects) {
        // Returns false at the first host the current user does not manage completely, and true
        // for an empty list.
        for (Host host : objects)
            if(!host.isCompletelyManagedByCurrentUser())
                return false;
        return true;
    }
}
