/*
 * Stores IOPS change records in the database, with one row for each node of a system.
 * objectChanged takes the change's entries from the records handler, finds the node in a dotted
 * change type that ends with "iops", and adds the entries under a row key made of the machine id
 * and that node. Changes of any other type are skipped, and the method still reports success.
 */
package com.obtaren.msms.db;

import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

import org.apache.log4j.Logger;

public class IopsObjectActions extends SimpleObjectActions {
	static final Logger log = Logger.getLogger(IopsObjectActions.class);

	public  IopsObjectActions(DbObjectTypeEnum objectType)
    {
        super(objectType);
    }

	@Override
	public boolean newElementAdded(Map<String, String> objectValues, SystemState system, String rowName, String key, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException {
        System.err.println("newElementAdded of IopsObjectActions is not implemented");
		log.error("newElementAdded of IopsObjectActions is not implemented");
        return true;
    }

    @Override
	public boolean objectChanged(ChangeObject change, SystemState system, String rowName, String key, int changeIndex, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException {

		// Entries are read before the type check, so this runs even for changes that are then
		// skipped.
		Map<String, String> changeEntries = recordsHandler.getChangeEntries(change);		
		if (change.getObjectType().endsWith("iops")) { // change object type has format machine_id.nodeXX.iops.
			// For "m1.node3.iops" the split on dots gives ["m1", "node3", "iops"], and index 1 is
			// "node3".
			String nodeId = change.getObjectType().split("\\.")[1];
			// Replaces the given row name: the machine id, the handler's separator and the node
			// id, so each node gets its own row.
			rowName = system.getMachineId() + recordsHandler.getRowKeySeparator() + nodeId;			
			// Stored under the type's constant name as its database name.
			recordsHandler.addElement(changeEntries, objectType.getDBName(), rowName, key, time);
		}		
		// Returns true whether or not the change was stored.
		return true;
	}

	@Override
	public boolean objectRemoved(ChangeObject change, SystemState system, String rowName, String key, DBUtils.IRecordsHandler recordsHandler, long time) throws DbException {
		System.err.println("objectRemoved of IopsObjectActions is not implemented");
		log.error("objectRemoved of IopsObjectActions is not implemented");
		return true;
	}

}
