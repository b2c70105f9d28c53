/*
 * A consolidated request that returns only IP interface objects and adds one setting, the sort
 * order of IP interface rows, kept through the inherited request.
 */
package com.obtaren.msms.consolidated.views.iscsi_connectivity;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

/**
 * The view of IP interfaces.
 */
public class ISCSIConnectivityRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.IPINTERFACE };

	public ISCSIConnectivityRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		// Each call gets its own copy; changing it leaves the shared constant as it is.
		return RETURNED.clone();
	}

	public void setIPInterfaceSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.IPINTERFACE, sortDescriptors);
	}
}
