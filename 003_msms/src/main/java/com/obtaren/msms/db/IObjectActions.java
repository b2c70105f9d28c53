package com.obtaren.msms.db;

import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

/**
 * One implementation per object-type behaviour, chosen through ObjectActionsFactory. Each callback
 * returns a boolean result and may throw DbException.
 */
public interface IObjectActions {
	/**
	 * New object element added to the machine.
	 * objectValues holds the values of the added object.
	 */
	boolean newElementAdded(Map<String,String> objectValues, SystemState system, String rowName, String key, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException;

	/**
	 * change describes the object on which the change occurred.
	 */
	public boolean objectChanged(ChangeObject change, SystemState system, String rowName, String key, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException;
	
	/**
	 * Object which was removed from the machine. 
	 */
	public boolean objectRemoved(ChangeObject change, SystemState system, String rowName, String key, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException;
	
    /**
     * Field names an object type needs; DbObjectTypeEnum.getRequiredObjects exposes them.
     */
    public String[] getRequiredFields();
}
