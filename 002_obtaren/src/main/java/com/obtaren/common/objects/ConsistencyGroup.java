/*
 * Holds a consistency group's pool name and id, creator, pool hard, soft and free sizes, space
 * used by volumes, role flag and its link to a cross-system group, each filled by an
 * @Attribute-tagged setter. The cross-system group id and the unmonitored-system id drive the
 * derived boolean checks. A non-empty unmonitored-system id also makes
 * shouldIgnoreSystemsSelection return true.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;

import javax.swing.ImageIcon;

public class ConsistencyGroup extends XIVDomainManagedObject {

	private String poolName;
	private String poolId;
	private String creator;
	/**
	 * Boxed, so it stays null until one of the two role setters runs.
	 */
	private Boolean isLocalType;
	private Long cscgId;
	private String cscgName; 
	private String unmonitoredSystemPersistentId;
	private Integer size;
	private Integer free;
	private Integer softSize;
	private Integer volumesUsed;

	public ConsistencyGroup() {

	}

	public String getPoolName() {
		return poolName;
	}

	public String getCreator() {
		return creator;
	}

	@Attribute("pool")
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	@Attribute("creator")
	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Attribute(value = "pool_id")
	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}
	
	public String getPoolId() {
		return poolId;
	}
	
	@Override
	public ImageIcon getIcon() {
		return XIVPreloadImages.searchCG;
	}
	
	/**
	 * Pool getters return null until set; getPoolSize reads the hard size and getPoolFree the hard
	 * empty space.
	 */
	public Integer getPoolSize() {
		return size;
	}
	
	@Attribute(value = "hard_size")
	public void setPoolSize(Integer size) {
		this.size = size;
	}
	
	public Integer getPoolSoftSize() {
		return softSize;
	}
	
	@Attribute(value = "soft_size")
	public void setPoolSoftSize(Integer softSize) {
		this.softSize = softSize;
	}
		
	public Integer getPoolFree() {
		return free;
	}
	
	@Attribute(value = "empty_space_hard")
	public void setPoolFree(Integer free) {
		this.free = free;
	}
	
	public Integer getVolumesUsed() {
		return volumesUsed;
	}
	
	@Attribute(value = "used_by_volumes")
	public void setVolumesUsed(Integer volumesUsed) {
		this.volumesUsed = volumesUsed;
	}
	public Boolean isLocalType() {
		return isLocalType;
	}

	@Attribute({"local_is_master", "yes"})
	public void setIsLocalType(Boolean isLocalType) {
		this.isLocalType = isLocalType;
	}

	/**
	 * Writes the same flag as setIsLocalType, so whichever of the two setters runs last decides
	 * isLocalType.
	 */
	@Attribute({"current_role", "Master"})
	public void setIsCurrentRoleMaster(Boolean isCurrentRoleMaster) {
		this.setIsLocalType(isCurrentRoleMaster);
	}

	public Long getCSCGId() {
		return cscgId;
	}

	public boolean isUnderCSCG(){
		// Any non-null cross-system group id, zero included, counts as membership.
		return cscgId != null;
	}

	@Attribute("cscg_id")
	public void setCscgId(Long cscgId) {
		this.cscgId = cscgId;
	}


	public String getCscgName() {
		return cscgName;
	}



	@Attribute("CSSG_CSCG_NAME_ATTR")
	public void setCscgName(String cscgName) {
		this.cscgName = cscgName;
	}

	public String getUnmonitoredSystemPersistentId() {
		return unmonitoredSystemPersistentId;
	}

	public boolean isCgBelongsToUnmonitoredSystem(){
		return !Util.isEmpty(unmonitoredSystemPersistentId);
	}

	@Attribute("CSCG_CGS_UNMONITORED_SYSTEM_PERSISTENT_ID")
	public void setUnmonitoredSystemPersistentId(String unmonitoredSystemPersistentId) {
		this.unmonitoredSystemPersistentId = unmonitoredSystemPersistentId;
	}

	@Override
	public boolean shouldIgnoreSystemsSelection() {
		// Belonging to an unmonitored system overrides the parent and ignores systems selection;
		// otherwise the parent decides.
		if(isCgBelongsToUnmonitoredSystem()){
			return true;
		}
		return super.shouldIgnoreSystemsSelection();
	}
}
