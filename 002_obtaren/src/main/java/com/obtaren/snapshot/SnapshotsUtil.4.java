package com.obtaren.snapshot;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.volumes.CreateClone;
import com.obtaren.dialogs.volumes.PoolSizeDialog;
import com.obtaren.dialogs.volumes.VolumeSizeDialog;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SnapshotsUtil {
	public static Logger log = Logger.getLogger(SnapshotsUtil.class);
	
	public static String checkResourcesInNewDomain(Pool pool, Collection<? extends XIVAbstractObject> volumes, Collection<ConsistencyGroup> cgsToBeMoved,
			Map<String, String> domainResourcesReason) {
		String domainUid = pool.getDomainUid();
		// A reason already stored for this key is reused, even a null one meaning nothing is
		// short.
		if (domainResourcesReason.containsKey(domainUid)) {
			return domainResourcesReason.get(domainUid);
		}
		String domainName = pool.getDomain();
		// An empty domain name and the "no-domain" marker both mean the pool is in no domain.
		boolean poolInDomain = !Util.isEmpty(domainName) && !"no-domain".equals(domainName);
		if (!poolInDomain) {
			domainUid = pool.getOwnerSystemId();
		}
		CapacityDataInterface poolContainerCapacityData = pool.getContainerCapacityData();
		Set<Target> targetsNeeded = new HashSet<Target>();
		// A null domain uid keeps only objects that are in some domain. Either way, only objects
		// that would change domain are counted.
		Collection<XIVAbstractObject> volumesNotInTheSameDomain = filterOutObjectsInDomain(volumes, poolInDomain ? domainUid : null);
		Collection<XIVAbstractObject> cgsNotInTheSameDomain = cgsToBeMoved == null ? null : filterOutObjectsInDomain(cgsToBeMoved, poolInDomain ? domainUid : null);
		Collection<XIVAbstractObject> olvmsNotInTheSameDomain = getOLVMs(volumesNotInTheSameDomain);

		Set<String> volIds = new HashSet<String>(volumesNotInTheSameDomain.size());
		for (XIVAbstractObject vol : volumesNotInTheSameDomain) {
			volIds.add(vol.getUniqueId());
		}
		// Direct snapshots of the moving volumes are added so they count against the volume quota
		// and their mirrors, migrations and mappings are checked too. They are added after the
		// OLVM list is built, so snapshots add no OLVMs.
		volumesNotInTheSameDomain.addAll(
				getVolumeDirectSnapshots(pool.getOwnerSystemState(), volIds, null, false));

		// This call fills targetsNeeded as a side effect, but only when the volume, DM and CG
		// counts fit. It must run before the target check below.
		String tooltip = isEnoughFreeReasourcesExist(pool,
				poolContainerCapacityData, targetsNeeded, volumesNotInTheSameDomain, cgsNotInTheSameDomain, olvmsNotInTheSameDomain);
		// Target, host and cluster membership matters only for a pool in a domain. The first
		// failing check gives the reason.
		if (tooltip == null && poolInDomain) {
			tooltip = areAllRequiredTargetsInDomain(domainName, targetsNeeded);
			if (tooltip == null) {
				tooltip = areAllRequiredHostsAndClustersInDomain(domainName, volumesNotInTheSameDomain);
			}
		}
		// Pools outside a domain are stored under their owner system id, not under
		// pool.getDomainUid().
		domainResourcesReason.put(domainUid, tooltip);
		return tooltip;
	}

	/**
	 * Clusters are checked before hosts, so a missing cluster is reported first. The set order
	 * decides which missing object is named.
	 */
	private static String areAllRequiredHostsAndClustersInDomain(String domainName, Collection<XIVAbstractObject> volumesNotInTheSameDomain) {
		Set<Host> neededHosts = new HashSet<Host>();
		Set<Cluster> neededClusters = new HashSet<Cluster>();
		Collection<Volume> mappedVolumes = getLunMapsForVolumes(volumesNotInTheSameDomain);
		for (Volume volume : mappedVolumes) {
			neededHosts.addAll(HostsUtils.getHostsFromVolume(volume));
			neededClusters.addAll(HostsUtils.getClustersFromVolume(volume));
		}
		for (Cluster cluster : neededClusters) {
			if (!cluster.isInDomain(domainName)) {
				return XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_EXISTING_OBJECTS", "CLUSTER", cluster.getName(), domainName);
			}
		}
		for (Host host : neededHosts) {
			if (!host.isInDomain(domainName)) {
				return XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_EXISTING_OBJECTS", "HOST", host.getName(), domainName);
			}
		}
		return null;
	}

	private static String areAllRequiredTargetsInDomain(String domainName, Set<Target> targetsNeeded) {
		for (Target target : targetsNeeded) {
			if (!target.isInDomain(domainName)) {
				return XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_EXISTING_OBJECTS", "TARGET", target.getName(), domainName);
			}
		}
		return null;
	}

	private static String isEnoughFreeReasourcesExist(Pool pool, CapacityDataInterface poolContainerCapacityData, Set<Target> targetsNeeded,
			Collection<XIVAbstractObject> volumesNotInTheSameDomain, Collection<XIVAbstractObject> cgsNotInTheSameDomain, Collection<XIVAbstractObject> olvmsNotInTheSameDomain) {
		String tooltip = null;
		boolean poolInDomain = !Util.isEmpty(pool.getDomain()) && !"no-domain".equals(pool.getDomain());
		String domainName = poolInDomain ? pool.getDomain() : "no-domain";
		Collection<XIVAbstractObject> volumesDms = getVolumesDMs(volumesNotInTheSameDomain);
		// Checks run in the order volumes, DMs, CGs, mirrors, and only the first shortage is
		// reported.
		if (poolContainerCapacityData.getAvailableVolumes() < volumesNotInTheSameDomain.size()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "VOLUME");
		} else if (poolContainerCapacityData.getAvailableDms() < volumesDms.size()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "DM");
		} else if (!Util.isEmpty(cgsNotInTheSameDomain) && poolContainerCapacityData.getAvailableCgs() < cgsNotInTheSameDomain.size()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "CG");
		} else {
			Collection<XIVAbstractObject> volumesMirrors = getMirrorsOfVolumes(volumesNotInTheSameDomain);
			int neededMirrorsCount = 0;
			SystemState poolSystem = pool.getOwnerSystemState();
			
			neededMirrorsCount = updateRequiredMirrorResources(poolSystem, neededMirrorsCount, targetsNeeded, volumesMirrors);
			
			Collection<XIVAbstractObject>  cgsMirrors = ConsistencyGroupUtil.getCgsMirrors(cgsNotInTheSameDomain);
			neededMirrorsCount = updateRequiredMirrorResources(poolSystem, neededMirrorsCount, targetsNeeded, cgsMirrors);
		
			// Each OLVM needs one mirror slot plus its target. Data migrations add targets but no
			// mirror slots.
			for (XIVAbstractObject olvm : olvmsNotInTheSameDomain) {
				neededMirrorsCount++;
				((OLVM)olvm).getTargetName();
				Target target = (Target)(ObjectsManager.getInstance().getObjectByName(poolSystem, ObjectsManager.ObjectType.TARGET, ((OLVM)olvm).getTargetName()));
				targetsNeeded.add(target);
			}

			for (XIVAbstractObject dm : volumesDms) {
				String targetName = ((DataMigration)dm).getTargetName();
				Target target = (Target)(ObjectsManager.getInstance().getObjectByName(poolSystem, ObjectsManager.ObjectType.TARGET, targetName));
				targetsNeeded.add(target);
			}
			if (poolContainerCapacityData.getAvailableMirrors() < neededMirrorsCount) {
				tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "MIRROR");
			}
		}
		return tooltip;
	}

	/**
	 * Returns the running total it was given plus this batch. It also adds each mirror's target to
	 * targetsNeeded.
	 */
	private static int updateRequiredMirrorResources(SystemState system, int neededMirrorsCount,
			Set<Target> targetsNeeded, Collection<XIVAbstractObject> mirrors) {
	
		for (XIVAbstractObject mirrorObj : mirrors) {
			Mirror mirror = (Mirror)mirrorObj;
			// An ASYNC_INTERVAL mirror uses three mirror slots and any other uses one. For
			// example, two async mirrors and one sync mirror need 7.
			if (mirror.getSyncType().equals(Mirror.SyncType.ASYNC_INTERVAL)) {
				neededMirrorsCount += 3;
			} else {
				neededMirrorsCount++;
			}
			Target target = (Target)(ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.TARGET, mirror.getTargetName()));
			targetsNeeded.add(target);
		}
		return neededMirrorsCount;
	}

	private static Collection<XIVAbstractObject> filterOutObjectsInDomain(Collection<? extends XIVAbstractObject> volumes, String domainUid) {
		Collection<XIVAbstractObject> filteredList = new LinkedList<XIVAbstractObject>();
		for (XIVAbstractObject obj : volumes) {
			boolean filterOut = false;
			// Objects that are not domain managed are never filtered out.
			if (obj instanceof XIVDomainManagedObject) {
				XIVDomainManagedObject xivDomainManagedObject = (XIVDomainManagedObject)obj;
				String domainName = xivDomainManagedObject.getDomain();
				boolean isInDomain = !Util.isEmpty(domainName) && !"no-domain".equals(domainName);
				if ((isInDomain && xivDomainManagedObject.getDomainUid().equals(domainUid))  || (!isInDomain && domainUid == null)) {
					filterOut = true;
				}
			}
			if (!filterOut) {
				filteredList.add(obj);
			}
		}
		return filteredList;
	}

	public static SystemState createSnapshot(Volume vol, Component refComponent) {
		String volumeName = vol.getName();
		log.debug("Going to create clone to volume " + volumeName);
		String fullCommand = Constants.CLONE_CREATE[1] + "vol=" + StorageUtil.addQuoteToName(volumeName);
		log.debug("creating snapshot");
		SystemState system = vol.getOwnerSystemState();
		// Cleared before the command runs so that only the new clone's id is recorded with the
		// volume as its parent.
		system.getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, refComponent, Constants.CLONE_CREATE[1], fullCommand);
		if (result.isSuccessful()) {
			Object parentId = vol == null ? null : vol.getUniqueId();
			system.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, result.getObjectId().get(0), parentId);
			ChangesPoller.getInstance().notifyChangesGetNeeded(system);
		}
		return system;
	}

	public static SystemState createSnapshotAdvanced(Volume vol) {
		log.debug("Going to create clone to volume " + vol.getName());
		CreateClone newCloneDialog = new CreateClone(vol.getOwnerSystemState(), vol.getName(), -1 , false, false);
		newCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		newCloneDialog.setVisible(true);
		// The flag is cleared only after setVisible returns.
		XIVPortal.setModalDialogIsOpened(false);
		return newCloneDialog.getSystem();
	}

	public static SystemState createPool(SystemState system, boolean isGuidedProcess) {
		PoolSizeDialog newPoolDialog = new PoolSizeDialog(0, null, system, null);
		newPoolDialog.setVisible(true, isGuidedProcess);
		return newPoolDialog.getSystem();
	}

	public static Pair<Pool, List<String>> createVolumes(SystemState system, String selectedPool) {
		// An empty pool name is treated as no preselection.
		if (selectedPool != null && selectedPool.isEmpty()){
			selectedPool = null;
		}
		return createNewVolumes(system, selectedPool);

	}

	public static Pair<Pool, List<String>> createNewVolumes(SystemState system, String preSelectedPool) {
		List<XIVAbstractObjectComboItem> freePools = getPoolsWithFreeSpaceFromAllSystems();
		// An empty list means no unmanaged pool on any usable system. The message depends on
		// whether any selected system has free capacity.
		if (freePools.size() == 0) {
			if (getTotalFreeCapacity() == 0) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_STORAGE"),
						BundleManager.getInstance().getMessage(Resource.titles, "NEW_VOLUME"));
			} else {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_FREE_POOL"),
						BundleManager.getInstance().getMessage(Resource.actions, "NEW_VOLUME"));
			}
			return null;
		}
		Pool firstPool = getPoolFromAbstractObjectComboItemsByName(freePools, preSelectedPool, system);
		double poolFree = StorageUtil.convertSizeFromRoundGBToExactSize(firstPool.getSoftFree().intValue(), firstPool.getOwnerSystemState());
		log.debug("Pool " + firstPool.getName() + " free space is " + poolFree);
		VolumeSizeDialog newVolumeDialog = new VolumeSizeDialog(system, 0, freePools, null, preSelectedPool);
		newVolumeDialog.setVisible(true);
		return newVolumeDialog.getNewVolumesNamesAndPool();
	}

	/**
	 * A preselected pool is used only if both its name and its system match. Otherwise the first
	 * pool with free space is used, and failing that the first item. The list must not be empty.
	 */
	public static Pool getPoolFromAbstractObjectComboItemsByName( List<XIVAbstractObjectComboItem> freePools, String preSelectedPool, SystemState system) {
		Pool firstNotFullPool = null;
		for (XIVAbstractObjectComboItem comboItem : freePools) {
			Pool pool = (Pool) comboItem.getValue();
			if (pool.getName().equals(preSelectedPool) && pool.getOwnerSystemState().equals(system)) {
				return pool;
			} else if (firstNotFullPool == null && isPoolHasFreeSpace(pool)) {
				firstNotFullPool = pool;
			}
		}
		return firstNotFullPool != null ? firstNotFullPool : (Pool) freePools.get(0).getValue();
	}

	private static int getTotalFreeCapacity() {
		Collection<SystemState> systems = SystemSelectionManager.getSelectedConnectedSystems(-1);
		double freeCapacity = 0;
		for (SystemState system : systems) {
			freeCapacity += system.getFreeCapacity();
		}
		// Truncated to int, so a total below 1 is treated as no capacity.
		return (int) freeCapacity;
	}

	public static ArrayList<Pool> getPoolsWithFreeSpace(SystemState system) {
		ArrayList<Pool> pools = new ArrayList<Pool>();
		for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.POOL)) {
			Pool pool = (Pool) obj;
			if (isPoolHasFreeSpace(pool)) {
				pools.add(pool);
			}
		}
		return pools;
	}

	public static List<XIVAbstractObjectComboItem> getPoolsWithFreeSpaceFromAllSystems() {
		List<Pool> pools = new LinkedList<Pool>();
		List<Pool> unlicensedSystemsPools = new LinkedList<Pool>();
		Collection<SystemState> selectedConnectedSystems = new LinkedList<SystemState>();
		 Set<String> unlicensedSystems = new HashSet<String>();
		 for (SystemState system : XIVState.getSelectedConnectedSystems()) {
			 // Systems where the user is a security admin contribute no pools.
			 if (!UserCategories.isSecurityAdminUser(system)) {
				 selectedConnectedSystems.add(system);
					 ELicenseStatus licenseStatusGet = XIVPortal.licenseStatusGet(system);
					 if (ELicenseStatus.NOT_ACCEPTED.equals(licenseStatusGet) || ELicenseStatus.MODIFIED.equals(licenseStatusGet)){
						 unlicensedSystems.add(system.getUniqueId());
					 }
			 }
		 }
		for (XIVAbstractObject obj : ObjectsManager.getInstance()
				.getObjectsByType(selectedConnectedSystems, ObjectsManager.ObjectType.POOL)) {
			Pool pool = (Pool) obj;
			// Managed pools are never offered.
			if (pool.isManaged()) {
				continue;
			}
			if (unlicensedSystems.contains(pool.getOwnerSystemId())) {
				unlicensedSystemsPools.add(pool);
			} else {
				pools.add(pool);
			}

		}
		// Pools of systems whose license is not accepted or was modified are listed after all the
		// others.
		pools.addAll(unlicensedSystemsPools);
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(pools.size());
		String tooltip = null;
		String message = BundleManager.getInstance().getMessage(Resource.systemErrors, "NO_MORE_FREE_SPACE_IN_POOL");
		String maxVolsReachedMessage = BundleManager.getInstance().getMessage(Resource.systemErrors, "MAX_VOLS_IN_DOMAIN_REACHED");
		for (Pool currentPool : pools) {
			Domain domain = null;
			if ( currentPool !=null && !Util.isEmpty(currentPool.getDomain())
					&& DomainsUtils.getOwnerDomain(currentPool) != null){
				domain = DomainsUtils.getOwnerDomain(currentPool);
			}
			// Every pool is listed. Those without free space, or whose domain has reached its
			// volume limit, are disabled and given the reason as a tooltip, with lack of space
			// reported first.
			if (!isPoolHasFreeSpace(currentPool)) {
				tooltip = message;
			} else if (domain != null && domain.getMaxVolumes() == domain.getUsedVolumes()) {
				tooltip = maxVolsReachedMessage;
			} else {
				tooltip = null;
			}
			resList.add(new XIVAbstractObjectComboItem(currentPool, tooltip == null, false, tooltip,
					currentPool.getOwnerSystemName()));
		}
		return resList;
	}

	public static boolean isPoolHasFreeSpace(Pool pool) {
		// A null soft free counts as 0. The unit is taken from the current system, not from the
		// pool's system.
		double poolFree = pool.getSoftFree() == null ? 0 : StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftFree().intValue(), pool.getOwnerSystemState());
		return Math.round(poolFree) >= Math.round(XIVState.getCurrentSystem().VOLUME_UNIT);
	}


	public static boolean isPoolHasFreeSpaceForVolumes(Pool pool, List<Volume> volumes) {
		double poolFree = StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftFree().intValue(), pool.getOwnerSystemState());

		double totalVolumesSize = 0.0;
		for(Volume vol:volumes){
			totalVolumesSize += vol.getSize();
		}
		// Both sides are rounded, so 99.6 free against 100.4 requested passes as 100 >= 100.
		return Math.round(poolFree) >= Math.round(totalVolumesSize);
	}

	public static boolean isThereEnoughSizeForTransformation(Pool pool, List<Volume> volumes) {
		boolean result = false;
		// A null pool and a null or empty list give false.
		if (pool != null && volumes != null && volumes.size() > 0) {
			boolean isThereAnyTransformationRunning = false;
			double maxVolumeSize = 0;
			double secondMaxVolumeSize = 0;
			// Tracks the two largest sizes. Equal sizes fill both, so [5, 5] gives 5 and 5.
			for(Volume volume:volumes){
				if(volume.getSize() > maxVolumeSize){
					secondMaxVolumeSize = maxVolumeSize;
					maxVolumeSize = volume.getSize();
				} else if(volume.getSize() > secondMaxVolumeSize){
					secondMaxVolumeSize = volume.getSize();
				}
			}
			SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM, Arrays.asList(pool.getOwnerSystemState().getUniqueId()), 0, Integer.MAX_VALUE);
			request.addFilter(new FieldFilterDescriptor("status", "Running", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));
			List<ConsolidatedObject> objects = MishmashManager.getInstance().getConsolidatedResponse(request).getConsolidatedObjectsList();
			isThereAnyTransformationRunning = objects.size() > 0;
			// While a transform is already running, only room for the largest volume is required.
			if (isThereAnyTransformationRunning) {
				result = pool.getSoftFree().intValue() >= maxVolumeSize;
			}else{
				if(volumes.size() == 1){
					result = pool.getSoftFree().intValue() >= volumes.get(0).getSize();
				}
				else if(maxVolumeSize == volumes.get(0).getSize()){
					result = pool.getSoftFree().intValue() >= secondMaxVolumeSize +  volumes.get(0).getSize();
				}else{
					result = pool.getSoftFree().intValue() >= maxVolumeSize + volumes.get(0).getSize();
				}
			}
		}
		return result;

	}


}
