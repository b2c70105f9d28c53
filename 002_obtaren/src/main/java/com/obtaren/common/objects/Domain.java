/*
 * Models a domain record whose fields are filled by setters tagged with @Attribute keys:
 * capacities, max, used and free counts for pools, volumes, cgs, mirrors, DMS and gps, an ldap id,
 * two flags and saving figures. Most capacity and count getters pass through getInteger, so an
 * unset field reads as 0. The free-count and gp getters return the raw field, which may be null.
 * Performance-class data is not stored here but forwarded to a XIVPerfClassManagedHandler built
 * for DOMAIN_SET. Saving and used sizes arrive in MiB and are kept or returned in GB through
 * StorageUtil conversions.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

import javax.swing.ImageIcon;

public class Domain extends XIVLogicalObject implements XIVPerfClassManagedInterface {

    public static final long serialVersionUID = 12L;

    public static final String HARD_CAPACITY = "hard_capacity";
    public static final String SOFT_CAPACITY = "soft_capacity";
    public static final String USED_CAPACITY = "used_by_volumes";
    public static final String FREE_SOFT_CAPACITY = "free_soft_capacity";
    public static final String FREE_HARD_CAPACITY = "free_hard_capacity";
    public static final String MAX_POOLS = "max_pools";
    public static final String USED_POOLS = "used_pools";
    public static final String MAX_VOLUMES = "max_volumes";
    public static final String USED_VOLUMES = "used_volumes";
    public static final String MAX_CGS = "max_cgs";
    public static final String USED_CGS = "used_cgs";
    public static final String MAX_MIRRORS = "max_mirrors";
    public static final String USED_MIRRORS = "used_mirrors";
    public static final String MAX_DMS = "max_dms";
    public static final String USED_DMS = "used_dms";
    public static final String DN = "ldap_id";
    public static final String ALLOW_SSD_CACHING = "allow_ssd_caching";
    public static final String PERF_CLASS_UID = "perf_class_uid";
    public static final String PERF_CLASS = "perf_class";
    public static final String MAX_GPS = "max_gps";
    public static final String USED_GPS = "used_gps";

    /**
     * Column identifiers in DOMAIN.<NAME> form, paired with the attribute keys above.
     * PERF_CLASS_COL pairs with PERF_CLASS and DN_COL pairs with DN.
     */
    public static final String HARD_CAPACITY_COL = "DOMAIN.HARD_CAPACITY";
    public static final String SOFT_CAPACITY_COL = "DOMAIN.SOFT_CAPACITY";
    public static final String USED_CAPACITY_COL = "DOMAIN.USED_CAPACITY";
    public static final String FREE_SOFT_CAPACITY_COL = "DOMAIN.FREE_SOFT_CAPACITY";
    public static final String FREE_HARD_CAPACITY_COL = "DOMAIN.FREE_HARD_CAPACITY";
    public static final String MAX_POOLS_COL = "DOMAIN.MAX_POOLS";
    public static final String USED_POOLS_COL = "DOMAIN.USED_POOLS";
    public static final String MAX_VOLUMES_COL = "DOMAIN.MAX_VOLUMES";
    public static final String USED_VOLUMES_COL = "DOMAIN.USED_VOLUMES";
    public static final String MAX_CGS_COL = "DOMAIN.MAX_CGS";
    public static final String USED_CGS_COL = "DOMAIN.USED_CGS";
    public static final String MAX_MIRRORS_COL = "DOMAIN.MAX_MIRRORS";
    public static final String USED_MIRRORS_COL = "DOMAIN.USED_MIRRORS";
    public static final String MAX_DMS_COL = "DOMAIN.MAX_DMS";
    public static final String USED_DMS_COL = "DOMAIN.USED_DMS";
    public static final String PERF_CLASS_COL = "DOMAIN.PERF_CLASS";
    public static final String DN_COL = "DOMAIN.DN";
    public static final String ALLOW_SSD_CACHING_COL = "DOMAIN.ALLOW_SSD_CACHING";

    public static final String DOMAIN_SET = "Domain Set";

    /**
     * Unlike the columns above, these carry no DOMAIN. prefix. The free counts they name are set
     * from keys such as pools_free, not from these constants.
     */
    public static final String FREE_POOLS_COL = "FREE_POOLS_COL";
    public static final String FREE_VOLUMES_COL = "FREE_VOLUMES_COL";
    public static final String FREE_CGS_COL = "FREE_CGS_COL";
    public static final String FREE_MIRRORS_COL = "FREE_MIRRORS_COL";
    public static final String FREE_DMS_COL = "FREE_DMS_COL";

    private Integer softCapacity;
    private Integer hardCapacity;
    private Integer freeSoftCapacity;
    private Integer freeHardCapacity;
    private Integer usedCapacity;
    private Integer maxPools;
    private Integer usedPools;
    private Integer freePools;
    private Integer maxVolumes;
    private Integer usedVolumes;
    private Integer freeVolumes;
    private Integer maxCgs;
    private Integer usedCgs;
    private Integer freeCgs;
    private Integer maxMirror;
    private Integer usedMirror;
    private Integer freeMirror;
    private Integer maxDMS;
    private Integer usedDMS;
    private Integer freeDMS;
    private Integer maxGps;
    private Integer usedGps;
    private String QosUid;
    private String dn;
    private boolean allowSsdCaching;
    /**
     * Boxed, so it stays null until setIsManaged runs; isManaged unboxes it and throws
     * NullPointerException before then.
     */
    private Boolean isManaged;

    /**
     * Holds the performance class name and id. Every performance-class method of this class
     * delegates here, and each Domain gets its own instance.
     */
    private XIVPerfClassManagedHandler perfClassManagedHandler = new XIVPerfClassManagedHandler(DOMAIN_SET);

    public Domain() {
    }

    @Override
    public ImageIcon getIcon() {
	return XIVPreloadImages.searchDomain;
    }

    public Integer getSoftCapacity() {
	return getInteger(softCapacity);
    }

    @Attribute(SOFT_CAPACITY)
    public void setSoftCapacity(Integer softCapacity) {
	this.softCapacity = softCapacity;
    }

    public Integer getHardCapacity() {
	return getInteger(hardCapacity);
    }

    @Attribute(HARD_CAPACITY)
    public void setHardCapacity(Integer hardCapacity) {
	this.hardCapacity = hardCapacity;
    }

    public Integer getUsedCapacity() {
	return getInteger(this.usedCapacity);
    }

    @Attribute(USED_CAPACITY)
    public void setUsedCapacity(Integer usedCapacity) {
	this.usedCapacity = usedCapacity;
    }

    public Integer getMaxPools() {
	return getInteger(maxPools);
    }

    @Attribute(MAX_POOLS)
    public void setMaxPools(Integer maxPools) {
	this.maxPools = maxPools;
    }

    public Integer getUsedPools() {
	return getInteger(usedPools);
    }

    @Attribute(USED_POOLS)
    public void setUsedPools(Integer usedPools) {
	this.usedPools = usedPools;
    }

    public Integer getMaxVolumes() {
	return getInteger(maxVolumes);
    }

    @Attribute(MAX_VOLUMES)
    public void setMaxVolumes(Integer maxVolumes) {
	this.maxVolumes = maxVolumes;
    }

    public Integer getUsedVolumes() {
	return getInteger(usedVolumes);
    }

    @Attribute(USED_VOLUMES)
    public void setUsedVolumes(Integer usedVolumes) {
	this.usedVolumes = usedVolumes;
    }

    public Integer getMaxCgs() {
	return getInteger(maxCgs);
    }

    @Attribute(MAX_CGS)
    public void setMaxCgs(Integer maxCgs) {
	this.maxCgs = maxCgs;
    }

    public Integer getUsedCgs() {
	return getInteger(usedCgs);
    }

    @Attribute(USED_CGS)
    public void setUsedCgs(Integer usedCgs) {
	this.usedCgs = usedCgs;
    }

    public Integer getMaxMirror() {
	return getInteger(maxMirror);
    }

    @Attribute(MAX_MIRRORS)
    public void setMaxMirror(Integer maxSyncMirror) {
	this.maxMirror = maxSyncMirror;
    }

    public Integer getUsedMirror() {
	return getInteger(usedMirror);
    }

    @Attribute(USED_MIRRORS)
    public void setUsedSyncMirror(Integer usedSyncMirror) {
	this.usedMirror = usedSyncMirror;
    }

    public Integer getMaxDMS() {
	return getInteger(maxDMS);
    }

    @Attribute(MAX_DMS)
    public void setMaxDMS(Integer maxDMs) {
	this.maxDMS = maxDMs;
    }

    public Integer getUsedDMS() {
	return getInteger(usedDMS);
    }

    @Attribute(USED_DMS)
    public void setUsedDMS(Integer usedDMS) {
	this.usedDMS = usedDMS;
    }

    @Attribute("pools_free")
    public void setFreePools(Integer freePools) {
	this.freePools = freePools;
    }

    @Attribute("volumes_free")
    public void setFreeVolumes(Integer freeVolumes) {
	this.freeVolumes = freeVolumes;
    }

    @Attribute("cgs_free")
    public void setFreeCgs(Integer freeCgs) {
	this.freeCgs = freeCgs;
    }

    @Attribute("mirrors_free")
    public void setFreeMirrors(Integer freeMirrors) {
	this.freeMirror = freeMirrors;
    }

    @Attribute("dm_free")
    public void setFreeDMs(Integer freeDms) {
	this.freeDMS = freeDms;
    }

    public String getQosUid() {
	return QosUid;
    }

    /**
     * The perf_class_uid value lands in QosUid, separate from the handler's performance class id.
     */
    @Attribute(PERF_CLASS_UID)
    public void setQosUid(String qosUid) {
	QosUid = qosUid;
    }

    public String getDn() {
	return dn;
    }

    @Attribute(DN)
    public void setDn(String dn) {
	this.dn = dn;
    }

    public boolean isAllowSsdCaching() {
	return allowSsdCaching;
    }

    /**
     * The field is a primitive boolean, so passing null throws NullPointerException on unboxing;
     * the field stays false until set.
     */
    @Attribute({ALLOW_SSD_CACHING, "yes"})
    public void setAllowSsdCaching(Boolean allowSsdCaching) {
	this.allowSsdCaching = allowSsdCaching;
    }

    public Integer getFreeSoftCapacity() {
	return getInteger(this.freeSoftCapacity);
    }

    @Attribute(FREE_SOFT_CAPACITY)
    public void setFreeSoftCapacity(Integer freeSoftCapacity) {
	this.freeSoftCapacity = freeSoftCapacity;
    }

    public Integer getFreeHardCapacity() {
	return getInteger(this.freeHardCapacity);
    }

    @Attribute(FREE_HARD_CAPACITY)
    public void setFreeHardCapacity(Integer freeHardCapacity) {
	this.freeHardCapacity = freeHardCapacity;
    }

    /**
     * Maps null to 0 so callers of the wrapped getters never see null. As a result, a stored 0 and
     * an unset field read the same.
     */
    private Integer getInteger(Integer value) {
	if (value == null) {
	    return 0;
	}
	return value;
    }

    /**
     * Reads the raw fields, not the zero-defaulting getters, so both must be set or unboxing
     * throws NullPointerException. For example, a soft capacity of 1000 with 300 free soft gives
     * 700.
     */
    public int getUsedSoft() {
	return softCapacity - freeSoftCapacity;
    }

    public int getUsedHard() {
	return hardCapacity - freeHardCapacity;
    }

    public boolean isManaged() {
	return isManaged;
    }

    @Attribute({"managed", "yes"})
    public void setIsManaged(Boolean isManaged) {
	this.isManaged = isManaged;
    }

    @Override
    @Attribute(PERF_CLASS)
    public void setPerformanceClassPorts(String perfClassName) {
	perfClassManagedHandler.setPerformanceClassPorts(perfClassName);
    }

    @Override
    public String getPerformanceClass() {
	return perfClassManagedHandler.getPerformanceClass();
    }

    @Override
    public String getPerformanceClassId() {
	return perfClassManagedHandler.getPerformanceClassId();
    }

    /**
     * Bound to PARENT_PRIMARY_KEY, so the parent key supplies the performance class id rather than
     * a domain field.
     */
    @Override
    @Attribute("PARENT_PRIMARY_KEY")
    public void setPerformanceClassId(String id) {
	perfClassManagedHandler.setPerformanceClassId(id);
    }

    @Override
    public String getParentUniqueIdWithoutSystem() {
	return perfClassManagedHandler.getParentUniqueIdWithoutSystem();
    }

    /**
     * Like the free counts, the gp getters skip getInteger and may return null.
     */
    public Integer getUsedGp() {
	return usedGps;
    }

    @Attribute(USED_GPS)
    public void setUsedGp(Integer usedGp) {
	usedGps = usedGp;
    }

    public Integer getMaxGp() {
	return maxGps;
    }

    @Attribute(MAX_GPS)
    public void setMaxGp(Integer maxGp) {
	maxGps = maxGp;
    }

    /**
     * These free-count getters return the raw field with no zero default, so each gives null until
     * its setter runs.
     */
    public Integer getFreePools() {
	return freePools;
    }

    public Integer getFreeVolumes() {
	return freeVolumes;
    }

    public Integer getFreeCgs() {
	return freeCgs;
    }

    public Integer getFreeMirror() {
	return freeMirror;
    }

    public Integer getFreeDMS() {
	return freeDMS;
    }

    /**
     * Tests the inherited name against the literal "no-domain"; a null name returns false instead
     * of throwing.
     */
    public boolean isGlobalDomain() {
	return "no-domain".equals(this.name);
    }

    /**
     * Starts at 0 so the saving getters work before any value arrives, though the setter can still
     * store null.
     */
    private Long aggregatedSavingMib = 0L;

    @Attribute("domain_aggregated_saving_MiB")
    public void setSavedAggregated(Long aggregatedSavedCapacity) {
	this.aggregatedSavingMib = aggregatedSavedCapacity;
    }

    /**
     * Divides MiB by 1024 and rounds to the nearest whole GiB before converting to GB. For
     * example, 1536 MiB is 1.5, which rounds to 2, and 1500 MiB is about 1.46, which rounds to 1.
     * Returns null only when the field was set to null.
     */
    public Double getAggregatedPoolCompressionSaving() {
	if (aggregatedSavingMib != null) {
	    return StorageUtil.convertGiBAmountToGB(Math.round((double) aggregatedSavingMib / 1024));
	}
	return null;
    }

    public Long getAggregatedPoolCompressionSavingMib() {
	return aggregatedSavingMib;
    }

    private double potentialSaving = 0;

    /**
     * Adds the rounded aggregated saving to the compression estimate. If aggregatedSavingMib was
     * set to null, unboxing the returned null Double throws NullPointerException.
     */
    public double getPotentialSaving() {
	return getAggregatedPoolCompressionSaving() + potentialSaving;
    }

    /**
     * Stores the estimate already converted from MiB to GB, so potentialSaving never holds MiB.
     */
    @Attribute("compresstimate_saving_MiB")
    public void setPotentialSaving(Long potentialSavingCapacity) {
	potentialSaving = StorageUtil.convertMiBToGB(potentialSavingCapacity);
    }

    private double aggregatedUsed = 0;

    public double getAggregatedUsed() {
	return aggregatedUsed;
    }

    /**
     * Converted to GB on the way in, so getAggregatedUsed returns GB even though the key names
     * MiB.
     */
    @Attribute("aggregated_used_capacity_MiB")
    public void setAggregatedUsed(Long aggregatedUsed) {
	this.aggregatedUsed = StorageUtil.convertMiBToGB(aggregatedUsed);
    }
}
