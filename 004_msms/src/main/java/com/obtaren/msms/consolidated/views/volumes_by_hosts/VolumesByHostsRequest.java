package com.obtaren.msms.consolidated.views.volumes_by_hosts;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of clusters, their hosts and the volumes mapped to them; the hosts in no cluster stand under their system's row.
 */
public class VolumesByHostsRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.CLUSTER, DbObjectTypeEnum.HOST, DbObjectTypeEnum.MAP, DbObjectTypeEnum.VOLUME };

	public VolumesByHostsRequest() {
	}

	public VolumesByHostsRequest(Collection<String> systems, int windowOffset, int windowSize) {
		super(systems, windowOffset, windowSize);
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * @param expanded whether per-system (hosts in no cluster) rows are expanded unless they are exceptions
	 */
	public void setSystemsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER, expanded);
	}

	/**
	 * The systems whose per-system (hosts in no cluster) row has not the default state.
	 */
	public void setSystemsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER, systemIds);
	}

	public void setSystemsSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER, sortDescriptors);
	}

	/**
	 * The systems whose per-system (hosts in no cluster) row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsChildren(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER, systemIds);
	}

	/**
	 * The filter of per-system (hosts in no cluster) rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setSystemFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER, filter, strict);
	}

	/**
	 * @param expanded whether cluster rows are expanded unless they are exceptions
	 */
	public void setClusterCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.CLUSTER, expanded);
	}

	/**
	 * The ids of a system's cluster rows whose state is not the default.
	 */
	public void setClusterCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.CLUSTER, systemId, ids);
	}

	/**
	 * The filter of cluster rows (in place of the filter for all objects).
	 */
	public void setClusterFilter(IFilterDescriptor filter) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.CLUSTER, filter, false);
	}

	/**
	 * The filter of cluster rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setClusterFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.CLUSTER, filter, strict);
	}

	public void setClusterSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.CLUSTER, sortDescriptors);
	}

	/**
	 * The cluster rows of a system whose children pass the filters.
	 */
	public void forcePassFilterClustersChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.CLUSTER, systemId, parentIds);
	}

	/**
	 * @param expanded whether host rows are expanded unless they are exceptions
	 */
	public void setHostCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.HOST, expanded);
	}

	/**
	 * The ids of a system's host rows whose state is not the default.
	 */
	public void setHostCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.HOST, systemId, ids);
	}

	/**
	 * The filter of host rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setHostFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.HOST, filter, strict);
	}

	public void setHostSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.HOST, sortDescriptors);
	}

	/**
	 * The host rows of a system whose children pass the filters.
	 */
	public void forcePassFilterHostsChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.HOST, systemId, parentIds);
	}

	public void setVolumeSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, sortDescriptors);
	}
}
