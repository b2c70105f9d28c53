package com.obtaren.snapshot;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Mirror.MirrorObjectType;
import com.obtaren.common.objects.Mirror.SyncType;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.SET_PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.FieldConstants;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SnapshotsUtil{
	public static Logger log = Logger.getLogger(SnapshotsUtil.class);
	/**
	 * True as soon as any single free or available figure falls below what the pools need. Every
	 * key read here must be present in the map; a missing key unboxes null and throws a
	 * NullPointerException.
	 */
	private static boolean areAdjasmentsNeeded(
			Map<String, Integer> totalPoolsRequiredResources,
			CapacityDataInterface capacityData) {
		return capacityData.getFreeHardCapacity() < totalPoolsRequiredResources.get("hard") ||
				capacityData.getFreeSoftCapacity() < totalPoolsRequiredResources.get("soft") ||
				capacityData.getAvailableCgs() < totalPoolsRequiredResources.get("cg") ||
				capacityData.getAvailableDms() < totalPoolsRequiredResources.get("dm") ||
				capacityData.getAvailableMirrors() < totalPoolsRequiredResources.get("mirror") ||
				capacityData.getAvailableVolumes() < totalPoolsRequiredResources.get("volume") ||
				capacityData.getAvailablePools() < totalPoolsRequiredResources.get("pool");
	}
	
	/**
	 * Requires a non-empty collection, because the first pool supplies the system for every
	 * lookup. It fills totalPoolsRequiredResources with the seven keys areAdjasmentsNeeded reads,
	 * and returns the targets, hosts and clusters the pools depend on.
	 */
	private static Map<ObjectType, Set<XIVMultiDomainManagedObject>> getAllRequiredObjectsForPools(
			Collection<Pool> pools, Map<String,Integer> totalPoolsRequiredResources) {
		SystemState system = pools.iterator().next().getOwnerSystemState();
		Set<String> poolsNames = new HashSet<String>();
		int totalHard = 0;
		int totalSoft = 0;
		for (Pool pool : pools) {
			poolsNames.add(pool.getName());
			totalHard += pool.getSize().intValue();
			totalSoft += pool.getSoftSize().intValue();
		}

		Collection<XIVAbstractObject> volumes = getAllVolumesWithMappingData(system);
		
		Set<XIVMultiDomainManagedObject> hosts = new HashSet<XIVMultiDomainManagedObject>();
		Set<XIVMultiDomainManagedObject> clusters = new HashSet<XIVMultiDomainManagedObject>();
		int volumesInPools = getAllRequiredHostsAndClustersForPools(poolsNames,volumes, hosts,clusters);

		Set<String> targetsNames = new HashSet<String>();
		Set<XIVMultiDomainManagedObject> targets = new HashSet<XIVMultiDomainManagedObject>();
		
		Collection<XIVAbstractObject> mirrors = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.MIRROR);
		Collection<XIVAbstractObject> dms = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.DATA_MIGRATION);
		Collection<XIVAbstractObject> olvms = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.OLVM);
		int mirrorsInPools = 0; 
		int dmsInPools = 0; 
		Map<String, Mirror> mirrorObjIdToMirror = new HashMap<String, Mirror>();
		Set<String> volumesIds = new HashSet<String>();
		Set<String> cgsIds = new HashSet<String>();

		for (XIVAbstractObject m : mirrors) {
			Mirror mirror = (Mirror)m;
			mirrorObjIdToMirror.put(mirror.getLocalIndex(), mirror);
			if (mirror.getObjectType().equals(MirrorObjectType.CG))
				cgsIds.add(mirror.getLocalIndex());
			else
				volumesIds.add(mirror.getLocalIndex());
		}

		IFilterDescriptor nameFilter = new FieldFilterDescriptor("id",volumesIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> mirrorsVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject vol : mirrorsVolumes) {
			Volume volume = (Volume)vol;
			String poolName = volume.getPoolName();
			if (poolsNames.contains(poolName)) {
				// The map is keyed by mirror local index, so this lookup relies on the volume's
				// unique id matching that index.
				Mirror mirror = mirrorObjIdToMirror.get(volume.getUniqueId());
				targetsNames.add(mirror.getTargetName());
				// An async-interval mirror counts 3 against the mirror budget and any other volume
				// mirror counts 1. For example, two sync mirrors and one async-interval mirror
				// give 2 + 3 = 5.
				mirrorsInPools+=(mirror.getSyncType().equals(SyncType.ASYNC_INTERVAL) ? 3 : 1);
			}
		}

		nameFilter = new FieldFilterDescriptor("id",cgsIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> cgVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject cg : cgVolumes) {
			ConsistencyGroup group = (ConsistencyGroup)cg;
			String poolName = group.getPoolName();
			if (poolsNames.contains(poolName)){
				Mirror mirror = mirrorObjIdToMirror.get(group.getUniqueId());
				targetsNames.add(mirror.getTargetName());
				mirrorsInPools++;
			}
		}		


		Map<String, DataMigration> dmObjIdToDm = new HashMap<String, DataMigration>();
		// The id set is reused, so it must be cleared here or mirror ids would leak into the
		// data-migration filter.
		volumesIds.clear();
		for (XIVAbstractObject dm : dms) {
			DataMigration dataMigration = (DataMigration)dm;
			dmObjIdToDm.put(dataMigration.getLocalIndex(),dataMigration);
			volumesIds.add(dataMigration.getLocalIndex());
		}

		nameFilter = new FieldFilterDescriptor("id",volumesIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> dmsVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject vol : dmsVolumes) {
			Volume volume = (Volume)vol;
			String poolName = volume.getPoolName();
			if (poolsNames.contains(poolName)) {
				DataMigration dataMigration = dmObjIdToDm.get(volume.getUniqueId());
				targetsNames.add(dataMigration.getTargetName());
				dmsInPools++;
			}
		}

		Map<String, OLVM> olvmObjIdToOlvm = new HashMap<String, OLVM>();
		// Cleared again for reuse. OLVM entries are keyed and filtered by name rather than id.
		volumesIds.clear();
		for (XIVAbstractObject olvmObj : olvms) {
			OLVM olvm =(OLVM)olvmObj;
			olvmObjIdToOlvm.put(olvm.getName(),olvm);
			volumesIds.add(olvm.getName());
		}

		nameFilter = new FieldFilterDescriptor("name",volumesIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> olvmsVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject vol : olvmsVolumes) {
			Volume volume = (Volume)vol;
			String poolName = volume.getPoolName();
			if (poolsNames.contains(poolName)) {
				OLVM olvm = olvmObjIdToOlvm.get(volume.getName());
				targetsNames.add(olvm.getTargetName());
				// OLVM relationships count one each against the mirror budget, not the
				// data-migration budget.
				mirrorsInPools++;
			}
		}
		
		getAllRequiredTargetsForPool(system, targetsNames, targets);
		
		// This counts every consistency group in the selected pools, mirrored or not.
		int cgsInPools = getTotalCgCountInPools(system, poolsNames);
		Map<ObjectType, Set<XIVMultiDomainManagedObject>> objectsByType = new HashMap<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>>();	
		objectsByType.put(ObjectType.TARGET, targets);
		objectsByType.put(ObjectType.HOST, hosts);
		objectsByType.put(ObjectType.CLUSTER, clusters);
		
		// These key names must match the ones read in areAdjasmentsNeeded exactly.
		totalPoolsRequiredResources.put("mirror", mirrorsInPools);
		totalPoolsRequiredResources.put("dm", dmsInPools);
		totalPoolsRequiredResources.put("cg", cgsInPools);
		totalPoolsRequiredResources.put("pool", pools.size());
		totalPoolsRequiredResources.put("volume", volumesInPools);
		totalPoolsRequiredResources.put("hard", totalHard);
		totalPoolsRequiredResources.put("soft", totalSoft);	
		
		return objectsByType;
	}
	
	private static int getTotalCgCountInPools(SystemState system, Set<String> poolsNames) {
		Collection<XIVAbstractObject> cgs =  ObjectsManager.getInstance().getObjectsByType(system, ObjectType.CG);
		int cgsInPools = 0;
		for (XIVAbstractObject cgObj : cgs) {
			ConsistencyGroup cg = (ConsistencyGroup)cgObj;
			if (poolsNames.contains(cg.getPoolName()))
				cgsInPools++;
		}
		return cgsInPools;
	}
	
	private static void getAllRequiredTargetsForPool(SystemState system, Set<String> targetsNames, Set<XIVMultiDomainManagedObject> targets) {
		Collection<XIVAbstractObject> targetObjs = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.TARGET);
		for (XIVAbstractObject targetObj : targetObjs) {
			Target target = (Target)targetObj;
			if (targetsNames.contains(target.getName()))
				targets.add(target);
		}
	}
	
	/**
	 * Hosts and clusters are output parameters; using sets means a host mapped to several volumes
	 * is added only once. Returns how many volumes lie in the given pools.
	 */
	private static int getAllRequiredHostsAndClustersForPools(Set<String> poolsNames, 
			Collection<XIVAbstractObject> volumes,
			Set<XIVMultiDomainManagedObject> hosts,
			Set<XIVMultiDomainManagedObject> clusters) {
		int volumesInPools = 0;
		for (XIVAbstractObject v : volumes) {
			Volume vol = (Volume)v;
			if (poolsNames.contains(vol.getPoolName())) {
				volumesInPools++;
				for (Host host : HostsUtils.getHostsFromVolume(vol))
					hosts.add(host);
				for (Cluster cluster : HostsUtils.getClustersFromVolume(vol))
					clusters.add(cluster);
			}
		}
		return volumesInPools;
	}

	/**
	 * When a volume with LUN data equals one already fetched, it is removed and re-added so the
	 * copy carrying mapping data takes its place.
	 */
	private static Collection<XIVAbstractObject> getAllVolumesWithMappingData(
			SystemState system) {
		Collection<XIVAbstractObject> volumes = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.VOLUME);
		for (XIVAbstractObject v : MappingLUNsUtil.getVolumesWithLunData(system.getUniqueId(), true)) {
			if (volumes.contains(v)) {
				volumes.remove(v);
				volumes.add(v);
			}
		}
		return volumes;
	}
	
	/**
	 * Returns null when the pools belong to different domains, and maps an empty domain to
	 * "no-domain". An empty collection leaves domain null and throws at the isEmpty call.
	 */
	private static String getCommonDomain(Collection<Pool> pools) {
		String domain = null;
		boolean firstDomain = true;
		for (Pool pool : pools) {
			if (!firstDomain && !pool.getDomain().equals(domain))
				return null;
			firstDomain = false;
			domain = pool.getDomain();
		}
		return (domain.isEmpty() ? "no-domain" : domain);
	}
	
	/**
	 * Returns false for a null pool or when the user cancels. It returns true once the command has
	 * been issued, without checking any result from it.
	 */
	private static boolean deletePool(Pool pool, XIVAbstractInternalFrame frame) {
		if (pool == null)
			return false;
		String poolName = pool.getName();
		log.debug("Going to delete pool " + poolName);

		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_DELETE", poolName), BundleManager
				.getInstance().getMessage(Resource.actions,"DELETE_POOL")))
			return false;
		log.debug("deleting");
		// The pool name is quoted before it goes into the command text.
		String fullCommand = "pool_delete pool=" + StorageUtil.addQuoteToName(poolName);
		StorageFunctions.runVolumeSetCommand(pool.getOwnerSystemState(), frame, "pool_delete ", fullCommand);
		return true;
	}
	
	/**
	 * One confirmation covers the whole list. Every element is cast to Pool, so the list must hold
	 * pools only.
	 */
	private static boolean deletePools(List<XIVAbstractObject> pools, XIVAbstractInternalFrame frame) {
		String message = XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_DELETE_MULTIPLE");
		if (!MessageDialogs.confirmMessage(message, BundleManager.getInstance().getMessage(Resource.actions, "DELETE_MULTIPLE_POOLS")))
			return false;
		
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : pools) {
			Pool pool = (Pool)obj;
			// Adding at i++ appends in order, since i always equals the list size. Names are
			// trimmed both as the command value and as the message argument.
			names.add(i++, new SingleCommandChangingData(pool.getOwnerSystemState(),pool.getName().trim(), "DELETING_POOLS", 
					new Object[] { pool.getName().trim() }));
		}
		MultipleCommandsUtil.runMultipleCommand("pool_delete ", "pool=", names, frame, "pool_delete ", false, frame);
		return true;
	}
	
	/**
	 * Counts, on the server, the consistency groups whose pool_id matches any of the given pools.
	 */
	public static boolean isOnePoolHasCG(List<XIVAbstractObject> pools){
		//fetch all cgs.
		int count = ObjectsHelper.countChildrenByTypeFromServer(pools, CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, "pool_id");
		return count >0; 
		
	}
	
	public static boolean isOnePoolHasVolume(List<XIVAbstractObject> pools){
		
		for (XIVAbstractObject obj : pools) {
			// Entries that are not pools are ignored rather than failing the cast.
			if(!( obj instanceof Pool) )
				continue;
			Pool pool = (Pool) obj;
			// a pool has volumes when its soft size exceeds its free and snapshot space
			boolean hasVolumes = pool.getSoftSizeMib() == null? false : 
				pool.getSoftSizeMib() > pool.getSoftFreeMib() + pool.getSnapshotSizeMib(); 		
			// A null soft size counts as no volumes. For example, soft 1000, free 600 and snapshot
			// 300 give 1000 > 900, so the pool has volumes.
			if (hasVolumes)
				return true;	
		}
		return false;
	}
	
	
	public static Collection<XIVAbstractObject> getVolumesForRemoteOperations(SystemState system, String poolName){
		return getVolumesForRemoteOperations(system, poolName, null);
	}
	
	 
	/**
	 * Gets the volumes for remote operations.
	 * 
	 * @param system the system
	 * @param poolName the pool name in the system
	 * @param forceIncludeVolumeIds a list of volumes that must be included in the return even if they are local. If a volume UID is not among the fetched volumes 
	 * 			then it is not relevant and will be ignored.
	 * @return the volumes for remote operations
	 */
	public static Collection<XIVAbstractObject> getVolumesForRemoteOperations(SystemState system, String poolName, List<String> forceIncludeVolumeIds){
		//get all volumes from this system
		Collection<XIVAbstractObject> objects = getVolumesWithMirrorDmAndTransformationData(system, poolName);		
		
		List<XIVAbstractObject> volumes = new LinkedList<XIVAbstractObject>();		
		for (XIVAbstractObject obj:objects){
			Volume vol = (Volume) obj;
			// A volume is skipped if its name contains "#", it is local (unless its uid is forced
			// in), it is remote-mapped, it is in an OLVM relation other than as a destination in
			// proxy phase, or it is managed. Forcing a volume in only overrides the local rule.
			if (vol.getName().contains("#")
			|| ( vol.isLocalType() != null && ((forceIncludeVolumeIds == null || !forceIncludeVolumeIds.contains(vol.getUniqueId())))) // local 
			|| vol.getRemoteLUN() != null // remote mapped
			|| (vol.isVolumeParticipateInOLVMRelations() && !vol.isVolumeOLVMDestinationInProxyPhase()) //excluded if in OLVM relationship
			|| vol.isManaged()) //volumes that are managed
				continue;
			volumes.add(vol);
		}
		// Sorted by toString so callers get a stable order.
		Collections.sort(volumes, new Comparator<XIVAbstractObject>() {

			@Override
			public int compare(XIVAbstractObject o1, XIVAbstractObject o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});
		return volumes;


	}
	
	/**
	 * Sends a single request covering rows 0 to Integer.MAX_VALUE; a null poolName means volumes
	 * from all pools. Each modifier joins extra fields onto the volume whose id equals the related
	 * object's volume uid.
	 */
	public static Collection<XIVAbstractObject> getVolumesWithMirrorDmAndTransformationData(SystemState system, String poolName){
		//fetch volumes with mirror, data migration, transformation and compresstimate data
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE.VOLUME, Arrays.asList(system.getUniqueId()), 0, Integer.MAX_VALUE);					
		
		if (poolName != null)
			request.addFilter(new FieldFilterDescriptor("pool_name", poolName, PREDICATE_TYPE.EQUALS_AS_STRING));		
		IModifierDescriptor mirrorModifier = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.MIRROR, 
				new String[]{"local_peer_id", "local_volume_id"},
				new String[]{"id"},  // same as volUID
				Arrays.asList("local_is_master", "current_role"), null);
		IModifierDescriptor  dmModifier = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, 
				"local_volume_id", 
				"id",  // same as volUID
				Arrays.asList("remote_volume_lun"), null);
		// Transform fields are added twice, once for a volume as target and once as source, both
		// under the "transform_" prefix.
		IModifierDescriptor transformationModifierTarget = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM, 
				FieldConstants.TRANSFORM_TARGET,  // target uid
				"id", // vol uid
				Arrays.asList(FieldConstants.TRANSFORM_FIELDS), 
				 "transform_");
		IModifierDescriptor transformationModifierSource = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM,
				FieldConstants.TRANSFORM_SOURCE,  // src uid
				"id", // vol uid
				Arrays.asList(FieldConstants.TRANSFORM_FIELDS),
				"transform_");
		IModifierDescriptor compresstimatorDescriptor = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.VOL_COMPRESSTIMATE,
				FieldConstants.COMPRESSTIMATE_VOL_UID,  // vol uid
				"id", // vol uid
				Arrays.asList(FieldConstants.COMPRESSTIMATE_FIELDS),
				"compresstimate_");
		request.setModifierDescriptors(Arrays.asList(mirrorModifier, dmModifier, transformationModifierTarget, transformationModifierSource, compresstimatorDescriptor));
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		Collection<XIVAbstractObject> objects = consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects();
		
		return objects;

	}	
	
	/**
	 * A null source system falls back to the current system, and a null or empty target name
	 * yields an empty list. When the target system's data is cached locally it is read directly;
	 * otherwise the server is asked through the source system using the target name. A null byPool
	 * means volumes from every pool.
	 */
	public static Collection<XIVAbstractObject> getTargetVolumes(SystemState sourceSystem, String byPool, Object targetObj, boolean masterOnly){
		if (sourceSystem==null)
			sourceSystem = XIVState.getCurrentSystem();
		if (targetObj == null)
			return new ArrayList<XIVAbstractObject>();
		String targetName = targetObj.toString();
		if (targetName.equals(""))
			return new ArrayList<XIVAbstractObject>();		
		SystemState system = MirrorUtils.getSystemByTargetName(sourceSystem,targetName);
		Collection<XIVAbstractObject> vols;
		if (system!=null && system.isCachedDataAvailable()){
			if (byPool == null){
				vols =  ObjectsHelper.getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
			}
			else{
				vols = ObjectsHelper.getVolumesByPool(system,byPool,null);
			}
		}									
		else if (byPool == null){
			vols = ObjectsHelper.getObjectsFromServer(sourceSystem, ObjectsManager.ObjectType.VOLUME, targetName);
		}
		else{
			vols = ObjectsHelper.getVolumesByPool(sourceSystem,byPool,targetName);
		}
		return filterVolumes(vols,masterOnly);	
	}
	
	/**
	 * Always returns a new list. With masterOnly false every volume is kept; with it true each
	 * element is cast to Volume and kept only if isMasterVolume accepts it.
	 */
	public static Collection<XIVAbstractObject> filterVolumes(Collection<XIVAbstractObject> vols, boolean masterOnly){
		List<XIVAbstractObject> masters = new ArrayList<XIVAbstractObject>();
				for (XIVAbstractObject v:vols){
					if (masterOnly && !isMasterVolume((Volume) v))
						continue;
					masters.add(v);
				}
		return masters;
	} 


}
