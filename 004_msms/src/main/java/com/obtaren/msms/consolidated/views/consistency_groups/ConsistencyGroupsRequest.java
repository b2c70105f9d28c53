package com.obtaren.msms.consolidated.views.consistency_groups;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of consistency groups, their snapshot groups and the set of their volumes; the volumes in no group stand in a set under their system's row.
 */
public class ConsistencyGroupsRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.CONSISTENCY_GROUP, DbObjectTypeEnum.SNAPSHOT_GROUP, DbObjectTypeEnum.VOLUME };

	public ConsistencyGroupsRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * @param expanded whether per-system (volumes in no group) rows are expanded unless they are exceptions
	 */
	public void setSystemsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_VOLUMES_WITHOUT_CG, expanded);
	}

	/**
	 * The systems whose per-system (volumes in no group) row has not the default state.
	 */
	public void setSystemsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_VOLUMES_WITHOUT_CG, systemIds);
	}

	public void setSystemsSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_VOLUMES_WITHOUT_CG, sortDescriptors);
	}

	/**
	 * The systems whose per-system (volumes in no group) row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsChildren(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_VOLUMES_WITHOUT_CG, systemIds);
	}

	/**
	 * The filter of per-system (volumes in no group) rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setSystemFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_VOLUMES_WITHOUT_CG, filter, strict);
	}

	/**
	 * @param expanded whether consistency group rows are expanded unless they are exceptions
	 */
	public void setConsistencyGroupCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, expanded);
	}

	/**
	 * The ids of a system's consistency group rows whose state is not the default.
	 */
	public void setConsistencyGroupCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, systemId, ids);
	}

	/**
	 * The filter of consistency group rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setConsistencyGroupFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, filter, strict);
	}

	public void setConsistencyGroupSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, sortDescriptors);
	}

	/**
	 * The consistency group rows of a system whose children pass the filters.
	 */
	public void forcePassFilterConsistencyGroupsChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, systemId, parentIds);
	}

	/**
	 * @param expanded whether snapshot group rows are expanded unless they are exceptions
	 */
	public void setSnapshotGroupCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP, expanded);
	}

	/**
	 * The ids of a system's snapshot group rows whose state is not the default.
	 */
	public void setSnapshotGroupCollapseExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP, systemId, ids);
	}

	/**
	 * The filter of snapshot group rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setSnapshotGroupFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP, filter, strict);
	}

	public void setSnapshotGroupSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP, sortDescriptors);
	}

	/**
	 * The snapshot group rows of a system whose children pass the filters.
	 */
	public void forcePassFilterSnapshotGroupsChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP, systemId, parentIds);
	}

	/**
	 * @param expanded whether consistency group's volume set rows are expanded unless they are exceptions
	 */
	public void setCGVolumeSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_CG_VOLUMES_SET, expanded);
	}

	/**
	 * The ids of a system's consistency group's volume set rows whose state is not the default.
	 */
	public void setCGVolumeSetCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_CG_VOLUMES_SET, systemId, ids);
	}

	/**
	 * The consistency group's volume set rows of a system whose children pass the filters.
	 */
	public void forcePassFilterVolumes(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_CG_VOLUMES_SET, systemId, parentIds);
	}

	/**
	 * @param expanded whether per-system volume set rows are expanded unless they are exceptions
	 */
	public void setSystemsVolumeSetsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_VOLUMES_SET, expanded);
	}

	/**
	 * The systems whose per-system volume set row has not the default state.
	 */
	public void setSystemsVolumeSetsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_VOLUMES_SET, systemIds);
	}

	/**
	 * The systems whose per-system volume set row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsVolumes(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_VOLUMES_SET, systemIds);
	}

	/**
	 * Leaves the per-system volume set set rows out; their children stand directly under the set's parent.
	 */
	public void hideVolumeSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_CG_VOLUMES_SET);
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_VOLUMES_SET);
	}

	public void setVolumeSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.VOLUME, sortDescriptors);
	}

	public void setSnapshotSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT, sortDescriptors);
	}
}
