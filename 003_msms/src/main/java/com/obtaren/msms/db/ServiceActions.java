/*
 * Treats a service as faulty only when the base alerting check finds it faulty and its module does
 * not have io_allowed set to "no". The module is found by rewriting the service's component_id and
 * matching it against the machine's MODULE records.
 */
package com.obtaren.msms.db;

import com.obtaren.msms.db.cassandra.dsl.DbException;

import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceActions extends AlertingHardwareActions {

	static final Logger log = Logger.getLogger(ServiceActions.class);
	
	public ServiceActions(DbObjectTypeEnum objectType) {
		super(objectType);
	}
	
	@Override
	protected boolean isFaultyObject(String machineName,
			Map<String, String> values, DBUtils.IRecordsHandler recordsHandler) throws DbException {
		
		// The IO check runs first; when it returns true the superclass check is skipped and the
		// result is false.
		return !isIOANotAllowed(machineName, values.get("component_id"), recordsHandler) && super.isFaultyObject(machineName, values, recordsHandler);
	}

	/**
	 * Returns true only when a matching module has io_allowed equal to "no", ignoring case. A
	 * matched module without io_allowed, or no match at all, gives false.
	 */
	protected boolean isIOANotAllowed(String machineID, String serviceComponentId, DBUtils.IRecordsHandler recordsHandler) throws DbException {
		// the module id is the service id with everything between its first and last ':' replaced by "Module"
		String moduleComponentId = serviceComponentId.replaceFirst(":.*:", ":Module:");
		// For example, "1:Service:7" becomes "1:Module:7"; an id with fewer than two colons is
		// left as it is.
		Map<String, Map<String, String>> modules = recordsHandler.getElements(machineID, DbObjectTypeEnum.MODULE.getDBName());
		// The first module whose component_id matches, ignoring case, decides the result; later
		// modules are not checked.
		for (Map<String, String> moduleValues: modules.values()) {
			if (moduleValues.containsKey("component_id") && moduleValues.get("component_id").equalsIgnoreCase(moduleComponentId)){
				return  moduleValues.containsKey("io_allowed") && moduleValues.get("io_allowed").equalsIgnoreCase("no");
			}
		}
		// An unmatched module is only logged and counts as IO allowed, so the service can still be
		// reported faulty by the superclass check.
		log.error("Could not find the module |" + moduleComponentId + "| of service |" + serviceComponentId + "| of machine " + machineID);
		return false;
	}

}
