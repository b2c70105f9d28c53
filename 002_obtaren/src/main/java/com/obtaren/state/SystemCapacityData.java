/*
 * Holds the capacity and object-count view of one whole system behind CapacityDataInterface,
 * reporting itself as a system and not as a domain. The constructor reads soft and hard totals
 * from the system's first SYSTEM_STATUS object and derives the used amounts. The remaining pool,
 * volume, CG, mirror and data-migration counts are computed lazily on the first getter call. Under
 * multi-tenancy they come from the system's no-domain Domain limits. Otherwise they come from
 * SysDefs maxima minus the objects that have no domain. Equality depends only on the system, and
 * isMain only chooses the display name.
 */
package com.obtaren.state;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.objects.SystemStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;

import java.util.Collection;

import org.apache.log4j.Logger;

public class SystemCapacityData implements CapacityDataInterface {

	private static final Logger log = Logger
			.getLogger(SystemCapacityData.class);
	/**
	 * toString returns this constant for non-main instances, while getPresentationValue returns a
	 * plain literal.
	 */
	private final static String NO_DOMAIN = "{!00!}no-domain";

	private SystemState system;
	private double totalSoftCapacity;
	private double systemSoftUsedCapacity;
	private double totalHardCapacity;
	private double systemHardUsedCapacity;
	/**
	 * A value of -1 marks the available counts as not yet computed; only availablePools is checked
	 * for it.
	 */
	private int availablePools = -1;
	private int availableVolumes = -1;
	private int availableCgs = -1;
	private int availableMirrors = -1;
	private int availableDms = -1;
	private boolean isMain = false;
	
	public SystemCapacityData(SystemState system, boolean isMain) {
		this(system);
		this.isMain = isMain;
	}

	/**
	 * When no SYSTEM_STATUS object exists, all four capacity fields stay 0.
	 */
	public SystemCapacityData(SystemState system) {
		this.system = system;
		SystemStatus.Capacity systemCapacity = getSystemCapacity();
		if (systemCapacity != null) {
			totalSoftCapacity = systemCapacity.getSoft().intValue();
			// intValue drops any fraction. Example: soft 1000 and free soft 400 give a used value
			// of 600, before StorageUtil converts it from rounded GB.
			systemSoftUsedCapacity = totalSoftCapacity - systemCapacity.getFreeSoft().intValue();
			systemSoftUsedCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(systemSoftUsedCapacity, system);

			totalHardCapacity = systemCapacity.getHard().intValue();
			systemHardUsedCapacity = totalHardCapacity - systemCapacity.getFreeHard().intValue();
			systemHardUsedCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(systemHardUsedCapacity, system);
		}		
	}

	public SystemStatus.Capacity getSystemCapacity() {
		SystemStatus status = getCurrentSystemStatus();
		if (status != null)
			return getCurrentSystemStatus().getCapapcity();
		else
			return null;
	}

	/**
	 * When several status objects exist, the one returned depends on the collection's iteration
	 * order.
	 */
	private SystemStatus getCurrentSystemStatus() {
		Collection<XIVAbstractObject> objectsByType = ObjectsManager
				.getInstance().getObjectsByType(system,
						ObjectsManager.ObjectType.SYSTEM_STATUS);
		if (objectsByType.size() > 0)
			return (SystemStatus) objectsByType.iterator().next();
		else
			return null;
	}

	@Override
	public int getFreeHardCapacity() {
		return system.getFreeCapacity();
	}

	@Override
	public int getFreeSoftCapacity() {
		// The converted size is truncated to an int by the cast.
		return (int) StorageUtil.convertSizeFromRoundGBToExactSize(system.getFreeSoftCapacity(), system);
	}

	@Override
	public SystemState getSystemState() {
		return system;
	}

	@Override
	public String toString() {
		if(isMain())
			return system.getMachineName();
		return NO_DOMAIN;
	}

	@Override
	public boolean isSystem() {
		return true;
	}

	@Override
	public boolean isDomain() {
		return false;
	}

	@Override
	public double getTotalSoftCapacity() {
		return totalSoftCapacity;
	}

	@Override
	public double getTotalHardCapacity() {
		return totalHardCapacity;
	}

	@Override
	public String getTitle() {
		return Constants.SYSTEM_TITLE;
	}

	@Override
	public String getFullName() {
		return system.getMachineName();
	}

	public boolean isMain() {
		return isMain;
	}
	
	/**
	 * Matches objects with an empty domain, or with a non-empty domain UID equal to "-1".
	 */
	private static final ObjectsFilter<XIVDomainManagedObject> ndsoFilter = new ObjectsFilter<XIVDomainManagedObject>() {
		@Override
		public boolean doesObjectMatchCriteria(XIVDomainManagedObject obj,
				Object searchVal) {
			return Util.isEmpty(obj.getDomain()) || 
					(!Util.isEmpty(obj.getDomainUid()) && obj.getDomainUid().equals("-1"));

		}
	};
	
	/**
	 * Matches mirrors that have no domain and whose sync type is anything other than
	 * ASYNC_INTERVAL; initAvailableObjects counts these three times.
	 */
	private static final ObjectsFilter<Mirror> ndsoAsyncMirrorFilter = new ObjectsFilter<Mirror>() {
		@Override
		public boolean doesObjectMatchCriteria(Mirror obj, Object searchVal) {
			return Util.isEmpty(obj.getDomain()) && 
					!obj.getSyncType().equals(Mirror.SyncType.ASYNC_INTERVAL);
		}
	};
	
	/**
	 * Matches mirrors that have no domain and whose sync type is ASYNC_INTERVAL; each counts once.
	 */
	private static final ObjectsFilter<Mirror> ndsoSyncMirrorFilter = new ObjectsFilter<Mirror>() {
		@Override
		public boolean doesObjectMatchCriteria(Mirror obj, Object searchVal) {
			return Util.isEmpty(obj.getDomain()) && 
					obj.getSyncType().equals(Mirror.SyncType.ASYNC_INTERVAL);
		}
	};
	
	@Override
	public int getAvailablePools() {
		initAvailableObjects();
		return availablePools;
	}

	@Override
	public int getAvailableVolumes() {
		initAvailableObjects();
		return availableVolumes;		
	} 
	
	/**
	 * All five counts are set together, so the availablePools check stands for all of them. A
	 * result of exactly -1 for pools makes later calls recompute.
	 */
	public void initAvailableObjects() {
		if (availablePools == -1) {
			if (FeatureSupport.Feature.MultiTenancy.isSupported(getSystem())) {
				Collection<XIVAbstractObject> domains = ObjectsManager
						.getInstance().getObjectsByType(getSystem(),
								ObjectsManager.ObjectType.GLOBAL_DOMAIN);

				// The early return leaves every count at -1, so the getters return -1 and the next
				// call tries again.
				if (Util.isEmpty(domains)) {
					log.warn("The domains collection returned empty");
					return;
				}

			    // Example: maxPools 256 and usedPools 10 give 246 available pools. A limit below
			    // usage gives a negative count.
			    Domain noDomain = getSystem().getNoDomain();
				availablePools = noDomain.getMaxPools().intValue() - noDomain.getUsedPools().intValue();				
				availableVolumes = noDomain.getMaxVolumes().intValue() - noDomain.getUsedVolumes().intValue();
				availableCgs = noDomain.getMaxCgs().intValue() - noDomain.getUsedCgs().intValue();
				availableMirrors = noDomain.getMaxMirror().intValue() - noDomain.getUsedMirror().intValue();
				availableDms = noDomain.getMaxDMS().intValue() - noDomain.getUsedDMS().intValue();							
			} else {
				SysDefs defs = getSystem().getSysDefs();
				
				// Each count is the number of objects of that type that match the given no-domain
				// filter.
				int poolsInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.POOL, null, ndsoFilter).size();
				int volumesInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.VOLUME, null, ndsoFilter).size();
				int cgsInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.CG, null, ndsoFilter).size();
				int syncMirrorsInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.MIRROR, null, ndsoSyncMirrorFilter).size();
				int aSyncMirrorsInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.MIRROR, null, ndsoAsyncMirrorFilter).size();
				int dmsInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.DATA_MIGRATION, null, ndsoFilter).size();
				int olvmsInNdso = ObjectsManager.getInstance().getObjectsByFilter(
						getSystem(), ObjectsManager.ObjectType.OLVM, null, ndsoFilter).size();
				
				availablePools = defs.getMaxPools().intValue() - poolsInNdso;
				availableVolumes = defs.getMaxVolumes().intValue() - volumesInNdso;
				availableCgs = defs.getMaxCGs().intValue() - cgsInNdso;
				// Example: 100 maximum mirrors, 10 ASYNC_INTERVAL mirrors, 5 other mirrors and 2
				// OLVMs give 100 - 10 - 15 - 2 = 73.
				availableMirrors = defs.getMaxMirrors().intValue() - syncMirrorsInNdso - 3 * aSyncMirrorsInNdso - olvmsInNdso;// one Sync Interval mirror = 1 mirror, 1 OLVM = 1 mirror. Async mirror = 3 mirrors
				availableDms = defs.getMaxDms() - dmsInNdso;
			}
		}
	}

	private SystemState getSystem() {
		return this.system;
	}

	/**
	 * The hash is 31 plus the system's hash, or 31 for a null system, which keeps it consistent
	 * with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((system == null) ? 0 : system.hashCode());
		return result;
	}

	/**
	 * Instances are equal when their systems are equal or both null. isMain is ignored, so a main
	 * and a non-main instance of the same system are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SystemCapacityData))
			return false;
		SystemCapacityData other = (SystemCapacityData) obj;
		if (system == null) {
			if (other.system != null)
				return false;
		} else if (!system.equals(other.system))
			return false;
		return true;
	}

	@Override
	public int getAvailableCgs() {
		initAvailableObjects();
		return availableCgs;
	}

	@Override
	public int getAvailableMirrors() {
		initAvailableObjects();
		return availableMirrors;
	}
	
	@Override
	public int getAvailableDms() {
		initAvailableObjects();
		return availableDms;
	}
	
	/**
	 * Main instances show the machine name; all others show the literal no-domain label.
	 */
	@Override
	public String getPresentationValue() {
		if(isMain())
			return this.system.getMachineName();
		return "no-domain";
	}


}
