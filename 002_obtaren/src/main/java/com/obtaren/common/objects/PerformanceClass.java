package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;

import javax.swing.ImageIcon;

/**
 * Sorted by name, ignoring case.
 */
public class PerformanceClass extends XIVLogicalObject implements Comparable<PerformanceClass> {
	
	private static final long serialVersionUID = 12L;

	public enum PerfClassContent{
		NONE,HOSTS,POOLS_AND_DOMAINS;
	}
	
	private String description;
	private Integer maxIoRate;
	private Integer maxBwRate;
	private PerfClassContent usedBy = PerfClassContent.NONE;

	public String getDescription() {
		return description;
	}

	@Attribute("perf_class_desc")
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Integer getMaxIoRate() {
		return maxIoRate;
	}

	@Attribute("max_iops")
	public void setMaxIoRate(Integer maxIoRate) {
		this.maxIoRate = maxIoRate;
	}
	
	public Integer getMaxBwRate() {
		return maxBwRate;
	}
	
	@Attribute("max_bw")
	public void setMaxBwRate(Integer maxBwRate) {
		this.maxBwRate = maxBwRate;
	}

	/**
	 * Any instance sorts after null. A null name on this side throws.
	 */
	@Override
	public int compareTo(PerformanceClass o) {
		if (o != null) {
			return this.getName().compareToIgnoreCase(o.getName());
		} else {
			return 1;
		}
	}

	@Override
	public ImageIcon getIcon() {
		return XIVPreloadImages.searchPerfClass;
	}

	public PerfClassContent getUsedBy() {
		return usedBy;
	}
	
	@Attribute("used_by")
	public void setUsedBy(String usedBy) {
		// Resets first, so a value other than "host" or "pool_or_domain", including null, leaves
		// NONE rather than the previous user.
		this.usedBy = PerfClassContent.NONE;
		if("host".equals(usedBy)){
			this.usedBy = PerfClassContent.HOSTS;
		} else if("pool_or_domain".equals(usedBy)){
			this.usedBy = PerfClassContent.POOLS_AND_DOMAINS;
		}
	}
	
	/*
	 * A perf class not used by anything, or already used by hosts, can be associated with hosts.
	 * A perf class not used by anything, or already used by pools or domains, can be associated with pools or domains.
	 */
	public boolean canAddHost() {
		return usedBy == PerfClassContent.NONE || usedBy == PerfClassContent.HOSTS;
	}
	
	public boolean canAddPoolOrDomain() {
		return usedBy == PerfClassContent.NONE || usedBy == PerfClassContent.POOLS_AND_DOMAINS;
	}
	
	
}
