package com.obtaren.msms.consolidated.views.hardware;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of modules and, in a set each, their disks, SSDs and ports.
 */
public class HardwareRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.MODULE, DbObjectTypeEnum.DISK, DbObjectTypeEnum.SSD, DbObjectTypeEnum.ETHERNET_PORT };

	public HardwareRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * @param expanded whether module rows are expanded unless they are exceptions
	 */
	public void setModuleCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.HARDWARE_MODULE, expanded);
	}

	/**
	 * The ids of a system's module rows whose state is not the default.
	 */
	public void setModuleCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.HARDWARE_MODULE, systemId, ids);
	}

	/**
	 * The filter of module rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setModuleFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.HARDWARE_MODULE, filter, strict);
	}

	public void setModuleSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.HARDWARE_MODULE, sortDescriptors);
	}

	/**
	 * @param expanded whether module's disk set rows are expanded unless they are exceptions
	 */
	public void setModuleDisksSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_DISKS_SET, expanded);
	}

	/**
	 * The ids of a system's module's disk set rows whose state is not the default.
	 */
	public void setModuleDisksSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_DISKS_SET, systemId, ids);
	}

	/**
	 * The module's disk set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterDisks(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_DISKS_SET, systemId, parentIds);
	}

	/**
	 * Leaves the module's disk set set rows out; their children stand directly under the set's parent.
	 */
	public void hideDisksSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_DISKS_SET);
	}

	/**
	 * @param expanded whether module's SSD set rows are expanded unless they are exceptions
	 */
	public void setModuleSSDsSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_SSDS_SET, expanded);
	}

	/**
	 * The ids of a system's module's SSD set rows whose state is not the default.
	 */
	public void setModuleSSDsSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_SSDS_SET, systemId, ids);
	}

	/**
	 * The module's SSD set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterSSDs(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_SSDS_SET, systemId, parentIds);
	}

	/**
	 * Leaves the module's SSD set set rows out; their children stand directly under the set's parent.
	 */
	public void hideSSDsSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_SSDS_SET);
	}

	/**
	 * @param expanded whether module's port set rows are expanded unless they are exceptions
	 */
	public void setModulePortsSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_PORTS_SET, expanded);
	}

	/**
	 * The ids of a system's module's port set rows whose state is not the default.
	 */
	public void setModulePortsSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_PORTS_SET, systemId, ids);
	}

	/**
	 * The module's port set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterPorts(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_PORTS_SET, systemId, parentIds);
	}

	/**
	 * Leaves the module's port set set rows out; their children stand directly under the set's parent.
	 */
	public void hidePortsSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_PORTS_SET);
	}

	public void setDiskSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.HARDWARE_DISK, sortDescriptors);
	}

	public void setSSDSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.HARDWARE_SSD, sortDescriptors);
	}

	public void setPortSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.HARDWARE_PORT, sortDescriptors);
	}
}
