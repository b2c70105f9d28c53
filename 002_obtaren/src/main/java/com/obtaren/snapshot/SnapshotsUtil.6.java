package com.obtaren.snapshot;
import com.obtaren.XIVProperties;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.drp.CreateOLVM;
import com.obtaren.dialogs.volumes.VolumeALUBindingsXModel;
import com.obtaren.dialogs.volumes.VolumeMappingsXModel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import javax.swing.JComponent;

/**
 * Static helpers that check mirror, target, domain and volume limits, and that drive
 * the mapping and LUN assignment dialogs.
 */
public class SnapshotsUtil {

	public static boolean areThereTargetsForMirrorOrDM(SystemState system, boolean forDM, boolean isCG) {
		return getTargetsForMirrorOrDM(system, forDM, isCG).size() > 0;
	}

	public static boolean areThereConnectedTargets(SystemState gridSystem,
			boolean isDataMigration, boolean isAnyMirrorOpType) {
		// A target counts when it is connected, unless its remote system is known, disconnected
		// and in play status.
		Collection<Target> targetsForMirrorOrDM = getTargetsForMirrorOrDM(gridSystem, isDataMigration, isAnyMirrorOpType);
		for (Target target : targetsForMirrorOrDM) {
			SystemState remoteSystem = SystemsManager.getInstance().getSystem(null,target.getName());
			// skip targets whose remote system is disconnected while in play status, or which are not connected
			if ((remoteSystem != null && !remoteSystem.isConnected() && remoteSystem.isPlayStatus())
					|| !target.isConnected())
				continue;
			return true;
		}
		return false;
	}

	public static boolean isMaxMirrorsAndDMReached(SystemState system){
		
		// The + 1 counts the mirror or migration about to be created. With a maximum of 8, 5
		// mirrors and 2 migrations give 8 > 8, which is false, so one more is allowed. With 3
		// migrations the total is 9 > 8, which is true.
		return (system.getMirrorsTotal() + system.getDataMigrationTotal() + 1 > XIVState.getSystemDefs(system).getMaxMirrors());
	}
	
	public static boolean isMaxCGsReached(SystemState system) {
		if (system.getCGTotal(true) >= XIVState.getSystemDefs(system).getMaxCGs())
			return true;
		
		return false;
	}

	public static boolean isMaxMirrorsReached(CapacityDataInterface system, boolean isSync) {
		if (isSync)
			return system.getAvailableMirrors() == 0;
		// Sync mirrors are blocked only at zero available. Other mirrors are blocked once fewer
		// than 3 remain.
		return system.getAvailableMirrors() < 3;
	}

	public static boolean isMaxDmsReached(CapacityDataInterface system) {
		return system.getAvailableDms() == 0;
	}
	
    // check if max cgs reached on all systems and domains
	public static boolean isMaxCGsReachedOnAllSystemsAndDomains(Collection<SystemState> systems) {
    	// Systems without global-domain access are skipped here. Any remaining system or any
    	// domain with spare capacity makes the answer false.
    	for (SystemState system : systems) {
    		if (system.hasGlobalsDomainAccess() && system.getCGTotal(true) < XIVState.getSystemDefs(system).getMaxCGs())
    			return false;
         }
    	for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.DOMAIN)) {
    		Domain domain  = (Domain)domainObj;
    		if (domain.getUsedCgs() < domain.getMaxCgs())
    			return false;
    	}
    	return true;
    }
	
	// check if max volumes reached on all domains and systems
	public static boolean isMaxVolumesReachedOnAllSystemsAndDomains(Collection<SystemState> systems) {
		for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.DOMAIN)) {
			Domain domain  = (Domain)domainObj;
			if (domain.getUsedVolumes() < domain.getMaxVolumes())
				return false;
		}
		for (SystemState system : systems) {
    		if (system.hasGlobalsDomainAccess() && system.getVolumesTotal(true) < XIVState.getSystemDefs(system).getMaxVolumes())
    			return false;
         }
		
		return true;
	}
	
	// check is any pool on user domain
	public static boolean isAnyPoolOnUserDomain(Collection<SystemState> selectedSystems) {
		if (!ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.POOL).isEmpty()) {
			return true;
		}
		return false;
	}
	
	public static boolean isMaxVolumesReachedOnSystem(SystemState system){
		if (system.getVolumesTotal(true) >= XIVState.getSystemDefs(system).getMaxVolumes())
			return true;
		return false;
	}
	
	public static boolean isMaxPoolsReachedOnAllSystemsAndDomains(Collection<SystemState> systems) {
		// Unlike the CG and volume checks, every system counts here, whatever its global-domain
		// access.
		for (SystemState system : systems) {
    		if (system.getPoolsTotal(true) < XIVState.getSystemDefs(system).getMaxPools())
    			return false;
        }
		
		for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.DOMAIN)) {
			Domain domain  = (Domain)domainObj;
			if (domain.getUsedPools() < domain.getMaxPools())
				return false;
		}
		
		return true;
	}
	
	public static boolean isMaxPoolsReachedSystem(SystemState system){
		if (system.getPoolsTotal(true) < XIVState.getSystemDefs(system).getMaxPools())
			return false;
		return true;
	}

	public static SystemState createOLVM(SystemState system, XIVAbstractObject source) {
		CreateOLVM createOLVM = new CreateOLVM(system, source);
		createOLVM.setVisible(true);
		// Returns null when the window is canceled.
		return createOLVM.isWindowCanceled() ? null : createOLVM.getSystem();
	}

	public static boolean areAllObjsHasMirror(List<XIVAbstractObject> objs) {
		// An object that is neither a Volume nor a ConsistencyGroup counts as unmirrored. An empty
		// list returns true.
		for (XIVAbstractObject obj : objs)  {
			Mirror mirror = null;
			if (obj instanceof Volume)
				mirror = SnapshotsUtil.getVolumeMirror((Volume)obj);
			else 
				if (obj instanceof ConsistencyGroup)
					mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), ((ConsistencyGroup)obj).getName());
			if (mirror == null)
				return false;
		}
		return true;
	}
	

	/**
	 * checks whether a Sync Now operation is supported on the remote system of a mirror.
	 * version 10.2.1 is required on the remote system, unless the remote system is unknown.
	 */
	public static boolean isSyncNowSupportedOnRemoteSystem(XIVLogicalObject obj){
		Mirror mirror;
		if (obj instanceof Volume)
			mirror = SnapshotsUtil.getVolumeMirror((Volume)obj);
		else
			mirror = getMirrorByObjName(obj.getOwnerSystemState(), obj.getName());
		
		SystemState target = SystemsManager.getInstance().getSystem(null,mirror.getTargetName());
		// A remote system that cannot be found is treated as supporting Sync Now.
		if (target == null || target.isSupportingVersion(SystemState.Version.Version_10_2_1))
			return true;
		return false;
	}
	
	public static boolean isOneVolumeBelongsToAMirroredCG(List<XIVAbstractObject> volumes) {
		// Every element is cast to Volume, so the list must hold only volumes. Volumes with no CG
		// name, or whose CG is not found, are skipped.
		for (XIVAbstractObject obj : volumes) {
			Volume vol  = (Volume)obj;
			if (Util.isEmpty(vol.getConsistencyGroupName()))
				continue;
			
			ConsistencyGroup cg = (ConsistencyGroup)ObjectsManager.getInstance().getObjectByUniqueId(vol.getOwnerSystemState(), ObjectsManager.ObjectType.CG, vol.getConsistencyGroupId());
			if (cg == null)
				continue;
			
			if (SnapshotsUtil.getMirrorByObjName(vol.getOwnerSystemState(), cg.getName()) != null)
				return true;
		}
		return false;
	}
	
	public static boolean isVolMirrorCG(Volume vol) 
	{
		return isVolMirror(vol, Mirror.MirrorObjectType.CG);
	}
	
	public static boolean isVolMirror(Volume vol,Mirror.MirrorObjectType type) {
		if (vol == null)
			return false;
		
		Mirror mirror = SnapshotsUtil.getMirrorByObjName(vol.getOwnerSystemState(), vol.getName());
		if (mirror != null && mirror.getObjectType() == type)
			return true;
		
		return false;
	}

	public static boolean isOneSelectedObjCGOrEmpty(XTable table) {
		// Only the first selected row's mirror is checked. After that, any selected row with no
		// children makes the result true.
		if (!(table.getSelectedRowObject() instanceof XIVLogicalObject))
			return false;
		XIVLogicalObject logicalObj = (XIVLogicalObject)table.getSelectedRowObject();
		Mirror mir = SnapshotsUtil.getMirrorByObjName(logicalObj.getOwnerSystemState(),logicalObj.getName());
		if (mir!=null && mir.getObjectType()!=Mirror.MirrorObjectType.CG) return false;
		
		for (Object obj : table.getSelectedRowObjects()) {
			if (((XTableModel)table.getModel()).getChildCountOfRow(obj) == 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMirrorInactive(final XIVLogicalObject obj, final boolean isActive) {
		final Mirror mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), obj.getName());
		// This reports an inactive mirror only when isActive is true. Objects without a mirror
		// always return false.
		if (isActive && mirror != null && !mirror.isActive())
			return true;
		
		return false;
	}

	public static boolean isPrimaryMirror(final XIVLogicalObject obj) {
		final Mirror mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), obj.getName());
		if (mirror != null && mirror.isLocalType())
			return true;
		
		return false;
	}

	public static boolean isOneMirrorNotOperational(final List<XIVAbstractObject> objs) {
		for (final XIVAbstractObject obj : objs) {
			if (!(obj instanceof XIVLogicalObject))
				continue;
			final Mirror mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), ((XIVLogicalObject)obj).getName());
			// Objects that are not logical objects, or that have no mirror, are ignored.
			if (mirror != null && !mirror.isOperational())
				return true;
		}
		return false;
	}

	public static void createMirrorSnapshotDialog(XIVAbstractObject selectedRow) {
		if (!(selectedRow instanceof XIVLogicalObject))
			return;
		
		String name = ((XIVLogicalObject)selectedRow).getName();
		Mirror mirror = getMirrorByObjName(selectedRow.getOwnerSystemState(), name);
		
		// create snapshot dialog
		boolean isSnapCreated = SnapshotsOperations.createMirrorSnapshotDialog(mirror);	
		
		if (isSnapCreated)
		{	ChangesPoller.getInstance().notifyChangesGetNeeded();	}
	}
	

/**
 * Maps volumes to a host or cluster chosen in a dialog
 */
public static void mapVolumesToHost(final SystemState system, final List<Volume> volumes, final JComponent parent,final boolean isAutoMap)
{
	final XIVDialogParm parm = new XIVDialogParm();
	String dialogTitle = BundleManager.getInstance().getMessage(Resource.actions,
		"MAP_VOLUMES_TO_HOST");
	
	HostsUtils.setHierarchyCBDataWithHostsByClusters(system,parm,volumes, isAutoMap,true);
	
	XIVDialog hostsDialog =
		new XIVDialog(dialogTitle, BundleManager.getInstance().getMessage(Resource.actions,
		"SELECT_HOST_CLUSTER"), 2,
		14, parm);
	
	hostsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	hostsDialog.setVisible(true);
	
	// Check if OK or Cancel button was pressed.
	final Object retObj = parm.getHierarchyCBReturnObject();
	// A null return means the dialog was canceled.
	if ( retObj == null) 
		return;
	
	if (!(retObj instanceof XIVLogicalObject)) 
		return;
		
	// Automatic mapping works only for a Cluster or a Host. Any other selection returns without
	// mapping. Without auto-map, the user is sent to the mapping view instead.
	if (isAutoMap)
	{
		String mapIdx;
		Host.HostType selHostType;
		String selType;
		if (retObj instanceof Cluster)
		{
			selHostType = ((Cluster)retObj).getType();
			mapIdx = ((Cluster)retObj).getMapIndex();
			selType = "Cluster";
		}
		else if (retObj instanceof Host)
		{
			selHostType = ((Host)retObj).getType();
			mapIdx = ((Host)retObj).getMapIndex();
			selType = "Host";
			
		}else
		{
			return;
		}
		final String selName = ((XIVLogicalObject)retObj).getName();
		MultipleCommandUserInterface ifc =
			getAutoMappingMultipleCommandsUserIfc(system, selName, mapIdx,volumes);
		
		mapVolumesToHost(system, volumes, selName, selHostType, selType, mapIdx, parent,ifc);
	}
		else
			StorageFunctions.goToMapping((XIVLogicalObject)retObj, volumes);
}

/**
 * Returns null when the volumes may be mapped, and otherwise the message that explains why not.
 * Checks run in this order: cluster authorization, domain attachment, free LUN count, then volumes
 * that are already mapped.
 */
public static String isHostOrClusterEnabled(HashMap<String,List<LunMap>> lunsMaps, int maxLuns, String mapIndex, List<Volume> volumes,
		Host.HostType objType,int typeOfNode, boolean isCheckForCluster, Cluster cluster, Host host) {
	
	//Check if the cluster is not authorized
	if(cluster != null && !cluster.isAuthorized()) {
		return BundleManager.getInstance().getMessage(
				Resource.tooltips, ActionReasons.ReasonIDs.CLUSTER_NOT_AUTHORIZED.name());
	}
	//Check if all volumes are with domain the same as host or cluster
	if(!isHostOrClusterAttachedToAllVolumesDomain(host, cluster, volumes))
	{
		ActionReasons.ReasonIDs key = (host == null) ? 
				ActionReasons.ReasonIDs.CLUSTER_NOT_ATTACHED_TO_VOLUME_DOMAIN :
				ActionReasons.ReasonIDs.HOST_NOT_ATTACHED_TO_VOLUME_DOMAIN;
		return BundleManager.getInstance().getMessage(Resource.tooltips, key.name());
	}
	
	List<LunMap> currentMappedLuns = lunsMaps.get(mapIndex);
	int currentMappedLunsNum = (currentMappedLuns == null) ? 0 : currentMappedLuns.size();
	String hostOrCluster = isCheckForCluster ? "Cluster" : "Host";
		
	// The LUNs below the first index cannot be used, so they are subtracted. For example, with
	// maxLuns 10, a non-HPUX type (first index 1) and 4 mapped LUNs, 5 LUNs are free, and 6
	// volumes are rejected.
	int freeLuns = maxLuns - getHostOrClusterFirstLunIndex(objType) - currentMappedLunsNum;
	if (volumes.size() > freeLuns)
		return XIVProperties.getInstance().getMessageProperty("LUNS_VOLUMES_TOO_MANY", volumes.size()+"",freeLuns + "",hostOrCluster);
	
	if (currentMappedLuns != null)  {
	    for ( Volume oneVolume : volumes) {
	    	for (LunMap oneMappedLun : currentMappedLuns ) {
	    		if (oneMappedLun.getVolumeIndex().equals(oneVolume.getUniqueId())) {
	    			// For a cluster check, typeOfNode 3 selects the private-mapping message
	    			// instead of the plain one.
	    			if ((typeOfNode == 3) && isCheckForCluster)
			    		return XIVProperties.getInstance().getMessageProperty(volumes.size() == 1 ? "LUN_ALREADY_PRIVATE_MAPPED": "LUNS_ALREADY_PRIVATE_MAPPED", hostOrCluster);
	    			else 
	    				return XIVProperties.getInstance().getMessageProperty(volumes.size() == 1 ? "LUN_ALREADY_MAPPED": "LUNS_ALREADY_MAPPED", hostOrCluster);
	    		}
	    	}
	    }
	}
	return null;
}

/**
 * Checks that host or cluster are attached to all volumes's domains
 * @return true if host or cluster are attached to all volumes's domains
 */
private static boolean isHostOrClusterAttachedToAllVolumesDomain(Host host, Cluster cluster, List<Volume> volumes) {
	
	// At least one of host and cluster must be non-null. The owner system is taken from the host
	// when there is one.
	SystemState system = (host != null) ? host.getOwnerSystemState() :  cluster.getOwnerSystemState();
	if(!FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
		return true;
	}
	
	for(Volume volume : volumes) {
		// Volumes with no domain never block the mapping.
		if (host != null && !Util.isEmpty(volume.getDomain()) && !host.getDomains().contains(volume.getDomain()))
		{
			return false;
		}
		if (cluster != null && !Util.isEmpty(volume.getDomain()) && !cluster.getDomains().contains(volume.getDomain()))
		{
			return false;
		}	
	}
	return true;
}


/**
 * HPUX hosts and clusters start at LUN 0. All other types start at LUN 1.
 */
private static int getHostOrClusterFirstLunIndex(Host.HostType objType)
{
	return (objType == Host.HostType.HPUX) ? 0 : 1;	
	}

private static MultipleCommandUserInterface getAutoMappingMultipleCommandsUserIfc(final SystemState system, final String name, final String mapIndex, final List<Volume> volumes)
{
	return new MultipleCommandUserInterface() {
		@Override public void doneMultiCommand(String atomicCommandId,
			List<ScriptCommandResultObject> results) {
			// The mappings view opens on the GUI thread only after the next change poll, so it can
			// show the new LUNs. Command errors are ignored.
			ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
			{
				@Override public void run() { 
					HostsUtils.showHostMappings(system,name,mapIndex, volumes);
				}
			});
		}		
		@Override public void handleMultiCommandError(Exception e) {}
	};
}

private static boolean mapVolumesToHost( SystemState system,
		final Collection<Volume> volumes, final String objName,
		final Host.HostType type, final String objType, final String mapIndex, final Component comp,MultipleCommandUserInterface ifc) {
	
	// Nothing is mapped if the selected host or cluster has no mapping object or no mapping list.
	Mappings map = (Mappings)ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, mapIndex);
			
	if ( map == null || map.getMappings() == null) 
		return false;
	
	HashSet<Integer> usedLuns = new HashSet<Integer>();
	for (LunMap oneMap : map.getMappings()) {
		usedLuns.add(oneMap.getLunIndex());
	}
	
	// LUNs already used by the cluster's member hosts are added as well, so that an automatic LUN
	// never collides with a member host's own mapping.
	if ("Cluster" == objType) {
		Cluster cluster = (Cluster)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER, objName);
		ArrayList<Host> hosts = HostsUtils.getHostsByCluster(cluster);
		ArrayList<Mappings> hostsMappings = HostsUtils.getHostsMappings(hosts);
		for (Mappings oneMap : hostsMappings) {
			for (LunMap oneLunMap : oneMap.getMappings()) {
				usedLuns.add(oneLunMap.getLunIndex());
			}
		}
	}
	
	// Each volume takes the next free LUN above the one before it. With a first index of 1 and
	// used LUNs {1, 2, 4}, three volumes get 3, 5 and 6.
	int currentLunIndex = getHostOrClusterFirstLunIndex(type);
	int[] luns = new int[volumes.size()];
	for (int i=0; i < luns.length; i++) {
		luns[i] = getNextFreeLun(currentLunIndex,usedLuns,XIVState.getSystemDefs(system).getMaxLuns());
		currentLunIndex = luns[i] +1;  
	}
	if (luns.length != volumes.size())
		return false;	
	
	StorageFunctions.createLuns(objType, objName, volumes, luns, comp, ifc);
	return true;
	}

	/**
	 * Returns the lowest LUN from startFrom up to maxLuns - 1 that is not in usedLuns, or -1 when
	 * every LUN in that range is taken.
	 */
	private static int getNextFreeLun(int startFrom, HashSet<Integer> usedLuns,int maxLuns) {
		for (int i = startFrom; i < maxLuns; i++) {
			if (!usedLuns.contains(i))
				return i;
		}
	return -1;
	}

	public static void showMappings(Volume vol) {
		final VolumeMappingsXModel pDialog = new VolumeMappingsXModel(vol.getOwnerSystemState(),vol.getIndex(),vol.getName());
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The modal flag is raised before the dialog is shown and cleared once setVisible returns.
		XIVPortal.setModalDialogIsOpened(true);		
		
		pDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	
	public static void showALUMappings(Volume vol) {
		final VolumeALUBindingsXModel pDialog = new VolumeALUBindingsXModel(vol.getOwnerSystemState(),vol.getIndex(),vol.getName());
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);		
		
		pDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
}
