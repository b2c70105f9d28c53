package com.obtaren.msms.consolidated.views.volumes_by_pools;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of pools, their volumes and the volumes' snapshots.
 */
public class VolumesByPoolsRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.POOL, DbObjectTypeEnum.VOLUME };

	public VolumesByPoolsRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * @param expanded whether pool rows are expanded unless they are exceptions
	 */
	public void setPoolCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.POOL, expanded);
	}

	/**
	 * The ids of a system's pool rows whose state is not the default.
	 */
	public void setPoolCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.POOL, systemId, ids);
	}

	/**
	 * The filter of pool rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setPoolFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.POOL, filter, strict);
	}

	public void setPoolSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.POOL, sortDescriptors);
	}

	/**
	 * The pool rows of a system whose children pass the filters.
	 */
	public void forcePassFilterPoolsChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.POOL, systemId, parentIds);
	}

	/**
	 * @param expanded whether volume rows are expanded unless they are exceptions
	 */
	public void setVolumeCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.VOLUME, expanded);
	}

	/**
	 * The ids of a system's volume rows whose state is not the default.
	 */
	public void setVolumeCollapseExpandExceptions(String systemId, Collection<String> ids) {
		setCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.VOLUME, systemId, ids);
	}

	/**
	 * The filter of volume rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setVolumeFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.VOLUME, filter, strict);
	}

	public void setVolumeSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.VOLUME, sortDescriptors);
	}

	/**
	 * The volume rows of a system whose children pass the filters.
	 */
	public void forcePassFilterVolumesChildren(String systemId, Collection<String> parentIds) {
		forcePassFilterChildren(CONSOLIDATED_OBJECT_TYPE.VOLUME, systemId, parentIds);
	}

	public void setSnapshotSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT, sortDescriptors);
	}
}
