/*
 * Holds one hardware module's reported attributes, with each setter tagged by @Attribute with the
 * key it receives, and derives a few values from them. Setting the status also rebuilds
 * encodedSelfStatus, which has no setter of its own, so it stays null until setStatus runs.
 * getServices reads the machine tree of the owning system state and keeps only the nodes whose IDs
 * isBelongs maps to this module's component ID.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.hardware.MachineTree;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class Module extends XIVHardwareObject {
    private String type;
    private Integer FCCount;
    private Integer iSCSICount;
    private String targetStatus;
    private String IOAllowed;
    private String temperature;
    private String normalizedTemperature;
    private String encodedStatus;
    private Integer disksCount;
    private String moduleCompositeStatus;

    private String encodedSelfStatus;

	
	public String getType(){
		return type;
	}
	
	@Attribute("type")
	public void setType(String type) {
		this.type = type;
	}
	
	public Integer getFCCount() {
		return FCCount;
	}
	
	@Attribute("fc_port_count")
	public void setFCCount(Integer count) {
		FCCount = count;
	}
	
	public Integer getISCSICount(){
		return iSCSICount;
	}
	
	@Attribute("ethernet_port_count")
	public void setISCSICount(Integer count) {
		iSCSICount = count;
	}
	
	public Integer getDisksCount() {
		return disksCount;
	}
	
	@Attribute("disk_bay_count")
	public void setDisksCount(Integer count) {
		disksCount = count;
	}
	
	public String getTargetStatus(){
		return targetStatus;
	}

	@Attribute("target_status")
	public void setTargetStatus(String targetStatus) {
		this.targetStatus = targetStatus;
	}	
	
	/**
	 * Only the exact, case-sensitive value "yes" counts as allowed; null, "Yes" or "no" all give
	 * false.
	 */
	public boolean isIOAllowed() {
		if ("yes".equals(getIOAllowed())) {
			return true;
		}
		return false;
	}

	public String getIOAllowed(){
		return IOAllowed;
	}
	
	@Attribute("io_allowed")
	public void setIOAllowed(String allowed) {
		IOAllowed = allowed;
	}
	
	@Attribute("temperature")
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	
	public String getTemperature() {
		return temperature;
	}
	
	public String getNormalizedTemperature() {
		return normalizedTemperature;
	}
	
	@Attribute("normalized_temperature")
	public void setNormalizedTemperature(String normalizedTemperature) {
		this.normalizedTemperature = normalizedTemperature;
	}
	
	public String getModuleCompositeStatus(){
		return moduleCompositeStatus;
	}
	
	/**
	 * The combined-status key is stored in moduleCompositeStatus, which getModuleCompositeStatus
	 * returns.
	 */
	@Attribute("msms_module_combined_status")
	public void setModuleCombinedStatus(String moduleCombinedStatusType) {
		this.moduleCompositeStatus = moduleCombinedStatusType;
	}
	
	public String getEncodedStatus(){
		return encodedStatus;
	}
	
	public String getEncodedSelfStatus(){
		return encodedSelfStatus;
	}
	
	@Attribute("encoded_status")
	public void setEncodedStatus(String moduleAggregatedStatus) {
		this.encodedStatus = moduleAggregatedStatus;
	}
	
	/**
	 * Builds a new list on each call by scanning every service in the machine tree, so the owner
	 * system state and its tree must already be set.
	 */
	public List<MachineTree.ServiceNode> getServices(){
		List<MachineTree.ServiceNode> allSystemServices = getOwnerSystemState().getMachineTree().getServices();
		ArrayList<MachineTree.ServiceNode> moduleServices = new ArrayList<>();
		for(MachineTree.ServiceNode serviceNode:allSystemServices){
			if (isBelongs(serviceNode.getID())){
				moduleServices.add(serviceNode);
			}
		}
		return moduleServices;
	}

	/**
	 * Null or empty IDs are rejected before StorageUtil maps the ID to a module component ID,
	 * which must equal this module's own component ID exactly.
	 */
	public boolean isBelongs(String componentId) {
		if(Util.isEmpty(componentId)){
			return false;
		}
		return this.getComponentID().equals(StorageUtil.getModuleComponentID(componentId));
	}
	
	
	@Override
	@Attribute("status")
	public void setStatus(String status) {
		super.setStatus(status);
		// Rebuilt on every status change from the MODULE DB name, "-1-" and the status; a null
		// status puts the text "null" at the end.
		encodedSelfStatus = DbObjectTypeEnum.MODULE.getDBName()+"-"+"1"+"-"+status;
	}
	
}
