/*
 * Describes one disk as hardware data: position numbers, capacity, status strings, temperature and
 * links to its parent module, each set by a setter tagged with an @Attribute key. Both dataModule
 * and number come from the same component_id value, each taking a different index through
 * StorageUtil.getComponentID. The remaining setters store their argument unchanged.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

public class Disk extends XIVHardwareObject {

    public static final String DISK_SET = "Disk Set";

    private Integer dataModule;
    private Integer number;
    private String capacity;
    private String targetStatus;
    private String currentFunction;
    private Integer temperature;
    private String hypervisorLocation;

    private String moduleComponentId;
    private String moduleId;

    public Integer getDataModule() {
	return dataModule;
    }

    @Attribute("component_id")
    public void setDataModule(String sComponentID) {
	dataModule = new Integer(StorageUtil.getComponentID(sComponentID, 3));
    }

    public Integer getNumber() {
	return number;
    }

    /**
     * Reads index 4 of the same component_id string that setDataModule reads at index 3; changing
     * either index changes which part of the id each field reflects.
     */
    @Attribute("component_id")
    public void setNumber(String sComponentID) {
	number = new Integer(StorageUtil.getComponentID(sComponentID, 4));

    }

    public String getCapacity() {
	return capacity;
    }

    @Attribute("capacity")
    public void setCapacity(String capacity) {
	this.capacity = capacity;
    }

    public String getTargetStatus() {
	return targetStatus;
    }

    @Attribute("target_status")
    public void setTargetStatus(String targetStatus) {
	this.targetStatus = targetStatus;
    }

    public String getCurrentFunction() {
	return currentFunction;
    }

    @Attribute("currently_functioning")
    public void setCurrentFunction(String currentFunction) {
	this.currentFunction = currentFunction;
    }

    public Integer getTemperature() {
	return temperature;
    }

    /**
     * Unlike the component_id setters, this one takes an Integer directly, so the value must
     * already be numeric when passed in.
     */
    @Attribute("temperature")
    public void setTemperature(Integer temperature) {
	this.temperature = temperature;
    }

    public String getModuleComponentId() {
	return moduleComponentId;
    }

    /**
     * The module link comes from its own key, separate from moduleId, which is filled from the
     * PARENT_PRIMARY_KEY value.
     */
    @Attribute("msms_module_compoent_id")
    public void setModuleComponentId(String parentId) {
	this.moduleComponentId = parentId;
    }

    public String getModuleId() {
	return moduleId;
    }

    @Attribute("PARENT_PRIMARY_KEY")
    public void setModuleId(String moduleId) {
	this.moduleId = moduleId;
    }

    public String getHypervisorLocation() {
	return hypervisorLocation;
    }

    @Attribute("hypervisor_location")
    public void setHypervisorLocation(String hypervisorLocation) {
	this.hypervisorLocation = hypervisorLocation;
    }

}
