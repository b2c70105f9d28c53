/*
 * Passes each add, change and removal of an object straight to the records handler. The object
 * type's DB name is used as the table, and each method returns the handler's result. It also holds
 * the changes-get flag that ObjectActionsFactory sets and subclasses read.
 */
package com.obtaren.msms.db;

import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

public class SimpleObjectActions extends AObjectActions {

	/**
	 * Defaults to false and changes only through setIsProcessingChangesGet, which
	 * ObjectActionsFactory calls right after construction.
	 */
	private boolean isDuringChangesGet = false;
	
	public void setIsProcessingChangesGet(boolean b)
	{
		isDuringChangesGet = b;
	}
	
	protected boolean isDuringChangesGet()
	{
		return isDuringChangesGet;
	}
	
	public SimpleObjectActions(DbObjectTypeEnum objectType) {
		this.objectType = objectType;
	}
	
	@Override
	public boolean objectChanged(ChangeObject change, SystemState system, String rowName,
			String rowKey, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUSec) throws DbException {
		return recordsHandler.changeElement(change, system.getMachineId(), objectType.getDBName(), rowName, rowKey, lastChangeTimeUSec);
	}

	@Override
	public boolean objectRemoved(ChangeObject change, SystemState system,
			String rowName, String rowKey, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUSec) throws DbException {
		return recordsHandler.removeElement(change, system.getMachineId(), objectType.getDBName(), rowName, rowKey, lastChangeTimeUSec);
	}

	@Override
	public boolean newElementAdded(Map<String, String> objectValues, SystemState system, String rowName,
			String rowKey, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long lastChangeTimeUSec) throws DbException {
		// Unlike change and removal, addElement receives no machine id. changeIndex is not used
		// here, though UnclearedEventsActions reads it before delegating.
		return recordsHandler.addElement(objectValues, objectType.getDBName(), rowName, rowKey, lastChangeTimeUSec);
	}

	@Override
	public String[] getRequiredFields() {
		// No required fields are declared, and the result is null rather than an empty array.
		return null;
	}

}
