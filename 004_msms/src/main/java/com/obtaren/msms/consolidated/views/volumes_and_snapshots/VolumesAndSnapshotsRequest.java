package com.obtaren.msms.consolidated.views.volumes_and_snapshots;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of volumes and their snapshots.
 */
public class VolumesAndSnapshotsRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.VOLUME };

	public VolumesAndSnapshotsRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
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
