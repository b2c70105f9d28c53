package com.obtaren.msms.consolidated.views.qos_performance_class;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of performance classes and, in a set each, their hosts, pools and domains.
 */
public class QoSPerformanceClassRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.PERF_CLASS, DbObjectTypeEnum.HOST, DbObjectTypeEnum.POOL, DbObjectTypeEnum.DOMAIN };

	public QoSPerformanceClassRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * @param expanded whether performance class rows are expanded unless they are exceptions
	 */
	public void setPerfClassCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, expanded);
	}

	/**
	 * The ids of a system's performance class rows whose state is not the default.
	 */
	public void setPerfClassCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, systemId, ids);
	}

	/**
	 * The filter of performance class rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setPerfClassFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, filter, strict);
	}

	public void setPerfClassSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, sortDescriptors);
	}

	/**
	 * @param expanded whether performance class's host set rows are expanded unless they are exceptions
	 */
	public void setPerfClassHostsSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_HOSTS_SET, expanded);
	}

	/**
	 * The ids of a system's performance class's host set rows whose state is not the default.
	 */
	public void setPerfClassHostsSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_HOSTS_SET, systemId, ids);
	}

	/**
	 * The performance class's host set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterHosts(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_HOSTS_SET, systemId, parentIds);
	}

	/**
	 * Leaves the performance class's host set set rows out; their children stand directly under the set's parent.
	 */
	public void hideHostsSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_HOSTS_SET);
	}

	/**
	 * @param expanded whether performance class's pool set rows are expanded unless they are exceptions
	 */
	public void setPerfClassPoolsSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_POOLS_SET, expanded);
	}

	/**
	 * The ids of a system's performance class's pool set rows whose state is not the default.
	 */
	public void setPerfClassPoolsSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_POOLS_SET, systemId, ids);
	}

	/**
	 * The performance class's pool set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterPools(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_POOLS_SET, systemId, parentIds);
	}

	/**
	 * Leaves the performance class's pool set set rows out; their children stand directly under the set's parent.
	 */
	public void hidePoolsSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_POOLS_SET);
	}

	/**
	 * @param expanded whether performance class's domain set rows are expanded unless they are exceptions
	 */
	public void setPerfClassDomainsSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_DOMAINS_SET, expanded);
	}

	/**
	 * The ids of a system's performance class's domain set rows whose state is not the default.
	 */
	public void setPerfClassDomainsSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_DOMAINS_SET, systemId, ids);
	}

	/**
	 * The performance class's domain set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterDomains(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_DOMAINS_SET, systemId, parentIds);
	}

	/**
	 * Leaves the performance class's domain set set rows out; their children stand directly under the set's parent.
	 */
	public void hideDomainsSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_DOMAINS_SET);
	}

	public void setHostSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.HOST, sortDescriptors);
	}

	public void setPoolSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.POOL, sortDescriptors);
	}

	public void setDomainSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.DOMAIN, sortDescriptors);
	}
}
