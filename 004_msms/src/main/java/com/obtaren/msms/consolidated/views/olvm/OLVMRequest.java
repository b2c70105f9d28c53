/*
 * Requests the consolidated view that returns only OLVM database objects; its one view-specific
 * setting is the order of the OLVM rows, passed to the inherited setSort.
 */
package com.obtaren.msms.consolidated.views.olvm;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

/**
 * The view of online volume migrations.
 */
public class OLVMRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.OLVM };

	public OLVMRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		// Returns a copy, so callers cannot alter the shared static array.
		return RETURNED.clone();
	}

	public void setOLVMSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.OLVM, sortDescriptors);
	}
}
