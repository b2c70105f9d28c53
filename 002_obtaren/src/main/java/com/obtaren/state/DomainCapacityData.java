/*
 * Adapts one Domain and the system that owns it to the capacity summary contract, so a domain can
 * be summarised the same way as a system. Free, total and available counts come from the domain.
 * The percentages divide domain usage by the owning system's user capacity, and the allocated hard
 * figure comes from the system alone. Equality and hashing both use the domain and system pair.
 */
package com.obtaren.state;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;

public class DomainCapacityData implements CapacityDataInterface {

	Domain domain;
	SystemState system;
	
	
	
	public DomainCapacityData(Domain domain) {
		this.system = domain.getOwnerSystemState();
		this.domain = domain;

	}


	/**
	 * Looks the domain up by unique id in the object registry and passes it to the other
	 * constructor. If the lookup yields null, reading its owner system throws
	 * NullPointerException.
	 */
	public DomainCapacityData(SystemState system, String domainUid) {

		this((Domain) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.DOMAIN, domainUid));

	}

	public double getAllocatedHardCapacity() {
		return system.getAllocatedHardCapacity();
	}


	/**
	 * intValue drops any fraction before the value widens back to double.
	 */
	public double getUsedHardCapacity() {

		return domain.getUsedCapacity().intValue();

	}


	/**
	 * 
	 * @return the free capacity percentage
	 */
	public int getFreePercentage() {

		// Free is 100 minus the used share of the system's hard capacity. When the system has no
		// hard capacity, both this and getUsedHardPercentage report 0, so in that case free and
		// used do not add up to 100.
		if (system.getUserHardCapacity() > 0) {
			return 100 - getUsedHardPercentage();
		} else {
			return 0;
		}

	}


	public int getFreeHardCapacity() {
		return domain.getFreeHardCapacity();
	}
	
	public int getFreeSoftCapacity() {
		return domain.getFreeSoftCapacity();
	}


	public double getUsedSoftCapacity() {

		return domain.getUsedSoft();

	}


	public int getUsedHardPercentage() {

		if (system.getUserHardCapacity() > 0) {
			return StorageUtil.getUsedPercentage(getUsedHardCapacity(), system.getUserHardCapacity());
		} else {
			return 0;
		}

	}






	public int getUsedSoftPercentage() {

		if (system.getUserSoftCapacity() > 0) {
			return StorageUtil.getUsedPercentage(getUsedSoftCapacity(), system.getUserSoftCapacity());
		} else {
			return 0;
		}

	}


	@Override
	public SystemState getSystemState() {
		return system;
	}


	@Override
	public String toString() {
		// Unlike getPresentationValue, this returns the domain's raw presentation text without
		// replacing the marker form.
		return domain.getPresentationValue();
	}


	
	public boolean isSystem() {
		return false;
	}
	@Override
	public boolean isDomain() {
		return true;
	}


	public double getTotalSoftCapacity() {

		return domain.getSoftCapacity().intValue();
	}


	@Override
	public double getTotalHardCapacity() {

	return domain.getHardCapacity().intValue();
	}


	@Override
	public String getTitle() {
		return Constants.DOMAIN_TITLE;
	}


	@Override
	public String getFullName() {
		return BundleManager.getInstance().getMessage(Resource.labels, "DOMAIN_AND_SYSTEM", domain.getName(), system.getMachineName());
	}


	@Override
	public int getAvailablePools() {
		// The remaining slots are max minus used, with no clamping. For example, max 10 and used 3
		// give 7, and used above max gives a negative count. The other getAvailable methods follow
		// the same rule.
		return domain.getMaxPools().intValue()-domain.getUsedPools().intValue();
	}


	@Override
	public int getAvailableVolumes() {
		return domain.getMaxVolumes().intValue()-domain.getUsedVolumes().intValue();
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((domain == null) ? 0 : domain.hashCode());
		result = prime * result + ((system == null) ? 0 : system.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DomainCapacityData)) {
			return false;
		}
		DomainCapacityData other = (DomainCapacityData) obj;
		if (domain == null) {
			if (other.domain != null) {
				return false;
			}
		} else if (!domain.equals(other.domain)) {
			return false;
		}
		if (system == null) {
			if (other.system != null) {
				return false;
			}
		} else if (!system.equals(other.system)) {
			return false;
		}
		return true;
	}


	@Override
	public int getAvailableCgs() {
		return domain.getMaxCgs().intValue()-domain.getUsedCgs().intValue();
	}


	@Override
	public int getAvailableMirrors() {
		return domain.getMaxMirror().intValue()-domain.getUsedMirror().intValue();
	}


	@Override
	public int getAvailableDms() {
		return domain.getMaxDMS().intValue()-domain.getUsedDMS().intValue();
	}


	@Override
	public String getPresentationValue() {
		String domainName = domain.getPresentationValue();
		// A name that contains this marker is shown as the fixed text no-domain.
		if (domainName.contains("{!00!}")) {
			return "no-domain";
		}
		return domainName;
	}


}
