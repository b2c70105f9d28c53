/*
 * Requests the consolidated view that returns only storage pool database objects; its one
 * view-specific setting is the order of the pool rows, passed to the inherited setSort.
 */
package com.obtaren.msms.consolidated.views.storage_pools;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

/**
 * The view of storage pools.
 */
public class StoragePoolsRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.POOL };

	public StoragePoolsRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		// Returns a copy, so callers cannot alter the shared static array.
		return RETURNED.clone();
	}

	public void setPoolSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.POOL, sortDescriptors);
	}
}
