package com.obtaren.msms.consolidated.views.cscg_and_cssg;

import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The view of cross-system consistency groups (XCG, "cscg"), their snapshot groups ("cssg") and the set of their member consistency groups; the groups in no XCG stand in a set under their system's row.
 */
public class CscgAndCssgRequest extends AConsolidatedRequest {

	private static final long serialVersionUID = 1L;

	private static final DbObjectTypeEnum[] RETURNED = { DbObjectTypeEnum.CONSISTENCY_GROUP, DbObjectTypeEnum.SNAPSHOT_GROUP };

	private static final PersistentDbObjectTypeEnum[] PERSISTENT = { PersistentDbObjectTypeEnum.CS_CONS_GROUP, PersistentDbObjectTypeEnum.CS_SNAP_GROUP };

	private ArrayList<String> allMonitoredSystems = new ArrayList<String>();

	public CscgAndCssgRequest() {
	}

	/**
	 * The systems the user works with. An XCG's consistency groups on systems the engine's
	 * database knows but that are not among them are shown as such.
	 */
	public Collection<String> getAllMonitoredSystems() {
		return Collections.unmodifiableCollection(allMonitoredSystems);
	}

	public void setAllMonitoredSystems(Collection<String> allMonitoredSystems) {
		this.allMonitoredSystems = new ArrayList<String>(new TreeSet<String>(allMonitoredSystems));
	}

	@Override
	public CscgAndCssgRequest clone() {
		CscgAndCssgRequest copy = (CscgAndCssgRequest) super.clone();
		copy.allMonitoredSystems = new ArrayList<String>(allMonitoredSystems);
		return copy;
	}

	@Override
	protected List<Object> getSettingsIgnoringPage() {
		List<Object> settings = super.getSettingsIgnoringPage();
		settings.add(allMonitoredSystems);
		return settings;
	}

	@Override
	public DbObjectTypeEnum[] getReturnedDbObjects() {
		return RETURNED.clone();
	}

	@Override
	public PersistentDbObjectTypeEnum[] getAllUsedPersistentDbObjects() {
		return PERSISTENT.clone();
	}

	/**
	 * @param expanded whether per-system (groups in no XCG) rows are expanded unless they are exceptions
	 */
	public void setSystemsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_CG_WITHOUT_CSCG, expanded);
	}

	/**
	 * The systems whose per-system (groups in no XCG) row has not the default state.
	 */
	public void setSystemsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_CG_WITHOUT_CSCG, systemIds);
	}

	public void setSystemsSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_CG_WITHOUT_CSCG, sortDescriptors);
	}

	/**
	 * The systems whose per-system (groups in no XCG) row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsChildren(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_CG_WITHOUT_CSCG, systemIds);
	}

	/**
	 * The filter of per-system (groups in no XCG) rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setSystemFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_CG_WITHOUT_CSCG, filter, strict);
	}

	/**
	 * @param expanded whether XCG rows are expanded unless they are exceptions
	 */
	public void setCSCGCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, expanded);
	}

	/**
	 * The XCG rows whose state is not the default.
	 */
	public void setCSCGCollapseExpandExceptions(Collection<String> ids) {
		setCrossSystemCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, ids);
	}

	/**
	 * The filter of XCG rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setCSCGFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, filter, strict);
	}

	public void setCSCGSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, sortDescriptors);
	}

	/**
	 * The XCG rows whose children pass the filters.
	 */
	public void forcePassFilterCSCGChildren(Collection<String> parentIds) {
		forcePassFilterCrossSystemChildren(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, parentIds);
	}

	/**
	 * @param expanded whether cross-system snapshot group rows are expanded unless they are exceptions
	 */
	public void setCSSGCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, expanded);
	}

	/**
	 * The cross-system snapshot group rows whose state is not the default.
	 */
	public void setCSSGCollapseExpandExceptions(Collection<String> ids) {
		setCrossSystemCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, ids);
	}

	/**
	 * The filter of cross-system snapshot group rows.
	 * 
	 * @param strict true to leave out, with an object that fails the filter, everything under it
	 */
	public void setCSSGFilter(IFilterDescriptor filter, boolean strict) {
		setFilter(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, filter, strict);
	}

	public void setCSSGSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, sortDescriptors);
	}

	/**
	 * The cross-system snapshot group rows whose children pass the filters.
	 */
	public void forcePassFilterCSSGChildren(Collection<String> parentIds) {
		forcePassFilterCrossSystemChildren(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, parentIds);
	}

	/**
	 * @param expanded whether XCG's consistency group set rows are expanded unless they are exceptions
	 */
	public void setCscgCGsSetCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_CSCG_CGS_SET, expanded);
	}

	/**
	 * The XCG's consistency group set rows whose state is not the default.
	 */
	public void setCscgCGsSetCollapseExpandExceptions(Collection<String> ids) {
		setCrossSystemCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_CSCG_CGS_SET, ids);
	}

	/**
	 * The XCG's consistency group set rows whose children pass the filters.
	 */
	public void forcePassFilterCSCGsCGs(Collection<String> parentIds) {
		forcePassFilterCrossSystemChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_CSCG_CGS_SET, parentIds);
	}

	/**
	 * @param expanded whether per-system consistency group set rows are expanded unless they are exceptions
	 */
	public void setSystemsCGSetsCollapseExpandDefault(boolean expanded) {
		setCollapseExpandDefault(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_CGS_SET, expanded);
	}

	/**
	 * The systems whose per-system consistency group set row has not the default state.
	 */
	public void setSystemsCGSetsCollapseExpandExceptions(Collection<String> systemIds) {
		setSystemsCollapseExpandExceptions(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_CGS_SET, systemIds);
	}

	/**
	 * The systems whose per-system consistency group set row lets all its children pass the filters.
	 */
	public void forcePassFilterSystemsCGs(Collection<String> systemIds) {
		forcePassFilterSystemsChildren(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_CGS_SET, systemIds);
	}

	/**
	 * Leaves the per-system consistency group set set rows out; their children stand directly under the set's parent.
	 */
	public void hideCGSets() {
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_CSCG_CGS_SET);
		hideSets(CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_CGS_SET);
	}

	public void setConsistencyGroupSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP_CG, sortDescriptors);
	}

	public void setSnapshotGroupSort(List<SortDescriptor> sortDescriptors) {
		setSort(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG, sortDescriptors);
	}
}
