/*
 * Performs the SimpleObjectActions writes for uncleared events, but first stores the change index
 * on the SystemState through setUnclearEventsChangeIndex. The stored index is whatever the last
 * handled add, change or removal carried. Removals receive no index parameter, so theirs comes
 * from the ChangeObject's change id.
 */
package com.obtaren.msms.db;

import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

public class UnclearedEventsActions extends SimpleObjectActions {

	public UnclearedEventsActions(DbObjectTypeEnum dbObjectType) {
		super(dbObjectType);
	}
	
	@Override
	public boolean objectChanged(ChangeObject change, SystemState system, String rowName,
			String rowKey, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUsec) throws DbException {
		// The index is stored before the write, so it stays set even if the write returns false or
		// throws DbException.
		updateAlertingEventsChangeIndex(system, rowKey, changeIndex);
		return super.objectChanged(change, system, rowName, rowKey, changeIndex, recordsHandler, lastChangeTimeUsec);
	}

	@Override
	public boolean objectRemoved(ChangeObject change, SystemState system,
			String rowName, String rowKey, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUsec) throws DbException {
		// objectRemoved has no changeIndex parameter, so the id is read from the ChangeObject
		// instead.
		int changeIndex = change.getChangeID();
		updateAlertingEventsChangeIndex(system, rowKey, changeIndex);
		return super.objectRemoved(change, system, rowName, rowKey, recordsHandler, lastChangeTimeUsec);
	}

	@Override
	public boolean newElementAdded(Map<String, String> objectValues, SystemState system, String rowName,
	                               String rowKey, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUsec) throws DbException {
		updateAlertingEventsChangeIndex(system, rowKey, changeIndex);
		return super.newElementAdded(objectValues, system, rowName, rowKey, changeIndex, recordsHandler, lastChangeTimeUsec);
	}
	
	/**
	 * rowKey is not used, and the index is stored as its decimal string, e.g. 42 becomes "42".
	 * There is no check that indexes increase; the last call wins.
	 */
	public static void updateAlertingEventsChangeIndex(SystemState system, String rowKey, int changeIndex) throws DbException {
		system.setUnclearEventsChangeIndex(Integer.toString(changeIndex));
	}
	
}
