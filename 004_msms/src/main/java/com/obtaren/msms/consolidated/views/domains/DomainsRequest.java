/*
 * A consolidated request that returns only domain objects and adds one setting, the sort order of
 * domain rows, kept through the inherited request.
 */
package com.obtaren.msms.consolidated.views.domains;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

/**
 * The view of domains.
 */
public class DomainsRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.DOMAIN };

	public DomainsRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		// Hands out a copy so that a caller changing the array leaves the shared constant
		// unchanged.
		return RETURNED.clone();
	}

	public void setDomainSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.DOMAIN, sortDescriptors);
	}
}
