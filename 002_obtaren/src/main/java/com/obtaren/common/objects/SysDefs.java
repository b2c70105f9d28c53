/*
 * Holds the storage system's capacity limits and layout values in one object. Most fields start
 * from a hard-coded default, and a setter tagged with @Attribute and a key string overwrites it.
 * Getters return the current field, so callers see the default until the matching attribute is
 * applied. A few members interact: MAX_LIVE_USER wins over MAX_USERS whatever order they arrive
 * in, and the user-defined mirror limit falls back to maxMirrors when null. getMaxDms subtracts
 * two limits from the remote-volume limit, and the minimum compressed volume size is converted
 * from blocks to GB on the way in.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

public class SysDefs extends XIVAbstractObject {

	private static final long serialVersionUID = 12L;

	/**
	 * Boxed Integer fields with an initializer keep that default until their setter runs. Fields
	 * declared without one (maxSlices, maxPortsetsInTarget, partitionSize, managerID,
	 * gatewayFirst, cacheFirst) stay null, and their getters return null until the matching
	 * attribute is set.
	 */
	private Integer maxVolumes = 4000;

	private Integer maxHosts = 994;

	private Integer maxClusters = 100;

	private Integer maxIPInterfaces = 10;

	private Integer maxLuns = 512;

	private Integer maxMaps = 1100;

	private Integer maxCGs = 256;

	private Integer maxVolsInCG = 128;

	private Integer maxPools = 255;

	private Integer maxMirrors = 512;

	/**
	 * Starts at the same 512 as maxMirrors but is tracked separately. getUserDefinedMaxMirros
	 * returns maxMirrors instead only after a null has been stored here through
	 * setUserDefinedMaxMirros.
	 */
	private Integer userDefinedMaxMirrors = 512;

	private Integer maxSlices;

	private Integer maxGatewaySMTP = 8;
	private Integer maxGatewaySMS = 8;
	private Integer maxDestinations = 100;
	private Integer maxDestinationGroups = 32;
	private Integer maxDestinationsInGroup = 16;
	private Integer maxRules = 100;
	private Integer maxTargets = 8;
	private Integer maxPortsInTarget = 16;
	private Integer maxPortsetsInTarget;

	private Integer maxPorts = 4000;

	private Integer maxLDAPServers = 8;

	private Integer maxIntegererfaceNodes = 6;

	private Integer maxDisksPerNode = 12;

	private Integer maxCacheNodes = 30;

	private Integer partitionSize;

	private Integer managerID;

	private Integer gatewayFirst;

	private Integer cacheFirst;

	private Integer maxUsers = 128;

	/**
	 * Latched to true by setMaxLiveUsers and never cleared by any shown code. Once it is true,
	 * setMaxUsers returns without touching maxUsers for the rest of this object's life.
	 */
	private boolean maxLiveUsersSet;

	private Integer maxUserGroups = 8;

	private Integer maxUsersInGroup = 8;

	private Integer maxSupportCenters = 8;

	private Integer maxHrlGroupIORate = 100000;

	private Integer maxHrlGroupBWRate = 10000;

	private Integer maxPerformanceClasses = 4;

	private Integer maxXCGs = 18;
	private Integer maxCGsInXCG = 16;
	private Integer maxRemoteSystemsInXCG = 128;

	private Integer maxCertificateLength = 5_120;

	private Integer maxCertificateNameLength = 64;

	private Integer maxCertificateSubjectLength = 512;

	private Integer maxCertifificateSigningRequestLength = 5_120;

	private Integer maxSavedCertificates = 10;

	private Integer maxSignedCertificateLength = 15_360;

	private Integer maxISCSIConnectionPerModule = 8;

	private Integer maxKeyServers = 4;

	private Integer maxDomains = 128;

	/**
	 * Starts at 0, unlike most limits here. It is the minuend in getMaxDms, so that result depends
	 * on this attribute having been applied.
	 */
	private Integer maxRemoteVolumes = 0;

	private Integer maxIpAccessGroups = 10;

	private Integer maxIpAccessGroupsAddresses = 20;

	private Integer ipAccessGroupsNameLength = 64;

	// Compression
	private Double compressionVolumeMinSize = -1d;

	/**
	 * This field and compressionVolumeMinSize above both start at -1 and keep it until their
	 * setters run. The minimum is held as a Double in GB after conversion, while this maximum is
	 * stored exactly as the MAX_COMPRESSED_VOL_SIZE_IN_PARTITIONS value arrives.
	 */
	private Integer compressionVolumeMaxSize = -1;

	private Integer maxCompressedVolumes = 1024;

	private Integer maxEventCodesInRule = 8;

	/**
	 * Defaults to the largest long, so until MAX_SYSTEM_COMPRESSED_CAPACITY_IN_PARTITIONS is
	 * applied, any comparison against this value treats capacity as effectively unbounded.
	 */
	private Long maxCompressedCapacityPartitions = Long.MAX_VALUE;

	/******** Getters & setters ****************************/

	@Override
	public String getUniqueId() {
		// Returns a fixed string rather than anything derived from field values, so every SysDefs
		// instance reports the same id.
		return "defs_get ";
	}

	public Integer getMaxVolumes() {
		return maxVolumes;
	}

	@Attribute("MAX_PERFORMANCE_CLASSES")
	public void setMaxPerformanceClasses(Integer max) {
		maxPerformanceClasses = max;
	}

	public Integer getMaxPerformanceClasses() {
		return maxPerformanceClasses;
	}

	@Attribute("MAX_USER_VOLUMES")
	public void setMaxVolumes(Integer maxVolumes) {
		this.maxVolumes = maxVolumes;
	}

	public Integer getMaxHosts() {
		return maxHosts;
	}

	@Attribute("MAX_USER_HOSTS")
	public void setMaxHosts(Integer maxHosts) {
		this.maxHosts = maxHosts;
	}

	public Integer getMaxClusters() {
		return maxClusters;
	}

	@Attribute("MAX_CLUSTERS")
	public void setMaxClusters(Integer maxClusters) {
		this.maxClusters = maxClusters;
	}

	public Integer getMaxIPInterfaces() {
		return maxIPInterfaces;
	}

	@Attribute("MAX_IP_INTERFACES")
	public void setMaxIPIntegererfaces(Integer maxIPInterfacesValue) {
		maxIPInterfaces = maxIPInterfacesValue;
	}

	public Integer getMaxLuns() {
		return maxLuns;
	}

	/**
	 * Writes the same maxLuns field as setMaxLuns below. Whichever of the MAX_EXTERNAL_LUNS or
	 * MAX_EXPOSED_LUNS setters runs last determines what getMaxLuns returns.
	 */
	@Attribute("MAX_EXTERNAL_LUNS")
	public void setMaxLunsBelowP10_1(Integer maxLuns) {
		this.maxLuns = maxLuns;
	}

	@Attribute("MAX_EXPOSED_LUNS")
	public void setMaxLuns(Integer maxLuns) {
		this.maxLuns = maxLuns;
	}

	public Integer getMaxMaps() {
		return maxMaps;
	}

	@Attribute("MAX_MAPS")
	public void setMaxMaps(Integer maxMaps) {
		this.maxMaps = maxMaps;
	}

	public Integer getMaxCGs() {
		return maxCGs;
	}

	@Attribute("MAX_CONS_GROUPS")
	public void setMaxCGs(Integer maxCGs) {
		this.maxCGs = maxCGs;
	}

	public Integer getMaxVolsInCG() {
		return maxVolsInCG;
	}

	@Attribute("MAX_VOLUMES_IN_CG")
	public void setMaxVolsInCG(Integer maxVolsInCG) {
		this.maxVolsInCG = maxVolsInCG;
	}

	public Integer getMaxPools() {
		return maxPools;
	}

	@Attribute("MAX_USER_POOLS")
	public void setMaxPools(Integer maxPools) {
		this.maxPools = maxPools;
	}

	public Integer getMaxMirrors() {
		return maxMirrors;
	}

	/**
	 * Besides backing getMaxMirrors, maxMirrors is the fallback that getUserDefinedMaxMirros
	 * returns when the user-defined value is null. Changing it therefore can change both results.
	 */
	@Attribute("MAX_MIRRORED_VOLUMES")
	public void setMaxMirros(Integer maxMirros) {
		this.maxMirrors = maxMirros;
	}

	/**
	 * Prefers the NUM_OF_DEFINABLE_MIRRORED_VOLUMES value and uses maxMirrors only when that field
	 * is null. For example, if the user-defined limit is 300 the result is 300; after
	 * setUserDefinedMaxMirros(null) with maxMirrors at 512, the result is 512.
	 */
	public Integer getUserDefinedMaxMirros() {
		if (this.userDefinedMaxMirrors == null) {
			return getMaxMirrors();
		} else {
			return this.userDefinedMaxMirrors;
		}
	}

	@Attribute("NUM_OF_DEFINABLE_MIRRORED_VOLUMES")
	public void setUserDefinedMaxMirros(Integer userDefinedMaxMirrors) {
		this.userDefinedMaxMirrors = userDefinedMaxMirrors;
	}

	public Integer getMaxSlices() {
		return maxSlices;
	}

	@Attribute("NUM_SLICES")
	public void setMaxSlices(Integer maxSlices) {
		this.maxSlices = maxSlices;
	}

	public Integer getMaxGatewaySMTP() {
		return maxGatewaySMTP;
	}

	/**
	 * Tagged with the same MAX_GATEWAYS key as setMaxGatewaySMS, while writing the separate
	 * maxGatewaySMTP field.
	 */
	@Attribute("MAX_GATEWAYS")
	public void setMaxGatewaySMTP(Integer maxGatewaySMTP) {
		this.maxGatewaySMTP = maxGatewaySMTP;
	}

	public Integer getMaxGatewaySMS() {
		return maxGatewaySMS;
	}

	@Attribute("MAX_GATEWAYS")
	public void setMaxGatewaySMS(Integer maxGatewaySMS) {
		this.maxGatewaySMS = maxGatewaySMS;
	}

	public Integer getMaxDestinations() {
		return maxDestinations;
	}

	@Attribute("MAX_EVENT_DESTINATIONS")
	public void setMaxDestinations(Integer maxDestinations) {
		this.maxDestinations = maxDestinations;
	}

	public Integer getMaxDestinationGroups() {
		return maxDestinationGroups;
	}

	@Attribute("MAX_DEST_GROUPS")
	public void setMaxDestinationGroups(Integer maxDestinationGroups) {
		this.maxDestinationGroups = maxDestinationGroups;
	}

	public Integer getMaxRules() {
		return maxRules;
	}

	@Attribute("MAX_EVENT_RULES")
	public void setMaxRules(Integer maxRules) {
		this.maxRules = maxRules;
	}

	public Integer getMaxTargets() {
		return maxTargets;
	}

	@Attribute("MAX_REMOTE_TARGETS")
	public void setMaxTargets(Integer maxTargets) {
		this.maxTargets = maxTargets;
	}

	public Integer getMaxPortsInTarget() {
		return maxPortsInTarget;
	}

	@Attribute("MAX_PORTS_IN_TARGET")
	public void setMaxPortsInTarget(Integer maxPortsInTarget) {
		this.maxPortsInTarget = maxPortsInTarget;
	}

	public Integer getMaxPortsetsInTarget() {
		return maxPortsetsInTarget;
	}

	/**
	 * Tagged MAX_INTERFACES_IN_TARGET and writes maxPortsetsInTarget, which has no default.
	 * getMaxPortsetsInTarget returns null until this runs.
	 */
	@Attribute("MAX_INTERFACES_IN_TARGET")
	public void setMaxPortsetsInTarget(Integer maxPortsetsInTarget) {
		this.maxPortsetsInTarget = maxPortsetsInTarget;
	}

	public Integer getMaxPorts() {
		return maxPorts;
	}

	@Attribute("MAX_PORTS")
	public void setMaxPorts(Integer maxPorts) {
		this.maxPorts = maxPorts;
	}

	public Integer getMaxLDAPServers() {
		return maxLDAPServers;
	}

	@Attribute("MAX_LDAP_SERVERS")
	public void setMaxLDAPServers(Integer maxLDAPServers) {
		this.maxLDAPServers = maxLDAPServers;
	}

	@Attribute("MAX_IF_NODES")
	public void setMaxIntegererfaceNodes(Integer maxInterfaceNodes) {
		this.maxIntegererfaceNodes = maxInterfaceNodes;
	}

	public Integer getMaxIntegererfaceNodes() {
		return maxIntegererfaceNodes;
	}

	@Attribute("MAX_DISKS_PER_NODE")
	public void setMaxDisksPerNode(Integer maxDisksPerNode) {
		this.maxDisksPerNode = maxDisksPerNode;
	}

	public Integer getMaxDisksPerNode() {
		return maxDisksPerNode;
	}

	@Attribute("MAX_CACHE_NODES")
	public void setMaxCacheNodes(Integer maxCacheNodes) {
		this.maxCacheNodes = maxCacheNodes;
	}

	public Integer getMaxCacheNodes() {
		return maxCacheNodes;
	}

	/**
	 * PARTITION_SIZE has no default here, so getPartitionSize returns null until this attribute
	 * arrives.
	 */
	@Attribute("PARTITION_SIZE")
	public void setPartitionSize(Integer partitionSize) {
		this.partitionSize = partitionSize;
	}

	public Integer getPartitionSize() {
		return partitionSize;
	}

	@Attribute("MANAGER_ID")
	public void setManagerID(Integer managerID) {
		this.managerID = managerID;
	}

	public Integer getManagerID() {
		return managerID;
	}

	/**
	 * GW_BEG and CACHE_BEG below fill gatewayFirst and cacheFirst, which both start null. Their
	 * getters return null until these setters run.
	 */
	@Attribute("GW_BEG")
	public void setGatewayFirst(Integer gatewayFirst) {
		this.gatewayFirst = gatewayFirst;
	}

	public Integer getGatewayFirst() {
		return gatewayFirst;
	}

	@Attribute("CACHE_BEG")
	public void setCacheFirst(Integer cacheFirst) {
		this.cacheFirst = cacheFirst;
	}

	public Integer getCacheFirst() {
		return cacheFirst;
	}

	// Only applied when MAX_LIVE_USER has not been set
	@Attribute("MAX_USERS")
	public void setMaxUsers(Integer maxUsers) {
		// MAX_LIVE_USER takes precedence, so this assignment is skipped once setMaxLiveUsers has
		// run.
		if (maxLiveUsersSet) {
			return;
		}
		this.maxUsers = maxUsers;
	}

	@Attribute("MAX_LIVE_USER")
	public void setMaxLiveUsers(Integer maxUsers) {
		this.maxUsers = maxUsers;
		this.maxLiveUsersSet = true;
	}

	public Integer getMaxUsers() {
		return maxUsers;
	}

	@Attribute("MAX_USERS_IN_GROUP")
	public void setMaxUsersInGroup(Integer maxUsersInGroup) {
		this.maxUsersInGroup = maxUsersInGroup;
	}

	public Integer getMaxUsersInGroup() {
		return maxUsersInGroup;
	}

	@Attribute("MAX_SUPPORT_CENTERS")
	public void setMaxSupportCenters(Integer maxSupportCenters) {
		this.maxSupportCenters = maxSupportCenters;
	}

	public Integer getMaxSupportCenters() {
		return maxSupportCenters;
	}

	@Attribute("MAX_USER_GROUPS")
	public void setMaxUserGroups(Integer maxUserGroups) {
		this.maxUserGroups = maxUserGroups;
	}

	public Integer getMaxUserGroups() {
		return maxUserGroups;
	}

	@Attribute("MAX_DESTS_IN_GROUP")
	public void setMaxDestinationsInGroup(Integer maxDestinationsInGroup) {
		this.maxDestinationsInGroup = maxDestinationsInGroup;
	}

	public Integer getMaxDestinationsInGroup() {
		return maxDestinationsInGroup;
	}

	public Integer getMaxHrlGroupIORate() {
		return maxHrlGroupIORate;
	}

	/**
	 * The defaults for the performance-class IO rate (100000) and bandwidth rate (10000) hold
	 * until these PERF_CLASS attributes are applied.
	 */
	@Attribute("PERF_CLASS_MAX_IO_RATE")
	public void setMaxHrlGroupIORate(Integer maxHrlGroupIORate) {
		this.maxHrlGroupIORate = maxHrlGroupIORate;
	}

	public Integer getMaxHrlGroupBWRate() {
		return maxHrlGroupBWRate;
	}

	@Attribute("PERF_CLASS_MAX_BW_RATE")
	public void setMaxHrlGroupBWRate(Integer maxHrlGroupBWRate) {
		this.maxHrlGroupBWRate = maxHrlGroupBWRate;
	}

	public Integer getMaxCertificateLength() {
		return maxCertificateLength;
	}

	@Attribute("MAX_CERTIFICATE_LENGTH")
	public void setMaxCertificateLength(Integer maxCertificateLength) {
		this.maxCertificateLength = maxCertificateLength;
	}

	public Integer getMaxCertificateNameLength() {
		return maxCertificateNameLength;
	}

	@Attribute("MAX_CERTIFICATE_NAME_LENGTH")
	public void setMaxCertificateNameLength(Integer maxCertificateNameLength) {
		this.maxCertificateNameLength = maxCertificateNameLength;
	}

	public Integer getMaxCertificateSubjectLength() {
		return maxCertificateSubjectLength;
	}

	@Attribute("MAX_CERTIFICATE_SUBJECT_LENGTH")
	public void setMaxCertificateSubjectLength(Integer maxCertificateSubjectLength) {
		this.maxCertificateSubjectLength = maxCertificateSubjectLength;
	}

	public Integer getMaxCertifificateSigningRequestLength() {
		return maxCertifificateSigningRequestLength;
	}

	@Attribute("MAX_CERTIFIFICATE_SIGNING_REQUEST_LENGTH")
	public void setMaxCertifificateSigningRequestLength(Integer maxCertifificateSigningRequestLength) {
		this.maxCertifificateSigningRequestLength = maxCertifificateSigningRequestLength;
	}

	public Integer getMaxSavedCertificates() {
		return maxSavedCertificates;
	}

	@Attribute("MAX_SAVED_CERTIFICATES")
	public void setMaxSavedCertificates(Integer maxSavedCertificates) {
		this.maxSavedCertificates = maxSavedCertificates;
	}

	public Integer getMaxSignedCertificateLength() {
		return maxSignedCertificateLength;
	}

	@Attribute("MAX_CERTIFICATE_LENGTH")
	public void setMaxSignedCertificateLength(Integer maxSignedCertificateLength) {
		this.maxSignedCertificateLength = maxSignedCertificateLength;
	}

	public Integer getMaxISCSIConnectionPerModule() {
		return maxISCSIConnectionPerModule;
	}

	@Attribute("REMOTE_CONNECTIVITY_MAX_ISCSI_PER_GW")
	public void setMaxISCSIConnectionPerModule(Integer maxISCSIConnectionPerModule) {
		this.maxISCSIConnectionPerModule = maxISCSIConnectionPerModule;
	}

	public Integer getMaxKeyServers() {
		return maxKeyServers;
	}

	@Attribute("MAX_NUMBER_KEYSERVER")
	public void setMaxKeyServers(Integer maxKeyServers) {
		this.maxKeyServers = maxKeyServers;
	}

	public Integer getMaxXCGs() {
		return maxXCGs;
	}

	@Attribute("MAX_XCG_OBJECTS")
	public void setMaxXCGs(Integer maxXCGs) {
		this.maxXCGs = maxXCGs;
	}

	public Integer getMaxCGsInXCG() {
		return maxCGsInXCG;
	}

	@Attribute("MAX_CGS_IN_XCG")
	public void setMaxCGsInXCG(Integer maxCGsInXCG) {
		this.maxCGsInXCG = maxCGsInXCG;
	}

	public Integer getMaxRemoteSystemsInXCG() {
		return maxRemoteSystemsInXCG;
	}

	@Attribute("MAX_REMOTE_SYSTEMS_IN_XCG")
	public void setMaxRemoteSystemsInXCG(Integer maxRemoteSystemsInXCG) {
		this.maxRemoteSystemsInXCG = maxRemoteSystemsInXCG;
	}

	public Integer getMaxDomains() {
		return maxDomains;
	}

	@Attribute("MAX_DOMAINS")
	public void setMaxDomains(Integer maxDomains) {
		this.maxDomains = maxDomains;
	}

	public Integer getMaxRemoteVolumes() {
		return maxRemoteVolumes;
	}

	@Attribute("MAX_REMOTE_VOLUMES")
	public void setMaxRemoteVolumes(Integer maxRemoteVolumes) {
		this.maxRemoteVolumes = maxRemoteVolumes;
	}

	public Integer getMaxIpAccessGroups() {
		return maxIpAccessGroups;
	}

	@Attribute("IP_ACCESS_GROUPS_NUMBER")
	public void setMaxIpAccessGroups(Integer maxIpAccessGroups) {
		this.maxIpAccessGroups = maxIpAccessGroups;
	}

	public Integer getMaxIpAccessGroupsAddresses() {
		return maxIpAccessGroupsAddresses;
	}

	@Attribute("IP_ACCESS_GROUP_SIZE")
	public void setMaxIpAccessGroupsAddresses(Integer maxIpAccessGroupsAddresses) {
		this.maxIpAccessGroupsAddresses = maxIpAccessGroupsAddresses;
	}

	public Integer getIpAccessGroupsNameLength() {
		return ipAccessGroupsNameLength;
	}

	@Attribute("IP_ACCESS_GROUP_NAME_LENGTH")
	public void setIpAccessGroupsNameLength(Integer ipAccessGroupsNameLength) {
		this.ipAccessGroupsNameLength = ipAccessGroupsNameLength;
	}

	/**
	 * Computed on every call from three getters, with nothing cached. For example, with 8000
	 * remote volumes, 256 consistency groups and a user-defined mirror limit of 512, the result is
	 * 8000 - 256 - 512 = 7232. The return type is a primitive int, so a null from maxRemoteVolumes
	 * or maxCGs causes a NullPointerException on unboxing.
	 */
	public int getMaxDms() {
		return getMaxRemoteVolumes() - getMaxCGs() - getUserDefinedMaxMirros();
	}

	public Double getCompressionVolumeMinSize() {
		return compressionVolumeMinSize;
	}

	// Setter argument is in blocks, the field is stored in GB
	@Attribute("MIN_COMPRESSED_VOL_SIZE_IN_BLOCKS")
	public void setCompressionVolumeMinSize(Long compressionVolumeMinSize) {

		// The converted value replaces the -1 default. getCompressionVolumeMinSize therefore
		// returns GB as a Double, not the block count this setter received.
		this.compressionVolumeMinSize = StorageUtil.convertBlockAmountToGB(compressionVolumeMinSize);
	}

	public Integer getMaxEventCodesInRule() {
		return maxEventCodesInRule;
	}

	public Integer getCompressionVolumeMaxSize() {
		return compressionVolumeMaxSize;
	}

	public Integer getMaxCompressedVolumes() {
		return maxCompressedVolumes;
	}

	@Attribute("NUM_OF_DEFINABLE_COMPRESSED_VOLUMES")
	public void setMaxCompressedVolumes(Integer maxCompressedVolumes) {
		this.maxCompressedVolumes = maxCompressedVolumes;
	}

	/**
	 * Stored exactly as received, with no unit conversion. This differs from
	 * setCompressionVolumeMinSize, which converts its argument.
	 */
	@Attribute("MAX_COMPRESSED_VOL_SIZE_IN_PARTITIONS")
	public void setCompressionVolumeMaxSize(Integer compressionVolumeMaxSize) {
		this.compressionVolumeMaxSize = compressionVolumeMaxSize;
	}

	@Attribute("MAX_EVENT_CODES_IN_RULE")
	public void setMaxEventCodesInRule(Integer maxEventCodesInRule) {
		this.maxEventCodesInRule = maxEventCodesInRule;
	}

	public Long getMaxCompressedCapacityPartitions() {
		return maxCompressedCapacityPartitions;
	}

	@Attribute("MAX_SYSTEM_COMPRESSED_CAPACITY_IN_PARTITIONS")
	public void setMaxCompressedCapacityPartitions(Long maxCompressedCapacityBlocks) {
		// The argument is stored unchanged into maxCompressedCapacityPartitions, replacing the
		// Long.MAX_VALUE default.
		this.maxCompressedCapacityPartitions = maxCompressedCapacityBlocks;
	}
}
