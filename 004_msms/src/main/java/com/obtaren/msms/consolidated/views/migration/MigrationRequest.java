package com.obtaren.msms.consolidated.views.migration;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

/**
 * The view of data migrations.
 */
public class MigrationRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.DATA_MIGRATION };

	public MigrationRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * The view also reads the volumes: a migration row shows its volume's size.
	 */
	@Override
	public DbObjectTypeEnum[] getAllUsedDbObjects() {
		return new DbObjectTypeEnum[] { DbObjectTypeEnum.DATA_MIGRATION, DbObjectTypeEnum.VOLUME };
	}

	/**
	 * The filter of data migration rows (in place of the filter for all objects).
	 */
	public void setDataMigrationFilter(IFilterDescriptor filter) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, filter, false);
	}

	public void setDataMigrationSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, sortDescriptors);
	}
}
