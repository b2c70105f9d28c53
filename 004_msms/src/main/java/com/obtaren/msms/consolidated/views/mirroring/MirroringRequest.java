package com.obtaren.msms.consolidated.views.mirroring;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.Collection;
import java.util.List;

/**
 * The view of mirrors: the mirrored consistency groups and 3-way mirrors (cross-system rows) with their volumes' mirrors, and under each system's row the mirrors in none of them.
 */
public class MirroringRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.REMOTE_MIRROR, DbObjectTypeEnum.XMIRROR };

	public MirroringRequest() {
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	/**
	 * The view also reads the volumes: a volume mirror is under the mirrored CG of its volume's
	 * consistency group.
	 */
	@Override
	public DbObjectTypeEnum[] getAllUsedDbObjects() {
		return new DbObjectTypeEnum[] { DbObjectTypeEnum.REMOTE_MIRROR, DbObjectTypeEnum.XMIRROR, DbObjectTypeEnum.VOLUME };
	}

	/**
	 * A 3-way mirror row also holds the xmirrors of its other systems, whose changes the request's
	 * systems do not report: the view is read again in full this often.
	 */
	@Override
	public long getForceReloadInterval() {
		return 10000;
	}

	/**
	 * @param expanded whether per-system (mirrors in no group) rows are expanded unless they are exceptions
	 */
	public void setSystemsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUMES_ORPHAN_HOLDER, expanded);
	}

	/**
	 * The systems whose per-system (mirrors in no group) row has not the default state.
	 */
	public void setSystemsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUMES_ORPHAN_HOLDER, systemIds);
	}

	public void setSystemsSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUMES_ORPHAN_HOLDER, sortDescriptors);
	}

	/**
	 * The systems whose per-system (mirrors in no group) row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsChildren(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUMES_ORPHAN_HOLDER, systemIds);
	}

	/**
	 * The filter of per-system (mirrors in no group) rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setSystemFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUMES_ORPHAN_HOLDER, filter, strict);
	}

	/**
	 * @param expanded whether mirrored group and 3-way mirror rows are expanded unless they are exceptions
	 */
	public void setTopLevelMirrorsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG, expanded);
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR, expanded);
	}

	/**
	 * The mirrored group and 3-way mirror rows whose state is not the default.
	 */
	public void setTopLevelMirrorsCollapseExpandExceptions(Collection<String> ids) {
		setCrossSystemCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG, ids);
		setCrossSystemCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR, ids);
	}

	/**
	 * The filter of mirrored group and 3-way mirror rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setTopLevelMirrorsFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG, filter, strict);
		setFilter(CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR, filter, strict);
	}

	public void setTopLevelMirrorsSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG, sortDescriptors);
		setSort(CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR, sortDescriptors);
	}

	/**
	 * The mirrored group and 3-way mirror rows whose children pass the filters.
	 */
	public void forcePassFilterTopLevelMirrorsChildren(Collection<String> parentIds) {
		forcePassFilterCrossSystemChildren(CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG, parentIds);
		forcePassFilterCrossSystemChildren(CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR, parentIds);
	}

	/**
	 * The filter of mirror rows (in place of the filter for all objects).
	 */
	public void setMirrorFilter(IFilterDescriptor filter) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.MIRROR, filter, false);
	}

	public void setMirrorSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.MIRROR, sortDescriptors);
	}
}
