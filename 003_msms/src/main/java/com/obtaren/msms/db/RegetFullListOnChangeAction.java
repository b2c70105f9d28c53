/*
 * While the changes-get flag set by ObjectActionsFactory is on, each handler returns false without
 * touching the records handler. Otherwise it defers to SimpleObjectActions unchanged.
 */
package com.obtaren.msms.db;

import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

/**
 * objects of this type should rarely be modified.
 * Therefore any change in them should result in re getting the full list of objects on next round.
 */
class RegetFullListOnChangeAction extends SimpleObjectActions {

    public RegetFullListOnChangeAction(DbObjectTypeEnum objectType) {
        super(objectType);
    }

    /**
     * Outside a changes get, the removal reaches recordsHandler.removeElement through the
     * superclass, with the system's machine id.
     */
    @Override
	public boolean objectRemoved(ChangeObject change, SystemState system,
			String rowName, String rowKey, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUsec) throws DbException {
        // The check comes first, so nothing at all is written during a changes get and the result
        // is always false.
        if (isDuringChangesGet()) {
            return false;
        }
		return super.objectRemoved(change, system, rowName, rowKey, recordsHandler, lastChangeTimeUsec);
	}
	
	/**
	 * The same guard as the removal path; outside a changes get the add goes to addElement through
	 * the superclass.
	 */
	@Override
	public boolean newElementAdded(Map<String, String> objectValues,
			SystemState system, String rowName, String rowKey,
			int changeIndex, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUsec) throws DbException {
        if (isDuringChangesGet()) {
            return false;
        }
		return super.newElementAdded(objectValues, system, rowName, rowKey, changeIndex, recordsHandler, lastChangeTimeUsec);
	}
	
	/**
	 * changeIndex is passed through untouched; SimpleObjectActions does not use it.
	 */
	@Override
	public boolean objectChanged(ChangeObject change, SystemState system,
			String rowName, String key, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUsec) throws DbException {
        if (isDuringChangesGet()) {
            return false;
        }
		return super.objectChanged(change, system, rowName, key, changeIndex, recordsHandler, lastChangeTimeUsec);
	}
}
